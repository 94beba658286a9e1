/**
 * Applies a confirmed numeric text entry to a mailbox frame's coin amount. Only result code 1 is
 * acted on, and empty text counts as 0. In mode 0 the value is capped at ClassNames.gold and the
 * field is rewritten with the cap; in mode 1 the stored amount is negated, so an entry of 50 is
 * stored as -50.
 */
final class InputHandler implements ResultListener {

    private MailboxFrame state;
    private int mode;

    InputHandler(MailboxFrame mailboxIlet, int mode) {
        this.state = mailboxIlet;
        this.mode = mode;
    }

    public final void onResult(byte code, TextInputForm component) {

        int maxValue;

        if (1 == code) {
            maxValue = ((component).getTextWidth() == 0 ? 0 : Integer.parseInt((component).getText()));

            if (maxValue > ClassNames.gold && this.mode == 0) {
                maxValue = ClassNames.gold;
                component.setText(String.valueOf(maxValue));
            }
            MailboxFrame.setCoins(this.state, maxValue);
            if (this.mode == 1) {
                MailboxFrame.setCoins(this.state, 0 - (MailboxFrame.getCoins(this.state)));
            }
        }
    }
}
