/**
 * Draws one member row of the clan list: an optional icon, the name coloured by focus and tier,
 * and a level column at the right edge. The name is shortened so it fits in front of that column.
 */
final class ClanMenuRow extends Widget {
    private ItemInfo3 row;
    private ClanMenuDialog owner;

    ClanMenuRow(ClanMenuDialog owner, ItemInfo3 row) {
        this.owner = owner;
        this.row = row;
        // Width leaves 10 pixels of the list's width free; height comes from the dialog's row
        // height.
        this.setSize(ClanMenuDialog.getItemList(this.owner).getWidth2() - 10, ClanMenuDialog.getRowHeight(this.owner));
    }

    public final void render(DrawContext context) {
        super.render(context);
        switch(this.row.value) {
            // The icon is drawn only for rows whose value is 1.
            case 1 -> context.drawImageRegion(this.owner.iconPath, 0, 0, 8, 12, 0, this.getHeight2() >> 1, 6);
        }

        if (this.isFocused()) {
            context.setColor(65280);
        } else if (this.row.tier == 1) {
            context.setColor(1737242);
        } else {
            context.setColor(7566195);
        }

        context.setFont(Display2.backend);
        int maxWidth;
        String title = this.row.title;
        // Shorten the name with ".." so it fits before the level column
        if (Display2.backend.stringAdvance(this.row.title) > (maxWidth = this.getWidth2() - 20 - Main.defaultFont.stringAdvance("Lv60"))) {
            // Tries ever shorter prefixes until one measures under maxWidth, e.g. a 150-pixel row
            // gives maxWidth 130 minus the width of "Lv60". If no prefix down to one character
            // fits, the full title is kept.
            for(int i = this.row.title.length() - 1; i > 0; --i) {
                if (Display2.backend.stringAdvance(this.row.title.substring(0, i)) < maxWidth) {
                    title = this.row.title.substring(0, i) + "..";
                    break;
                }
            }
        }

        context.drawString(title, 20, this.getHeight2() >> 1, 6);
        context.setFont(Main.defaultFont);
        // minLevel indexes the type-name table and maxLevel is appended, so minLevel must be a
        // valid index.
        context.drawString(ClanMenuDialog.getMemberTypeNames()[this.row.minLevel] + this.row.maxLevel, this.getWidth2() - Main.defaultFont.stringAdvance("Lv60"), this.getHeight2() >> 1, 6);
    }
}
