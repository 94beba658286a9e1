/**
 * Room-list row showing its position, map name and room id, with a right-aligned current/total
 * count. Key events with flag 4 or 32 move the owner's scroll bar one page back or forward, within
 * 0 and the bar's count, and ask the owner to refresh that page before the base handler runs.
 */
final class LevelEntry extends Widget {

    int roomId;
    private String titleText;
    private String progressText;
    private RoomListWindow owner;

    public LevelEntry(
            RoomListWindow owner,
            int index,
            int roomId,
            String mapName,
            int current,
            int total) {
        this.owner = owner;
        this.roomId = roomId;
        // index is 0-based, so index 0 with map name "Hall" and room 12 gives "1. Hall12".
        titleText = (index + 1) + ". " + mapName + roomId;
        // Current 3 and total 5 give "( 3 / 5 )".
        progressText = "( " + current + " / " + total + " )";
        setHeight(Display2.fps);
    }

    public final void render(DrawContext graphics) {
        graphics.setColor(isFocused() ? 0xFF00 : 0x1A821A);
        graphics.drawString(titleText, 0, 0, 0);
        graphics.drawString(progressText, width - 2, 0, 24);
    }

    protected final void handleEvent(KeyEvent event) {
        if (event.hasFlag(4)) {
            int page = RoomListWindow.getScrollBar(owner).getIndex2();
            if (--page >= 0) {
                RoomListWindow.getScrollBar(owner).setIndex(page);
                RoomListWindow.refreshPageOf(owner);
            }
        } else if (event.hasFlag(32)) {
            int page = RoomListWindow.getScrollBar(owner).getIndex2();
            if (++page < RoomListWindow.getScrollBar(owner).getCount()) {
                RoomListWindow.getScrollBar(owner).setIndex(page);
                RoomListWindow.refreshPageOf(owner);
            }
        }
        super.handleEvent(event);
    }
}
