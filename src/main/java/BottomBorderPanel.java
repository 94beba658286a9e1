/**
 * Panel placed 30 pixels down inside a GroupCreateForm, at the form's full inner width and 30
 * pixels high, which paints a decorative frame from the form's icon image. Its paint draws a tiled
 * 5-pixel top strip, three coloured vertical bands on each side, a black interior and a tiled
 * 14-pixel bottom row.
 */
final class BottomBorderPanel extends ScrollPane {
   private GroupCreateForm parent4;

   BottomBorderPanel(GroupCreateForm form) {
      this.parent4 = form;
      super.setPosition(0, 30);
      super.setSize(this.parent4.getInnerWidth(), 30);
   }

   public final void paint(DrawContext context) {
      super.paint(context);
      context.drawImageRegion(this.parent4.iconPath, 0, 0, 26, 5, 0, 0, 0);
      context.drawImageRegionTiled(this.parent4.iconPath, 0, 0, 26, 5, 2, this.getWidth2(), 0, 24);
      context.setColor(1712934);
      // The side bands start at y 5, just under the top strip, and are height minus 19 tall, so
      // they end 14 above the bottom where the bottom image row goes. The bands are 3, 3 and 4
      // wide, which is why the black fill starts at x 10.
      context.fillRect(0, 5, 3, this.getHeight2() - 19);
      context.fillRect(this.getWidth2() - 3, 5, 3, this.getHeight2() - 19);
      context.setColor(1120283);
      context.fillRect(3, 5, 3, this.getHeight2() - 19);
      context.fillRect(this.getWidth2() - 6, 5, 3, this.getHeight2() - 19);
      context.setColor(790803);
      context.fillRect(6, 5, 4, this.getHeight2() - 19);
      context.fillRect(this.getWidth2() - 10, 5, 4, this.getHeight2() - 19);
      context.setColor(0);
      context.fillRect(10, 0, this.getWidth2() - 20, this.getHeight2() - 14);
      context.drawImageRegion(this.parent4.iconPath, 0, 5, 26, 14, 0, this.getHeight2(), 36);
      context.drawImageRegionTiled(this.parent4.iconPath, 0, 5, 26, 14, 2, this.getWidth2(), this.getHeight2(), 40);
      // The span between x 26 and width minus 26 is filled by fillTiledAreaFlipped from the
      // 16-pixel-wide slice at x 10 of the image's bottom row.
      context.fillTiledAreaFlipped(26, this.getHeight2() - 14, this.getWidth2() - 52, 14, this.parent4.iconPath, 10, 5, 16, 14, 0);
   }
}
