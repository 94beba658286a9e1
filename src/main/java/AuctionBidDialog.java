/**
 * Builds a dialog for bidding on one auction lot, described by a SessionInfo. It pre-fills a
 * numeric field with a minimum bid derived from the lot's getCount2 value, and checks the entered
 * bid when the first soft slot is pressed. The checks run in order: the lot must still have a
 * nonzero getCount, the bid must not be below the minimum, and ClassNames.gold must cover the bid
 * plus the lot's getType2 value. A total at or above getCount2 opens a confirmation dialog; a
 * lower total sends the purchase at once. Only the below-minimum case leaves the dialog open.
 */
public final class AuctionBidDialog extends DialogPanel implements ActionListener {
    private TextInputForm bidField;
    SessionInfo hero;
    /**
     * Set once in the constructor and read again by onAction2, so the check uses the same minimum
     * that was shown as the field's starting text.
     */
    private int minBid = 0;

    public AuctionBidDialog(SessionInfo hero) {
        super((String)null);
        this.hero = hero;
        ScrollPane content;
        (content = new ScrollPane()).setWidth(this.getInnerWidth());
        TextLabel label;
        (label = new TextLabel("\u0412\u044b \u0445\u043e\u0442\u0435\u043b\u0438 \u0431\u044b \u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c:")).setFocusable(false);
        content.addChild(label);
        TextLabel goldLabel;
        (goldLabel = new TextLabel("\u0417\u043e\u043b\u043e\u0442\u043e")).setFocusable(false);
        goldLabel.setPosition(label.getAbsX(), label.getAbsY() + label.getHeight2() + 5);
        // the minimum bid is 5% of the lot price
        this.minBid = hero.getCount2() * 5 / 100;
        // The starting text is the minimum bid as a decimal string. The width passed here is later
        // replaced by the row's inner width.
        this.bidField = new TextInputForm(new StringBuffer().append("").append(this.minBid).toString(), 10, 1, content.getWidth2() - goldLabel.getWidth2() - 10, 1, true);
        this.bidField.addListener(new NullHandler(this));
        this.bidField.setPosition(0, 0);
        this.bidField.setBgColor(0);
        this.bidField.setFgColor(65280);
        ScrollPane row = new ScrollPane();
        Insets insets = new Insets(2, 5, 5, 5);
        row.setOverlay(GroupListWindow.newSpacer());
        row.setMargin(insets);
        row.setWidth(content.getInnerWidth());
        // The row is exactly one field tall plus the vertical insets, 2 on top and 5 below, so 7
        // pixels more than the field.
        row.setHeight(this.bidField.getHeight2() + insets.top + insets.bottom);
        this.bidField.setWidth(row.getInnerWidth());
        row.addChild(this.bidField);
        row.setPosition(content.getInnerWidth() - row.getInnerWidth() >> 1, content.getInnerHeight() - row.getHeight2());
        row.setFocusable(false);
        content.addChild(goldLabel);
        // This is the row's final position: 10 pixels right of the gold label, with its top
        // aligned to the label's top.
        row.setPosition(goldLabel.getAbsX() + goldLabel.getWidth2() + 10, goldLabel.getAbsY());
        content.addChild(row);
        TextLabel questionLabel;
        (questionLabel = new TextLabel("\u0410\u0443\u043a\u0446\u0438\u043e\u043d \u0441\u0442\u0430\u0442\u044c\u0435?")).setFocusable(false);
        questionLabel.setPosition(goldLabel.getAbsX(), this.bidField.getAbsY() + this.bidField.getHeight2() + 5);
        // The content height is the three rows plus 10 pixels, which covers the two 5-pixel gaps
        // placed after the first label and after the field.
        content.setHeight(label.getHeight2() + this.bidField.getHeight2() + questionLabel.getHeight2() + 10);
        content.addChild(questionLabel);
        // The content is centred in the dialog only after its height is known, so the centring
        // uses the final size.
        content.centerAt(this.getInnerWidth() >> 1, this.getInnerHeight() >> 1);
        this.addChild(content);
        this.setSlot0(UiHelper.createOptionItem("\u0412\u044b\u0431\u0440\u0430\u0442\u044c"));
        this.getSlot0().addPointerListener(this);
        this.setSlot2(UiHelper.createOptionItem("\u041e\u0442\u043c\u0435\u043d\u0430"));
        this.getSlot2().addPointerListener(this);
        // Focus goes to the field so key input edits the bid straight away.
        this.bidField.requestFocus();
    }

