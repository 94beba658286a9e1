/**
 * Handles the choice made in a ConfirmDialog: index 0 sends counted action 11 for the bottom
 * panel's selected index with count 1, and every index then hides the dialog.
 */
final class DialogResultListener implements ScrollListener {

   private ConfirmDialog dialog;
   private RepairScreen game;

   DialogResultListener(RepairScreen game, ConfirmDialog dialog) {
      this.game = game;
      this.dialog = dialog;
   }

   public final void onScroll(Widget source, int index) {
      if(index == 0) {
         PacketHandler.sendCountedAction((byte)11, (byte)this.game.bottomPanel.getSelIndex(), 1);
      }

      this.dialog.setVisible(false);
   }
}
