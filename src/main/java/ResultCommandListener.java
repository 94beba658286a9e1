/**
 * Handles the two result choices for a CommentWindow, always hiding the sender's root screen
 * first. The first label sends an alert with code 1 and the second an alert with code 2. Either is
 * followed by a request for the window's comment, hiding the window, setting its state to 0 and
 * clearing the stored instance. Any other label only hides the popup.
 */
final class ResultCommandListener implements ActionListener {
    private CommentWindow owner;

    ResultCommandListener(CommentWindow owner) {
        this.owner = owner;
    }

    public final void onAction2(Widget sender) {
        String text = UiHelper.getItemText(sender);
        sender.getRootScreen().setVisible(false);
        if (text.equals("\u0423\u0434\u043e\u0432\u043b\u0435\u0442\u0432\u043e\u0440\u0435\u043d\u043d\u044b\u0439")) {
            CommentWindow.sendAlert(CommentWindow.getComment(this.owner), (byte) 1);
            CommentWindow.sendRequest(CommentWindow.getComment(this.owner));
            this.owner.setVisible(false);
            this.owner.setState((byte) 0);
            CommentWindow.clearInstance(null);
        } else if (text.equals("\u041d\u0435\u0434\u043e\u0432\u043e\u043b\u044c\u043d\u044b\u0439")) {
            CommentWindow.sendAlert(CommentWindow.getComment(this.owner), (byte) 2);
            CommentWindow.sendRequest(CommentWindow.getComment(this.owner));
            this.owner.setVisible(false);
            this.owner.setState((byte) 0);
            CommentWindow.clearInstance(null);
        }
    }

}
