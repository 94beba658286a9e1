/**
 * On choice 1, sends the changed heroes' slots as a task reward with flag 1, then drops the target
 * task from the queue and refreshes the task mark.
 */
final class ListSaveListener implements ScrollListener {
    private SkillMenu menu;
    private short id;
    private DialogData target;

    ListSaveListener(SkillMenu menu, short id, DialogData target) {
        this.menu = menu;
        this.id = id;
        this.target = target;
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 1) {
            // The slots and id are kept in static fields so that ExitConfirmListener can later
            // resend them with flag 0.
            QuestScreen.rewardIds = new short[this.menu.getChanges().size()];

            for (int i = 0; i < this.menu.getChanges().size(); i++) {
                QuestScreen.rewardIds[i] = ((Hero) this.menu.getChanges().elementAt(i)).getSlot();
            }

            QuestScreen.rewardId = this.id;
            QuestScreen.sendTaskReward(this.id, QuestScreen.rewardIds, (byte) 1);
            QuestScreen.taskQueue.removeElement(this.target);
            QuestScreen.refreshTaskMark();
        }

    }
}
