/**
 * On choice 0, the mail is refused with a notice when gold plus cost is negative and the contact
 * is not yet opened. Otherwise the mail is opened and a flag-1 mail action is sent for each hero
 * in the menu's change list. Choice 0 always hides the menu; other choices do nothing.
 */
final class GoldPurchaseListener implements ScrollListener {
    private int cost;
    private Contact contact;
    private MailboxFrame mailbox;
    private SkillMenu menu;

    GoldPurchaseListener(int cost, Contact contact, MailboxFrame mailbox, SkillMenu menu) {
        this.cost = cost;
        this.contact = contact;
        this.mailbox = mailbox;
        this.menu = menu;
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 0) {
            // The cost is added to gold, so a negative cost lowers it; for example, gold 30 and
            // cost -50 give -20, which blocks the mail unless it was already opened.
            if (ClassNames.gold + this.cost < 0 && !this.contact.isOpened()) {
                UiHelper.createChooseDialog("Недостача золота, сообщение не можит быть открыто. ");
            } else {
                this.mailbox.openMail(this.contact);

                for (int i = 0; i < this.menu.getChanges().size(); i++) {
                    MailReadScreen.sendMailAction(MailReadScreen.mailId, ((Hero) this.menu.getChanges().elementAt(i)).getSlot(), ((Hero) this.menu.getChanges().elementAt(i)).getHealth(), (byte) 1);
                }
            }

            this.menu.setVisible(false);
        }

    }
}
