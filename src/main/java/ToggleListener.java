/**
 * Each action sets flagsC to 1 when it is 0 and to 0 otherwise, so any non-zero value becomes 0;
 * the pane is then repainted to show the change.
 */
final class ToggleListener implements ActionListener {
    private PlayerProfile profile;
    private ScrollPane pane;

    ToggleListener(RecommendPanel panel, PlayerProfile profile, ScrollPane pane) {
        this.profile = profile;
        this.pane = pane;
    }

    public final void onAction2(Widget widget) {
        this.profile.setFlagsC((byte) (this.profile.getFlagsC() == 0 ? 1 : 0));
        this.pane.repaint();
    }
}
