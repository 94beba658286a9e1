/**
 * Handles a choice from the auction window's option menu by comparing the chosen item's text with
 * fixed labels. One label builds a confirmation dialog whose message embeds the selected lot's
 * getLevel2 value; the dialog carries a fixed label and has the auction window as its listener.
 * The other label opens an AuctionForm for the selected lot. The choice dialog is hidden
 * afterwards in every case.
 */
final class AuctionMenuListener implements ActionListener {
   private AuctionWindow goodsListen;

   AuctionMenuListener(AuctionWindow localStartWindow) {
      this.goodsListen = localStartWindow;
   }

   public final void onAction2(Widget paramWidget) {
      String label = UiHelper.getItemText(paramWidget);
      String itemText = "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0430\u0443\u043a\u0446\u0438\u043e\u043d";
      if (label.equals(itemText)) {
         itemText = "\u041f\u043b\u0430\u0442\u0430 \u0437\u0430 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0430\u0443\u043a\u0446\u0438\u043e\u043d \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u0430" + AuctionWindow.getSelectedItem(goodsListen).getLevel2();
         itemText = itemText + "\u041c\u043e\u043d\u0435\u0442\u044b \u043d\u0435 \u0431\u0443\u0434\u0443\u0442 \u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u044b, \u0432\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0430\u0443\u043a\u0446\u0438\u043e\u043d?";
         ConfirmDialog confirmDialog = new ConfirmDialog(itemText);
         confirmDialog.setLabel("SecondOKDialogName_取消拍卖");
         confirmDialog.setListener(goodsListen);
         confirmDialog.setVisible(true);
      } else if (label.equals("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")) {
         // The form is built for the selected lot with byte mode 0 and shown at once.
         new AuctionForm(AuctionWindow.getSelectedItem(goodsListen), (byte) 0).setVisible(true);
      }

      // Runs for every label, unmatched ones included, so the menu closes whatever was chosen.
      goodsListen.choiceDialog.setVisible(false);
   }
}
