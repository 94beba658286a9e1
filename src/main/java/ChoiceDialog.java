/**
 * A modal choice popup with two forms: a list of item rows with an optional confirm bar at the
 * top, or a plain message with left and right buttons. Presses on the bottom slots go to
 * onAction2. If a listener is set, the press is forwarded to it. Otherwise the static mode picks
 * the outcome: set the RepairScreen flags, or send packet 5326 built from the static containerId,
 * selectedSlot and the player's health. These statics are shared by every instance, so the setters
 * must run before the user presses a button.
 */
public final class ChoiceDialog  extends  UiComponent implements ActionListener {

    private static int mode = 0;
    private static int containerId = 0;
    private static int selectedSlot = 0;
    private static int gold = 0;
    public Hero player;
    /**
     * Dialogs are 162 pixels wide on screens narrower than 200 pixels and 240 otherwise, which
     * makes the message box 148 or 226 wide.
     */
    private int dialogWidth = Display2.screenWidth < 200 ? 162 : 240;
    private RichTextBox messageBox = new RichTextBox(dialogWidth - 14, 200);
    private Widget confirmButton;
    private ItemList2 buttonBar = new ItemList2();
    private ScrollListener listener;

    public final void setListener(ScrollListener listener2) {

        this.listener = listener2;
    }

    /**
     * options, stackSizes and itemIds are read at the same index for each option, so the last two
     * must be at least as long as options.
     */
    public ChoiceDialog(Hero caller, String[] options, int[] stackSizes, int[] indices, short[] itemIds, String title, String label1, String label2, String label3) {
        this.player = caller;
        setOverlay(UiHelper.hintStyle);
        setMargin(new Insets(6, 5, 5, 5));
        setWidth(this.dialogWidth);
        // The green confirm bar exists only when a caller is given, and the message box is then
        // moved down 22 pixels to clear it.
        if (player != null) {
            confirmButton = new HudPainter(this);
            confirmButton.setPosition(1, 1);
                 confirmButton.setBgColor(0x1A821A);
            confirmButton.setSize(getInnerWidth() - 3, 22);
            addChild(confirmButton);
        }
        messageBox.setFgColor(0xEDA100);
        messageBox.setText(title);
        messageBox.computeHeight();
        messageBox.setPosition(1, player == null ? 0 : 22);
        ItemList2 buttonBar = this.buttonBar;
        buttonBar.setPosition(1, messageBox.getY() + messageBox.getHeight2());
        short[] itIds = itemIds;
        int[] stakSize = stackSizes;
        String[] labels = options;
        ChoiceDialog t = this;

            for (int i = 0; i < labels.length; i++) {
                short itemId = itIds[i];
                String menuText = labels[i];
                int stackSize = stakSize[i];
        ListEntry item = new ListEntry(t, itemId, menuText, stackSize);
                int j = 22;
        item.setSize(t.buttonBar.getWidth2(), j);
        t.buttonBar.addChild(item);
        }
        // Each option row is 22 pixels high, so three options give a bar 66 pixels tall. The extra
        // 40 pixels on the next line leave room for the bottom buttons.
        buttonBar.setSize(getInnerWidth() - 3, 22 * buttonBar.getChildCount());
        setSize(dialogWidth, messageBox.getY() + messageBox.getHeight2() + buttonBar.getHeight2() + 40);
        centerOnScreen();
        addChild(messageBox);
        addChild(buttonBar);
        setSlot0(UiHelper.createOptionItem(label1));
        getSlot0().addPointerListener(this);
        // The middle slot appears only when label2 is given; the left and right slots are always
        // created.
        if (label2 != null) {
            setSlot1(UiHelper.createOptionItem(label2));
            getSlot1().addPointerListener(this);
        }
        setSlot2(UiHelper.createOptionItem(label3));
        getSlot2().addPointerListener(this);
    }

