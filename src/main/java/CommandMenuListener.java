/**
 * Handles a choice from the owner dialog's command menu. Two menu texts each open a ConfirmDialog
 * whose label tells the two confirmations apart. The owner is registered as each dialog's
 * listener, so it gets the answer. Any other text opens nothing, and in every case the owner's
 * menu is hidden afterwards.
 */
final class CommandMenuListener implements ActionListener {
  private InheritanceInfoDialog owner;

  CommandMenuListener(InheritanceInfoDialog owner) {
    this.owner = owner;
  }

  public final void onAction2(Widget widget) {
    String itemText;
    // Texts are compared with equals, so any string with the same content matches.
    if((itemText = UiHelper.getItemText(widget)).equals("\u041a\u0430\u043f\u0438\u0442\u0430\u043d \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438")) {
      ConfirmDialog dialog;
      (dialog = new ConfirmDialog("\u041e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u044c \u043a\u0430\u043f\u0438\u0442\u0430\u043d\u0430 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u0435 \u043d\u0430 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0443 \u0438\u0433\u0440\u043e\u043a\u0443? ")).setLabel("SecondOKDialogName_\u8f6c\u8ba9");
      // The owner receives the dialog's result as a ScrollListener and uses the label set above to
      // tell which action was confirmed.
      dialog.setListener((ScrollListener)this.owner);
      dialog.setVisible(true);
    } else if(itemText.equals("\u041a\u043e\u043c\u0430\u043d\u0434\u044b")) {
      ConfirmDialog dialog;
      (dialog = new ConfirmDialog("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435, \u0443\u0434\u0430\u0440\u0438\u0442\u044c \u0447\u043b\u0435\u043d\u0430 \u0432\u0430\u0448\u0435\u0433\u043e \u043a\u043b\u0430\u043d\u0430? ")).setLabel("SecondOKDialogName_\u8e22\u4eba");
      dialog.setListener((ScrollListener)this.owner);
      dialog.setVisible(true);
    }

    // Runs after every choice, including texts that match neither branch.
    InheritanceInfoDialog.getMenu(this.owner).setVisible(false);
  }
}
