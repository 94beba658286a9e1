/**
 * List row for one guild member. It draws a rank icon, the nickname in a state colour and a level
 * label at the right. The row takes its size from the guild window's list width and row height
 * when it is built.
 */
final class MemberRow extends Widget {
    private PlayerProfile member;
    private GuildWindow menu;

    MemberRow(GuildWindow link, PlayerProfile profile) {
        this.menu = link;
        this.member = profile;
        // The width is the list width minus 10, and the height is the window's row height.
        this.setSize(GuildWindow.listOf(this.menu).getWidth2() - 10, GuildWindow.rowHeight(this.menu));
    }

    public final void render(DrawContext g) {
        super.render(g);
        // Ranks 1 to 4 each select an 8-by-12 cell of roleIcons at x offset (rank - 1) * 8, so
        // rank 3 reads from x 16. Any other rank draws no icon.
        switch (this.member.getRank()) {
           case 1:
              g.drawImageRegion(menu.roleIcons, 0, 0, 8, 12, 0, this.getHeight2() >> 1, 6);
              break;
           case 2:
              g.drawImageRegion(menu.roleIcons, 8, 0, 8, 12, 0, this.getHeight2() >> 1, 6);
              break;
           case 3:
              g.drawImageRegion(menu.roleIcons, 16, 0, 8, 12, 0, this.getHeight2() >> 1, 6);
              break;
           case 4:
              g.drawImageRegion(menu.roleIcons, 24, 0, 8, 12, 0, this.getHeight2() >> 1, 6);
        }

        // The focus colour wins over the getFlagsA() == 1 colour, which wins over the default.
        if (this.isFocused()) {
           g.setColor(65280);
        } else if (this.member.getFlagsA() == 1) {
           g.setColor(1737242);
        } else {
           g.setColor(7566195);
        }

        g.setFont(Main.defaultFont);
        // Room for the name is the row width less the width reserved for "Lv60" and the 20-pixel
        // name offset. A 200-pixel row with "Lv60" 30 pixels wide leaves 150.
        int textWidth = this.getWidth2() - Main.defaultFont.stringAdvance("Lv60") - 20;
        String text = this.member.getNickname();
        int textLen;
        // Shorten the name with ".." until it fits in front of the level text.
        if (Main.defaultFont.stringAdvance(text) > textWidth) {
            // Tries ever shorter prefixes and keeps the first one narrower than the limit. If no
            // prefix fits before the length reaches 0, the full name is drawn.
            for(textLen = this.member.getNickname().length() - 1; textLen > 0; --textLen) {
                if (Main.defaultFont.stringAdvance(this.member.getNickname().substring(0, textLen)) < textWidth) {
                    text = this.member.getNickname().substring(0, textLen) + "..";
                    break;
                }
            }
        }

        g.drawString(text, 20, this.getHeight2() >> 1, 6);
        g.setFont(Main.defaultFont);
        // The level starts at a fixed column, the row width minus the width of "Lv60", whatever
        // the actual level text is.
        g.drawString("Lv" + this.member.getLevel(), this.getWidth2() - Main.defaultFont.stringAdvance("Lv60"), this.getHeight2() >> 1, 6);
     }
}
