/**
 * Handles a choice from the auction window's menu. It hides the choice dialog, then uses the
 * chosen item's text to open a bid dialog for the selected item, a buy confirmation, or the search
 * menu; "Отмена" only closes the menu.
 */
final class AuctionMenuHandler implements ActionListener {
    private AuctionWindow screen;

    AuctionMenuHandler(AuctionWindow auctionWindow) {
        this.screen = auctionWindow;
    }

    public final void onAction2(Widget source) {
        this.screen.choiceDialog.setVisible(false);
        String choice = UiHelper.getItemText(source);
        if(choice.equals("Аукцион")) {
            AuctionBidDialog bidDialog = new AuctionBidDialog(AuctionWindow.getSelectedItem(this.screen));
            bidDialog.setVisible(true);
        }
        else if(choice.equals("Купить")) {
            // The prompt includes the selected item's count, and the window, cast to
            // ScrollListener, receives the confirmation result.
            ConfirmDialog confirmDialog = new ConfirmDialog("Хотели бы вы" + AuctionWindow.getSelectedItem(this.screen).getCount2() + "Цена пошла на золото статьи?");
            confirmDialog.setLabel("SecondOKDialogName_一口价");
            confirmDialog.setListener(((ScrollListener)this.screen));
            confirmDialog.setVisible(true);
        }
        else if(choice.equals("Поиск")) {
            AuctionWindow.openSearchMenu(this.screen);
        }
        else if(choice.equals("Отмена")) {
        }
    }
}
