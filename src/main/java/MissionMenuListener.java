/**
 * Dispatches a popup button press by comparing the button text with two fixed labels. The first
 * hands the stored index and task to TaskListScreen.handleTaskClick; the second opens a
 * ConfirmDialog whose listener wraps this object. The popup menu is then hidden.
 */
final class MissionMenuListener
    implements ActionListener
{
    final int index;
    private DialogData task;
    private TaskListScreen screen;

    MissionMenuListener(TaskListScreen screen, int index, DialogData task)
    {
        this.screen = screen;
        this.index = index;
        this.task = task;
    }

    public final void onAction2(Widget widget)
    {
        // The cast requires every source passed here to be a TextLabel.
        TextLabel btn = (TextLabel)widget;

        if(btn.getText().equals("\u041F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u043B\u0435\u043D\u043D\u044B\u0439"))
        {
            TaskListScreen.handleTaskClick(index, task, QuestScreen.currentTaskId);

            if(screen.popupMenu != null)
                screen.popupMenu.setVisible(false);
        } else
        if(btn.getText().equals("\u041E\u0442\u043A\u0430\u0437\u0430\u0442\u0441\u044F"))
        {
            ConfirmDialog confirmDialog = new ConfirmDialog("Abandon \u0437\u0430\u0434\u0430\u0447\u0435\u0439 \u044F\u0432\u043B\u044F\u0435\u0442\u0441\u044F \u043E\u043F\u0440\u0435\u0434\u0435\u043B\u0435\u043D\u0438\u0435");
            confirmDialog.setListener(new ScreenCommandListener(this));
            confirmDialog.setVisible(true);
        }

        screen.popupMenu.setVisible(false);
    }
}
