/**
 * Button that moves the owner list's selection back by one row (getCols() cells), or to index 0
 * when a full row back is not possible. It draws an arrow while the list is scrolled past its
 * first row.
 */
final class PrevPageButton extends Widget {
    private SkillScreen owner;
    PrevPageButton(SkillScreen owner) {
        this.owner = owner;
    }
    public final void render(DrawContext g) {
        super.render(g);
        if (this.owner.list.getScrollRow() > 0) {
            g.drawImage("/arrowUp.png", 0, 0);
        }

    }

    protected final void handleEvent(KeyEvent e) {
        if (e.isPointerPressedIn(this.owner.confirmButton, 0, 0, this.width, this.height)) {
            // Stepping back must keep the index at 0 or above; e.g. with 4 columns, index 5 moves
            // to 1, while index 3 jumps straight to 0.
            if (this.owner.list.getSelIndex() - this.owner.list.getCols() >= 0) {
                // When getSelCol() is 0, the list scrolls up one row; otherwise getSelCol() is
                // decreased by one.
                if (this.owner.list.getSelCol() == 0) {
                    this.owner.list.setScrollRow(this.owner.list.getScrollRow() - 1);
                } else {
                    this.owner.list.setSelCol(this.owner.list.getSelCol() - 1);
                }

                this.owner.list.setSelIndex(this.owner.list.getSelIndex() - this.owner.list.getCols());
                this.repaint();
                e.consume();
            } else {
                this.owner.list.setSelIndex(0);
                this.repaint();
                e.consume();
            }
        }

        // Focus returns to the list on every event, whether or not the press was inside the
        // button.
        this.owner.list.requestFocus();
    }
}
