/**
 * Strip as wide as the auction screen that shows its current selection. The tertiary, secondary
 * and primary numbers go at the x positions from getBottomY, getMidY and getTopY, and
 * "label.detail" goes at the left, shortened to fit. The colour depends on focus, and a notice
 * replaces everything while tertiary and secondary are both zero.
 */
final class PositionPanel extends Widget {
  private AuctionScreen owner;

  PositionPanel(AuctionScreen auctionScreen) { this.owner = auctionScreen;
    this.setSize(this.owner.getInnerWidth(), AuctionScreen.getPadding(this.owner)); }

  public final void render(DrawContext context) {
    super.render(context);
    context.setFont(Display2.backend);
    if (this.isFocused()) { context.setColor(16776960); }
    else { context.setColor(6280533); }
    if (AuctionScreen.getSelection(this.owner).tertiary == 0 && AuctionScreen.getSelection(this.owner).secondary == 0) { context.drawString("Вы до сих пор не на месте! ", 5, this.getHeight2() >> 1, 6); return; }
    context.drawString(new StringBuffer().append("").append(AuctionScreen.getSelection(this.owner).tertiary).toString(), AuctionScreen.getBottomY(this.owner), this.getHeight2() >> 1, 6);
    context.drawString(new StringBuffer().append("").append(AuctionScreen.getSelection(this.owner).secondary).toString(), AuctionScreen.getMidY(this.owner), this.getHeight2() >> 1, 6);
    context.drawString(new StringBuffer().append("").append(AuctionScreen.getSelection(this.owner).primary).toString(), AuctionScreen.getTopY(this.owner), this.getHeight2() >> 1, 6);
    // The text may run from the left edge to five pixels before where primary is drawn.
    int available = this.getInnerWidth() - AuctionScreen.getTopY(this.owner) - 5;
    String full;
    String shown = full = new StringBuffer().append(AuctionScreen.getSelection(this.owner).label).append(".").append(AuctionScreen.getSelection(this.owner).detail).toString();
    // Cut the text down and end it with ".." when it is wider than the space left
    if (Display2.backend.stringAdvance(shown) > available) {
      // Tries prefixes from the longest down; the first one narrower than available gets ".."
      // appended, and if none fits, the full text is drawn.
      for (int end = full.length() - 1; end > 0; end--) {
          if (Display2.backend.stringAdvance(full.substring(0, end)) < available) {
            shown = new StringBuffer().append(full.substring(0, end)).append("..").toString();
            break;
          }
      }
    }
    context.drawString(shown, 0, this.getHeight2() >> 1, 6);
  }
}
