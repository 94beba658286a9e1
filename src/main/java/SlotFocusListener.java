/**
 * Ties the item grid screen's soft keys to the focus of one entry. onShow puts the screen's
 * infoButton in slot 1 and its deleteButton in slot 0, and passes this entry's Contact to the
 * grid's listener if there is one. onHide empties both slots and passes null, so the listener sees
 * either the current entry or none.
 */
final class SlotFocusListener implements ScreenListener {
    private Contact field;
    private ItemGrid owner;

    SlotFocusListener(ItemGrid owner, Contact field) {
        this.owner = owner;
        this.field = field;
    }

    public final void onShow(Widget source) {
        ItemGrid.getScreen(this.owner).setSlot1(ItemGrid.getScreen(this.owner).infoButton);
        ItemGrid.getScreen(this.owner).setSlot0(ItemGrid.getScreen(this.owner).deleteButton);
        if (ItemGrid.getListener(this.owner) != null) {
            ItemGrid.getListener(this.owner).handle(this.field);
        }
    }

    public final void onHide(Widget source) {
        ItemGrid.getScreen(this.owner).setSlot1(null);
        ItemGrid.getScreen(this.owner).setSlot0(null);
        if (ItemGrid.getListener(this.owner) != null) {
            ItemGrid.getListener(this.owner).handle((Contact)null);
        }

    }
}
