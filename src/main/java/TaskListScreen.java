/**
 * A scrolling screen that lists the tasks in QuestScreen.taskQueue as rows under a counter header.
 * The list is rebuilt whenever ensureInit sees that the queue size has changed or that the static
 * refreshNeeded flag is set. Four option buttons report to onAction2. Open shows the selected task
 * in a QuestScreen2 window, and the other three lead to actions chosen by the task's stage. The
 * list's selected index is used directly as a queue index, so rows must stay in queue order.
 */
public final class TaskListScreen extends ScrollPane implements ActionListener {
    private ItemList2 taskListPanel;
    TextLabel presentedTab;
    TextLabel refuseButton;
    TextLabel operationButton;
    TextLabel openButton;
    QuestScreen game;
    UiComponent popupMenu;
    /**
     * Forces the next ensureInit to rebuild even when the task count is unchanged; ensureInit
     * clears it.
     */
    public static boolean refreshNeeded = false;
    private TextLabel headerLabel;
    private ScrollPane listScroll;
    /**
     * Queue size at the last rebuild done by ensureInit; the constructor and reload leave it at
     * its old value.
     */
    private int lastTaskCount;
    /**
     * Shown after the slash in the header counter; nothing in this class assigns it.
     */
    public static int taskCount = 0;
    private TabPanel client;

    public TaskListScreen(QuestScreen quest, NpcTaskPanel clientUi) {
        this.headerLabel = new TextLabel("Список заданий");
        this.presentedTab = UiHelper.createOptionItem("Представленный");
        this.refuseButton = UiHelper.createOptionItem("Отказатся");
        this.operationButton = UiHelper.createOptionItem("Операция");
        this.openButton = UiHelper.createOptionItem("Открыть");
        this.popupMenu = null;
        this.lastTaskCount = 0;
        this.game = quest;
        this.client = quest.menu;
        this.setSize(this.client.getWidth2(), this.client.getHeight2() - this.client.rowHeight);
        this.setLabel("UI_AcceptTask");
        this.setOverlay(UiHelper.dimStyle);
        this.setMargin(new Insets(7, 7, 7, 7));
        TaskListScreen self = this;
        this.headerLabel.setSize(140, Display2.fps + 2);
        this.headerLabel.setOverlay(UiHelper.cardStyle);
        this.headerLabel.setFgColor(15573248);
        this.headerLabel.setFocusable(false);
        self.addChild(this.headerLabel);
        // The header must be added first, because populateTasks places the list below the header's
        // y and height.
        this.populateTasks(QuestScreen.taskQueue);
        // Option buttons take no key focus, so focus stays on the rows or tab bar; they act only
        // through their pointer listeners.
        this.operationButton.setFocusable(false);
        this.operationButton.addPointerListener((ActionListener) this);
        this.openButton.setFocusable(false);
        this.openButton.addPointerListener((ActionListener) this);
        this.refuseButton.setFocusable(false);
        this.refuseButton.addPointerListener((ActionListener) this);
        this.presentedTab.setFocusable(false);
        this.presentedTab.addPointerListener((ActionListener) this);
    }

    /**
     * Rebuilds every time but leaves lastTaskCount unchanged, so a following ensureInit may
     * rebuild again.
     */
    public final void reload() {
        this.populateTasks(QuestScreen.taskQueue);
    }

    private void populateTasks(ObjectList quest) {
        // The list panel and its scroll pane are created on the first call only and reused
        // afterwards.
        if (this.taskListPanel == null) {

            this.taskListPanel = new ItemList2();
            this.taskListPanel.setMargin(new Insets(4, 4, 4, 4));

            // Example: header y 0, header height 20 and inner height 200 give y 22 and height 168.
            this.listScroll = NpcTaskPanel
                    .createScrollPanel(this, this.taskListPanel, 0, this.headerLabel.getY() + this.headerLabel.getHeight2() + 2,
                            this.getInnerWidth(), this.getInnerHeight() - (this.headerLabel.getHeight2()
                                    + this.headerLabel.getY() + 2) - 10);
        }
        if (quest.size() > 3) {
            this.listScroll.setOverlay(NpcTaskPanel.hideAction);
        } else {
            this.listScroll.setOverlay(NpcTaskPanel.showAction);
        }

        // Clears old rows and detaches the four option buttons; this method never attaches them
        // again.
        this.taskListPanel.removeAllChildren();
        this.presentedTab.detach();
        this.refuseButton.detach();
        this.operationButton.detach();
        this.openButton.detach();

        for (int index = 0; index < quest.size(); ++index) {

            DialogData task = (DialogData) quest.elementAt(index);

            // Each row's listener gets its index and the queue, so row i stands for queue element
            // i.
            RankRow row;
            (row = new RankRow(task, (byte) 2)).addTickListener(new MissionItemClickListener(this, index, quest));

            this.taskListPanel.addChild(row);
        }

        if (this.taskListPanel.getChildCount() > 0) {

            // QuestScreen.opened is consumed here: it sends focus to the tab bar once, and later
            // rebuilds focus the first row.
            if (QuestScreen.opened) {
                this.client.tabBar.requestFocus();
                QuestScreen.opened = false;
            } else {
                this.taskListPanel.getChild(0).requestFocus();
            }
        } else {
            this.client.tabBar.requestFocus();
        }

        // Example: 3 rows with taskCount 10 give "3/10"; the header is then widened to the full
        // inner width.
        String counter = String.valueOf(this.taskListPanel.getChildCount()) + "/" + taskCount;
        TaskListScreen self = this;
        this.headerLabel.setText(counter);
        self.headerLabel.setSize(self.getInnerWidth(), Display2.fps + 2);
    }

