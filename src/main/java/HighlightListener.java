/**
 * Turns the owner's audienceChoice yellow while shown and puts back the colour given to the
 * constructor when hidden.
 */
final class HighlightListener implements ScreenListener {
  private int color;
  private PostAdDialog owner;
  
  HighlightListener(PostAdDialog owner, int color) {
    this.owner = owner;
    this.color = color;
  }

  public final void onShow(Widget widget) {
    this.owner.audienceChoice.setFgColor(0xffff00);
  }

  public final void onHide(Widget widget) {
    this.owner.audienceChoice.setFgColor(this.color);
  }
}
