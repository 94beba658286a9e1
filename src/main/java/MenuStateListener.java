final class MenuStateListener implements ScreenListener {
   private ObjectList tasks;
   final int index;
   final NpcTaskPanel panel;

   MenuStateListener(NpcTaskPanel panel, ObjectList tasks, int index) {
      this.panel = panel;
      this.tasks = tasks;
      this.index = index;
   }

   @Override
   public final void onShow(Widget widget) {
      DialogData task;
      switch ((task = (DialogData)this.tasks.elementAt(this.index)).getState()) {
         case 1:
            this.panel.dialog.setSlot0(this.panel.acceptButton);
            this.panel.dialog.setSlot1(this.panel.optionsButton);
            this.panel.menuOptions = new String[]{"Принять", "Выбрать", "Инфо"};
            break;
         case 2:
            this.panel.dialog.setSlot1(this.panel.optionsButton);
            break;
         case 3:
            this.panel.dialog.setSlot0(this.panel.submitButton);
            this.panel.dialog.setSlot1(this.panel.optionsButton);
            this.panel.menuOptions = new String[]{"Представить", "Выбрать", "Инфо"};
            break;
         default:
            break;
      }

      if (SettingsScreen.isMusicOn()) {
         TaskInfoDialog infoDialog;
         (infoDialog = new TaskInfoDialog(task.levelCode, task.getCurrentText(), this.panel.menuOptions))
            .setActionListener(new FollowupActionHandler(this));
         infoDialog.setHandler(new TaskDialogHandler(this, infoDialog));
      }
   }

   @Override
   public final void onHide(Widget widget) {
      this.panel.acceptButton.detach();
      this.panel.optionsButton.detach();
      this.panel.submitButton.detach();
   }
}
