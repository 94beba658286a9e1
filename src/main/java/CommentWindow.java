/**
 * Singleton dialog for a comment exchange. It shows a toolbar with a HintPanel above a scrolling
 * ItemList2 of rich-text messages, and its soft-key buttons depend on a byte state. refreshButtons
 * rebuilds the buttons and swaps this window in for the main game panel. The slot buttons send a
 * notice, open a MessageDialog, or pop up a three-entry option menu handled by
 * ResultCommandListener. The window accepts incoming packets of types 1533 and 1540. Static
 * helpers build and send the outgoing packets 1533, 1538, 1540 and 1542.
 */
public final class CommentWindow extends DialogPanel implements ItemFilter, ActionListener {

    /**
     * Resets the state to 0 before dropping the singleton, so a caller still holding the old
     * window sees the reset state.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.state = 0;
        }
        instance = null;
    }

    /**
     * Created lazily on first use; every call after that returns the same window until
     * releaseInstance or clearInstance clears it.
     */
    public static CommentWindow getInstance() {
        if (instance == null) {
            instance = new CommentWindow(null);
        }

        return instance;
    }

    public static void refreshButtons() {
        // Only state 0 clears the message list; in any other state earlier messages stay listed.
        if (getInstance().state == 0) {
            getInstance().content.removeAllChildren();
        }

        // state 4 only offers the comment button
        if (getInstance().state == 4) {
            getInstance().showComments();
        } else {
            // In every state except 4, slot 0 and slot 1 get fresh option items, and this window
            // listens for presses on both.
            getInstance().setSlot0(
                    UiHelper.createOptionItem("\u0421\u043a\u0440\u044b\u0442\u044c"));
            getInstance().getSlot0().addPointerListener(getInstance());
            getInstance().setSlot1(
                    UiHelper.createOptionItem("\u0412\u0432\u0435\u0441\u0442\u0438"));
            getInstance().getSlot1().addPointerListener(getInstance());

        }

        // Showing the dialog also hides the main game panel.
        getInstance().setVisible(true);
        GameScreen.mainPanel.setVisible(false);
    }

    public final void setComment(String a) {
        comment = a;
    }

    public final void setTitle(String a) {
        title = a;
    }

    public final void setState(byte pending) {
        state = pending;
    }

    public final byte getState() {
        return state;
    }

    String title = "gm01";

    /**
     * Read from the player sprite when the singleton is built, so GameScreen.instance and its
     * playerSprite must already exist at that point.
     */
    String serverAddress = GameScreen.instance.playerSprite.label;


    ScrollPane toolbar = new ScrollPane();

    private ItemList2 content = new ItemList2();

    private RichTextBox messageLabel;

    private ScrollPane frame;

    /**
     * Sent as the notice text when slot 0 is pressed; set through setComment.
     */
    private String comment = "";

    /**
     * The last MessageDialog opened from slot 1; closeDialog hides it.
     */
    private MessageDialog dialog;


    public final void closeDialog() {

        if (dialog != null) {
            if (dialog.isVisible()) {
                dialog.setVisible(false);

            }
        }
    }

    /**
     * The title argument is ignored; the title field keeps its default.
     */
    private CommentWindow(String title) {
        super(null);


        frame = new ScrollPane();
        frame.setSize(getInnerWidth(), getBodyHeight());
        frame.setOverlay(UiHelper.dimStyle);
        frame.setMargin(new Insets(9, 8, 5, 7));

        // The toolbar is sized before the content list, because the list takes its position and
        // width from it.
        toolbar.setSize(frame.getInnerWidth(), Display2.fps + 4);
        toolbar.setOverlay(UiHelper.cardStyle);
        toolbar.addChild(new HintPanel(this));


        frame.addChild(toolbar);

        // The list starts 2 pixels below the toolbar and fills the frame's remaining inner height.
        content.setPosition(toolbar.getX(), toolbar.getY() + toolbar.getHeight2() + 2);
        content.setSize(toolbar.getWidth2(), frame.getInnerHeight() - content.getY());
        content.setVerticalScrollable(true);

        content.setVerticalBar(UiHelper.createPanel());

        frame.addChild(content);


        addChild(frame);


        content.requestFocus();

    }

    public final void showComments() {
        setSlot2(UiHelper.createOptionItem("\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439"));
        getSlot2().addPointerListener(this);
    }

    public final void addMessage(String text) {
        // The box is 10 narrower than the list and has unbounded height, so computeHeight can size
        // it to fit the whole text.
        messageLabel = new RichTextBox(content.getInnerWidth() - 10, Integer.MAX_VALUE);

        // The color tag is prepended to every message.
        messageLabel.setText("<color:0>" + text);

        messageLabel.computeHeight();

        // Inserting at index 0 puts the newest message at the top of the list.
        content.insertChild(0, messageLabel);

        messageLabel.requestFocus();

        repaint();
    }

    public final void onAction2(Widget liw) {

        if (liw == getSlot0()) {
            // Slot 0 sends the current comment as a type-2 notice, then hides the dialog.
            sendNotice(comment, (byte) 2);
            setVisible(false);
        } else if (liw == getSlot1()) {
            // A new MessageDialog is created on each press and replaces the one closeDialog acts
            // on.
            dialog = new MessageDialog(this);
            dialog.setVisible(true);
        } else if (liw == getSlot2()) {
            String texts[];
            UiComponent m;

            m = UiHelper.createOptionMenu(texts = new String[]{
                            "\u0423\u0434\u043e\u0432\u043b\u0435\u0442\u0432\u043e\u0440\u0435\u043d\u043d\u044b\u0439",
                            "\u041d\u0435\u0434\u043e\u0432\u043e\u043b\u044c\u043d\u044b\u0439",
                            "\u041e\u0442\u043c\u0435\u043d\u0430"},
                    new ResultCommandListener(this));

            // Anchors the menu to the window's bottom-right corner: x = absX + inner width − menu
            // width, y = absY + height − menu height.
            m.setPosition(this.getAbsX() + this.getInnerWidth() - m.getWidth2(),
                    this.getAbsY() + this.getHeight2() - m.getHeight2());

            m.setVisible(true);

        }
    }


    public final boolean accepts(BinaryPacketReader reader) {
        switch (reader.type) {
            // These two ids match the ones sendAlert and sendPair write.
            case 1533:
            case 1540:
                return true;
        }


        return false;
    }


    /**
     * Byte state read by refreshButtons: 0 clears the list and 4 shows only slot 2.
     */
    private byte state = 0;


    public static void sendNotice(String name, byte type) {

        Packet request = Packet.create(1542);

        request.writeString(name);
        request.writeByte(type);

        request.send(false);

    }

    public static void sendRequest(String name) {
        Packet request = Packet.create(1538);
        request.writeString(name);
        request.send(false);
    }

    public static void sendAlert(String name, byte type) {
        Packet request = Packet.create(1533);
        request.writeString(name);
        request.writeByte(type);
        request.send(false);
    }

    public static void sendPair(String name, String body) {
        Packet request = Packet.create(1540);
        request.writeString(name);
        request.writeString(body);
        // A trailing zero byte follows the two strings.
        request.writeByte(0);
        request.send(false);
    }

    private static CommentWindow instance;


    static String lastNotice = "";
    public static String lastMessage = "";

    static String getComment(CommentWindow window) {
        return window.comment;
    }

    /**
     * Clears the singleton without resetting its state and always returns null.
     */
    static CommentWindow clearInstance(CommentWindow window) {
        instance = null;
        return null;
    }

}
