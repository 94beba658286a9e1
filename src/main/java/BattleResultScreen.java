/*
 * Builds and runs a timed battle-result dialog from a server packet. open hands the reader to the
 * constructor, which reads a deadline, a second byte and two count-prefixed groups of ResultCard
 * rows into a scrolling list, then centers and shows the dialog. Column widths, the font and two
 * color pairs live in static fields exposed through static getters. ensureInit compares the clock
 * with a reveal time and the deadline: it shows a counting-down OK button and, at the deadline,
 * sends packet 1257 and hides. Pressing the button does the same. paintBackground draws the title,
 * a framed brown table area and three column headings.
 */
import javax.microedition.lcdui.Image;

public final class BattleResultScreen extends DialogPanel implements ActionListener
{
    /**
     * Clock value five seconds after opening; until it is reached the select button stays hidden.
     */
    private final long startTime;
    /**
     * Deadline set from the first packet byte in seconds; reaching it sends packet 1257 and hides
     * the dialog.
     */
    private long endTime;
    private TextLabel selectButton;
    /**
     * Starts at -1, which the clamped countdown can never equal, so the first visible tick always
     * writes a label.
     */
    private long lastSecondsLeft;
    private static TileSet font;
    private static int fontHeight;
    private static final int contentWidth;
    private static int headerHeight;
    private static int headerBottom;
    /**
     * Column widths are static, so they are shared by every instance and each new screen
     * overwrites them.
     */
    private static int col0Width;
    private static int col1Width;
    private static int col2Width;
    private static final int[] gradientColors;
    private static final int[] alternateColors;

    public static void open(BinaryPacketReader src)
    {
        BattleResultScreen screen = new BattleResultScreen(src);
        screen.centerOnScreen();
        screen.setVisible(true);
    }

    private BattleResultScreen(BinaryPacketReader src)
    {
        super(null);
        selectButton = UiHelper.createOptionItem("Выбрать");
        lastSecondsLeft = -1L;
        // GameMidlet.startTime serves as the current time here and in ensureInit.
        startTime = GameMidlet.startTime + 5000L;
        endTime = GameMidlet.startTime + (long)src.readByte() * 1000L;
        // A second byte of 0 gives 1 for the first row group and -1 for the second; a byte of 1
        // gives 0 to both.
        int countdownStart = 1 - src.readByte();
        setSlot1(selectButton);
        selectButton.addPointerListener(this);
        selectButton.setVisible(false);
        int totalPadding = 10;
        int scrollbarSpace = UiHelper.scrollBarWidth;
        // Example: contentWidth 200, hanCharWidth 12, scroll bar 6 gives remaining 64, col0 and
        // col2 each 24 + 21 = 45, and col1 = 200 - 10 - 6 - 90 = 94.
        int remainingWidth = contentWidth - UiHelper.hanCharWidth * 10 - totalPadding - scrollbarSpace;
        col0Width = (UiHelper.hanCharWidth << 1) + remainingWidth / 3;
        col2Width = col0Width;
        col1Width = contentWidth - totalPadding - scrollbarSpace - col0Width - col2Width;
        ItemList2 list = new ItemList2();
        // Leaves room below the body for three font lines plus 11 pixels of header and spacing.
        list.setSize(contentWidth - totalPadding, getBodyHeight() - font.getHeight() * 3 - 11);

        // Both counts and every row are streamed from src, so this read order must match the
        // packet layout.
        for(int i = src.readShort(); i > 0; i--)
            list.addChild(new ResultCard(this, countdownStart, src));

        for(int i = src.readShort(); i > 0; i--)
            list.addChild(new ResultCard(this, -countdownStart, src));

        list.setVerticalScrollable(true);
        list.setVerticalBar(UiHelper.createPanel());
        // Places the list under the title and the column-heading bar, offset by margin.top because
        // child positions start inside the margin.
        list.setPosition(totalPadding + 1, headerHeight - margin.top + (font.getHeight() << 1) + 2 + 5);
        addChild(list);
        list.requestFocus();
        list.setScrollStepY(fontHeight + 1);
    }

    protected final void ensureInit()
    {
        super.ensureInit();

        // The deadline is checked first, so an expired dialog closes even if the five-second
        // reveal time was never reached.
        if(GameMidlet.startTime >= endTime)
        {
            Packet.create(1257).send(true);
            setVisible(false);
            return;
        }

        if(GameMidlet.startTime >= startTime)
        {
            selectButton.setVisible(true);
            // Integer division truncates, so 7400 ms left shows as 7.
            long secondsLeft = (endTime - GameMidlet.startTime) / 1000L;

            if(secondsLeft < 0L)
                secondsLeft = 0L;

            // The label is rebuilt only when the second changes; the assignment inside append also
            // records the value shown.
            if(secondsLeft != lastSecondsLeft)
                UiHelper.setItemText(selectButton, (new StringBuffer()).append("OK (").append(lastSecondsLeft = secondsLeft).append(")").toString());
        }
    }

