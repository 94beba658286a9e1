/**
 * Temporary popup message that auto-dismisses after a timeout.
 *
 * <p><strong>Key Features:</strong></p>
 * <ul>
 *   <li>Auto-dismiss after configurable timeout</li>
 *   <li>Multi-line word-wrapped text display</li>
 *   <li>Keystroke dismissal support</li>
 * </ul>
 *
 */
public final class TimedMessage extends UiComponent {

    /** Text display area with word wrapping. */
    private RichTextBox textBox;

    /** Timeout in milliseconds. */
    private long timeoutMillis;

    /** Time when message should expire. */
    private long expireTime;

    /**
     * Creates a timed message with default 2-second timeout.
     *
     * @param text message text to display
     */
    public TimedMessage( String text) {
        // Default timeout is 2000 ms.
        this(text, 2000);
    }

    /**
     * Creates a timed message with custom timeout.
     *
     * @param text message text to display
     * @param timeoutMillis timeout in milliseconds
     */
    public TimedMessage( String text,  int timeoutMillis) {
        // Set default size
         this.setSize(170, 30);
        // Configure margins
        Insets padding = new Insets(10, 10, 10, 10);
        this.setMargin(padding);


            // Create text box with word wrapping
            this.textBox = new RichTextBox(this.getWidth2() - padding.left - padding.right, Integer.MAX_VALUE);


        this.textBox.setText(text);
        this.textBox.computeHeight();


        this.addChild(textBox);
        // The width stays 170. The height becomes the text height plus 20 px of padding.
        this.setSize(this.getWidth2(), textBox.getHeight2() + padding.top + padding.bottom);
        this.setOverlay(TabPanel.emptyRenderer);
        // Centred only after the final size is known.
        this.centerOnScreen();
        this.setVisible(true);
            // Store timeout configuration
            this.timeoutMillis = timeoutMillis;
            // Only a positive timeout sets an expiry. A timeout of 0 waits for an event instead,
            // and a negative one is closed by neither.
            if (timeoutMillis > 0) {
                this.expireTime = System.currentTimeMillis() + timeoutMillis;
            }
    }

    /**
     * Handles events for message dismissal.
     *
     * <p>Dismisses on any keyboard event if timeout is zero.</p>
     *
     * @param evt the event to handle
     */
    protected final void handleEvent(KeyEvent evt) {
        // Keystroke dismissal when no auto-timeout
        if ( this.timeoutMillis == 0L ) {
            // Any event dismisses the message and is not passed to the base handler.
            this.setVisible(false);
        }

    }

    /**
     * Updates message and checks for timeout expiration.
     */
    public final void ensureInit() {
        // Checked only when ensureInit runs, so the message closes on the first call after expiry.
        if (this.timeoutMillis > 0L && this.expireTime < System.currentTimeMillis()) {
            this.setVisible(false);
        }
    }


}
