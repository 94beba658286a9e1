/**
 * Vertical gauge with a 20-pixel green track and an orange fill of coins × 20 / limit pixels,
 * coins being negated in mode 1; so -10 coins of 40 in mode 1 fills 5 pixels, and a zero limit
 * fills nothing.
 */
final class SmallBar extends Widget {

    private MailboxFrame state;
    private int mode;

    SmallBar(MailboxFrame mailbox, int mode) {
        this.state = mailbox;
        this.mode = mode;
        setBgColor(0);
    }

    public final void render(DrawContext dc) {
        super.render(dc);
        dc.setColor(0xff00);
        dc.fillRect(0, 1, this.width, 0x14);
        dc.setColor(0xff7300);
        if (this.mode == 1) {
            dc.fillRect(0, 1, this.width, MailboxFrame.getLimit(this.state) == 0 ? 0 : -MailboxFrame.getCoins(this.state) * 0x14 / MailboxFrame.getLimit(this.state));
        } else {
            dc.fillRect(0, 1, this.width, MailboxFrame.getLimit(this.state) == 0 ? 0 : MailboxFrame.getCoins(this.state) * 0x14 / MailboxFrame.getLimit(this.state));
        }
    }
}
