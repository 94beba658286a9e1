/**
 * Label that paints select.png when the profile's getFlagsC() is zero and unselect.png otherwise,
 * at half its height, in place of text.
 */
final class SelectionIcon extends TextLabel {
  private PlayerProfile profile;

  SelectionIcon(RecommendPanel recommendPanel, String text, PlayerProfile playerProfile) { super(text);
    this.profile = playerProfile; }

  public final void paint(DrawContext context) {
    if (this.profile.getFlagsC() == 0) { context.drawImageAligned((Object)"/select.png", 0, getHeight2() >> 1, 6); }
    else { context.drawImageAligned((Object)"/unselect.png", 0, getHeight2() >> 1, 6); }
  }
}
