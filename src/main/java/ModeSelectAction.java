/**
 * Sends packet 5349 with one byte picked by mode: mode 0 sends 11, 1 sends 1, 2 sends 10, 3 sends
 * 16 and any other value sends 12; the window argument is not kept.
 */
final class ModeSelectAction implements ActionListener {
   private int mode;

   ModeSelectAction(ItemTradeWindow window, int mode) {
      this.mode = mode;
   }

   @Override
   public final void onAction2(Widget widget) {
      Packet packet = Packet.create(5349);
      if (this.mode == 0) {
         packet.writeByte(11);
      } else if (this.mode == 1) {
         packet.writeByte(1);
      } else if (this.mode == 2) {
         packet.writeByte(10);
      } else if (this.mode == 3) {
         packet.writeByte(16);
      } else {
         packet.writeByte(12);
      }

      packet.send(true);
   }
}
