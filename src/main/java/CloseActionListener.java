/**
 * On choice 0 it hides the quest dialog and finishes the current task for its slot; every choice
 * hides the source widget.
 */
final class CloseActionListener implements ScrollListener {
  private QuestScreen2 dialog;

  CloseActionListener(QuestScreen2 dialog) {
    this.dialog = dialog;
  }

  public final void onScroll(Widget source, int which) {
    if (which == 0) {
      dialog.setVisible(false);
      TaskListScreen.finishTask(QuestScreen2.getSlot(dialog), QuestScreen.currentTaskId);
    }
    source.setVisible(false);
  }
}
