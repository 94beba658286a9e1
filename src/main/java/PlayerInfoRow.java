/**
 * Friend-list row for one profile, sized to the owner's content width minus 10 and the owner's row
 * height. It draws a status icon chosen by flagsA and gender, an extra icon when flagsD is 0 or 1,
 * the nickname shortened to fit, the profession name and the level.
 */
final class PlayerInfoRow extends Widget {
    private PlayerProfile character;
    private FriendListScreen owner;

    PlayerInfoRow(FriendListScreen owner, PlayerProfile character) {
        this.owner = owner;
        this.character = character;
        setSize(FriendListScreen.getContentPanel(this.owner).getWidth2() - 10, FriendListScreen.getRowHeight(this.owner));
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        // Text color: focused rows get one color, rows with flagsA 1 another, all others a third.
        if (isFocused()) {
            ctx.setColor(65280);
        } else if (character.getFlagsA() == 1) {
            ctx.setColor(1737242);
        } else {
            ctx.setColor(7566195);
        }
        if (character.getFlagsA() == 1) {
            if (character.getGender() == 0) {
                // The sheet has 17x16 cells: flagsA 1 uses x 0 for gender 0 and x 17 otherwise;
                // any other flagsA uses the cell at x 34.
                ctx.drawImageRegion(FriendListScreen.ONLINE_COIN_ICON, 0, 0, 17, 16, 0, getHeight2() >> 1, 6);
            } else {
                ctx.drawImageRegion(FriendListScreen.ONLINE_COIN_ICON, 17, 0, 17, 16, 0, getHeight2() >> 1, 6);
            }
        } else {
            ctx.drawImageRegionTiled(FriendListScreen.ONLINE_COIN_ICON, 34, 0, 17, 16, 2, 0, getHeight2() >> 1, 6);
        }
        switch (character.getFlagsD()) {
            case 0:
                IconWidget.drawIcon(ctx, 20, getHeight2() >> 1, 6, 35, 1);
                break;
            case 1:
                IconWidget.drawIcon(ctx, 20, getHeight2() >> 1, 6, 36, 1);
                break;
            default:
                break;
        }
        ctx.setFont(Display2.backend);
        int i;
        // i is where the profession text starts: the width minus a sample "Пастор Lv60" minus 5.
        // The name gets i - 25, e.g. width 200 and sample 80 give i = 115 and a 90 px limit.
        int maxNameWidth = (i = getWidth2() - Main.defaultFont.stringAdvance("Пастор Lv60") - 5) - 20 - 5;
        String s = character.getNickname();
        // shorten the nickname with ".." until it fits the free space
        if (Display2.backend.stringAdvance(s) > maxNameWidth) {
            // Tries shorter prefixes, longest first, and appends ".." to the first one narrower
            // than the limit; if none fits, the full name is drawn.
            for (int cut = character.getNickname().length() - 1; cut > 0; cut--) {
                if (Display2.backend.stringAdvance(character.getNickname().substring(0, cut)) < maxNameWidth) {
                    s = new StringBuffer().append(character.getNickname().substring(0, cut)).append("..").toString();
                    break;
                }
            }
        }
        // Centers the name between the 20 px icon column and the profession column, shifted 4 px
        // right.
        ctx.drawString(s, 20 + (i - 20 >> 1) + 4, getHeight2() >> 1, 3);
        ctx.setFont(Main.defaultFont);
        ctx.drawString(ClassNames.professionNames[character.getRank()], i, getHeight2() >> 1, 6);
        // The level is placed so that a "Lv60"-wide string ends at the right edge.
        ctx.drawString(new StringBuffer().append("Lv").append(character.getLevel()).toString(), getWidth2() - Main.defaultFont.stringAdvance("Lv60"), getHeight2() >> 1, 6);
    }
}
