/**
 * Keeps the friend selection in step with the scroll bar: each scroll copies the bar's index into
 * the screen, then selects the friend at that index.
 */
final class FriendListCallback implements ScrollListener {
   private FriendListScreen screen;

   FriendListCallback(FriendListScreen screen) {
      this.screen = screen;
   }

   public final void onScroll(Widget source, int value) {
      FriendListScreen.setSelectedIndex(this.screen, this.screen.scrollBar.getIndex2());
      FriendListScreen.selectFriendAt(this.screen, FriendListScreen.getSelectedIndex(this.screen));
   }
}
