/**
 * Highlights a row when it is shown and fills the dialog with this item's texts and the open
 * button; when hidden, it restores the background and removes the button.
 */
final class PlayerNameListener implements ScreenListener {
   private ItemData itemData;
   private PlayerInfoDialog dialog;

   PlayerNameListener(PlayerInfoDialog dialog, ItemData itemData) {
      this.dialog = dialog;
      this.itemData = itemData;
   }

   @Override
   public final void onShow(Widget widget) {
      widget.setBgColor(4874625);
      this.dialog.setSlot0(PlayerInfoDialog.getOpenButton(this.dialog));
      // Needs at least two entries in items: element 0 becomes the description and element 1 the
      // title.
      this.dialog.setDescription(this.dialog, (String)this.itemData.items.elementAt(0));
      this.dialog.setTitle(this.dialog, (String)this.itemData.items.elementAt(1));
   }

   @Override
   public final void onHide(Widget widget) {
      widget.setBgColor(11307880);
      this.dialog.setSlot0(null);
   }
}
