/*
 * Process-wide display state, set up once in the static initializer. It picks a canvas class from
 * application properties, sizes an offscreen image to the screen and swaps width and height when
 * the requested orientation differs from the canvas shape. Frames are drawn into the offscreen
 * image and copied to the device by paintFrame, rotated when needed, and pointer coordinates are
 * mapped back the same way. It also hands runnables, error listeners and logged errors to the game
 * thread's queues under their locks, and hides open UI components.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Display2 {

    public static final int screenWidth;
    public static final int screenHeight;
    static Canvas canvas;
    private static Image offscreenImage;
    static final Graphics offscreenGraphics;
    static volatile boolean rotated;
    private static int orientation;
    static final Rectangle renderer;
    public static TileSet backend;
    public static int fps;
    static boolean paused;
    /**
     * Ring buffer of the last 10 frame times; frameIndex is the next slot to write and frameCount
     * how many slots are filled, capped at 10.
     */
    private static long[] frameTimes;
    private static byte frameCount;
    private static byte frameIndex;
    static long timeBase;
    static long timeOffset;

    public static void clipDisplay(int x, int y, int w, int h) {
        renderer.union(x, y, w, h);
    }

    public static void resetClip() {
        renderer.union(0, 0, screenWidth, screenHeight);
    }

    static void recordFrameTime() {
        long time = timeBase + timeOffset;
        frameTimes[frameIndex++] = time;
        if (frameIndex == frameTimes.length) {
            frameIndex = 0;
        }
        if (frameCount < frameTimes.length) {
            frameCount++;
        }
    }

    public static void closeAll() {
        if (UiComponent.activeSet.size() > 0) {
            // The loop depends on setVisible(false) taking each component out of activeSet.
            while (UiComponent.activeSet.size() > 0) {
                UiComponent screen = (UiComponent) UiComponent.activeSet.firstElement();
                screen.setVisible(false);
            }
            resetClip();
        }
        KeyEvent.clearQueue();
    }

    public static void closeNamed(String label) {
        if (label == null) {
            throw new NullPointerException();
        }
        // Matches are gathered first and hidden afterwards, because hiding changes activeSet,
        // which must not change while it is being walked.
        ObjectList toClose = new ObjectList();
        Stateful it = UiComponent.activeSet.iterator();
        while (it.isEnabled()) {
            UiComponent form = (UiComponent) it.getValue();
            if (label.equals(form.getLabel())) {
                toClose.addElement(form);
            }
        }
        Stateful it1 = toClose.iterator();
        while (it1.isEnabled()) {
            UiComponent form = (UiComponent) it1.getValue();
            form.setVisible(false);
        }
    }

    public static void postRunnable(Runnable runnable) {
        synchronized (GameThread.runnableQueue) {
            GameThread.runnableQueue.add(runnable);
        }
    }

    public static void postEvent(ErrorListener listener) {
        synchronized (GameThread.errorListeners) {
            GameThread.errorListeners.addElement(listener);
        }
    }

    public static void logError(Throwable e) {
        synchronized (GameThread.errorQueue) {
            // Thread and error are appended as a pair under one lock, so they stay adjacent in the
            // queue.
            GameThread.errorQueue.add(Thread.currentThread());
            GameThread.errorQueue.add(e);
        }
    }

    static void paintFrame(Graphics graphics) {
        // When rotated, the offscreen image is drawn through the canvas with a transform so that
        // it fills the swapped device screen.
        if (rotated) {
            ((ImageDrawer) canvas).drawSprite(
                    graphics, offscreenImage, 0, 0, screenWidth, screenHeight, 5, 0, 0);
        } else {
            graphics.drawImage(offscreenImage, 0, 0, 0);
        }
    }

    static void dispatchPointer(byte type, int x, int y) {
        // Maps device coordinates back to the logical screen: with screenHeight 240, a device
        // point (10, 50) becomes (50, 230).
        if (rotated) {
            int tmp = x;
            x = y;
            y = screenHeight - tmp;
        }
        KeyEvent.postAt(type, x, y);
    }

    static void onSizeChanged(int width, int height) {
        // Rotation is on only when the new size is exactly the logical size with width and height
        // swapped.
        rotated = width == screenHeight && height == screenWidth;
        resetClip();
    }

    static {
        rotated = false;
        // The orientation property gives 1 for landscape and 2 for portrait, ignoring case and
        // surrounding spaces; any other value or none gives 0.
        String orientationStr = GameMidlet.instance.getAppProperty("orientation");
        if (orientationStr != null) {
            orientationStr = orientationStr.trim();
        }
        if (Util.equalsIgnoreCase("landscape", orientationStr)) {
            orientation = 1;
        } else if (Util.equalsIgnoreCase("portrait", orientationStr)) {
            orientation = 2;
        } else {
            orientation = 0;
        }
        int width = 0;
        int height = 0;
        try {
            // The FullCanvas subclass is chosen only when the Canvas property asks for it and that
            // class exists on the device.
            if (Util.equalsIgnoreCase("FullCanvas", GameMidlet.instance.getAppProperty("Canvas"))
                    && Util.classExists("com.nokia.mid.ui.FullCanvas")) {
                canvas = (Canvas) Class.forName("MainCanvas2").newInstance();
            } else {
                canvas = (Canvas) Class.forName("MainCanvas").newInstance();
            }
            width = canvas.getWidth();
            height = canvas.getHeight();
            // swap the dimensions when they don't match the requested orientation
            if (orientation == 1 && width < height || orientation == 2 && width > height) {
                int swap = height;
                height = width;
                width = swap;
                rotated = true;
            }
        } catch (Throwable t) {
            // Any failure while creating or measuring the canvas ends the process.
            System.exit(1);
        }
        screenWidth = width;
        screenHeight = height;
        offscreenImage = Image.createImage(width, height);
        offscreenGraphics = offscreenImage.getGraphics();
        renderer = new Rectangle();
        backend = TileSet.getDefault();
        // fps holds the default tile set's height, and other code uses it as a row height.
        fps = backend.getHeight();
        paused = false;
        frameTimes = new long[10];
    }
}
