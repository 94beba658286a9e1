/**
 * Screen listener for an auction window; its show and hide callbacks do nothing.
 */
final class IdlePanelListener2 implements ScreenListener {
   IdlePanelListener2(AuctionWindow auctionWindow) {
   }

   public final void onShow(Widget widget) {
   }

   public final void onHide(Widget widget) {
   }
}
