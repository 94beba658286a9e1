/**
 * Sets an idle panel to one background color while it is shown and to another when it is hidden.
 */
final class IdlePanelListener implements ScreenListener {
   IdlePanelListener(PlayerInfoDialog dialog) {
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
