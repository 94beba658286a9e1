/**
 * Draws the team size line as selectionMode/selectedIndex when selectionMode exceeds 1, otherwise
 * a fixed zero text, then switches back to the Display2.backend font.
 */
final class TeamCountWidget extends Widget {

    TeamCountWidget(TeamMenu menu) {
    }

    public final void render(DrawContext c) {
        super.render(c);
        c.setFont(Main.defaultFont);
        c.setColor(15573248);
        if (TeamMenu.selectionMode > 1) {
        	c.drawString(new StringBuffer().append("Команда кол-во:").append(TeamMenu.selectionMode).
        			append("/").append(TeamMenu.selectedIndex).toString(), 0, 0, 20);
        } else {
        	c.drawString("Команда: 0 / 0 ", 0, 0, 20);
        }
        c.setFont(Display2.backend);
    }
}
