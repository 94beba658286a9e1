/**
 * When shown, it makes its item the owner's selected group and puts the owner's info tab into slot
 * 1; hiding does nothing.
 */
final class ConfirmListener implements ScreenListener {
  private ItemData item;
  private GroupListWindow owner;

  ConfirmListener(GroupListWindow owner, ItemData data) {
    this.owner = owner;
    this.item = data;
  }

  public final void onShow(Widget widget) {
    GroupListWindow.setSelectedGroup(owner, this.item);
    owner.setSlot1(GroupListWindow.getInfoTab(owner));
  }

  public final void onHide(Widget widget) {
  }
}
