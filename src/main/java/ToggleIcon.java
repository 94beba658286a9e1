/**
 * Label that paints one 17-by-16 half of the online coin image: the left half when the profile's
 * getLevel() is zero, the right half otherwise.
 */
final class ToggleIcon extends TextLabel {
  private PlayerProfile model;

  ToggleIcon(RecommendPanel recommendPanel, String text, PlayerProfile playerProfile) { super(text);
    this.model = playerProfile; }

  public final void paint(DrawContext context) {
    if (this.model.getLevel() == 0) { context.drawImageRegion(FriendListScreen.ONLINE_COIN_ICON, 0, 0, 17, 16, 0, this.getHeight2() >> 1, 6); }
    else { context.drawImageRegion(FriendListScreen.ONLINE_COIN_ICON, 17, 0, 17, 16, 0, this.getHeight2() >> 1, 6); }
  }
}
