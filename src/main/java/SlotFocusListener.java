final class SlotFocusListener implements ScreenListener {
    private Contact field;
    private ItemGrid owner;

    SlotFocusListener(ItemGrid owner, Contact field) {
        this.owner = owner;
        this.field = field;
    }

    public final void onShow(Widget source) {
        ItemGrid.getScreen(this.owner).setWidth(ItemGrid.getScreen(this.owner).pageCount);
        ItemGrid.getScreen(this.owner).setPageIndex(ItemGrid.getScreen(this.owner).pageIndex);
        if (ItemGrid.getListener(this.owner) != null) {
            ItemGrid.getListener(this.owner).setListener(this.field);
        }
    }

    public final void onHide(Widget source) {
        ItemGrid.getScreen(this.owner).setOverlay((Widget)null);
        ItemGrid.getScreen(this.owner).setSelected((Widget)null);
        if (ItemGrid.getListener(this.owner) != null) {
            ItemGrid.getListener(this.owner).setListener((Contact)null);
        }

    }
}
