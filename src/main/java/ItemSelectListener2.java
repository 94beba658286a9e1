/**
 * Callback for a grid selection, giving the grid, an alignment value and the selected item, which
 * callers in this code pass as null when nothing is selected.
 */
public interface ItemSelectListener2 {
   void onItemSelected(ItemGrid2 grid, int alignment, Hero item);
}
