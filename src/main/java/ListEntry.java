/**
 * A row in the choice list. It draws a green box with a black outline and a 20-pixel framed icon
 * at the left, then the label at x 20 and "X" plus the count at the right edge. Anchors 6 and 10
 * are MIDP LEFT and RIGHT combined with VCENTER.
 */
final class ListEntry extends Widget {
    private int iconIndex;
    private String label11;
    private int number;
    ListEntry(ChoiceDialog choiceDialog, int iconIndex, String label11, int number) {

        this.iconIndex = iconIndex;
        this.label11 = label11;
        this.number = number;
    }

    public final void render(DrawContext g) {
        super.render(g);
        g.setColor(0x1A821A);
        g.fillRect(0, 0, width, height);
        g.setColor(0x0);
        g.drawRect(0, 0, width, height);
        IconWidget.drawFramedIcon(g, 0, 0, 20, this.iconIndex, -1, false, 1);
        g.setColor(0xffffff);
        g.setFont(Display2.backend);

        g.drawString(this.label11, 20, getHeight2() / 2, 6);
        g.drawString("X" + this.number, getWidth2(), getHeight2() / 2, 10);

    }




}
