/**
 * Single-line text row, 240 wide and Display2.fps high, that draws icon.name when an icon is set
 * and the caption otherwise. It uses one color when focused and another when not, and the owner
 * dialog listens to its ticks.
 */
final class SlotWidget extends Widget {
    private String caption;
    public StringPair icon;

    public SlotWidget(AnnouncementsDialog owner, String gender, StringPair icon, int y) {
        this.caption = gender;
        this.icon = icon;
        this.setHeight(Display2.fps);
        this.setWidth(240);
        this.addTickListener((ScreenListener)owner);
    }

    public final void render(DrawContext g) {
        g.setColor(this.isFocused() ? '\uff00' : 1737242);
        if (this.icon == null) {
            g.drawString(this.caption, 0, 0, 0);
        } else {
            g.drawString(this.icon.name, 0, 0, 0);
        }
    }
}
