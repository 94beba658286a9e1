/**
 * Reacts when an AuctionForm's duration picker scrolls to index i. It sets the caption from
 * durations[i] and, if an auction is present, recomputes its setLevel2 value from getDefense and
 * durationValues[i].
 */
final class PurchaseClickListener implements ScrollListener {
    private AuctionForm owner;

    PurchaseClickListener(AuctionForm owner) {
        this.owner = owner;
    }

    public final void onScroll(Widget widget, int i) {
        this.owner.durationPicker.setCaption(this.owner.durations[i]);
        if (this.owner.auction != null) {
            // With a getDefense of 1000 and a durationValues entry of 3, the result is 1000 * 8 /
            // 100 + 1 = 81. The +1 keeps the result at least 1 even when the product truncates to
            // 0.
            this.owner.auction.setLevel2(this.owner.auction.getDefense() * (5 + AuctionForm.durationValues[i]) / 100 + 1);
        }

    }
}
