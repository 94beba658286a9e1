/*
 * Runs a three-step character creation dialog. Step 0 picks a race in an OptionCycler, step 1
 * picks one of two professions shown as sprite columns, and step 2 edits the nickname. handle
 * moves step and selectedIndex from key and pointer events, and paintBackground redraws the
 * highlight, labels and sprites from those two values. onAction2 sends the choice to the server in
 * packet 1000, and accepts handles the 1000 reply by rebuilding the same race and profession from
 * the current selection. pairTable is static and reshuffled by every constructor, so its order is
 * shared by all instances.
 */
import javax.microedition.lcdui.Image;

public final class CharacterCreateScreen extends DialogPanel
    implements ItemFilter,
    ActionListener,
    ScreenListener,
    EventListener {
    /**
     * Sprite cache indexed [race][profession]. paintBackground fills it lazily, so each
     * combination builds its sprite only once per screen.
     */
    private final Sprite[][] slotGrid;
    /**
     * Current row: 0 is the race row, 1 the profession columns and 2 the name input. handle keeps
     * it within 0..2, and pointer presses and onShow set it directly.
     */
    private int step;
    private TextInputForm nameInput;
    /**
     * Race indices offered by choiceList. Position i here matches choiceList index i and pairTable
     * row i.
     */
    private static final byte[] genderChoices;
    /**
     * For each race row, the two profession indices shown in columns 0 and 1. The constructor may
     * swap each row's pair.
     */
    private static final byte[][] pairTable;
    /**
     * Selected profession column, an index into the current pairTable row (0 or 1). handle wraps
     * it around at both ends.
     */
    private byte selectedIndex;
    private OptionCycler choiceList;
    private String[] labels;
    private int columnWidth;
    private int columnStep;
    private int rowHeight;
    private int startX;
    private int startY;
    private int gap;

    public CharacterCreateScreen() {
        super("Создать персу");
        this.slotGrid = new Sprite[3][3];
        this.step = 0;

        this.selectedIndex = 0;

        this.setSlot0(UiHelper.createOptionItem("Создать"));
        this.getSlot0().setFocusable(false);
        this.setSlot2(UiHelper.createOptionItem("Назад"));
        this.getSlot0().addPointerListener(this);
        this.getSlot2().addPointerListener(this);
        this.addKeyListener(this);

        this.nameInput = new TextInputForm();
        this.nameInput.setMode(0);
        this.nameInput.setMargin(new Insets(1, 10, 7, 10));
        this.nameInput.setOverlay(new NinePatchFrame("/input.png", 4, 14, 13, -14));
        this.nameInput.setMaxLength(12);
        this.addChild((Widget)this.nameInput);
        this.nameInput.addTickListener((ScreenListener)this);
        this.nameInput.addPointerListener(this);
        this.nameInput.tick(false);
        // Labels come from ClassNames.raceNames in genderChoices order, so choiceList index i
        // stands for race genderChoices[i].
        this.labels = new String[genderChoices.length];

        for(int i = 0; i < this.labels.length; ++i) {
            this.labels[i] = ClassNames.raceNames[genderChoices[i]];
        }

        this.choiceList = new OptionCycler(this.labels, false);
        // Starts on a random race, chosen uniformly from the three entries.
        this.choiceList.setSelectedIndex(Util.lock.nextInt(genderChoices.length));
        this.addChild((Widget)this.choiceList);
        this.choiceList.setFgColor('\uff00');
        this.choiceList.requestFocus();

        // Each race's two professions swap with a 50% chance. Because pairTable is static, the new
        // order outlives this screen, and both painting and the create packet read it.
        for(int i = 0; i < pairTable.length; ++i) {
            if (Util.lock.nextInt(100) < 50) {
                byte swap = pairTable[i][0];
                pairTable[i][0] = pairTable[i][1];
                pairTable[i][1] = swap;
            }
        }

        this.columnWidth = 50;
        // Column spacing is narrower on small screens.
        this.columnStep = UiHelper.isSmallScreen() ? 52 : 64;
        this.rowHeight = 62;
        // Centers three columns, whose span is two steps plus one column width. Example: width
        // 240, step 64 and column 50 give (240 - 128 - 50) / 2 = 31.
        this.startX = (this.width - (this.columnStep << 1) - this.columnWidth) / 2;
        // Splits the leftover body height into five equal gaps after subtracting two 18-pixel
        // rows, the sprite row and the 26-pixel input. Example: body height 249 gives (249 - 36 -
        // 62 - 26) / 5 = 25.
        this.gap = (this.getBodyHeight() - 36 - this.rowHeight - 26) / 5;
        // The sprite row sits below the race row: one gap, the 18-pixel race row, then another
        // gap.
        this.startY = this.margin.top + this.gap + 18 + this.gap;
        this.choiceList.setHeight(18);
        this.choiceList.setPosition(this.getInnerWidth() - 5 - this.choiceList.getWidth2(), this.gap);
        // The input starts past a two-character label area. It sits below the race row, sprite row
        // and gender row, each followed by a gap, and is 26 high, the height reserved when gap was
        // computed.
        this.nameInput.setBounds(19 + (UiHelper.hanCharWidth << 1), this.gap + 18 + this.gap + this.rowHeight + this.gap + 18 + this.gap, 20 + UiHelper.hanCharWidth * 6, 26);
    }

    public final void paintBackground(DrawContext g) {
        super.paintBackground(g);
        g.setFont(Main.defaultFont);
        g.setColor(4874625);
        // Draws a band behind the row for the current step, with the cursor image at its left,
        // centered on that row's midpoint.
        switch(this.step) {
            case 0:
                g.fillRect(9, this.margin.top + this.gap, this.width - 18, 18);
                g.drawImageAligned((Object)"/cursor.png", 10, this.margin.top + this.gap + 9, 6);
                break;
            case 1:
                g.fillRect(9, this.startY, this.width - 18, this.rowHeight + 2);
                g.drawImageAligned((Object)"/cursor.png", 10, this.startY + this.rowHeight / 2, 6);
                break;
            case 2:
                g.fillRect(9, this.startY + this.rowHeight + this.gap + 18 + this.gap - 1, this.width - 18, this.nameInput.getHeight2() + 2);
                g.drawImageAligned((Object)"/cursor.png", 10, this.startY + this.rowHeight + this.gap + 18 + this.gap + this.nameInput.getHeight2() / 2, 6);
                break;
            default:
                break;
        }

        drawLabel(g, "Выберите расу", 19, this.margin.top + this.gap + 9, 6, this.step == 0);
        drawLabel(g, "Пол", 19, this.startY + this.rowHeight + this.gap + 9, 6, false);
        drawLabel(g, "Ник", 19, this.startY + this.rowHeight + this.gap + 18 + this.gap + this.nameInput.getHeight2() / 2, 6, this.step == 2);
        byte gender = genderChoices[this.choiceList.getSelectedIndex()];
        // gender holds a race index taken from choiceList. combined is resolveKind of race and
        // selected profession, and a negative result shows "-" instead of a genderSymbols entry.
        byte combined = ClassNames.resolveKind(gender, pairTable[this.choiceList.getSelectedIndex()][this.selectedIndex]);
        drawValue(g, combined < 0 ? "-" : ClassNames.genderSymbols[combined], 19 + (UiHelper.hanCharWidth << 1) + 5, this.startY + this.rowHeight + this.gap + 9, 6, false);
        // Uses the same nine-patch image and insets as the name input overlay, here for the column
        // frames.
        Image frame = ResourceCache.loadImageUncached("/input.png");
        int x = this.startX;

        // Three frames are drawn but only columns 0 and 1 hold a profession sprite. x advances by
        // columnStep for each column.
        for(int column = 0; column < 3; ++column) {
            g.drawImageBorder(x, this.startY + 1, this.columnWidth, this.rowHeight, frame, 4, 14, 13, -14);
            if (column < 2) {
                byte pair = pairTable[this.choiceList.getSelectedIndex()][column];
                int y = this.startY + this.rowHeight - 13;
                // Race index 2 draws its sprite 5 pixels higher.
                if (gender == 2) {
                    y -= 5;
                }

                // The first use of a race/profession pair builds and caches its sprite, stopped at
                // frame -1 until it is drawn.
                if (this.slotGrid[gender][pair] == null) {
                    this.slotGrid[gender][pair] = new Sprite(CharacterSelectScreen.loadSprite(gender, pair, 0));
                    this.slotGrid[gender][pair].entityType = 1;
                    this.slotGrid[gender][pair].setResolver(ValueResolver.instance);
                    this.slotGrid[gender][pair].setDirection((byte) 1);
                    this.slotGrid[gender][pair].setVariant(0);
                    this.slotGrid[gender][pair].getAnimation().setFrame(-1);
                    this.slotGrid[gender][pair].getAnimation().stop(false);
                }

                // Only the selected column animates, and only once step has moved past race
                // selection; it also gets a rectangle outline. The other column is reset to frame
                // 0.
                if (column == this.selectedIndex && this.step > 0) {
                    this.slotGrid[gender][pair].fireAnimationEvent();
                    this.slotGrid[gender][pair].getAnimation().drawAt(g, x + this.columnWidth / 2, y);
                    g.setColor(16776960);
                    g.drawRect(x, this.startY, this.columnWidth, this.rowHeight);
                } else {
                    this.slotGrid[gender][pair].getAnimation().setFrame(0);
                    this.slotGrid[gender][pair].getAnimation().drawAt(g, x + this.columnWidth / 2, y);
                }

                // The profession name is drawn at the sprite's y with anchor 3 and highlighted for
                // the selected column.
                drawValue(g, ClassNames.professionNames[pairTable[this.choiceList.getSelectedIndex()][column]], x + this.columnWidth / 2, y, 3, this.selectedIndex == column);
            }

            x += this.columnStep;
        }
    }

    /**
     * Places text at x 19 with anchor 6 whatever x and anchor are passed. Only the color depends
     * on selected.
     */
    private static void drawLabel(DrawContext target, String label, int x, int y, int anchor, boolean selected) {
        target.setColor(selected ? 16777215 : 9022146);
        target.drawString(label, 19, y, 6);
    }

    /**
     * Like drawLabel, but draws at the given position and anchor and uses its own color pair.
     */
    private static void drawValue(DrawContext target, String value, int x, int y, int anchor, boolean selected) {
        target.setColor(selected ? 65280 : 1737242);
        target.drawString(value, x, y, anchor);
    }

    /**
     * Back hides the dialog. Create, or an action from the name input, first needs a name of
     * non-zero text width, then sends packet 1000 with the CharacterSelectScreen slot index, the
     * name, resolveKind's value, the race and the profession. The dialog stays open until accepts
     * sees the reply.
     */
    public final void onAction2(Widget source) {
        if (source == this.getSlot2()) {
            this.setVisible(false);
        } else if (source == this.getSlot0() || source == this.nameInput) {
            if (this.nameInput.getTextWidth() == 0) {
                UiHelper.createChooseDialog("Введите имя");
                return;
            }

            Packet packet;
            (packet = Packet.create(1000)).writeByte(CharacterSelectScreen.selectedIndex);
            packet.writeString(this.nameInput.getText());
            byte gender = genderChoices[this.choiceList.getSelectedIndex()];
            byte pair = pairTable[this.choiceList.getSelectedIndex()][this.selectedIndex];
            packet.writeByte(ClassNames.resolveKind(gender, pair));
            packet.writeByte(gender);
            packet.writeByte(pair);
            packet.send(true);
        }

    }

    /**
     * Flag 2 steps back and flag 64 steps forward, clamped to 0..2, and focus moves so only the
     * race list (step 0) or the name input (step 2) takes keys. Flags 32 and 4 cycle
     * selectedIndex, in step 1 only. Any other event is checked as a pointer press on the race row
     * or the sprite row, and every path ends in repaint.
     */
    public final void handle(Widget source, KeyEvent event) {
        if (event.hasFlag(2)) {
            if (this.step == 2) {
                // Leaving the name input: pulling focus back to the dialog keeps later keys away
                // from the text field.
                this.requestFocus();
            }

            if (this.step > 0) {
                --this.step;
            }

            if (this.step == 0) {
                this.choiceList.requestFocus();
            }
        } else if (event.hasFlag(64)) {
            if (this.step < 2) {
                ++this.step;
                if (this.step == 2) {
                    this.nameInput.requestFocus();
                } else {
                    this.requestFocus();
                }

                // Entering step 1 always starts on the first column.
                if (this.step == 1) {
                    this.selectedIndex = 0;
                }
            }
        } else if (event.hasFlag(32)) {
            switch(this.step) {
                case 1:
                    ++this.selectedIndex;
                    // Wraps past the last column; with two professions, 1 goes to 0.
                    if (this.selectedIndex >= pairTable[this.choiceList.getSelectedIndex()].length) {
                        this.selectedIndex = 0;
                    }
            }
        } else if (event.hasFlag(4)) {
            switch(this.step) {
                case 1:
                    // Resets a negative index before stepping back. Decrementing from 0 wraps to
                    // length - 1, which is 1 for two professions.
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                        break;
                    }

                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = (byte)(pairTable[this.choiceList.getSelectedIndex()].length - 1);
                    }
            }
        } else {
            int x;
            if (event.isPointerPressedIn(this, 9, this.margin.top + this.gap, this.width - 18, 18)) {
                this.step = 0;
                this.choiceList.requestFocus();
            } else if (event.isPointerPressedIn(this, 9, this.startY, this.width - 18, 64)) {
                this.step = 1;
                x = this.startX;

                // Only the two profession columns are hit-tested. A press elsewhere in the row
                // still selects step 1 but keeps selectedIndex.
                for(byte column = 0; column < 2; ++column) {
                    if (event.isPointerPressedIn(this, x, this.startY, this.columnWidth, this.rowHeight)) {
                        this.selectedIndex = column;
                        break;
                    }

                    x += this.columnStep;
                }

                this.requestFocus();
            }
        }

        this.repaint();
    }

    /**
     * Registered on nameInput through addTickListener, so the input's onShow moves the highlight
     * to the name row.
     */
    public final void onShow(Widget source) {
        this.step = 2;
        this.repaint();
    }

    public final void onHide(Widget source) {
    }

    /**
     * Handles only packet type 1000, the reply to onAction2's request, and returns true to consume
     * it. Non-zero flags show a dialog built from the packet. Otherwise the new character is
     * rebuilt at level 1 from the current race and column, which must still be what was sent, and
     * is added through CharacterSelectScreen before this dialog closes.
     */
    public final boolean accepts(BinaryPacketReader reader) {
        switch(reader.type) {
            case 1000:
                if (reader.flags != 0) {
                    UiHelper.createDialogFromSource(reader);
                } else {
                    ClassNames info;
                    (info = new ClassNames()).type = genderChoices[this.choiceList.getSelectedIndex()];
                    info.subtype = pairTable[this.choiceList.getSelectedIndex()][this.selectedIndex];
                    info.level = 1;
                    Sprite slot;
                    (slot = new Sprite(CharacterSelectScreen.loadSprite(info.type, info.subtype, 0))).setOwner(info);
                    slot.label = this.nameInput.getText();
                    CharacterSelectScreen.setupSlot(slot);
                    CharacterSelectScreen.instance.updateButtons();
                    this.setVisible(false);
                }

                return true;
            default:
                return false;
        }
    }

    protected final void ensureInit() {
        this.repaint();
    }

    static {
        // Three races, each paired with two of the three profession indices. This is the order
        // before any constructor swaps.
        genderChoices = new byte[]{0, 1, 2};
        pairTable = new byte[][]{{0, 1}, {1, 2}, {0, 2}};
    }
}