    /**
     * Presented, refuse and operation all lead to the same stage-based handling.
     */
    public final void onAction2(Widget button) {
        if (button == this.openButton) {
            this.openSelectedTask();
        } else if (button == this.operationButton || button == this.refuseButton || button == this.presentedTab) {
            this.showTaskActions();
        }
    }

    private void openSelectedTask() {
        // With an empty list or no selection nothing opens; the row index doubles as the queue
        // index.
        if (this.taskListPanel.getChildCount() != 0) {
            int selected;
            if ((selected = this.taskListPanel.findSelectedIndex()) >= 0) {
                DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(selected);
                new QuestScreen2(selected, task).setVisible(true);
            }
        }
    }

    /**
     * The task is read before removal, so its order is still at hand for the cancel request sent
     * after it leaves the queue.
     */
    public static void finishTask(int task, int screen) {
        DialogData data = (DialogData) QuestScreen.taskQueue.elementAt(task);
        data.setStage((byte) 1);

        QuestScreen.taskQueue.removeElement(data);

        QuestScreen.sendTaskCancel(screen, data.getOrder());
        QuestScreen.refreshTaskMark();
    }

    /**
     * Tasks at the end of their dialog open a window; any other task sends a take request with
     * taskIndex and its order.
     */
    public static void handleTaskClick(int index, DialogData task, int taskIndex) {
        if (task.isEndOfDialog()) {
            QuestScreen2 taskWindow = new QuestScreen2(index, task);
            taskWindow.setVisible(true);
        } else {
            QuestScreen.sendTaskTake(taskIndex, task.getOrder());
        }
    }

    public final void ensureInit() {
        int count = QuestScreen.taskQueue.size();
        // Rebuilds only on a size change since the last rebuild here or a pending refresh, then
        // records the size and clears the flag.
        if (this.lastTaskCount != count || TaskListScreen.refreshNeeded) {

            TaskListScreen self = this;
            this.populateTasks(QuestScreen.taskQueue);
            this.lastTaskCount = count;
            TaskListScreen.refreshNeeded = false;
        }
    }

    private void showTaskActions() {
        int selected;
        // Without a selection no menu or dialog appears.
        if ((selected = this.taskListPanel.findSelectedIndex()) < 0) {
            return;
        }

        DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(selected);
        byte stage;
        // an active task whose order is no longer known is handled like a refusable one
        if ((stage = task.getStage()) == 3 && !QuestScreen.hasTask(task.getOrder())) {
            stage = 4;
        }
        // A stage 3 task with order 1 skips the menu and is handled like a task click with the
        // current task id; other stage 3 tasks get a popup anchored to the operation button.
        if (stage == 3) {
            if (task.getOrder() != 1) {

                String[] options = new String[]{"Отказатся", "Отмена"};
                // Presented is offered only while currentTaskId is positive; an id of 0 gives just
                // the refuse and cancel options.
                if (QuestScreen.currentTaskId > 0) {
                    options = new String[]{"Представленный", "Отказатся", "Отмена"};
                }
                this.popupMenu = UiHelper.createOptionMenuAt(this.operationButton, options, new MissionMenuListener(this, selected,
                        task));
                this.popupMenu.setVisible(true);

            } else {
                handleTaskClick(selected, task, QuestScreen.currentTaskId);

                // A menu still open from an earlier selection is hidden.
                if (this.popupMenu != null) {
                    this.popupMenu.setVisible(false);
                }
            }
        } else if (stage == 2 || stage == 4) {

            // Stages 2 and 4, including rewritten stage 3 tasks, ask for confirmation first; any
            // other stage does nothing.
            ConfirmDialog dialog;
            (dialog = new ConfirmDialog("Хотите отказаться от задания?")).setListener(new ConfirmListener2(this, selected));
            dialog.setVisible(true);
        }
    }

    /**
     * Gives other classes the list panel, whose selected index maps to a queue index.
     */
    static ItemList2 getTaskListPanel(TaskListScreen screen) {
        return screen.taskListPanel;
    }

    /**
     * Lets other classes open the selected task on a given screen.
     */
    static void openSelectedFromOuter(TaskListScreen screen) {
        screen.openSelectedTask();
    }

}