    public final void onAction2(Widget source)
    {
        setVisible(false);
        // Sends the same packet as the timeout path, so pressing OK and waiting end the dialog the
        // same way.
        Packet.create(1257).send(true);
    }

    public final void paintBackground(DrawContext g)
    {
        super.paintBackground(g);
        // The dim layer is drawn 6 pixels below the margin top, and the translation is undone
        // before the title is drawn.
        UiHelper.dimStyle.setSize(getInnerWidth(), getBodyHeight() - 6);
        g.translate(margin.left, margin.top + 6);
        UiHelper.dimStyle.paint(g);
        g.translate(-margin.left, -margin.top - 6);
        g.setFont(font);
        g.translate(0, headerHeight);
        g.setColor(0);
        g.drawString((new StringBuffer()).append(GameScreen.instance.battle.name).append(" ").append(GameScreen.instance.headerText).toString(), width / 2, 0, 17);
        g.translate(10, fontHeight + 1);
        Image borderImage = ResourceCache.loadImageUncached("/backline.png");
        int borderWidth = contentWidth;
        // Frame height runs from below the header line to the body bottom, less 7 pixels.
        int borderHeight = getBodyHeight() + margin.top - headerBottom - 7;
        // Corner tiles are 8x8 regions: the top row of the image gives the top corners and y 8
        // gives the bottom corners.
        g.drawImageRegion(borderImage, 0, 0, 8, 8, 0, 0, 20);
        g.drawImageRegionTiled(borderImage, 0, 0, 8, 8, 2, borderWidth, 0, 24);
        g.drawImageRegion(borderImage, 0, 8, 8, 8, 0, borderHeight, 36);
        g.drawImageRegionTiled(borderImage, 0, 8, 8, 8, 2, borderWidth, borderHeight, 40);
        // Edges are stretched from the middle strips of the image; the right edge reuses the left
        // strip with an extra mode argument of 2.
        g.fillTiledAreaScaled(0, 8, 8, borderHeight - 16, borderImage, 0, 4, 8, 5);
        g.fillTiledAreaScaled(8, 0, borderWidth - 16, 8, borderImage, 4, 0, 4, 8);
        g.fillTiledAreaScaled(8, borderHeight - 8, borderWidth - 16, 8, borderImage, 4, 8, 4, 8);
        g.fillTiledAreaFlipped(borderWidth - 8, 8, 8, borderHeight - 16, borderImage, 0, 4, 8, 5, 2);
        g.setColor(0x6e391f);
        // Fills the frame interior left between the 8-pixel edges.
        g.fillRect(8, 8, borderWidth - 16, borderHeight - 16);
        g.translate(5, 5);
        // The heading bar sits 5 pixels inside the frame on each side, hence contentWidth minus
        // 10.
        int headerWidth = contentWidth - 10;
        g.setColor(0);
        g.fillRect(0, 0, headerWidth, fontHeight);
        g.setColor(0xeda100);
        // Each heading is centered on its column midpoint; with widths 45, 94 and 45 that is x 22,
        // 92 and 161.
        g.drawString("\u041F\u043E\u0431\u0435\u0434\u0430 \u0438\u043B\u0438 \u043F\u043E\u0440\u0430\u0436\u0435\u043D\u0438\u0435", col0Width / 2, 0, 17);
        g.drawString("\u0418\u0433\u0440\u043E\u043A\u0438", col0Width + col1Width / 2, 0, 17);
        g.drawString("\u0427\u0435\u0441\u0442\u044C", col0Width + col1Width + col2Width / 2, 0, 17);
    }

    static int getFontHeight()
    {
        return fontHeight;
    }

    static TileSet getFont()
    {
        return font;
    }

    static int[] getGradientColors()
    {
        return gradientColors;
    }

    static int[] getAlternateColors()
    {
        return alternateColors;
    }

    static int getCol0Width()
    {
        return col0Width;
    }

    static int getCol1Width()
    {
        return col1Width;
    }

    static int getCol2Width()
    {
        return col2Width;
    }

    static 
    {
        font = Display2.backend.createVariant(0);
        fontHeight = font.getHeight();
        // Content is 20 pixels narrower than the dialog; the constructor's padding and scroll-bar
        // space are subtracted from this.
        contentWidth = UiHelper.dialogWidth() - 20;
        headerHeight = 14;
        // Bottom of the title line, used to size the frame in paintBackground.
        headerBottom = headerHeight + fontHeight;
        // Colors are composed as (r << 16) + (g << 8) + b; each array holds two such colors.
        gradientColors = (new int[] {
            (207 << 16) + (93 << 8) + 187, (73 << 16) + (159 << 8) + 26
        });
        alternateColors = (new int[] {
            (182 << 16) + (55 << 8) + 183, (26 << 16) + (130 << 8) + 26
        });
    }
}
