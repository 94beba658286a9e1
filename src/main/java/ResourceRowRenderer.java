/**
 * Two-line row showing clan-creation costs. The first line draws the icon, name and a count over
 * requirement from the screen's first entries, with the count taken from
 * ClanCreateScreen.getCount. The second line does the same for the second entries, with
 * ClassNames.gold as the current amount. Width is the rowIndex value, height is two font lines,
 * names start at x 18 and amounts use anchor 24 at the row's width.
 */
final class ResourceRowRenderer extends Widget {
      private int rowIndex;
      private ClanCreateScreen resource;

   ResourceRowRenderer(ClanCreateScreen clanCreateScreen, int rowIndex) {
      this.resource = clanCreateScreen;
      this.rowIndex = rowIndex;
      int w = this.rowIndex;
      int h = Main.defaultFont.getHeight() << 1;
      this.setSize(w, h);
   }

   public final void render(DrawContext link) {
      super.render(link);
      IconWidget.drawIcon(link, 0, 0, 20, this.resource.costs[0], 0);
      int color = 16777215;
      link.setColor(color);
      link.drawString(this.resource.names[0], 18, 0, 20);
      link.drawString(new StringBuffer().append(ClanCreateScreen.getCount(this.resource)).append("/").append(this.resource.requirements[0]).toString(), this.width, 0, 24);
      int h = Main.defaultFont.getHeight();
      IconWidget.drawIcon(link, 0, h, 20, this.resource.costs[1], 0);
      link.drawString(this.resource.names[1], 18, h, 20);
      link.drawString(new StringBuffer().append(ClassNames.gold).append("/").append(this.resource.requirements[1]).toString(), this.width, h, 24);
   }
}
