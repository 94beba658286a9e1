/**
 * Adds or removes a list screen's arrow widgets as its grid is shown or hidden. On show, downArrow
 * is added when the selected row is past the first and upArrow when it is before the last. Each
 * arrow is removed before being added, so it never appears twice; on hide both are removed.
 */
final class PageNavListener implements ScreenListener {
   private ListScreen scr;

   PageNavListener(ListScreen listScreen) {
      this.scr = listScreen;
   }

   public final void onShow(Widget widget) {
      if(this.scr.list.getSelIndex() / this.scr.list.getCols() > 0) {
         this.scr.removeChild(this.scr.downArrow);
         this.scr.addChild(this.scr.downArrow);
      }

      if(this.scr.list.getSelIndex() / this.scr.list.getCols() < this.scr.list.getRows() - 1) {
         this.scr.removeChild(this.scr.upArrow);
         this.scr.addChild(this.scr.upArrow);
      }

   }

   public final void onHide(Widget widget) {
      this.scr.removeChild(this.scr.downArrow);
      this.scr.removeChild(this.scr.upArrow);
   }
}
