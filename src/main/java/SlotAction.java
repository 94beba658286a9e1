final class SlotAction implements ScreenListener {

    private MailboxFrame state;
    private int index;

    SlotAction(MailboxFrame mailboxList, int attachIndex) {
        this.state = mailboxList;
        this.index = attachIndex;
    }

    public final void onShow(Widget widget) {
        if (MailboxFrame.attachments[this.index][0].getHealth() == 0) {
            this.state.setSlot2(MailboxFrame.getExtractButton(this.state));
        } else {
            this.state.setSlot2(MailboxFrame.getClearButton(this.state));
        }
    }

    public final void onHide(Widget widget) {
        this.state.setSlot2((Widget) null);
    }
}
