/**
 * Paints a filled rectangle with a one-pixel outline that stays inside the widget's bounds.
 */
final class FrameBox extends Widget {
  FrameBox(QuestScreen2 owner) {
  }

  @Override
  public final void render(DrawContext ctx) {
    ctx.setColor(4824858);
    ctx.fillRect(0, 0, width, height);
    ctx.setColor(1737242);
    ctx.drawRect(0, 0, width - 1, height - 1);
  }
}
