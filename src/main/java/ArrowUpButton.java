/**
 * Fixed 8 by 8 label that paints the up-arrow image resource around its centre point.
 */
final class ArrowUpButton extends TextLabel {
  ArrowUpButton(AuctionLotWindow lotWindow, String s) {
    super(s);
    this.setSize(8, 8);
  }

  public final void paint(DrawContext paintCtx) {
    paintCtx.drawImageAligned("/arrowUp.png", this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
  }
}
