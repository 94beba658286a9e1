/**
 * A fixed-height row that draws either a ranked member as "N. ", name and level, or, as a
 * placeholder, a single status line. On a normal row, key flag 4 moves the owner's list selection
 * to the previous index and flag 32 to the next one. After either move the owner's page is shown
 * again, and the event is then passed on to the default widget handling.
 */
final class ClanMemberRow extends Widget {
    private String rankPrefix;
    int playerId;
    private String memberName;
    private String levelText;
    boolean isPlaceholder;
    private ArenaRatingScreen owner;

    public ClanMemberRow(ArenaRatingScreen arenaRatingScreen) {
        this.owner = arenaRatingScreen;
        this.isPlaceholder = false;
        // Height comes from Display2.fps, as in the full constructor; only this constructor also
        // fixes the width at 240.
        this.setHeight(Display2.fps);
        this.setWidth(240);
    }

    public ClanMemberRow(ArenaRatingScreen arenaRatingScreen, int position, int playerId, String memberName, int level) {
        this.owner = arenaRatingScreen;
        this.isPlaceholder = false;
        this.rankPrefix = String.valueOf(position) + ". ";
        this.playerId = playerId;
        this.memberName = memberName;
        this.levelText = String.valueOf(level);
        this.setHeight(Display2.fps);
    }

    /**
     * Replaces rank, name and level text and repaints; playerId and isPlaceholder are left as they
     * were.
     */
    public final void setMember(int position, String memberName, int level) {
        this.rankPrefix = String.valueOf(position) + ". ";
        this.memberName = memberName;
        this.levelText = String.valueOf(level);
        this.repaint();
    }

    public final void render(DrawContext context) {
        if (this.isPlaceholder) {
            // For a placeholder, a null name draws only the not-joined message; otherwise only the
            // level line is drawn.
            if (this.memberName == null) {

                context.setColor(1737242);
                context.drawString("Вы еще не вступили в клан", 0, 0, 20);
            } else {

                context.setColor(1737242);
                context.drawString("Ваш лвл: Lv" + this.levelText, 0, 0, 20);
            }
        } else {
            // A normal row with no name yet draws nothing at all.
            if (this.memberName == null) {
                return;
            }

            // Focused rows use 0xFF00; unfocused rows share the placeholder colour.
            context.setColor(super.isFocused() ? '\uff00' : 1737242);
            context.drawString(this.rankPrefix, 0, 0, 0);
            context.drawString(this.memberName, 20, 0, 20);
            // The level starts one "Lv60" advance in from the right edge, so every row's level
            // begins in the same column whatever its value.
            context.drawString("Lv" + this.levelText, super.width - Main.defaultFont.stringAdvance("Lv60"), 0, 20);
        }
    }

    protected final void handleEvent(KeyEvent event) {
        // Placeholder rows swallow every key; not even the superclass sees them.
        if (this.isPlaceholder) {
            return;
        } else {
            if (event.hasFlag(4)) {

                int selected = ArenaRatingScreen.listOf(this.owner).getIndex2();
                // Pre-decrement guards the top: selected 0 becomes -1 and the selection stays put.
                if (--selected >= 0) {
                    ArenaRatingScreen.listOf(this.owner).setIndex(selected);
                    ArenaRatingScreen.showPageOf(this.owner);
                }
            } else if (event.hasFlag(32)) {

                int selected = ArenaRatingScreen.listOf(this.owner).getIndex2();
                ++selected;
                // Bounded by the list count; with 5 items, index 4 cannot move further.
                if (selected < ArenaRatingScreen.listOf(this.owner).getCount()) {

                    ArenaRatingScreen.listOf(this.owner).setIndex(selected);
                    ArenaRatingScreen.showPageOf(this.owner);
                }
            }
            super.handleEvent(event);
        }
    }
}
