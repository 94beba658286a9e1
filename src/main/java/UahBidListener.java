/**
 * Reads an amount from the input dialog when value 0 is reported and ignores other values. An
 * empty or zero entry does nothing. Otherwise a confirmation dialog stating the amount in UAH
 * opens with a fixed label, and a LeaveClanConfirmListener holding this listener, the amount and
 * the dialog handles the answer.
 */
final class UahBidListener implements ScrollListener {
    final FriendNameDialog input;
    final InfoForm owner;

    UahBidListener(InfoForm owner, FriendNameDialog input) {
        this.owner = owner;
        this.input = input;
    }

    public final void onScroll(Widget src, int val) {
        if (val == 0) {
            String txt;
            if ((txt = this.input.getName()).length() == 0) {
                return;
            }
            int num;
            if ((num = Integer.parseInt(txt)) == 0) {
                return;
            }
            final ConfirmDialog dialog;
            (dialog = new ConfirmDialog(new StringBuffer().append("Вклад определяется").append(num).append("UAH").toString()))
                .setLabel("Name_交易时需要取消的窗口_4");
            dialog.setListener(new LeaveClanConfirmListener(this, num, dialog));
            dialog.setVisible(true);
        }
    }
}
