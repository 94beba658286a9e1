/**
 * Shows a message box along the bottom of the screen, with word-wrapped text split into pages, up
 * to three button labels and an optional icon. It is built either from a server packet, which also
 * carries a type id and a trailing payload, or from local text and labels. Keys and pointer taps
 * page through the text or press a button. Pressing an enabled left or right button sends the
 * choice back with the type and payload, and the box then hides itself.
 */
public final class ChoiceList extends UiComponent {
    /**
     * Icon index into imageNames. Packet values are shifted down by one, so a zero from the server
     * becomes -1 and no icon is drawn.
     */
    private byte kind;
    private int type;
    /**
     * Holds every byte left after the header. sendChoice echoes it back unchanged, and for type 5
     * its first four bytes are read as a task id.
     */
    private byte[] data;
    /**
     * Number of text rows on one page, never less than 2.
     */
    private int perRow;
    private int page;
    private int pageCount;
    private ObjectList items;
    /**
     * Index 0 is the left button, 1 the right button and 2 the middle one. widths holds their
     * pixel advances for hit testing.
     */
    private String[] labels = new String[3];
    private int[] widths = new int[3];
    private boolean[] enabled = new boolean[3];
    private int top;
    private int listHeight;
    private static String[] imageNames = new String[6];

    static {
        for (int i = 0; i < imageNames.length; i++) {
            // Builds the six icon resource names by appending the index to a fixed prefix and
            // suffix.
            imageNames[i] = new StringBuffer().append("/nh_").append(i).append(".png").toString();
        }
    }

    private ChoiceList() {
    }

    public ChoiceList(BinaryPacketReader packet) {
        this();
        setSize(Display2.screenWidth, Display2.screenHeight);
        this.kind = (byte) (packet.readByte() - 1);
        this.type = packet.readInt();
        // Wraps to the width minus 10, which leaves a 5 px margin on each side to match the x of 5
        // used when drawing.
        this.items = Util.wrapText(packet.readString(), Display2.backend, this.width - 10);
        for (int i = 0; i < 3; i++) {
            this.labels[i] = packet.readString();
            this.enabled[i] = packet.readBoolean();
            this.widths[i] = Display2.backend.stringAdvance(this.labels[i]);
        }
        // Takes all remaining bytes, so it must come after the three label and flag reads.
        packet.readBytes(this.data = new byte[packet.available()]);

        // Gives the text area about a third of the screen. For example, with height 320 and fps
        // 16: (106 - 10 - 16 - 3) / 16 = 4 rows.
        this.perRow = (this.height / 3 - 10 - Display2.fps - 3) / Display2.fps;
        if (this.perRow < 2) this.perRow = 2;
        // Uses ceiling division, so 9 lines at 4 per page give 3 pages, and empty text gives 0
        // pages.
        this.pageCount = (this.items.size() + this.perRow - 1) / this.perRow;
        // The panel height is the text rows plus 10 px of padding plus one row for the buttons
        // plus 3 px. The panel is anchored to the bottom through top.
        this.listHeight = this.perRow * Display2.fps + 10 + Display2.fps + 3;
        this.top = this.height - this.listHeight;

        this.setVisible(true);
    }

    public ChoiceList(byte kind, String text, String[] buttons) {
        this();
        setSize(Display2.screenWidth, Display2.screenHeight);
        String[] buttonTexts = buttons;
        String message = text;
        byte iconKind = kind;
        ChoiceList list = this;
        list.kind = iconKind;
        list.items = Util.wrapText(message, Display2.backend, list.width - 10);
        // Copies at most three labels. Any slot not filled stays null with width 0, and enabled
        // stays false here, so no choice is sent from this constructor's box.
        for (int i = 0; i < 3 && i < buttonTexts.length; i++) {
            list.labels[i] = buttonTexts[i];
            list.widths[i] = Display2.backend.stringAdvance(buttonTexts[i]);
        }
        list.perRow = (list.height / 3 - 10 - Display2.fps - 3) / Display2.fps;
        if (list.perRow < 2) list.perRow = 2;
        list.pageCount = (list.items.size() + list.perRow - 1) / list.perRow;
        list.listHeight = list.perRow * Display2.fps + 10 + Display2.fps + 3;
        list.top = list.height - list.listHeight;
        list.repaint();
        setVisible(true);
    }

