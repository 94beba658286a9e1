/*
 * Builds the shared list of selectable entries from a space-separated string. Each entry holds
 * '#'-separated fields: code, title, hex colour, two price/price-code pairs, a status byte, then
 * one type byte per line. load rebuilds the static items list and re-picks selected, keeping the
 * previous choice or the last saved server code. Expanding an entry inserts its line labels into
 * ServerSelectScreen's list just after it. Choosing a line sends a login packet and saves the code
 * and line as the recent server.
 */
import javax.microedition.lcdui.Image;

public final class ShopItem extends Widget implements ActionListener, EventListener {
    public static void load(final String list) {
        ShopItem.items.removeAllElements();
        final Stateful enumeration;
        for (enumeration = Util.splitByString(list, " ").iterator(); enumeration
                .isEnabled();) {
            final String str = (String) enumeration.getValue();
            ShopItem.items.addElement(new ShopItem(str));
        }
        // The old selection is matched by code against the new items. If the new entry has a
        // non-zero status, its expanded state and chosen line carry over.
        final ShopItem oldItem = ShopItem.selected;
        ShopItem.selected = null;
        if (oldItem != null) {
            final Stateful enumeration2;
            for (enumeration2 = ShopItem.items.iterator(); enumeration2
                    .isEnabled();) {
                final ShopItem item;
                if ((item = (ShopItem) enumeration2.getValue()).code
                        .equals(oldItem.code)) {
                    ShopItem.selected = item;
                    if (item.status != 0) {
                        ShopItem.selected.running = oldItem.running;
                        ShopItem.selected.activeLine = oldItem.activeLine;
                        break;
                    }
                    break;
                }
            }
        }
        else if (ServerSelectScreen.lastServerName != null) {
            final Stateful enumeration2;
            for (enumeration2 = ShopItem.items.iterator(); enumeration2
                    .isEnabled();) {
                final ShopItem item2;
                if ((item2 = (ShopItem) enumeration2.getValue()).code
                        .equals(ServerSelectScreen.lastServerName)) {
                    ShopItem.selected = item2;
                    if (item2.status != 0) {
                        ShopItem.selected.running = true;
                    }
                    if (ShopItem.selected.lineTypes.length > ServerSelectScreen.lastServerCount) {
                        ShopItem.selected.activeLine = ServerSelectScreen.lastServerCount;
                        break;
                    }
                    break;
                }
            }
        }
        // An unmatched load falls back to the first item. A matched selection is moved to the
        // front of items.
        if (ShopItem.selected == null) {
            ShopItem.selected = (ShopItem) ShopItem.items.firstElement();
        }
        else {
            ShopItem.items.removeElement(ShopItem.selected);
            ShopItem.items.insertElementAt(0, ShopItem.selected);
        }
        ServerSelectScreen.tick(false);
    }

    /**
     * Fields are taken from the front of the split list, so order matters, and all leftover fields
     * become line types. For example "7#Name#ff0000#10#1a2#20#3b4#1#1#2" gives code 7, colour
     * 0xff0000, prices 10 and 20, status 1 and two lines of types 1 and 2.
     */
    private ShopItem(final String str) {
        this.running = false;
        this.activeLine = -1;
        final ObjectList list = Util.splitByString(str, "#");
        this.code = (String) list.removeElementAt(0);
        this.title = (String) list.removeElementAt(0);
        this.color = Integer.parseInt((String) list
                .removeElementAt(0), 16);
        for (int i = 0; i < 2; ++i) {
            this.prices[i] = (String) list.removeElementAt(0);
            final int priceCode = Integer.parseInt((String) list
                    .removeElementAt(0), 16);
            // Splits the hex price code into high and low bytes: 0x1a2 becomes 0x01 and 0xa2,
            // which is -94 as a signed byte.
            this.priceCodes[i][0] = (byte) (priceCode >> 8);
            this.priceCodes[i][1] = (byte) priceCode;
        }
        this.status = Byte.parseByte((String) list.removeElementAt(0));
        // Status 0 adds a fixed suffix to the title. Such entries never expand, draw no icon and
        // use the fixed colour 8421504.
        if (this.status == 0) {
            this.title = String.valueOf(this.title) + "(\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u0435)";
        }
        this.lineTypes = new byte[list.size()];
        this.lines = new TextLabel[this.lineTypes.length];
        for (int i = 0; i < this.lineTypes.length; ++i) {
            // The type byte indexes statusNames and statusColors, so it must be 0 to 3.
            this.lineTypes[i] = Byte.parseByte((String) list.elementAt(i));
            (this.lines[i] = new TextLabel(
                    "\u041c\u043e\u0431\u0438\u043b\u044c\u043d\u0430\u044f" + (i + 1)
                    + "\u041b\u0438\u043d\u0438\u044f (" + ShopItem.statusNames[this.lineTypes[i]]
                    + ")"))
                    .setFgColor(ShopItem.statusColors[this.lineTypes[i]]);
            // Line labels send pointer presses to onAction2 and keys to handle on this entry.
            this.lines[i].addPointerListener((ActionListener) this);
            this.lines[i].addKeyListener((EventListener) this);
        }
        this.setHeight(Display2.fps);
    }

