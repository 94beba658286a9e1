/**
 * Confirmation callback: a value of 0 finishes the task at the stored index for
 * QuestScreen.currentTaskId, and every value then hides the widget.
 */
final class ConfirmListener2
    implements ScrollListener
{

    public final void onScroll(Widget widget, int val)
    {
        if(val == 0)
            TaskListScreen.finishTask(index, QuestScreen.currentTaskId);

        widget.setVisible(false);
    }

    private int index;

    ConfirmListener2(TaskListScreen screen, int index)
    {
        this.index = index;
    }
}
