/*
 * Entry point of the application. It reads the app properties, sets up the server connection and
 * the default font, and shows the startup screen. Downloaded data files reach write, which hands
 * each known path to its table loader with true. unloadTables calls each of those loaders with
 * false and null. An out-of-memory error clears the cache, and on exit any pending status text is
 * opened as a platform request.
 */
import javax.microedition.io.ConnectionNotFoundException;

public class Main extends GameMidlet implements RecordSink, ErrorListener {

    public static Main instance2;

    /**
     * Shared record store cache opened under a fixed store name.
     */
    public static final RecordStoreCache platform = new RecordStoreCache("kow.yellzone");

    /**
     * Each app property falls back to the given default when it is absent.
     */
    public final String version2 = getPropertyOrDefault("MIDlet-Version", "0.6.0");
    public final String serial = getPropertyOrDefault("SERIAL", "N73");
    private String pushId = getPropertyOrDefault("PUSH", "3");
    private String customId = getPropertyOrDefault("Custom", "Custom");
    public final byte imageCode = Byte.parseByte(getPropertyOrDefault("image", "0"));
    /**
     * Client info string. With the defaults on a device it reads "v=0.6.0|c=1|m=3|u=Custom", and c
     * becomes 2 on an emulator.
     */
    public final String info = new StringBuffer().append("v=").append(this.version2).append("|c=").append(isEmulator() ? 2 : 1).append("|m=").append(this.pushId).append("|u=").append(this.customId).toString();
    public static TileSet numberFont;
    public static TileSet defaultFont;
    public static TileSet matrixFont;
    ServerConnection connection;

    public Main() {
        instance2 = this;
        version = 100L;
        ResourceCache.addListener(this);
        Display2.postEvent(this);
        defaultFont = Display2.backend;
        this.connection = new ServerConnection();
        NetworkWriteThread.setConnectionManager(this.connection);
        // The server host:port comes from the SERVER property, with a built-in default.
        this.connection.setHost(getPropertyOrDefault("SERVER", "center.gameserver.example:9090"));
        this.connection.disableAutoSwitch(false);
        NetworkWriteThread.setProtocolVersion((short) 1027);
    }

    protected final void initScreen() {
        new StartupScreen().setVisible(true);
        // Shows the first screen before starting the resource worker with 15360 as its argument.
        ResourceCache.startWorker(15360);
    }

    /**
     * Loads the fonts first, because the main menu shown next draws with them. Its listeners are
     * then registered.
     */
    static void loadFonts() {
        matrixFont = TileSet.fromResource("/Font.Matrix");
        // The number font is cut from a PNG into tiles for the characters of the given string,
        // using the sizes 4 and 7.
        numberFont = TileSet.fromPngBytes(ResourceCache.readBytes("/number.png"), "1234567890/x.", 4, 7);
        MainMenuScreen menu;
        (menu = new MainMenuScreen()).setVisible(true);
        NetworkWriteThread.addListener(ConnectionErrorScreen.instance);
        MainMenuScreen.sendStartEvent();
        addListener(AuthFlowController.INSTANCE);
    }

    public static boolean isEmulator() {
        // Counts as an emulator when the PUSH system property is set or a class named
        // emulator.Emulator can be found.
        if (System.getProperty("PUSH") == null && !Util.classExists("emulator.Emulator")) {
            return false;
        }
        return true;
    }

    protected void destroyApp(boolean unconditional) {
        if (MainMenuScreen.statusText != null) {
            try {
                // Opens the status text as a platform request before exiting.
                // ConnectionNotFoundException is ignored so that shutdown still goes ahead.
                super.platformRequest(MainMenuScreen.statusText);
            } catch (ConnectionNotFoundException e) {
            }
        }
        super.destroyApp(unconditional);
    }

    public final void write(String path, byte[] data) {
        // Paths that match none of these branches are ignored.
        if (path.equals("/menu.sql")) {
            MenuRecord.load(true, data);
        } else if (path.equals("/npc.sql")) {
            NpcData.load(true, data);
        } else if (path.equals("/skill.sql")) {
            SkillData.load(true, data);
        } else if (path.equals("/scene.sql")) {
            ItemRecord2.load(true, data);
        } else if (path.equals("/param.sql")) {
            GameParams.loadParams(true, data);
        } else if (path.equals("/worldMap.bin")) {
            WorldMapScreen.loadMap(true, data);
        } else if (path.equals("/task.sql")) {
            QuestScreen.loadTasks(true, data);
        } else if (path.equals("/item.sql")) {
            ItemTable.loadItems(true, data);
        }
    }

    public static void unloadTables() {
        MenuRecord.load(false, null);
        NpcData.load(false, null);
        SkillData.load(false, null);
        ItemRecord2.load(false, null);
        GameParams.loadParams(false, null);
        WorldMapScreen.loadMap(false, null);
        ItemTable.loadItems(false, null);
        QuestScreen.loadTasks(false, null);
    }

    public final void onError(Throwable e) {
        // Only out-of-memory errors have an effect; it drops cached entries to free memory.
        if (e instanceof OutOfMemoryError) {
            CacheEntry.clearCache(false);
        }
    }
}
