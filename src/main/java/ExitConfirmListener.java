/**
 * Choice 0 opens a type-0 ItemTradeWindow whose result goes to an ItemActionListener. Any other
 * choice sends the pending reward ids with flag 0, if there are any, and clears them. The owner
 * dialog is hidden either way.
 */
final class ExitConfirmListener implements ScrollListener {
    private ConfirmDialog owner;

    ExitConfirmListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 0) {
            ItemTradeWindow pi;
            (pi = ItemTradeWindow.createWindow((byte) 0)).setResultListener(new ItemActionListener(this));
        } else if (QuestScreen.rewardIds != null) {
            QuestScreen.sendTaskReward(QuestScreen.rewardId, QuestScreen.rewardIds, (byte) 0);
            QuestScreen.rewardIds = null;
        }

        this.owner.setVisible(false);
    }
}
