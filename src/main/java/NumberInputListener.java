/**
 * Applies a number typed into the input form to the mailbox's coin amount when the result type is
 * 1. Mode 0 caps the amount at the player's gold and updates the form text; mode 1 stores it
 * negated.
 */
final class NumberInputListener implements ResultListener {

    private int mode;
    private MailboxFrame owner;

    NumberInputListener(MailboxFrame mailbox, int mode) {
        owner = mailbox;
        this.mode = mode;
    }

    public final void onResult(byte type, TextInputForm characterGrid) {
        if (type == 1) {
            // A zero text width gives 0; otherwise the text must parse as an int.
            int value = characterGrid.getTextWidth() == 0 ? 0 : Integer.parseInt(characterGrid.getText());
            if (value > ClassNames.gold && mode == 0) {
                value = ClassNames.gold;
                characterGrid.setText(String.valueOf(value));
            }
            MailboxFrame.setCoins(owner, value);
            if (mode == 1) {
                MailboxFrame.setCoins(owner, 0 - MailboxFrame.getCoins(owner));
            }
        }
    }
}
