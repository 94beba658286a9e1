/**
 * Handles a RoomListWindow context menu by the item's text. One label sends the tab panel's
 * selection as a 1-based number, one sends a refresh, and a third does nothing. The menu is hidden
 * after any item.
 */
final class ListCommandListener implements ActionListener {
    private RoomListWindow owner;

    ListCommandListener(RoomListWindow owner) {
        this.owner = owner;
    }

    public final void onAction2(Widget sender) {
        String text = UiHelper.getItemText(sender);
        if (text.equals("\u0414\u043E\u0431\u0430\u0432\u0438\u0442\u044C")) {
            RoomListWindow.sendSelection(this.owner, RoomListWindow.getTabPanel(this.owner).getSelectedIndex() + 1);
        } else if (text.equals("\u041E\u0431\u043D\u043E\u0432\u0438\u0442\u044C \u0441\u043F\u0438\u0441\u043E\u043A")) {
            RoomListWindow.sendRefresh(this.owner);
        } else if (text.equals("\u041E\u0442\u043C\u0435\u043D\u0430")) {
        }
        RoomListWindow.getContextMenu(this.owner).setVisible(false);
    }
}
