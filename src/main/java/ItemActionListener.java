/**
 * When the action code is 1, sends the pending QuestScreen task reward if reward ids are set, then
 * hides the widget.
 */
final class ItemActionListener implements ScrollListener {

	ItemActionListener(ExitConfirmListener owner) {
	}

	public final void onScroll(Widget widget, int action) {
		if (action==1) {
			if (QuestScreen.rewardIds!=null) {
				QuestScreen.sendTaskReward(QuestScreen.rewardId, QuestScreen.rewardIds, (byte)1);
			}
			widget.setVisible(false);
		}
	}
}
