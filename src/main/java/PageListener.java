/**
 * On show, adds the storage dialog's up or down arrow only when the grid's selected row has rows
 * above or below it; on hide removes both.
 */
final class PageListener implements ScreenListener {

    private StorageDialog2 screen;

    PageListener(StorageDialog2 screen) {
        this.screen = screen;
    }

    public final void onShow(Widget source) {
        if (this.screen.itemGrid.getSelIndex() / this.screen.itemGrid.getCols() > 0) {
            // Removing first keeps an arrow from being added twice; e.g. 4 columns, 3 rows, index
            // 5 is row 1, so both arrows appear.
            this.screen.removeChild(StorageDialog2.getArrowUp(this.screen));
            this.screen.addChild(StorageDialog2.getArrowUp(this.screen));
        }
        if (this.screen.itemGrid.getSelIndex() / this.screen.itemGrid.getCols() < this.screen.itemGrid.getRows() - 1) {
            this.screen.removeChild(StorageDialog2.getArrowDown(this.screen));
            this.screen.addChild(StorageDialog2.getArrowDown(this.screen));
        }
    }

    public final void onHide(Widget source) {
        this.screen.removeChild(StorageDialog2.getArrowUp(this.screen));
        this.screen.removeChild(StorageDialog2.getArrowDown(this.screen));
    }
}