    /**
     * Both option items register this dialog as their pointer listener, so this method is where
     * the choose and cancel actions are told apart.
     */
    public final void onAction2(Widget widget) {
        if (widget == this.getSlot0()) {
            // A getCount of zero is taken to mean the lot no longer exists. A message is shown,
            // the dialog closes, and nothing is sent.
            if (this.hero.getCount() == 0) {
                UiHelper.createChooseDialog("\u0414\u0430\u043d\u043d\u0430\u044f \u0441\u0442\u0430\u0442\u044c\u044f \u043d\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442");
                this.setVisible(false);
                return;
            }

            String text;
            int bid;
            // An empty field is parsed as 0, so it fails the minimum check unless minBid is 0.
            // Non-numeric text makes Integer.parseInt throw NumberFormatException. With a bid of
            // 12 and a getType2 of 100, total is 112.
            int total = (bid = Integer.parseInt((text = this.bidField.getText()).length() == 0 ? "0" : text)) + this.hero.getType2();
            // The dialog stays visible here so the player can correct the amount.
            if (bid < this.minBid) {
                UiHelper.createChooseDialog("\u041d\u0435 \u043c\u0435\u043d\u044c\u0448\u0435, \u0447\u0435\u043c \u043c\u0438\u043d\u0438\u043c\u0430\u043b\u044c\u043d\u0430\u044f \u0441\u0442\u0430\u0432\u043a\u0430 \u0432 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0435");
            } else {
                // Gold is compared against the bid plus getType2, not against the bid alone.
                if (ClassNames.gold < total) {
                    UiHelper.createChooseDialog("\u041d\u0435 \u0432\u0441\u0435 \u0441\u0432\u043e\u0435 \u0437\u043e\u043b\u043e\u0442\u043e, \u0430\u0443\u043a\u0446\u0438\u043e\u043d \u044d\u0442\u043e\u0442 \u043f\u0443\u043d\u043a\u0442");
                } else if (total >= this.hero.getCount2()) {
                    // the bid reaches the buyout price, so ask for confirmation first
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog(new StringBuffer().append("\u041a\u043e\u043d\u043a\u0443\u0440\u0441\u043d\u0430\u044f \u0446\u0435\u043d\u0430 \u0431\u043e\u043b\u044c\u0448\u0435, \u0431\u0443\u0434\u0435\u0442 \u0433\u043e\u0442\u043e\u0432\u043e").append(this.hero.getCount2()).append("\u0426\u0435\u043d\u0430 \u043f\u043e\u0448\u043b\u0430 \u043d\u0430 \u0437\u043e\u043b\u043e\u0442\u043e \u0441\u0442\u0430\u0442\u044c\u0438?").toString())).setListener(new CommandListener2(this, confirm));
                    confirm.setVisible(true);
                } else {
                    // Sends the lot's getScore2 value, the entered bid and a flag byte of 0. No
                    // confirmation is shown on this path.
                    AuctionWindow.sendLotPurchase(this.hero.getScore2(), bid, (byte)0);
                }

                // Reached after each of the three branches above, including the not-enough-gold
                // message, so the dialog closes in every case past the minimum check.
                this.setVisible(false);
            }
        } else if (widget == this.getSlot2()) {
            // Cancel only hides the dialog; no request is sent.
            this.setVisible(false);
        }

    }
}
