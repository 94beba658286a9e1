/**
 * Draws one list row as a number prefix plus text, highlighted when focused. It turns two key
 * flags into moving to the previous or next page of the owning ItemsForm.
 */
final class NumberedRow extends Widget {
  private String text;
  private String numberPrefix;
  final int rowId;
  private ItemsForm list;

  public NumberedRow(ItemsForm list, int rowNum, int rowId, String text) {
    this.list = list;
    // Row number 3 gives the prefix "3. "; the text itself starts at x 23.
    numberPrefix = new StringBuffer().append(String.valueOf(rowNum)).append(". ").toString();
    this.rowId = rowId;
    this.text = text;
    setHeight(Display2.fps);
  }

  @Override
  public final void render(DrawContext ctx) {
    ctx.setColor(isFocused() ? 65280 : 1737242);
    ctx.drawString(numberPrefix, 0, 0, 0);
    ctx.drawString(text, 23, 0, 0);
  }

  protected final void handleEvent(KeyEvent event) {
    if (event.hasFlag(4)) {
      int d = ItemsForm.getPager(list).getIndex2();
      // Paging stops at the ends: from index 0 the decrement gives -1 and nothing changes, and the
      // next-page branch stops at getCount() - 1.
      if(--d >= 0) {
        ItemsForm.getPager(list).setIndex(d);
        ItemsForm.showPageFor(list, d);
      }
    } else if (event.hasFlag(32)) {
      int d = ItemsForm.getPager(list).getIndex2();
      ++d;
      if(d < ItemsForm.getPager(list).getCount()) {
        ItemsForm.getPager(list).setIndex(d);
        ItemsForm.showPageFor(list, d);
      }
    }
    super.handleEvent(event);
  }
}
