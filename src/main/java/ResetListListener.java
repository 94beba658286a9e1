/**
 * Choice 0 opens a type-0 ItemTradeWindow whose result goes to a ResetAllArraysHandler. Any other
 * choice sends a flag-0 mail action for each stored message, if there are any. The owner dialog is
 * hidden either way.
 */
final class ResetListListener implements ScrollListener {
    private ConfirmDialog owner;

    ResetListListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 0) {
            ItemTradeWindow window;
            (window = ItemTradeWindow.createWindow((byte) 0)).setResultListener(new ResetAllArraysHandler(this));
        } else if (MailReadScreen.messages != null) {
            for (int i = 0; i < MailReadScreen.messages.length; i++) {
                MailReadScreen.sendMailAction(MailReadScreen.mailId, MailReadScreen.messages[i].getSlot(), MailReadScreen.messages[i].getHealth(), (byte) 0);
            }
        }

        this.owner.setVisible(false);
    }
}
