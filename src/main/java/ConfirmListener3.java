/**
 * Handles the confirm dialog's result. Choice 0 opens a trade window whose result goes to a
 * list-sending listener; every choice then hides the dialog.
 */
final class ConfirmListener3 implements ScrollListener {
    private ConfirmDialog owner;
    ConfirmListener3(ConfirmDialog owner) {
        this.owner = owner;
    }
    public final void onScroll(Widget src, int i) {
        if (i == 0) {
            ItemTradeWindow window;
            (window = ItemTradeWindow.createWindow((byte)0)).setResultListener(new SendListPacketListener(this));
        }

        this.owner.setVisible(false);
    }
}
