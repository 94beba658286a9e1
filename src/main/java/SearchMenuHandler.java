/**
 * Handles the auction search submenu: the chosen text picks a SearchWindow category and shows that
 * window, and the choice dialog is hidden in every case.
 */
final class SearchMenuHandler implements ActionListener {
    private AuctionWindow screen;

    SearchMenuHandler(AuctionWindow auctionWindow) {
        this.screen = auctionWindow;
    }

    public final void onAction2(Widget source) {
        SearchWindow dialog = null;
        String itemText = UiHelper.getItemText(source);
        // Category bytes are weapons 0, armour 1, jewellery 2, materials 3 and consumables 4;
        // "Отмена" or unmatched text opens nothing.
        if(itemText.equals("Поиск оружия")) {
            dialog = new SearchWindow((byte) 0);
        }
        else if(itemText.equals("Ювелирные изделия Поиск")) {
            dialog = new SearchWindow((byte) 2);
        }
        else if(itemText.equals("Поиск материала")) {
            dialog = new SearchWindow((byte) 3);
        }
        else if(itemText.equals("Поиск брони")) {
            dialog = new SearchWindow((byte) 1);
        }
        else if(itemText.equals("Поиск расходных материалов")) {
            dialog = new SearchWindow((byte) 4);
        }
        else if(itemText.equals("Отмена")) {
        }

        if(dialog != null) {
            dialog.setVisible(true);
        }

        // Runs after any new window is shown, including when nothing matched.
        this.screen.choiceDialog.setVisible(false);
    }
}
