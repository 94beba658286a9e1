/**
 * Text label that counts whole seconds down to an end time measured against GameMidlet.startTime.
 * The constructor sets endTime to startTime plus the duration in milliseconds. Each ensureInit
 * call recomputes the remaining seconds, and rewrites and recentres the text only when that number
 * changes. The listener is called once, when the end time is first reached.
 */
public final class CountdownLabel extends TextLabel {
    private final long endTime;
    private long remainingSeconds;
    private boolean finished = false;
    private ActionCallback listener;

    public CountdownLabel(long duration) {
        super("9999");
        // Integer division drops the part below one second, so a 5500 ms duration first shows 5.
        this.remainingSeconds = duration / 1000L;
        this.endTime = GameMidlet.startTime + duration;
        super.setText(String.valueOf(this.remainingSeconds));
    }

    public final void ensureInit() {
        CountdownLabel label = this;
        if (!label.finished) {
            // Once finished is set, it stops every later update. The label stays at 0 and the
            // listener fires only on the call that first sees the end time.
            label.finished = label.endTime <= GameMidlet.startTime;
            long newRemaining;
            // With 3400 ms left this gives 3. The text is replaced only when the value differs
            // from the one shown, so most calls change nothing.
            if ((newRemaining = label.finished ? 0L : (label.endTime - GameMidlet.startTime) / 1000L) != label.remainingSeconds) {
                // The size before the text change, used below to shift the label by half the
                // change in each direction.
                int oldWidth = label.width;
                int oldHeight = label.height;
                label.remainingSeconds = newRemaining;
                super.setText(String.valueOf(newRemaining));
                // Keep the text centred on its previous position after the size changed.
                super.setPosition(label.posX + (oldWidth - label.width) / 2, label.posY + (oldHeight - label.height) / 2);
            }

            if (label.finished && label.listener != null) {
                label.listener.onAction(label);
            }

        }
    }

    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }
}
