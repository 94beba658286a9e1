/**
 * Draws the detail block for the item selected in an auction lot window. A tiled divider strip
 * runs across the top, then the item name is drawn in its item colour. Three value lines follow in
 * one fixed accent colour, holding getCount2, getType2 and remainingTime. Rows are spaced a
 * quarter of the height left after a 10-pixel allowance. The two branches differ only in where the
 * name line and the last line sit, chosen by ItemTradeWindow's screen type.
 */
final class AuctionInfoRenderer extends Widget {
   private AuctionLotWindow screen;

   AuctionInfoRenderer(AuctionLotWindow pAuctionScreen) {
      this.screen = pAuctionScreen;
   }

   public final void render(DrawContext paramDrawContext) {
      super.render(paramDrawContext);
      // The divider strip is 5 pixels tall, so every text line is placed at y 5 or below.
      paramDrawContext.fillTiledArea(0, 0, this.width, 5, "/dispartline.png");
      int color = 16777215;
      paramDrawContext.setColor(color);
      // The local named color is reused here as the row step, a quarter of (height - 10). A height
      // of 90 gives 20, so in this branch the three value lines are centred at y 35, 55 and 73 (5
      // + 60 + 10 - 2).
      color = this.getHeight2() - 10 >> 2;
      // On screen types up to medium, the name is drawn at y 5 with anchor 17 and the last line is
      // lifted by 2 pixels. Larger types centre the name within the first row and leave the last
      // line at full offset (75 for a step of 20).
      if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
         paramDrawContext.setColor(ItemTradeWindow.getItemColor(this.screen.iconGrid.getSelectedItem()));
         // When no item is selected, or its getHealth is 0 or less, only the colour is set and
         // nothing is drawn. A getHealth above 1 is appended after an X, so 5 gives the name
         // followed by X5.
         if (AuctionLotWindow.getSelectedItem(this.screen) != null && AuctionLotWindow.getSelectedItem(this.screen).getHealth() > 0) {
            if (AuctionLotWindow.getSelectedItem(this.screen).getHealth() == 1) {
               paramDrawContext.drawString(AuctionLotWindow.getSelectedItem(this.screen).getDisplayName(), this.getWidth2() >> 1, 5, 17);
            } else {
               paramDrawContext.drawString(new StringBuffer().append(AuctionLotWindow.getSelectedItem(this.screen).getDisplayName()).append("X").append(AuctionLotWindow.getSelectedItem(this.screen).getHealth()).toString(), this.getWidth2() >> 1, 5, 17);
            }

            // Accent colour 15573248 applies to all three value lines that follow.
            paramDrawContext.setColor(15573248);
            paramDrawContext.drawString(new StringBuffer().append("\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441:").append(AuctionLotWindow.getSelectedItem(this.screen).getCount2()).toString(), this.getWidth2() >> 1, 5 + color + (color >> 1), 3);
            paramDrawContext.drawString(new StringBuffer().append("\u0410\u0443\u043a\u0446\u0438\u043e\u043d\u044b \u0446\u0435\u043d\u0430:").append(AuctionLotWindow.getSelectedItem(this.screen).getType2()).toString(), this.getWidth2() >> 1, 5 + (color << 1) + (color >> 1), 3);
            paramDrawContext.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionLotWindow.getSelectedItem(this.screen).remainingTime()).toString(), this.getWidth2() >> 1, 5 + color * 3 + (color >> 1) - 2, 3);
         }
      } else {
         paramDrawContext.setColor(ItemTradeWindow.getItemColor(this.screen.iconGrid.getSelectedItem()));
         if (AuctionLotWindow.getSelectedItem(this.screen) != null && AuctionLotWindow.getSelectedItem(this.screen).getHealth() > 0) {
            if (AuctionLotWindow.getSelectedItem(this.screen).getHealth() == 1) {
               // Here the name is centred vertically in the first row, so a step of 20 places it
               // at y 15.
               paramDrawContext.drawString(AuctionLotWindow.getSelectedItem(this.screen).getDisplayName(), this.getWidth2() >> 1, 5 + (color >> 1), 3);
            } else {
               paramDrawContext.drawString(new StringBuffer().append(AuctionLotWindow.getSelectedItem(this.screen).getDisplayName()).append("X").append(AuctionLotWindow.getSelectedItem(this.screen).getHealth()).toString(), this.getWidth2() >> 1, 5 + (color >> 1), 3);
            }

            paramDrawContext.setColor(15573248);
            paramDrawContext.drawString(new StringBuffer().append("\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441:").append(AuctionLotWindow.getSelectedItem(this.screen).getCount2()).toString(), this.getWidth2() >> 1, 5 + color + (color >> 1), 3);
            paramDrawContext.drawString(new StringBuffer().append("\u0410\u0443\u043a\u0446\u0438\u043e\u043d\u044b \u0446\u0435\u043d\u0430:").append(AuctionLotWindow.getSelectedItem(this.screen).getType2()).toString(), this.getWidth2() >> 1, 5 + (color << 1) + (color >> 1), 3);
            paramDrawContext.drawString(new StringBuffer().append("\u0412\u0440\u0435\u043c\u044f:").append(AuctionLotWindow.getSelectedItem(this.screen).remainingTime()).toString(), this.getWidth2() >> 1, 5 + color * 3 + (color >> 1), 3);
         }
      }

   }
}
