/**
 * Draws the details of the lot selected in an AuctionBidWindow: a tiled divider strip at the top,
 * then the item name and up to four price, seller and time lines spaced down the widget.
 * ItemTradeWindow.getScreenType picks one of two layouts. At or below screenMedium, the name sits
 * at the top edge and the seller line is included; otherwise the name is centred in the first row
 * and the seller line is left out. Only the divider is drawn when there is no selected item or its
 * count is not positive.
 */
final class ItemInfoBar extends Widget {
    private AuctionBidWindow owner;

    ItemInfoBar(AuctionBidWindow owner) {
        this.owner = owner;
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        ctx.fillTiledArea(0, 0, this.width, 5, "/dispartline.png");
        ctx.setColor(16777215);
        // Splits the height below a 5-pixel top band into five rows. Line k is centred at 5 + k *
        // step + step / 2, so a height of 110 gives step 20 and centres at 15, 35, 55, 75 and 95.
        int step = (this.getHeight2() - 10) / 5;
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            // The colour comes from the icon grid's selected item and is set before the null
            // check, so it applies whether or not a lot is shown.
            ctx.setColor(ItemTradeWindow.getItemColor(this.owner.iconGrid.getSelectedItem()));
            if (AuctionBidWindow.getSelectedItem(this.owner) != null && AuctionBidWindow.getSelectedItem(this.owner).getCount() > 0) {
                // A count of 1 shows the bare name; a larger count appends "X" and the count, so 3
                // of an item reads as the name followed by X3.
                if (AuctionBidWindow.getSelectedItem(this.owner).getCount() == 1) {
                    ctx.drawString(AuctionBidWindow.getSelectedItem(this.owner).getName(), this.getWidth2() >> 1, 5, 17);
                } else {
                    ctx.drawString(new StringBuffer().append(AuctionBidWindow.getSelectedItem(this.owner).getName()).append("X").append(AuctionBidWindow.getSelectedItem(this.owner).getCount()).toString(), this.getWidth2() >> 1, 5, 17);
                }

                // All the price and time lines share this one colour, which replaces the item
                // colour used for the name.
                ctx.setColor(15573248);
                ctx.drawString(new StringBuffer().append("\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441:").append(AuctionBidWindow.getSelectedItem(this.owner).getCount2()).toString(), this.getWidth2() >> 1, step + 5 + (step >> 1), 3);
                ctx.drawString(new StringBuffer().append("\u0426\u0435\u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430:").append(AuctionBidWindow.getSelectedItem(this.owner).getType2()).toString(), this.getWidth2() >> 1, 5 + (step << 1) + (step >> 1), 3);
                ctx.drawString(new StringBuffer().append("\u041f\u0440\u043e\u0434\u0430\u0432\u0435\u0446:").append(AuctionBidWindow.getSelectedItem(this.owner).getName2()).toString(), this.getWidth2() >> 1, 5 + step * 3 + (step >> 1), 3);
                // This last line is drawn 2 pixels higher than the row formula gives, so a height
                // of 110 puts it at 93 instead of 95.
                ctx.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionBidWindow.getSelectedItem(this.owner).remainingTime()).toString(), this.getWidth2() >> 1, 5 + (step << 2) + (step >> 1) - 2, 3);
            }
        } else {
            ctx.setColor(ItemTradeWindow.getItemColor(this.owner.iconGrid.getSelectedItem()));
            if (AuctionBidWindow.getSelectedItem(this.owner) != null && AuctionBidWindow.getSelectedItem(this.owner).getCount() > 0) {
                if (AuctionBidWindow.getSelectedItem(this.owner).getCount() == 1) {
                    // In this layout the name is centred in the first row instead of hanging from
                    // the top edge at y 5.
                    ctx.drawString(AuctionBidWindow.getSelectedItem(this.owner).getName(), this.getWidth2() >> 1, 5 + (step >> 1), 3);
                } else {
                    ctx.drawString(new StringBuffer().append(AuctionBidWindow.getSelectedItem(this.owner).getName()).append("X").append(AuctionBidWindow.getSelectedItem(this.owner).getCount()).toString(), this.getWidth2() >> 1, 5 + (step >> 1), 3);
                }

                ctx.setColor(15573248);
                if (AuctionBidWindow.getSelectedItem(this.owner) != null) {
                    ctx.drawString(new StringBuffer().append("\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441:").append(AuctionBidWindow.getSelectedItem(this.owner).getCount2()).toString(), this.getWidth2() >> 1, step + 5 + (step >> 1), 3);
                    ctx.drawString(new StringBuffer().append("\u0426\u0435\u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430:").append(AuctionBidWindow.getSelectedItem(this.owner).getType2()).toString(), this.getWidth2() >> 1, 5 + (step << 1) + (step >> 1), 3);
                    // Without the seller line, the time moves up into the fourth row.
                    ctx.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionBidWindow.getSelectedItem(this.owner).remainingTime()).toString(), this.getWidth2() >> 1, 5 + step * 3 + (step >> 1), 3);
                }

            }
        }
    }
}
