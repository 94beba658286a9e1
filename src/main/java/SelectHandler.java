/**
 * On event 0 sends a leave-clan request for the current clan; hides the source for any event.
 */
final class SelectHandler implements ScrollListener {
    SelectHandler(GuildWindow screen) {
    }

    public final void onScroll(Widget source, int event) {
        if (event == 0) {
            PacketHandler.sendLeaveClan(ClassNames.instance.clanId);
        }
        source.setVisible(false);
    }
}
