/**
 * List row for one arena, built from a packet's int index and byte team size; each row appends
 * itself to its owner screen's item list on construction. It draws its 1-based position in that
 * list, a fixed caption and the index, plus a right-aligned team-size label. Key events with flag
 * 4 or 32 move the owner's scroll bar one page back or forward and select the first row of the new
 * page.
 */
final class ArenaEntry2 extends Widget {

    final int index;
    final byte kind;
    private String teamSizeLabel;
    private ArenaScreen owner;

    private ArenaEntry2(ArenaScreen owner, int index, byte kind) {
        this.owner = owner;
        this.index = index;
        this.kind = kind;
        // A kind of 3 gives "(3v3)".
        teamSizeLabel = "(" + kind + "v" + kind + ")";
        setHeight(Display2.fps);
        ArenaScreen.getItems(owner).addElement(this);
    }

    /**
     * Java evaluates arguments left to right, so the int index is read before the byte kind,
     * matching the packet order.
     */
    public ArenaEntry2(ArenaScreen owner, BinaryPacketReader reader) {
        this(owner, reader.readInt(), reader.readByte());
    }

    public final void render(DrawContext graphics) {
        graphics.setColor(isFocused() ? 0xFF00 : 0x1A821A);
        graphics.drawString((ArenaScreen.getItems(owner).indexOf(this) + 1) + "."
                + "\u0410\u0440\u0435\u043d\u0430" + " " + index, 0, 0, 0);
        graphics.drawString(teamSizeLabel, width - 2, 0, 24);
    }

    protected final void handleEvent(KeyEvent event) {
        if (event.hasFlag(4)) {
            int page = ArenaScreen.getScrollBar(owner).getIndex2();
            // Page 0 is the floor: decrementing it gives -1 and nothing moves.
            if (--page >= 0) {
                ArenaScreen.getScrollBar(owner).setIndex(page);
                // With 5 rows per page, moving to page 2 selects item 10, the first row of that
                // page.
                ArenaScreen.selectItemOf(
                        owner,
                        (ArenaEntry2) ArenaScreen.getItems(owner).elementAt(
                                page * ArenaScreen.getRowsPerPage(owner)));
            }
        } else if (event.hasFlag(32)) {
            int page = ArenaScreen.getScrollBar(owner).getIndex2();
            if (++page < ArenaScreen.getScrollBar(owner).getCount()) {
                ArenaScreen.getScrollBar(owner).setIndex(page);
                ArenaScreen.selectItemOf(
                        owner,
                        (ArenaEntry2) ArenaScreen.getItems(owner).elementAt(
                                page * ArenaScreen.getRowsPerPage(owner)));
            }
        }
        // The base handler still sees the event after any paging.
        super.handleEvent(event);
    }
}
