/**
 * Button that moves the owner list's selection forward by one row (getCols() cells). It draws an
 * arrow while the list can still scroll further.
 */
final class NextPageButton extends Widget {
    private SkillScreen owner;
    NextPageButton(SkillScreen owner) {
        this.owner = owner;
    }
    public final void render(DrawContext g) {
        super.render(g);
        if (this.owner.list.getScrollRow() < this.owner.list.getMaxScroll()) {
            g.drawImageTiled("/arrowUp.png", 1, 0, 0, 0);
        }
    }

    protected final void handleEvent(KeyEvent e) {
        if (e.isPointerPressedIn(this.owner.nextButton, 0, 0, this.width, this.height)) {
            // The step is allowed only if the new index stays inside the grid's
            // getCols()*getRows() cells; e.g. with 4 columns and 3 rows, index 7 may move to 11,
            // but index 8 may not move to 12.
            if (this.owner.list.getSelIndex() + this.owner.list.getCols() <= this.owner.list.getCols() * this.owner.list.getRows() - 1) {
                // When getSelCol() already equals getVisibleCols()-1, the list scrolls down one
                // row; otherwise getSelCol() is increased by one.
                if (this.owner.list.getSelCol() == this.owner.list.getVisibleCols() - 1) {
                    this.owner.list.setScrollRow(this.owner.list.getScrollRow() + 1);
                } else {
                    this.owner.list.setSelCol(this.owner.list.getSelCol() + 1);
                }

                this.owner.list.setSelIndex(this.owner.list.getSelIndex() + this.owner.list.getCols());
                this.repaint();
                e.consume();
            }

            // Focus returns to the list after any press inside the button, even when no step was
            // taken.
            this.owner.list.requestFocus();
        }

    }
}