    /**
     * Flags 4, 32 and 256 are the ones Widget.handleEvent treats as LEFT, RIGHT and FIRE. LEFT
     * collapses, RIGHT expands, and FIRE or a press inside toggles. Expanding needs a non-zero
     * status.
     */
    protected final void handleEvent(final KeyEvent event) {
        if (event.hasFlag(4) && this.running) {
            this.stop();
        }
        else if (event.hasFlag(32) && !this.running && this.status != 0) {
            this.startLines();
        }
        else if (event.isPointerPressedIn((Widget) this) || event.hasFlag(256)) {
            if (this.running) {
                this.stop();
            }
            else if (this.status != 0) {
                this.startLines();
            }
        }
        // The event still goes to the base class, so listeners, soft-key moves and bubbling to the
        // parent still happen.
        super.handleEvent(event);
    }

    @Override
    public final void handle(final Widget source, final KeyEvent event) {
        // LEFT on one of this entry's line labels collapses the entry and gives focus back to it.
        if (event.hasFlag(4)) {
            this.stop();
            this.requestFocus();
        } }

    /**
     * Finds this entry's position in the server list, then inserts each label right after it in
     * order. An entry at index 4 with two lines puts labels at 5 and 6. Each label is detached
     * first, so expanding again does not add it twice. An entry with no lines does nothing.
     */
    final void startLines() {
        if (this.lines.length <= 0) {
            return;
        }
        this.running = true;
        int indexOf = Util.indexOf6(
                ServerSelectScreen.instance.serverList.getChildren(), this);
        final TextLabel[] lines2;
        for (int length = (lines2 = this.lines).length, i = 0; i < length; ++i) {
            final TextLabel label;
            (label = lines2[i]).detach();
            ServerSelectScreen.instance.serverList
                    .insertChild(++indexOf, (Widget) label);
        }
        this.lines[0].keepInView();
    }

    /**
     * Detaches every line label and clears the chosen line; calling it while collapsed does no
     * harm.
     */
    private void stop() {
        this.running = false;
        this.activeLine = -1;
        final TextLabel[] lines;
        for (int length = (lines = this.lines).length, i = 0; i < length; ++i) {
            lines[i].detach();
        }
    }

    /**
     * Collapses every other entry on focus, so only the focused entry keeps its lines open.
     */
    protected final void onFocus() {
        final Stateful enumeration = ShopItem.items.iterator();
        while (enumeration.isEnabled()) {
            final ShopItem part;
            if ((part = (ShopItem) enumeration.getValue()) != this) {
                part.stop();
            }
        }
        super.onFocus();
    }

    /**
     * Collapses only when the root's getChild() returns another ShopItem. Moving focus onto one of
     * its own TextLabel lines leaves it open.
     */
    protected final void onBlur() {
        super.onBlur();
        if (this.getRootScreen().getChild() instanceof ShopItem) {
            this.stop();
        }
    }

    public final void render(final DrawContext ctx) {
        // The icon image holds two states stacked vertically: the top half draws when collapsed,
        // the bottom half when expanded.
        final Image img = ResourceCache.loadImageUncached("/+-.png");
        final int iconWidth = img.getWidth();
        if (this.status != 0) {
            final int halfHeight = img.getHeight() / 2;
            ctx.drawImageRegion(img, 0, this.running ? halfHeight : 0,
                    iconWidth, halfHeight, 6, Display2.fps / 2, 6);
        }
        ctx.setColor((this.status != 0) ? this.color : 8421504);
        ctx.drawString(this.title, iconWidth + 12, 0, 0);
    }

    /**
     * Runs only when the source is one of this entry's line labels. A type-0 line opens a dialog
     * and sends nothing. Otherwise this entry becomes selected and a type-1 packet is written in
     * fixed order: numeric code, score, password, last login, line index, PUSH property. The code
     * and line are then saved as the recent server.
     */
    @Override
    public final void onAction2(final Widget source) {
        int index;
        if ((index = Util.indexOf6((Object[]) this.lines, source)) >= 0) {
            this.activeLine = index;
            if (this.lineTypes[this.activeLine] == 0) {
                UiHelper.createChooseDialog("\u0412 \u043e\u0444\u0444\u043b\u0430\u0439\u043d\u0435");
                return;
            }
            ShopItem.selected = this;
            NetworkWriteThread.start2(0, true);
            final Packet packet;
            (packet = Packet.create(1)).writeInt(Integer
                    .parseInt(ShopItem.selected.code));
            packet.writeInt(Account.current.score);
            packet.writeString(Account.current.password);
            packet.writeLong(Account.lastLogin);
            packet.writeByte(this.activeLine);
            packet.writeString(GameMidlet.getPropertyOrDefault("PUSH",
                    "push.example"));
            packet.send(true);
            ServerSelectScreen.lastServerName = ShopItem.selected.code;
            ServerSelectScreen.lastServerCount = ShopItem.selected.activeLine;
            ServerSelectScreen.saveRecentServers();
        }
    }

    /**
     * Shared by all entries: load fills it and onFocus walks it.
     */
    public static ObjectList items = new ObjectList();
    public static ShopItem selected;
    private static final String[] statusNames = { "В офлайне", "Хороший",
            "Занято", "Купить" };
    private static final int[] statusColors = { 8421504, 65280, 15573248,
            16711680 };
    final String code;
    private String title;
    private final int color;
    final String[] prices = new String[2];
    final byte[][] priceCodes = new byte[2][2];
    private byte status;
    private final byte[] lineTypes;
    public final TextLabel[] lines;
    /**
     * True while this entry's line labels sit in the server list.
     */
    boolean running;
    /**
     * Index of the chosen line, or -1 when none is chosen.
     */
    public int activeLine;
}
