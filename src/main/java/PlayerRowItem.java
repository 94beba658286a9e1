/**
 * A row widget for one ItemData in a GroupListWindow list. It draws the level followed by ".", the
 * name and "Lv" with the quantity at the right edge, with the name in bright green when focused.
 * Its width is the group pane's width minus 10, and its height is the window's row height.
 */
final class PlayerRowItem extends Widget {
  private ItemData item;
  private GroupListWindow owner;

  PlayerRowItem(GroupListWindow owner, ItemData item) {
    this.owner = owner;
    this.item = item;
    this.setSize(GroupListWindow.getGroupScroll(owner).getWidth2() - 10, GroupListWindow.getRowHeight(owner));
  }

  public final void render(DrawContext displayContext) {
    super.render(displayContext);
    if(this.isFocused()) {
      displayContext.setColor(0xff00);
    } else {
      displayContext.setColor(0x1a821a);
    }

    displayContext.setFont(Display2.backend);
    String name = this.item.getName();
    // Space for the name is the row width minus room for "Lv60" and a further 20, the x offset
    // where the name is drawn.
    int maxWidth = this.getWidth2() - Main.defaultFont.stringAdvance("Lv60") - 20;
    if(Display2.backend.stringAdvance(name) > maxWidth) {
      // Tries ever shorter prefixes and uses the longest one narrower than maxWidth, adding "..".
      // If no prefix fits, the full name is drawn.
      for(int i = this.item.getName().length() - 1; i > 0; --i) {
        if(Display2.backend.stringAdvance(this.item.getName().substring(0, i)) < maxWidth) {
          name = new StringBuffer().append(this.item.getName().substring(0, i)).append("..").toString();
          break;
        }
      }
    }
    // The name starts at x 20, which leaves x 0 for the level.
    displayContext.drawString(name, 20, this.getHeight2() >> 1, 6);
    displayContext.setFont(Main.defaultFont);
    displayContext.drawString(this.item.getLevel() + ".", 0, this.getHeight2() >> 1, 6);
    displayContext.drawString("Lv" + this.item.getQuantity(), this.getWidth2() - Main.defaultFont.stringAdvance("Lv60"), this.getHeight2() >> 1, 6);
  }
}
