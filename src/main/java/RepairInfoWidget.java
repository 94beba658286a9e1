/**
 * Draws item info for the selected entry of whichever RepairScreen panel is focused, checking the
 * bottom panel first and drawing nothing for a zero count.
 */
final class RepairInfoWidget extends Widget {

   private RepairScreen screen;


   RepairInfoWidget(RepairScreen screen) {
      this.screen = screen;
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.setFont(Display2.backend);
      if(this.screen.bottomPanel.isFocused()) {
         if(this.screen.bottomPanel.getSelectedItem().getCount() != 0) {
            // Centred horizontally on the menu's width rather than this widget's, and vertically
            // on this widget's height.
            ListScreen.drawItemInfo(context, this.screen.bottomPanel.getSelectedItem(), this.screen.menu.getWidth2() / 2, this.height >> 1);
         }
      } else if(this.screen.topPanel.isFocused() && this.screen.topPanel.getSelectedItem().getCount() != 0) {
         ListScreen.drawItemInfo(context, this.screen.topPanel.getSelectedItem(), this.screen.menu.getWidth2() / 2, this.height >> 1);
      }

   }
}
