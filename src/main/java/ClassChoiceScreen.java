/*
 * Shows a level-selection dialog built from a server packet and sends the answer back. The packet
 * supplies a class id, an opaque short, text for the prompt and a list of level codes that index
 * levelNames. The user steps through the codes with keys or by tapping the 8-pixel arrow zones
 * beside the level row. onAction2 hides the dialog and may send packet 2008, which echoes the
 * class id, the short and the chosen code. show skips the dialog when class id 1 comes with a
 * single level.
 */
import javax.microedition.lcdui.Image;

final class ClassChoiceScreen extends UiComponent implements ActionListener {
    /**
     * Every level code the packet sends must be a valid index here (0 to 3), because
     * paintBackground uses the code directly.
     */
    private static String[] levelNames;
    private byte classId;
    private short data;
    private String text;
    private byte[] levels;
    /**
     * Position within levels, not a level code; it starts at 0 and wraps in both directions in
     * handleEvent.
     */
    private int levelIndex;
    private TextLabel leftCommand;
    private TextLabel cancelCommand;
    private int itemHeight;

    static void show(BinaryPacketReader packet) {
        ClassChoiceScreen screen = new ClassChoiceScreen(packet);
        screen.centerOnScreen();
        // With class id 1 and only one level there is nothing to choose, so the left command is
        // fired at once and the dialog is never made visible.
        if (screen.classId == 1 && screen.levels.length == 1) {
            screen.onAction2(screen.leftCommand);
        } else {
            screen.setVisible(true);
        }
    }

    private ClassChoiceScreen(BinaryPacketReader reader) {
        this.cancelCommand = UiHelper.createOptionItem("\u041e\u0442\u043c\u0435\u043d\u0430");
        this.itemHeight = Math.max(Display2.fps, 18);
        // Fields are read as byte, short, string, then length-prefixed bytes, and this order must
        // match the packet layout.
        this.classId = reader.readByte();
        this.leftCommand = UiHelper.createOptionItem(
            this.classId == 1 ? "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044F \u043A\u043E\u043C\u0430\u043D\u0434\u044B" : "\u0412\u0432\u0435\u0441\u0442\u0438"
        );
        this.data = reader.readShort();
        this.text = "\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u0432\u044B\u0431\u0435\u0440\u0438\u0442\u0435" + reader.readString() + "\u0423\u0440\u043E\u0432\u0435\u043D\u044C:";
        // levels must hold at least one code, since paintBackground reads levels[levelIndex] and
        // levelIndex starts at 0.
        this.levels = new byte[reader.readLength()];
        reader.readBytes(this.levels);
        this.margin = new Insets(7, 9, 7, 9);
        this.width = UiHelper.hanCharWidth * (this.text.length() + 1);

        for (int i = 0; i < levelNames.length; ++i) {
            this.width = Math.max(this.width, UiHelper.hanCharWidth * levelNames[i].length() + 16);
        }

        this.width = this.width + this.margin.left + this.margin.right;
        this.width = Math.min(this.width, UiHelper.dialogWidth());
        // Two item rows (prompt and level) plus one command row. For example, itemHeight 18,
        // rowHeight 20 and margins 7 + 7 give 14 + 36 + 20 = 70.
        this.height = this.margin.top + this.margin.bottom + (this.itemHeight << 1) + UiHelper.rowHeight;
        this.setSlot0(this.leftCommand);
        this.setSlot2(this.cancelCommand);
        this.leftCommand.setY(this.getInnerHeight() - this.leftCommand.getHeight2());
        this.cancelCommand.setPosition(this.getInnerWidth() - this.cancelCommand.getWidth2(), this.getInnerHeight() - this.cancelCommand.getHeight2());
        this.leftCommand.addPointerListener(this);
        this.cancelCommand.addPointerListener(this);
    }

    public final void paintBackground(DrawContext ctx) {
        UiHelper.drawHintFrame(ctx, this);
        ctx.setFont(Display2.backend);
        ctx.setColor(16777215);
        ctx.drawString(this.text, this.margin.left, this.margin.top + this.itemHeight / 2, 6);
        if (this.levels.length > 1) {
            Image arrow = ResourceCache.loadImageUncached("/arrow04.png");
            ctx.drawImageAligned(arrow,
                this.margin.left,
                this.margin.top + this.itemHeight / 2 + this.itemHeight,
                6);
            ctx.drawImageTiled(arrow, 2, this.width - this.margin.right,
                this.margin.top + this.itemHeight / 2 + this.itemHeight,
                10);
        }
        ctx.setColor(16762112);
        ctx.drawString(levelNames[this.levels[this.levelIndex]], this.width / 2,
            this.margin.top + this.itemHeight + this.itemHeight / 2,
            3);
    }

    protected final void handleEvent(KeyEvent event) {
        if (event.isConsumed()) {
            return;
        }
        // Both 8-pixel arrow zones lie inside the whole-row zone that is tested last. The arrow
        // tests must therefore come first, or a tap on an arrow would submit instead of stepping.
        if (event.hasFlag(4) || event.isPointerPressedIn(this, this.margin.left, this.margin.top + this.itemHeight, 8, this.itemHeight)) {
            // Wraps to the end: with three levels, stepping left from 0 gives 2.
            if (--this.levelIndex < 0) {
                this.levelIndex = this.levels.length - 1;
            }
            this.repaint();
        } else if (event.hasFlag(32) || event.isPointerPressedIn(this, this.width - this.margin.right - 8, this.margin.top + this.itemHeight, 8, this.itemHeight)) {
            if (++this.levelIndex >= this.levels.length) {
                this.levelIndex = 0;
            }
            this.repaint();
        } else if (event.hasFlag(256) || event.isPointerPressedIn(this, this.margin.left, this.margin.top + this.itemHeight, this.getInnerWidth(), this.itemHeight)) {
            this.onAction2(this.leftCommand);
        }
        super.handleEvent(event);
    }

    /**
     * Both commands hide the dialog. The reply goes out only when the action reports itself
     * selected in this screen, and it carries the level code at levelIndex rather than the index
     * itself.
     */
    public final void onAction2(Widget action) {
        this.setVisible(false);
        if (action.isSelectedIn(this)) {
            Packet.create(2008).writeByte(this.classId).writeShort(this.data).writeByte(this.levels[this.levelIndex]).send(false);
        }
    }

    static {
        levelNames = new String[]{
            "\u0418\u0441\u043F\u044B\u0442\u0430\u043D\u0438\u044F \u043A\u043B\u0430\u0441\u0441\u0430",
            "\u041A\u043B\u0430\u0441\u0441 \u0412\u043E\u0438\u043D",
            "\u0423\u0440\u043E\u0432\u0435\u043D\u044C \u0440\u0438\u0441\u043A\u0430",
            "\u041A\u043B\u0430\u0441\u0441 \u041A\u043E\u0440\u043E\u043B\u044C"
        };
    }
}
