/**
 * Hides the command bar it was built with whenever its action fires; the handler argument is not
 * stored.
 */
final class CloseListener implements ActionListener {

    private CommandBar bar;
    CloseListener( PacketHandler handler, CommandBar bar) {
        this.bar = bar;
    }

    public final void onAction2(Widget w) {
        this.bar.setVisible(false);
    }
}
