/**
 * Handles a ConfirmDialog answer. Choice 0 hides the owner's input, sends guild action 2 with the
 * stored index, hides the info menu and closes the dialog. Any other choice only closes the
 * dialog.
 */
final class LeaveClanConfirmListener implements ScrollListener {
    private int index;
    private ConfirmDialog dialog;
    private UahBidListener owner;

    LeaveClanConfirmListener(UahBidListener owner, int index, ConfirmDialog dialog) {
        this.owner = owner;
        this.index = index;
        this.dialog = dialog;
    }

    public final void onScroll(Widget source, int choice) {
        if (choice == 0) {
            this.owner.input.setVisible(false);
            GuildWindow.sendAction((byte) 2, index);
            InfoForm.getMenu(this.owner.owner).setVisible(false);
            this.owner.input.setVisible(false);
            this.dialog.setVisible(false);
        } else {
            this.dialog.setVisible(false);
        }

    }
}
