/**
 * Confirmation dialog with a title header above a scrollable area that holds the message and hint
 * text. In mode 1 it offers a delete key (slot 0) and a back key (slot 2); in mode 2 it offers
 * only back; other modes get no soft keys. Delete sends packet 1523 with the item id and leaves
 * the dialog open. When a 1523 reply arrives with flags 0, accepts sends packet 1521, hides the
 * dialog and switches SupportScreen's active instance to mode 2.
 */
public final class ConfirmDialog2 extends DialogPanel implements ItemFilter, ActionListener {
    private int mode = 0;
    private int itemId;
    private String title;
    private String message;
    private String hint;
    private int width4;
    private int height3;
    private ScrollPane panel;
    private ScrollPane header;
    private RichTextBox messageLabel;
    private RichTextBox hintLabel;
    private ItemList2 content;

    /**
     * Sets default sizes and creates the outer panel and content list; the public constructor runs
     * this first, then replaces the sizes with the dialog's real inner width and body height.
     */
    private ConfirmDialog2(String s) {
        super(null);
        new ObjectList();
        this.width4 = 158;
        this.height3 = 150;
        this.panel = new ScrollPane();
        this.content = new ItemList2();
    }

    public ConfirmDialog2(int mode, int itemId, String title, String message, String hint) {
        this(null);
        this.itemId = itemId;
        this.mode = mode;
        this.title = title;
        this.message = message;
        this.hint = hint;
        ConfirmDialog2 self = this;
        self.width4 = self.getInnerWidth();
        self.height3 = self.getBodyHeight();
        self.panel.setPosition(0, 0);
        self.panel.setSize(self.width4, self.height3);
        self.panel.setOverlay(UiHelper.dimStyle);
        // The 8 px left and right margins are why the header and content widths below subtract 16.
        self.panel.setMargin(new Insets(10, 8, 0, 8));
        ConfirmDialog2 self1 = self;
        self.header = new ScrollPane();
        // Header width is the panel width minus both 8 px margins, so it fits inside the panel's
        // margin.
        self1.header.setWidth(self1.panel.getWidth2() - 16);
        self1.header.setOverlay(UiHelper.cardStyle);
        self1.header.setMargin(new Insets(3, 3, 3, 3));
        RichTextBox titleLabel;
        (titleLabel = new RichTextBox(self1.header.getWidth2() - 12, 100)).setFgColor(15573248);
        titleLabel.setText(self1.title);
        titleLabel.computeHeight();
        // Header height is the title height plus 6, covering the 3 px top and bottom insets.
        self1.header.setHeight(titleLabel.getHeight2() + 6);
        titleLabel.centerAt(self1.header.getWidth2() / 2, self1.header.getHeight2() / 2);
        self1.header.addChild(titleLabel);
        self1.panel.addChild(self1.header);
        ConfirmDialog2 self2 = self;
        // Unbounded maximum height, so computeHeight can wrap a long message; the content list
        // scrolls if it overflows.
        self.messageLabel = new RichTextBox(self2.panel.getWidth2() - 30, Integer.MAX_VALUE);
        self2.messageLabel.setFgColor(0);
        self2.messageLabel.setText(self2.message);
        self2.messageLabel.computeHeight();
        self2.messageLabel.setPosition(0, 0);
        self2.content.addChild(self2.messageLabel);
        ConfirmDialog2 self3 = self;
        self.hintLabel = new RichTextBox(self3.panel.getWidth2() - 30, Integer.MAX_VALUE);
        self3.hintLabel.setFgColor(0);
        self3.hintLabel.setText(self3.hint);
        self3.hintLabel.computeHeight();
        self3.hintLabel.setPosition(0, 0);
        self3.content.addChild(self3.hintLabel);
        // Content starts right under the header and fills what is left, e.g. body 150 with a
        // header of 20 gives 150 - 20 - 16 = 114.
        self.content.setPosition(0, self.header.getHeight2());
        self.content.setSize(self.panel.getWidth2() - 16, self.height3 - self.header.getHeight2() - 16);
        self.content.setVerticalScrollable(true);
        self.content.setVerticalBar(UiHelper.createPanel());
        self.panel.addChild(self.content);
        self.addChild(self.panel);
        if (self.mode == 1) {
            self.setSlot0(UiHelper.createOptionItem("Удалить"));
            self.getSlot0().addPointerListener((ActionListener) self);
            self.setSlot2(UiHelper.createOptionItem("Назад"));
            self.getSlot2().addPointerListener((ActionListener) self);
        } else if (self.mode == 2) {
            self.setSlot2(UiHelper.createOptionItem("Назад"));
            self.getSlot2().addPointerListener((ActionListener) self);
        }
        // Focus goes to the content list so it receives scrolling input.
        self.content.requestFocus();
    }

    public final void onAction2(Widget source) {
        if (source == this.getSlot0()) {
            Packet packet;
            (packet = Packet.create(1523)).writeInt(this.itemId);
            packet.send(true);
            return;
        }
        // Slot 2 is the back key in both modes; it only hides the dialog.
        if (source == this.getSlot2()) {
            this.setVisible(false);
        }
    }

    /**
     * Returns true for every packet of type 1523 whatever its flags; a nonzero flags value leaves
     * the dialog open and sends nothing.
     */
    public final boolean accepts(BinaryPacketReader reader) {
        Packet packet;
        switch (reader.type) {
            case 1523:
                if (reader.flags == 0) {
                    int unused = 0;
                    (packet = Packet.create(1521)).send(false);
                    this.setVisible(false);
                    if (SupportScreen.activeInstance != null) {
                        SupportScreen.activeInstance.setMode3((byte) 2);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
