/*
 * Resolves named resources from three sources in order: in-memory overrides, the active
 * record-store loader, then the classpath through `Main`. Both byte streams and decoded images
 * follow this order. `registerAll` and `applyUpdates` keep the overrides and stored copies in line
 * with version numbers, and registered sinks are told each time data arrives or is dropped.
 * Decoded images are kept in `imageCache` with a lifetime. `prefetchImage` queues names on
 * `waiters` for a background thread started when the class loads.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceCache {
	private static ObjectList loadedPacks;
	private static ObjectHashMap versions;
	/**
	 * Several methods call this without a null check, so it must be set through `setActiveLoader`
	 * first.
	 */
	private static volatile RecordStoreCache activeLoader;
	private static boolean started;
	private static ObjectList listeners;
	private static ObjectHashMap overrides;
	private static final Object loadLock;
	/**
	 * When true, classpath reads are serialised on `loadLock`.
	 */
	private static boolean useSync;
	private static final Class resourceClass;
	private static final ObjectHashMap imageCache;
	private static final ObjectList waiters;
	private static final Thread worker;
	final String name;
	final int version;
	final byte[] data;
	
	public static void refresh() {
      activeLoader.closeStore();
   }
	
	public ResourceCache(String name, int version, byte[] data) {
      this.name = name;
      this.version = version;
      this.data = data;
   }
	
	/**
	 * Only the first call starts a loader thread, sized 15360.
	 */
	public static void startWorker(int unused) {
      if(started) {
         return;
      } else {
         started = true;
         new ResourceLoader(15360).start();
      }
	}
	
	public static boolean hasLoader() {
		if(activeLoader != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void addListener(RecordSink sink) {
		listeners.addElement(sink);
	}

	private static void notifyListeners(String name, byte[] bytes) {
		Stateful iter;
		// Walks every sink and hands it the name and bytes. `applyUpdates` passes null bytes when
		// a stored copy is dropped.
		for(iter = listeners.iterator(); iter.isEnabled(); ((RecordSink)iter.getValue()).write(name, bytes)) {
			;
		}

	}

	// Removes from the update list every entry whose version is already present; stale stored copies are dropped.
	public static void applyUpdates(ObjectHashMap updates) {
		Stateful iter = updates.keys();
		while(iter.isEnabled()) {
			String name = (String)iter.getValue();
			// Each update value is an int array whose first element is the new version.
			Integer newVersion = BoxCache.valueOf(((int[])updates.get(name))[0]);
			ResourceCache override;
			if((override = (ResourceCache)overrides.get(name)) != null) {
				// Example: an override at version 3 with an update to 3 removes the entry. With an
				// update to 4, the override is discarded instead.
				if(newVersion.equals(BoxCache.valueOf(override.version))) {
					iter.reset();
					continue;
				}

				overrides.remove(name);
			}

			Integer loadedVersion = activeLoader.getIntValue(name);
			Integer versionValue = (Integer)versions.get(name);
			if(loadedVersion != null && !loadedVersion.equals(newVersion)) {
				activeLoader.remove(name);
				if(newVersion.equals(versionValue)) {
					notifyListeners(name, null);
				}

				loadedVersion = null;
			}

			// An entry stays only if the new version matches neither the loaded copy nor
			// `versions`.
			if(!newVersion.equals(loadedVersion) && !newVersion.equals(versionValue)) {
				continue;
			}

			iter.reset();
		}

	}

	/**
	 * Writes every resource to the loader first. Names the loader does not then hold are kept in
	 * memory as overrides. The caller's list is emptied afterwards.
	 */
	public static void registerAll(ObjectList resources) {
		activeLoader.updateRecords(resources);
		Stateful iter = resources.iterator();
		while(iter.isEnabled()) {
			ResourceCache entry = (ResourceCache)iter.getValue();
			if(!activeLoader.contains(entry.name)) {
				overrides.put(entry.name, entry);
			}

			notifyListeners(entry.name, entry.data);
		}
		resources.removeAllElements();
	}

	public static InputStream openStream(String name) {
		ResourceCache override;
		if((override = (ResourceCache)overrides.get(name)) != null) {
			return new ByteInputStream(override.data);
		}

		if(activeLoader != null && activeLoader.contains(name)) {
			return activeLoader.getReader(name);
		}

		return openResource(name);
	}

	private static InputStream openResource(String name) {
		InputStream stream;
		if(useSync) {
			synchronized(loadLock) {
				stream = resourceClass.getResourceAsStream(name);
			}

			return stream;
		} else {
			return resourceClass.getResourceAsStream(name);
		}
	}

	public static byte[] readBytes(String name) {
		ResourceCache override;
		if((override = (ResourceCache)overrides.get(name)) != null) {
			return override.data;
		}

		if(activeLoader != null && activeLoader.contains(name)) {
			return activeLoader.getBytes(name);
		}

		return readResourceBytes(name);
	}

	private static byte[] readResourceBytes(String name) {
		byte[] bytes;
		if(useSync) {
			synchronized(loadLock) {
				bytes = readBytesDirect(name);
			}

			return bytes;
		} else {
			return readBytesDirect(name);
		}
	}

	/**
	 * Any failure, a missing resource included, gives null.
	 */
	private static byte[] readBytesDirect(String name) {
		try {
			return Util.readStream(resourceClass.getResourceAsStream(name), -1);
		} catch(Throwable t) {
			return null;
		}
	}

	public static void clearImages() {
		imageCache.clear();
	}

	/**
	 * A cache hit returns at once. Otherwise the image is decoded from the first source that has
	 * it, a missing image throws, and the result is cached only when `ttl` is non-zero.
	 */
	public static Image loadImage(String name, long ttl) {
		Object image = null;
		CacheEntry entry;
		if((entry = (CacheEntry)imageCache.get(name)) != null) {
			image = (Image)entry.getValue();
		}

		if(image != null) {
			return (Image)image;
		} else {
			Image loaded;
			ResourceCache override;
			if((override = (ResourceCache)overrides
					.get(name)) != null) {
				loaded = Image.createImage(override.data, 0, override.data.length);
			} else if(activeLoader != null && activeLoader.contains(name)) {
				byte[] bytes;
				loaded = Image.createImage(bytes = activeLoader.getBytes(name), 0, bytes.length);
			} else {
				loaded = createImageSync(name);
			}

			if(loaded == null) {
				throw new RuntimeException(name + " not found");
			} else {
				if(ttl != 0L) {
					imageCache.put(name, new CacheEntry(loaded, ttl));
				}

				return loaded;
			}
		}
	}

	private static Image createImageSync(String name) {
		Image image;
		if(useSync) {
			synchronized(loadLock) {
				image = createImageSafe(name);
			}

			return image;
		} else {
			return createImageSafe(name);
		}
	}

	private static Image createImageSafe(String name) {
		try {
			return Image.createImage(name);
		} catch(Throwable t) {
			return null;
		}
	}

	/**
	 * Passes -1, which is non-zero, so the image is still stored in `imageCache`.
	 */
	public static Image loadImageUncached(String name) {
		return loadImage(name, -1L);
	}

	/**
	 * Never decodes here: returns a cached image or null, and queues the name once, waking threads
	 * waiting on `waiters`.
	 */
	public static Image prefetchImage(String name) {
		Object image = null;
		CacheEntry entry;
		if((entry = (CacheEntry)imageCache.get(name)) != null) {
			image = (Image)entry.getValue();
		}

		if(image != null) {
			return (Image)image;
		} else {
			synchronized(waiters) {
				if(!waiters.contains(name)) {
					waiters.addElement(name);
					waiters.notifyAll();
				}

				return null;
			}
		}
	}

	/**
	 * Any failure to open or close, including a null stream, counts as absent.
	 */
	public static boolean exists(String name) {
		try {
			openStream(name).close();
			return true;
		} catch(Throwable t) {
			return false;
		}
	}

	static Class getResourceClass() {
		return resourceClass;
	}

	static ObjectList getLoadedPacks() {
		return loadedPacks;
	}

	static ObjectHashMap getVersions() {
		return versions;
	}

	static RecordStoreCache setActiveLoader(RecordStoreCache recordStoreCache) {
		return activeLoader = recordStoreCache;
	}

	static ObjectList getWaiters() {
		return waiters;
	}

	static {
		loadedPacks = new ObjectList();
		versions = new ObjectHashMap();
		started = false;
		listeners = new ObjectList();
		overrides = new ObjectHashMap();
		loadLock = new Object();
		useSync = true;
		resourceClass = Main.class;
		imageCache = new ObjectHashMap();
		waiters = new ObjectList();
		(worker = new QueueWorker()).start();
	}
}
