/**
 * Bound to one friend: showing that friend's row makes them the screen's selection and puts the
 * operation menu in slot 0, and hiding the row clears the slot.
 */
final class FriendSelectCallback implements ScreenListener {
   private PlayerProfile friend;
   private FriendListScreen owner;

   FriendSelectCallback(FriendListScreen owner, PlayerProfile friend) {
      this.owner = owner;
      this.friend = friend;
   }

   public final void onShow(Widget source) {
      FriendListScreen.setSelectedFriend(this.owner, this.friend);
      this.owner.setSlot0(FriendListScreen.getOperationMenu(this.owner));
   }

   public final void onHide(Widget source) {
      this.owner.setSlot0(null);
   }
}
