/**
 * Label that ignores its own text when drawn and instead centers the pager's one-based position
 * over its count in white, e.g. index 2 of 5 shows 3/5.
 */
final class PagedLabel extends TextLabel
{
    private CounterBar pager;

    PagedLabel(CounterBar pager, String text)
    {
        super(text);
        this.pager = pager;
    }

    public final void render(DrawContext g)
    {
        g.setFont(Main.defaultFont);
        g.setColor(0xffffff);
        // A count of 0 is shown as 1, so an empty pager reads 1/1.
        String label = (new StringBuffer()).append(CounterBar.getIndexOf(pager) + 1).append("/").append(CounterBar.getCountOf(pager) != 0 ? CounterBar.getCountOf(pager) : 1).toString();
        g.drawString(label, width / 2, height >> 1, 3);
        // Restores the backend font for widgets drawn afterwards.
        g.setFont(Display2.backend);
    }
}
