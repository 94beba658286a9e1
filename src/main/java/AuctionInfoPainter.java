/**
 * Draws the details of the auction item selected in its AuctionInfoWindow: a divider strip across
 * the top, then up to five text rows spaced evenly down the remaining height. The two screen-size
 * branches look the item up again for every row. When there is no item, or its count is not
 * positive, they draw only the strip. The branches differ only in where the name row and the last
 * row sit.
 */
final class AuctionInfoPainter extends Widget {

   private AuctionInfoWindow window;


   AuctionInfoPainter(AuctionInfoWindow window) {
      this.window = window;
   }

   public final void render(DrawContext context) {
      super.render(context);
      // The strip takes a 5-pixel band at the top, which is why every row offset below starts at
      // 5.
      context.fillTiledArea(0, 0, this.width, 5, "/dispartline.png");
      context.setColor(16777215);
      // The 10 subtracted is this top band plus an equal margin at the bottom; e.g. a height of
      // 110 gives 20-pixel rows with centres at 15, 35, 55, 75 and 95.
      int rowHeight = (this.getHeight2() - 10) / 5;
      // Screens at or below the medium size draw the name at y 5 with anchor 17 and lift the last
      // row by 2 pixels; larger screens draw every row at its centre with anchor 3.
      if(ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
         // The colour comes from the icon grid's selection, while the text below comes from
         // AuctionInfoWindow.getSelectedItem.
         context.setColor(ItemTradeWindow.getItemColor(this.window.iconGrid.getSelectedItem()));
         if(AuctionInfoWindow.getSelectedItem(this.window) != null && AuctionInfoWindow.getSelectedItem(this.window).getCount() > 0) {
            // A count of 1 shows the bare name; a count of 3 shows the name followed by X3.
            if(AuctionInfoWindow.getSelectedItem(this.window).getCount() == 1) {
               context.drawString(AuctionInfoWindow.getSelectedItem(this.window).getName(), this.getWidth2() >> 1, 5, 17);
            } else {
               context.drawString(new StringBuffer().append(AuctionInfoWindow.getSelectedItem(this.window).getName()).append("X").append(AuctionInfoWindow.getSelectedItem(this.window).getCount()).toString(), this.getWidth2() >> 1, 5, 17);
            }

            context.setColor(15573248);
            // Rows two to five each join a label with one item value, in this order: getCount2,
            // getType2, getName2 and remainingTime, all centred on the widget's middle.
            context.drawString(new StringBuffer().append("\u0426\u0435\u043d\u0430:").append(AuctionInfoWindow.getSelectedItem(this.window).getCount2()).toString(), this.getWidth2() >> 1, rowHeight + 5 + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u0410\u0443\u043a\u0446\u0438\u043e\u043d\u043d\u0430\u044f \u0446\u0435\u043d\u0430:").append(AuctionInfoWindow.getSelectedItem(this.window).getType2()).toString(), this.getWidth2() >> 1, 5 + (rowHeight << 1) + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u041f\u0440\u043e\u0434\u0430\u0432\u0435\u0446:").append(AuctionInfoWindow.getSelectedItem(this.window).getName2()).toString(), this.getWidth2() >> 1, 5 + rowHeight * 3 + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionInfoWindow.getSelectedItem(this.window).remainingTime()).toString(), this.getWidth2() >> 1, 5 + (rowHeight << 2) + (rowHeight >> 1) - 2, 3);
         }
      } else {
         context.setColor(ItemTradeWindow.getItemColor(this.window.iconGrid.getSelectedItem()));
         if(AuctionInfoWindow.getSelectedItem(this.window) != null && AuctionInfoWindow.getSelectedItem(this.window).getCount() > 0) {
            if(AuctionInfoWindow.getSelectedItem(this.window).getCount() == 1) {
               // Here the name row is centred like the others, so a 20-pixel row puts it at y 15.
               context.drawString(AuctionInfoWindow.getSelectedItem(this.window).getName(), this.getWidth2() >> 1, 5 + (rowHeight >> 1), 3);
            } else {
               context.drawString(new StringBuffer().append(AuctionInfoWindow.getSelectedItem(this.window).getName()).append("X").append(AuctionInfoWindow.getSelectedItem(this.window).getCount()).toString(), this.getWidth2() >> 1, 5 + (rowHeight >> 1), 3);
            }

            context.setColor(15573248);
            context.drawString(new StringBuffer().append("\u0426\u0435\u043d\u0430:").append(AuctionInfoWindow.getSelectedItem(this.window).getCount2()).toString(), this.getWidth2() >> 1, 5 + rowHeight + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u0410\u0443\u043a\u0446\u0438\u043e\u043d\u043d\u0430\u044f \u0446\u0435\u043d\u0430:").append(AuctionInfoWindow.getSelectedItem(this.window).getType2()).toString(), this.getWidth2() >> 1, 5 + (rowHeight << 1) + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u041f\u0440\u043e\u0434\u0430\u0432\u0435\u0446:").append(AuctionInfoWindow.getSelectedItem(this.window).getName2()).toString(), this.getWidth2() >> 1, 5 + rowHeight * 3 + (rowHeight >> 1), 3);
            context.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionInfoWindow.getSelectedItem(this.window).remainingTime()).toString(), this.getWidth2() >> 1, 5 + (rowHeight << 2) + (rowHeight >> 1), 3);
         }
      }

   }
}
