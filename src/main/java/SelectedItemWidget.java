/**
 * Draws the storage grid's selected item inside a /select3.png border: type 1 items go to
 * ListScreen.drawItemInfo at the centre, others print the name centred in the item's colour, with
 * an "x" count suffix above 1.
 */
final class SelectedItemWidget extends Widget {

    private StorageDialog2 screen;

    SelectedItemWidget(StorageDialog2 screen) {
        this.screen = screen;
    }

    public final void render(DrawContext c) {
        super.render(c);
        c.drawImageBorder(0, 0, this.width, this.height, "/select3.png", 1, 2, 1, -1);
        c.setFont(Display2.backend);
        // Expects a selected item, since every branch calls methods on it.
        if (this.screen.itemGrid.getSelectedItem().getType() == 1) {
            ListScreen.drawItemInfo(c, this.screen.itemGrid.getSelectedItem(), this.width >> 1, this.height >> 1);
        } else {
            c.setColor(ItemTradeWindow.getItemColor(this.screen.itemGrid.getSelectedItem()));
            // A count of 0 sets the colour but draws no text.
            if (this.screen.itemGrid.getSelectedItem().getCount() != 0) {
                if (this.screen.itemGrid.getSelectedItem().getCount() == 1) {
                    c.drawString(this.screen.itemGrid.getSelectedItem().getName(), this.width / 2, this.height / 2, 3);
                } else {
                    c.drawString(new StringBuffer().append(this.screen.itemGrid.getSelectedItem().getName()).append("x").append(this.screen.itemGrid.getSelectedItem().getCount()).toString(), this.width / 2, this.height / 2, 3);
                }
            }
        }
    }
}