    public final void paintBackground(DrawContext g) {
        g.setColor(0);
        g.drawRect(0, this.top, this.width - 1, this.listHeight - 1);
        g.setColor(9598543);
        g.drawRect(1, this.top + 1, this.width - 3, this.listHeight - 3);
        g.setColor(5386508);
        g.drawRect(2, this.top + 2, this.width - 5, this.listHeight - 5);
        g.drawLine(2, this.top + this.listHeight - 2, this.width - 3, this.top + this.listHeight - 2);
        g.setColor(9598543);
        g.drawLine(1, this.top + this.listHeight - 1, this.width - 2, this.top + this.listHeight - 1);
        g.fillTiledArea(3, this.top + 3, this.width - 5, this.listHeight - 5, GameScreen.getCachedImage(Integer.MIN_VALUE));

        g.setColor(16777215);
        g.setFont(Display2.backend);
        // First wrapped line of the current page.
        int index = this.page * this.perRow;
        for (int row = 0; row < this.perRow && index < this.items.size(); row++, index++) {
            g.drawString((String) this.items.elementAt(index), 5, this.top + 5 + row * Display2.fps, 0);
        }

        g.setColor(65280);
        g.drawString(this.labels[0], 5, this.top + this.listHeight - 5, 36);
        g.drawString(this.labels[1], this.width - 5, this.top + this.listHeight - 5, 40);
        // The middle slot shows its label if there is one, otherwise a page indicator such as
        // "<2/3>".
        if (this.labels[2] != null && this.labels[2].length() != 0) {
            g.drawString(this.labels[2], this.width / 2, this.top + this.listHeight - 5, 33);
        } else {
            g.drawString(new StringBuffer().append("<").append(this.page + 1).append("/").append(this.pageCount).append(">").toString(), this.width / 2, this.top + this.listHeight - 5, 33);
        }

        // The range check means a kind of -1 or 6 and above draws no icon.
        if (this.kind >= 0 && this.kind < imageNames.length) {
            g.drawImageAligned((Object) imageNames[this.kind], 0, this.top, 36);
        }
    }

    protected final void handleEvent(KeyEvent event) {
        // Left button: key flag 2048, or a pointer press over the left label's width on the button
        // row.
        if (event.hasFlag(2048) || event.isPointerPressedIn(this, 5, this.height - 5 - Display2.fps, this.widths[0], Display2.fps)) {
            if (this.enabled[0]) {
                sendChoice(0);
            }
            // For type 5 this opens the quest whose id is in the payload for the selected entity,
            // even when the button is not enabled.
            if (this.type == 5) {
                QuestScreen.openTaskById(BinaryPacketReader.readInt(this.data, 0), GameScreen.instance.selected.entityId);
            }
            setVisible(false);
            firePointerEvents();
        } else if (event.hasFlag(4096) || event.isPointerPressedIn(this, this.width - 5 - this.widths[1], this.height - 5 - Display2.fps, this.widths[1], Display2.fps)) {
            // Before the last page, the right button only pages forward. Only on the last page
            // does it send a reply and close.
            if (this.page < this.pageCount - 1) {
                this.page++;
                repaint();
            } else {
                if (this.enabled[1]) {
                    sendChoice(1);
                }
                setVisible(false);
            }
        } else if (event.isPointerDraggedIn(this, this.width / 2 - this.widths[2] / 2, this.height - 5 - Display2.fps, this.widths[2], Display2.fps) || event.isPointerPressedIn(this, this.width / 2 - this.widths[2] / 2, this.height - 5 - Display2.fps, this.widths[2], Display2.fps)) {
            // A drag or press over the centred middle label posts a key event, with 0 when the
            // event type is 10 and 1 otherwise.
            KeyEvent.postNow(event.getType() == 10 ? (byte) 0 : (byte) 1, 256);
        } else if (event.hasFlag(4)) {
            if (this.page > 0) {
                this.page--;
                repaint();
            }
        } else if (event.hasFlag(32)) {
            if (this.page < this.pageCount - 1) {
                this.page++;
                repaint();
            }
        } else if (event.isPointerPressedIn(this)) {
            // A tap elsewhere on the box advances one page and wraps from the last page back to
            // the first.
            if (++this.page >= this.pageCount) {
                this.page = 0;
            }
            repaint();
        } else if (event.hasFlag(322)) {
            super.handleEvent(event);
        }
    }

    private void sendChoice(int choice) {
        // Reply packet 2042 carries the type as an int, the button index as a byte and then the
        // original payload.
        Packet.create(2042).writeInt(this.type).writeByte(choice).writeBytes(this.data).send(true);
    }
}
