/**
 * Draws the grid owner's page as "current/total" in white, centred in a non-focusable 40-pixel
 * label as tall as the scroll pane. The page counts from 1, and the total shows 1 when pageCount
 * is 0; the default font is restored afterwards.
 */
final class PageIndicator2 extends TextLabel
{
    private ScrollPane scrollPane;
    private ItemGrid owner;

    PageIndicator2(ItemGrid owner, String text, ScrollPane sv)
    {
        super(text);
        this.owner = owner;
        this.scrollPane = sv;
        setSize(40, this.scrollPane.getHeight2());
	setFocusable(false);
    }

    public final void render(DrawContext g)
    {
        g.setFont(Main.numberFont);
        g.setColor(0x00ffffff);
        g.drawString((owner.pageIndex + 1) + "/" + (owner.pageCount == 0 ? 1 : owner.pageCount),
                width / 2, height >> 1, 3);
        g.setFont(Display2.backend);
    }
}
