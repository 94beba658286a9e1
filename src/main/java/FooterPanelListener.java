/**
 * Sets the footer widget to one background color while it is shown and to another when it is
 * hidden.
 */
final class FooterPanelListener implements ScreenListener {
   FooterPanelListener(PlayerInfoDialog dialog) {
   }

   @Override
   public final void onShow(Widget widget) {
      widget.setBgColor(4874625);
   }

   @Override
   public final void onHide(Widget widget) {
      widget.setBgColor(11307880);
   }
}
