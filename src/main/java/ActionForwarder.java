/**
 * Event handler that passes each handled contact to its owning mailbox frame as the current mail.
 */
final class ActionForwarder implements EventHandler {

    private MailboxFrame owner;

    ActionForwarder(MailboxFrame owner) {
        this.owner = owner;
    }

    public final void handle(Contact event) {
        MailboxFrame.setCurrentMail(owner, event);
    }
}
