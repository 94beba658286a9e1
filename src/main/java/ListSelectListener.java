/**
 * When the grid reports a selection, stores the chosen Hero as the synthesis screen's selected
 * item and repaints so that readers such as PriceItemPanel redraw. The grid and index are ignored.
 */
final class ListSelectListener implements ItemSelectListener2 {
    private SynthesisScreen owner;

    ListSelectListener(SynthesisScreen owner) {
        this.owner = owner;
    }

    public final void onItemSelected(ItemGrid2 grid, int index, Hero item) {
        SynthesisScreen.setSelectedItem(this.owner, item);
        this.owner.repaint();
    }
}