    public ChoiceDialog(String message, String leftLabel, String rightLabel) {
        setOverlay(UiHelper.hintStyle);
        setMargin(new Insets(7, 5, 5, 5));
        messageBox.setFgColor(0xEDA100);
        messageBox.setText(message);
        messageBox.computeHeight();
        messageBox.setPosition(1, 0);
        addChild(messageBox);
        setPosition(37, messageBox.getHeight2());
        setSize(dialogWidth, messageBox.getHeight2() + 40);
        // The left button is skipped for a null or empty label, while the right button is always
        // added.
        if (leftLabel != null && leftLabel .length() > 0) {
            setSlot0(UiHelper.createOptionItem(leftLabel));
            getSlot0().addPointerListener(this);
            getSlot0().setPosition(0, getHeight2() - 32);
        }
        setSlot2(UiHelper.createOptionItem(rightLabel));
        getSlot2().addPointerListener(this);
        getSlot2().setPosition(getWidth2() - 48, getHeight2() - 32);

        centerOnScreen();
    }

    /**
     * Each slot is initialised before its size is read, then placed on the bottom edge of the
     * inner area: slot 0 at the left, slot 2 at the right and slot 1 centred. For example, an
     * inner width of 230 and a slot width of 40 give x = 95 for slot 1.
     */
    public final void onInit() {
        if (slots[0] != null) {
            slots[0].initIfNeeded();
            slots[0].setPosition(0, getInnerHeight() - slots[0].getHeight2());
        }
        if (slots[2] != null) {
            slots[2].initIfNeeded();
            slots[2].setPosition(getInnerWidth() - slots[2].getWidth2(), getInnerHeight() - slots[2].getHeight2());
        }
        if (slots[1] != null) {
            slots[1].initIfNeeded();
            DialogPanel.clampPosition(this, (getInnerWidth() - slots[1].getWidth2()) / 2, getInnerHeight() - slots[1].getHeight2());
        }
        super.onInit();
    }


    /**
     * A listener receives 0 for the left slot, 1 for the right slot and 2 for the middle slot,
     * which is not the slot index order.
     */
    public final void onAction2(Widget widget) {
        if (widget == getSlot0()) {
            if (this.listener != null) {
                this.listener.onScroll(this, 0);
            } else if (this.mode == 3) {
                RepairScreen.pendingAction = "Разложение";
                RepairScreen.confirmed = true;
                setVisible(false);
            } else if (this.mode == 5) {
                // In mode 5 the packet sends zero for the container, slot and health fields, then
                // mode 5 and a trailing zero.
                Packet response = Packet.create(5326);
                    response.writeByte(0);
                response.writeByte(0);
                    response.writeInt(0);
                response.writeByte(5);
                    response.writeByte(0);

                    response.send(false);
                setVisible(false);
            } else {
                // The field order is container byte, slot byte, health int, mode byte, then a zero
                // byte.
                Packet response = Packet.create(5326);
                response.writeByte(containerId);
                response.writeByte(selectedSlot);
                response.writeInt(player.getHealth());
                response.writeByte(mode);
                response.writeByte(0);

                response.send(false);
                setVisible(false);
            }
        } else if (widget == getSlot2()) {
            if (this.listener != null) {
                this.listener.onScroll(this, 1);
            } else {
                setVisible(false);
            }
        } else if (widget == getSlot1()) {
            if (this.listener != null) {
                this.listener.onScroll(this, 2);
            } else if (this.mode == 3) {
                RepairScreen.pendingAction = "Разложение";
                RepairScreen.confirmed = false;
                setVisible(false);
            }
        }
    }


    /**
     * These static setters configure whichever dialog handles the next press, so they must be
     * called before that press.
     */
    public static void setMode(int mode) {

        ChoiceDialog.mode = mode;
    }

    public static void setContainerId(int containerId) {
        ChoiceDialog.containerId = containerId;
    }

    public static void setSelectedSlot(int selectedSlot) {
        ChoiceDialog.selectedSlot = selectedSlot;
    }

    public static int getGold() {
        return gold;
    }

    public static void setGold(int gold) {
        ChoiceDialog.gold = gold;
    }
}
