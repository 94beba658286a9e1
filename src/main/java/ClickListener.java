/**
 * Event handler that passes each handled contact to MailboxFrame.setCurrentMail as the held
 * frame's current mail.
 */
final class ClickListener implements EventHandler {

    private MailboxFrame state;

    ClickListener(MailboxFrame mailboxList) {
        this.state = mailboxList;
    }

    public final void handle(Contact contact) {
        MailboxFrame.setCurrentMail(this.state, contact);
    }
}
