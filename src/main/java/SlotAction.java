/**
 * Screen listener that, on show, puts the mailbox frame's extract button in slot 1 when the first
 * attachment at its index has a non-zero getHealth value and the clear button otherwise; on hide
 * it empties slot 1.
 */
final class SlotAction implements ScreenListener {

    private MailboxFrame state;
    private int index;

    SlotAction(MailboxFrame mailboxList, int attachIndex) {
        this.state = mailboxList;
        this.index = attachIndex;
    }

    public final void onShow(Widget widget) {
        if (MailboxFrame.attachments[this.index][0].getHealth() != 0) {
            this.state.setSlot1(MailboxFrame.getExtractButton(this.state));
        } else {
            this.state.setSlot1(MailboxFrame.getClearButton(this.state));
        }
    }

    public final void onHide(Widget widget) {
        this.state.setSlot1(null);
    }
}
