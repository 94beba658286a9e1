/**
 * Sets the owner's audienceChoice caption to the audience name at the chosen index; the index must
 * be within that array.
 */
final class ItemSelectListener implements ScrollListener {
  private PostAdDialog owner;

  ItemSelectListener(PostAdDialog owner) {
    this.owner = owner;
  }

  public final void onScroll(Widget widget, int selectedIndex) {
    this.owner.audienceChoice.setCaption(PostAdDialog.getAudienceNames(this.owner)[selectedIndex]);
  }
}
