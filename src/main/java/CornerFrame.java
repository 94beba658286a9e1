/**
 * Fills the widget's area with one colour, then sets its four corner pixels to a second colour
 * using single-point lines.
 */
final class CornerFrame extends Widget {
   public final void render(DrawContext context) {
      context.setColor(6697728);
      context.fillRect(0, 0, this.width, this.height);
      context.setColor(11307880);
      context.drawLine(0, 0, 0, 0);
      context.drawLine(this.width - 1, 0, this.width - 1, 0);
      context.drawLine(0, this.height - 1, 0, this.height - 1);
      context.drawLine(this.width - 1, this.height - 1, this.width - 1, this.height - 1);
   }
}
