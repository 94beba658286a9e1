/**
 * Focus listener for one menu row of PlayerInfoDialog: when shown it recolors the row, puts the
 * dialog's open button in the center slot and shows items 2 and 3 as title and description; when
 * hidden it recolors again and clears that slot.
 */
final class MenuHandler implements ScreenListener {
   private ItemData menuData;
   private PlayerInfoDialog owner;

   MenuHandler(PlayerInfoDialog owner, ItemData menuData) {
      this.owner = owner;
      this.menuData = menuData;
   }

   public final void onShow(Widget widget) {
      widget.setBgColor(4874625);
      this.owner.setSlot1(PlayerInfoDialog.getOpenButton(this.owner));
      PlayerInfoDialog.setTitle(this.owner, (String)this.menuData.items.elementAt(2));
      PlayerInfoDialog.setDescription(this.owner, (String)this.menuData.items.elementAt(3));
   }

   public final void onHide(Widget widget) {
      widget.setBgColor(11307880);
      this.owner.setSlot1(null);
   }
}
