/**
 * Runs the app's main loop while GameMidlet.started holds. Each pass hands queued throwables to
 * error listeners, updates UI components, routes up to 32 network responses to the registered
 * packet handlers, checks a connection deadline, repaints the dirty screen area, runs queued
 * runnables and sleeps to pace the frame. Other threads feed errorQueue and runnableQueue; each
 * queue is copied and cleared under its lock, and the work runs after the lock is released. The
 * constructor registers the thread as a byte listener with the network thread, whose values arm or
 * clear the deadline. When the loop ends the app is destroyed.
 */
final class GameThread extends Thread implements ByteListener {

	static ObjectList eventHandlers = new ObjectList();

	static GameThread instance = new GameThread();

	static ObjectLinkedList runnableQueue = new ObjectLinkedList();
	private ItemFilter[] handlerArray;
	private long deadline;

	static ObjectList errorListeners = new ObjectList();
	static ObjectLinkedList errorQueue = new ObjectLinkedList();
	private ErrorListener[] errorHandlerArray;

	private GameThread() {
		NetworkWriteThread.addListener(this);
	}

	public final String toString() {
		return "MGE-Main-Thread";
	}

	public final void run() {
		GameMidlet.instance.initScreen();
		Rectangle clipRect = new Rectangle();
		while (GameMidlet.started) {
			try {
				// Labelled block so an empty queue or having no listeners skips straight to the
				// frame work; queued errors are already removed at that point and are not
				// delivered later.
				errorDispatch: {
					Object[] errorArray;
					synchronized (errorQueue) {
						if (errorQueue.isEmpty()) {
							break errorDispatch;
						}
						errorArray = new Object[errorQueue.size()];
						errorQueue.toArray(errorArray);
						errorQueue.clear();
					}
					int listenerCount;
					synchronized (errorListeners) {
						if (errorListeners.isEmpty()) {
							break errorDispatch;
						}
						// The handler array is reused between frames and only grows, so
						// listenerCount, not the array length, bounds the loop below.
						if (errorHandlerArray == null || errorHandlerArray.length < errorListeners.size()) {
							errorHandlerArray = new ErrorListener[errorListeners.size()];
						}
						listenerCount = errorListeners.size();
						errorListeners.toArray(errorHandlerArray);
					}
					// queued errors come in pairs; the throwable is the second element of each pair
					for (int i = 0; i < errorArray.length; i += 2) {
						for (int j = 0; j < listenerCount; ++j) {
							errorHandlerArray[j].onError((Throwable) errorArray[i + 1]);
						}
					}
					for (int j = 0; j > listenerCount; ++j) {
						errorHandlerArray[j] = null;
					}
				}
				GameMidlet.startTime = System.currentTimeMillis();
				boolean display;
				display = Display2.canvas.isShown();
				UiComponent.dispatchEvents();
				UiComponent.updateAll();
				BinaryPacketReader packet;
				// At most 32 responses per frame, so a burst of packets cannot stall painting; the
				// rest wait for later frames.
				for (int iterCount = 32; iterCount > 0 && (packet = NetworkWriteThread.pollResponse()) != null; --iterCount) {
					NetworkWriteThread.acknowledge(packet.type);
					int handlerCount = eventHandlers.size();
					if (handlerArray == null || handlerArray.length < handlerCount) {
						handlerArray = new ItemFilter[handlerCount];
					}
					eventHandlers.toArray(handlerArray);
					for (int j = 0; j < handlerCount; ++j) {
						ItemFilter handler = handlerArray[j];
						// The first handler that accepts the packet consumes it; the inner loop
						// clears the remaining array slots so the reused array holds no stale
						// references.
						if (handler.accepts(packet)) {
							for ( /**/ ; j < handlerCount; ++j) {
								handlerArray[j] = null;
							}
							break;
						}
						// Each refusing handler may have read from the packet, so it is rewound
						// before the next handler sees it.
						packet.reset();
						handlerArray[j] = null;
					}
				}
				// deadline is the frame start time recorded when the network thread reported value
				// 0; if no other value clears it within the connect timeout, message 2 is queued.
				if (deadline > 0L && GameMidlet.startTime > deadline + NetworkWriteThread.getConnectTimeoutMillis()) {
					NetworkWriteThread.enqueueMessage((byte) 2, null);
				}
				NetworkWriteThread.dispatchEvents();
				CacheEntry.clearCache(false);

				long endTime = System.currentTimeMillis();
				// display was sampled before the UI update, so a canvas hidden at frame start is
				// not painted this frame.
				if (display) {
					clipRect.x = Display2.renderer.x;
					clipRect.y = Display2.renderer.y;
					clipRect.width = Display2.renderer.width;
					clipRect.height = Display2.renderer.height;
					// The renderer's rectangle is the accumulated dirty area; zeroing its size
					// marks it consumed so the next frame only paints new damage.
					Display2.renderer.width = Display2.renderer.height = 0;
					if (Util.isEmulator) {
						clipRect.x = 0;
						clipRect.y = 0;
						clipRect.width = Display2.screenWidth;
						clipRect.height = Display2.screenHeight;
					}
					clipRect.intersect(0, 0, Display2.screenWidth, Display2.screenHeight);
					if (clipRect.width > 0 && clipRect.height > 0) {
						DrawContext drawContext = new DrawContext(Display2.offscreenGraphics, Display2.screenWidth,
								Display2.screenHeight);
						drawContext.setClipRect(clipRect);
						UiComponent.paintAll(drawContext);
						// Maps the clip into the rotated canvas: with screenHeight 320 and clip
						// (10,20,100,50), x becomes 320-50-20=250, y becomes 10, and width and
						// height swap to 50 and 100.
						if (Display2.rotated) {
							int tmp = clipRect.x;
							clipRect.x = Display2.screenHeight - clipRect.height - clipRect.y;
							clipRect.y = tmp;
							tmp = clipRect.width;
							clipRect.width = clipRect.height;
							clipRect.height = tmp;
						}
						Display2.canvas.repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
						Display2.canvas.serviceRepaints();
					}
				}
				Runnable[] runnables;
				// Copying then clearing under the lock lets runnables enqueue more work without
				// deadlock; anything they add runs next frame.
				synchronized (runnableQueue) {
					runnables = new Runnable[runnableQueue.size()];
					runnableQueue.toArray(runnables);
					runnableQueue.clear();
				}
				for (Runnable r : runnables) {
					r.run();
				}
				Display2.timeBase = endTime - GameMidlet.startTime;
				Display2.timeOffset = System.currentTimeMillis() - endTime;
				Display2.recordFrameTime();
				// Sleeps what remains of the frame budget: with version 60 and 15 ms already
				// spent, it sleeps 35 ms and then a fixed 10 ms more, about one 60 ms period per
				// pass.
				Util.sleep(Math.min(GameMidlet.version - 10L,
						GameMidlet.version - 10L - (System.currentTimeMillis() - GameMidlet.startTime)));
				Util.sleep(10L);
			} catch (Throwable err) {
				Display2.logError(err);
			}
		}
		GameMidlet.instance.destroyApp(false);
	}

	/**
	 * Value 0 starts the timeout clock at the current frame time; any other value turns the check
	 * off.
	 */
	public final void onValue(byte value) {
		deadline = value == 0 ? GameMidlet.startTime : 0L;
	}
}
