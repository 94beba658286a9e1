/**
 * Shows every ShopItem in a scrolling dialog and drives the resource download that follows a
 * server reply. A type 1 packet with zero flags opens a LoadingScreen and sends request 2. The
 * type 2 reply lists paths with two ints each, ResourceCache.applyUpdates prunes that map, and
 * downloadNextChunk requests the remaining paths in batches, each type 3 reply registering its
 * files and asking for the next batch. When no path is left, characters load from the saved type 1
 * packet and ensureInit swaps in CharacterSelectScreen once loading completes. The screen listens
 * on NetworkWriteThread only while visible.
 */
public final class ServerSelectScreen extends DialogPanel implements ItemFilter, ActionListener, ByteListener {
    static String lastServerName;
    static int lastServerCount;
    /**
     * Server names mapped to Integer values, saved and restored as name/int pairs.
     */
    static ObjectHashMap recentServers = new ObjectHashMap();
    static Packet netQueue;
    static ServerSelectScreen instance;
    private LoadingScreen progressAlert;
    /**
     * Path with a leading "/" mapped to its two ints; rebuilt from each type 2 packet.
     */
    private ObjectHashMap fileSizeMap = new ObjectHashMap();
    /**
     * Paths still to be requested, consumed from the front by downloadNextChunk.
     */
    private ObjectList pathList = new ObjectList();
    /**
     * Path count after pruning, used as the denominator of the progress formula.
     */
    private int totalFiles;
    ItemList2 serverList;
    /**
     * The type 1 packet, kept so loadCharacters can read it once every file is in.
     */
    private BinaryPacketReader message;
    private static final int downloadChunkSize;

    static void saveRecentServers() {
        try {
            ByteArrayBuilder output;
            (output = Main.platform.openWriter("LastServer")).writeString(lastServerName);
            output.writeInt(lastServerCount);
            output.writeInt(recentServers.size());
            Stateful iterator;
            String name;
            // The update step writes each entry's int after the body has written its name.
            for (iterator = recentServers.keys(); iterator.isEnabled(); output.writeInt(((Integer) recentServers.get(name)).intValue())) {
                name = (String) iterator.getValue();
                output.writeString(name);
            }

            output.close();
        } catch (Throwable e) {
        }

    }

    static void tick(boolean connect) {
        Display2.closeAll();
        (instance = new ServerSelectScreen()).setVisible(true);
        if (ShopItem.selected.running) {
            ShopItem.selected.startLines();
            // An out-of-range active line becomes -1, so focus falls back to the item itself
            // below.
            if (ShopItem.selected.activeLine >= ShopItem.selected.lines.length) {
                ShopItem.selected.activeLine = -1;
            }
        }

        if (ShopItem.selected.activeLine >= 0) {
            ShopItem.selected.lines[ShopItem.selected.activeLine].requestFocus();
        } else {
            ShopItem.selected.requestFocus();
            if (ShopItem.selected.running) {
                ShopItem.selected.lines[0].keepInView();
            }
        }

        // netQueue is sent only when connecting, after the network thread is started.
        if (connect) {
            NetworkWriteThread.start2(1, true);
            netQueue.send(true);
        }

    }

    private ServerSelectScreen() {
        super("\u0412\u044b\u0431\u043e\u0440 \u0441\u0435\u0440\u0432\u0435\u0440\u0430");
        this.setSlot0(UiHelper.createOptionItem("\u0412\u0432\u0435\u0441\u0442\u0438"));
        this.getSlot0().addPointerListener((ActionListener) this);
        this.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
        this.getSlot2().addPointerListener((ActionListener) this);
        this.serverList = new ItemList2();
        // The list height is rounded down to a multiple of Display2.fps: a body of 130, arrows of
        // 10 and fps 25 give 120 / 25 * 25 = 100.
        this.serverList.setSize(this.getInnerWidth(), (this.getBodyHeight() - ScrollArrowPanel.ARROW_HEIGHT) / Display2.fps * Display2.fps);
        this.serverList.setActive(true);
        this.serverList.setVerticalBar(new DragSlider());
        Stateful iterator = ShopItem.items.iterator();

        while (iterator.isEnabled()) {
            ShopItem item;
            (item = (ShopItem) iterator.getValue()).detach();
            this.serverList.addChild(item);
        }

        this.addChild(new ScrollArrowPanel(this.serverList));
        ShopItem.selected.requestFocus();
    }

    public final void paintBackground(DrawContext ctx) {
        super.paintBackground(ctx);
        ctx.drawImageBorder(this.margin.left, this.margin.top, this.getInnerWidth(), this.getBodyHeight(), "/input8.png", 4, 14, 14, -14);
        Widget focused = this.getChild();
        // The focused child's absolute position is made relative to this panel, and drawRect
        // covers width+1 by height+1 pixels, hence the -1 so the outline stays inside the child.
        if (this.serverList.isDescendant(focused)) {
            ctx.setColor(38323);
            ctx.drawRect(focused.getAbsX() - this.getAbsX(), focused.getAbsY() - this.getAbsY(), focused.getWidth2() - 1, focused.getHeight2() - 1);
        }

    }

    public final void onAction2(Widget source) {
        if (source == this.getSlot2()) {
            MainMenuScreen.create();
        } else if (source == this.getSlot0()) {
            KeyEvent.postKey(256);
        }

    }

