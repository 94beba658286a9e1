/**
 * On id 0, finishes the task for this screen's index and the current quest task id, then always
 * hides the source widget.
 */
final class ScreenCommandListener implements ScrollListener {

	private MissionMenuListener screen;

	ScreenCommandListener(MissionMenuListener sc) {
		this.screen = sc;
	}

	public final void onScroll(Widget src, int id) {
		if (id == 0) {TaskListScreen.finishTask(this.screen.index, QuestScreen.currentTaskId);}
		src.setVisible(false);
	}
}
