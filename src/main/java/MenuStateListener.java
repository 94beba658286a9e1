/**
 * When a task row is shown, puts the soft keys and tab names that match that task's stage onto the
 * NPC task panel and may open a choice list. When the row is hidden, all three task buttons are
 * detached whatever the stage was.
 */
final class MenuStateListener implements ScreenListener {
   private ObjectList tasks;
   final int slot;
   final NpcTaskPanel panel;

   MenuStateListener(NpcTaskPanel panel, ObjectList tasks, int index) {
      this.panel = panel;
      this.tasks = tasks;
      this.slot = index;
   }

   @Override
   public final void onShow(Widget widget) {
      DialogData task;
      // Stage 2 sets only the info key and keeps the tabNames left by an earlier row; stages
      // outside 1 to 3 change nothing.
      switch ((task = (DialogData)this.tasks.elementAt(this.slot)).getStage()) {
         case 1:
            this.panel.data.setSlot0(this.panel.acceptButton);
            this.panel.data.setSlot1(this.panel.infoButton);
            this.panel.tabNames = new String[]{"Принять", "Выбрать", "Инфо"};
            break;
         case 2:
            this.panel.data.setSlot1(this.panel.infoButton);
            break;
         case 3:
            this.panel.data.setSlot0(this.panel.presentButton);
            this.panel.data.setSlot1(this.panel.infoButton);
            this.panel.tabNames = new String[]{"Представить", "Выбрать", "Инфо"};
            break;
         default:
            break;
      }

      // The choice list opens only when SettingsScreen.isMusicOn() returns true, and its pointer
      // handler then accepts through this listener's panel.
      if (SettingsScreen.isMusicOn()) {
         ChoiceList infoDialog;
         (infoDialog = new ChoiceList(task.levelCode, task.getCurrentText(), this.panel.tabNames))
            .addPointerListener(new FollowupActionHandler(this));
         infoDialog.addKeyListener(new PageKeyHandler(this, infoDialog));
      }
   }

   @Override
   public final void onHide(Widget widget) {
      this.panel.acceptButton.detach();
      this.panel.infoButton.detach();
      this.panel.presentButton.detach();
   }
}