    public final boolean accepts(BinaryPacketReader reader) {
        switch (reader.type) {
            case 1:
                // A nonzero flag makes the packet a dialog to show instead of starting the
                // download.
                if (reader.flags != 0) {
                    UiHelper.createDialogFromSource(reader);
                } else {
                    this.message = reader;
                    this.progressAlert = new LoadingScreen();
                    this.progressAlert.findChild("数据对比中...");
                    this.progressAlert.setTargetPercent(10);
                    this.progressAlert.setVisible(true);
                    // Asks for the file list that case 2 handles; the loading screen starts at 10
                    // percent, matching the formula in downloadNextChunk with every path still
                    // left.
                    Packet.create(2).writeByte(0).send(false);
                }

                return true;
            case 2:
                this.fileSizeMap.clear();
                this.pathList.removeAllElements();

                while (reader.available() > 0) {
                    // Each record is a path, prefixed here with "/", followed by two ints, the
                    // second being the size used for batching.
                    this.pathList.addElement(new StringBuffer().append("/").append(reader.readString()).toString());
                    this.fileSizeMap.put(this.pathList.lastElement(), new int[]{reader.readInt(), reader.readInt()});
                }

                // Every listed path was put into fileSizeMap just above, so only this call can
                // make one absent for the check below.
                ResourceCache.applyUpdates(this.fileSizeMap);
                Stateful iterator = this.pathList.iterator();

                // drop the paths that no longer need downloading
                while (iterator.isEnabled()) {
                    if (!this.fileSizeMap.containsKey(iterator.getValue())) {
                        iterator.reset();
                    }
                }

                this.totalFiles = this.pathList.size();
                this.progressAlert.findChild("数据下载中...");
                // With nothing left to fetch this goes straight to loading characters.
                this.downloadNextChunk();
                return true;
            case 3:
                ObjectList resources = new ObjectList();

                while (reader.available() > 0) {
                    String path = new StringBuffer().append("/").append(reader.readString()).toString();
                    int version = reader.readInt();
                    int length = reader.readInt();
                    // A negative or oversized length stops parsing; files read before it are still
                    // registered and the next batch is still requested.
                    if (length < 0 || length > reader.available()) {
                        break;
                    }

                    byte[] data = new byte[length];
                    reader.readBytes(data);
                    resources.addElement(new ResourceCache(path, version, data));
                }

                ResourceCache.registerAll(resources);
                this.downloadNextChunk();
                return true;
            default:
                return false;
        }
    }

    private void downloadNextChunk() {
        // An empty queue also covers totalFiles being 0, so the division below never sees zero.
        if (this.pathList.isEmpty()) {
            Main.unloadTables();
            CharacterSelectScreen.loadCharacters(this.message);
            this.progressAlert.setTargetPercent(100);
        } else {
            Packet request = Packet.create(3);
            request.writeByte(Main.instance2.imageCode);

            int requested;
            String path;
            // the second entry of each size record is the file length in bytes
            for (requested = 0; requested < downloadChunkSize && !this.pathList.isEmpty(); requested += ((int[]) this.fileSizeMap.get(path))[1]) {
                request.writeString((path = (String) this.pathList.removeElementAt(0)).substring(1));
            }

            // Progress runs from 10 with every path left to 99 with none, e.g. 10 files with 5
            // left give 99 - 445 / 10 = 55.
            this.progressAlert.setTargetPercent(99 - 89 * this.pathList.size() / this.totalFiles);
            request.send(false);
        }

    }

    public final void onValue(byte value) {
        // Value 6 while the loading screen is shown puts an error tip on it and hides this screen,
        // which also unregisters it.
        if (value == 6 && this.progressAlert != null && this.progressAlert.isVisible()) {
            this.progressAlert.setTip(-1, "\u041e\u0448\u0438\u0431\u043a\u0430 \u0432 \u0441\u0435\u0442\u0438 \n \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443, \u0447\u0442\u043e\u0431\u044b \u0432\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f");
            this.setVisible(false);
        }

    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            NetworkWriteThread.addListener(this);
        } else {
            NetworkWriteThread.removeListener(this);
            instance = null;
        }

    }

    protected final void ensureInit() {
        super.ensureInit();
        // Checked on each init pass; all screens are replaced once the loading screen reports it
        // is complete.
        if (this.progressAlert != null && this.progressAlert.isVisible() && this.progressAlert.isComplete()) {
            Display2.closeAll();
            (new CharacterSelectScreen()).setVisible(true);
        }

    }

    static {
        // restore the last server choice saved by saveRecentServers
        try {
            ByteInputStream input;
            lastServerName = (input = Main.platform.getReader("LastServer")).readString();
            lastServerCount = input.readInt();

            for (int remaining = input.readInt(); remaining > 0; --remaining) {
                recentServers.put(input.readString(), BoxCache.valueOf(input.readInt()));
            }

            input.close();
        } catch (Throwable e) {
            // Any read failure, such as a missing record, leaves no server remembered: null name,
            // count -1 and an empty map.
            lastServerName = null;
            lastServerCount = -1;
            recentServers.clear();
        }

        // Batch size in bytes comes from the "download" property, with 20480 passed as its
        // default.
        downloadChunkSize = Integer.parseInt(Main.getPropertyOrDefault("download", "20480"));
    }

}
