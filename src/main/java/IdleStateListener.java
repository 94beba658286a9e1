/**
 * Screen listener for an auction window; its show and hide callbacks do nothing.
 */
final class IdleStateListener implements ScreenListener {
   IdleStateListener(AuctionWindow auctionWindow) {
   }

   public final void onShow(Widget widget) {
   }

   public final void onHide(Widget widget) {
   }
}
