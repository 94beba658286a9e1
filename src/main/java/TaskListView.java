/**
 * List view whose background draws a header whose captions depend on the owner dialog's target.
 */
final class TaskListView extends ItemList2
{
    private AutoPathDialog owner;

    TaskListView(AutoPathDialog dialog)
    {
        this.owner = dialog;
        this.margin = new Insets(Display2.fps, 0, 0, 0);
    }

    public final void paintBackground(DrawContext ctx)
    {
        ctx.setColor(16777215);
        // Target 0 draws two captions, at the left edge and at mid-width; any other target draws
        // one caption at mid-width.
        if(AutoPathDialog.getTarget(this.owner) == 0)
        {
            ctx.drawString("Карта", 2, 0, 0);
            ctx.drawString("Ряд заданий", this.width / 2, 0, 0);
        }
        else ctx.drawString("NPC список", this.width / 2, 0, 17);
        ctx.drawLine(0, this.margin.top - 1, this.width, this.margin.top - 1);
    }
}
