final class SelectHandler implements ScrollListener {
    SelectHandler(GuildScreen screen) {
    }

    public final void onScroll(Widget source, int event) {
        if (event == 0) {
            PacketHandler.sendClanAction(ClassNames.instance.clanId);
        }
        source.setVisible(false);
    }
}
