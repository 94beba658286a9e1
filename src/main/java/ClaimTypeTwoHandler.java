/**
 * Confirmation callback for a guild member action. Value 0 sends GuildWindow.sendRequest with the
 * selected member's getExperience value and request type 2, then hides the info form, its menu and
 * the dialog. Any other value only hides the dialog.
 */
final class ClaimTypeTwoHandler implements ScrollListener {
    private ConfirmDialog dialog;
    private InfoForm owner;

    ClaimTypeTwoHandler(InfoForm owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onScroll(Widget src, int val) {
        if (val == 0) {
            GuildWindow.sendRequest(InfoForm.getSelectedMember(this.owner).getExperience(), (byte)2);
            this.owner.setVisible(false);
            InfoForm.getMenu(this.owner).setVisible(false);
            this.dialog.setVisible(false);
        } else {
            this.dialog.setVisible(false);
        }
    }
}
