/**
 * Caps a numeric text field at a maximum when the field reports action 1, rewriting the text as
 * the capped decimal value. A maximum of Integer.MAX_VALUE turns the check off.
 */
final class NumberInputFilter implements ResultListener {
    private int maxValue;

    NumberInputFilter(FriendNameDialog dialog, int maxValue) {
        this.maxValue = maxValue;
    }

    public final void onResult(byte action, TextInputForm field) {
        if (maxValue == Integer.MAX_VALUE) {
            return;
        }

        if (action == 1) {
            // A getTextWidth of zero counts as 0, and non-numeric text makes parseInt throw. With
            // a maximum of 50, "120" becomes "50" and "007" becomes "7".
            int value = field.getTextWidth() == 0 ? 0 : Integer.parseInt(field.getText());
            if (value > maxValue) {
                value = maxValue;
            }

            field.setText(String.valueOf(value));
        }
    }
}
