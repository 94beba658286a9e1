/**
 * Keeps values in one static list shared by all entries, each with a ttl and an expiry computed
 * from GameMidlet.startTime. Every read pushes the expiry forward by ttl again. clearCache either
 * drops everything, also clearing the image and Util caches and requesting garbage collection, or
 * drops only entries whose non-negative ttl has run out.
 */
public final class CacheEntry {
    private static ObjectLinkedList cache = new ObjectLinkedList();
    private Object value;
    private long ttl;
    private long expiry;

    public CacheEntry(Object value, long ttl) {
        this.value = value;
        this.ttl = ttl;
        this.expiry = GameMidlet.startTime + ttl;
        // Locked because clearCache walks and resets this same list under the same lock.
        synchronized (cache) {
            cache.add(this);
        }
    }

    public final Object getValue() {
        // Sliding expiry: an entry that keeps being read is not dropped by the non-forced clear.
        this.expiry = GameMidlet.startTime + this.ttl;
        return this.value;
    }

    public static void clearCache(boolean force) {
        synchronized (CacheEntry.cache) {
            if (force) {
                Stateful it = cache.iterator();
                while (it.isEnabled()) {
                    CacheEntry entry;
                    (entry = (CacheEntry) it.getValue()).value = null;
                    // The value was nulled just above, so in the forced path every entry is passed
                    // to reset.
                    if (entry.value == null) {
                        it.reset();
                    }
                }
                cache.clear();
                ResourceCache.clearImages();
                Util.clearCache();
            } else {
                // drop only entries with a non-negative ttl that have expired
                Stateful it = cache.iterator();
                while (it.isEnabled()) {
                    CacheEntry entry;
                    // A negative ttl marks an entry that the non-forced clear never drops.
                    if ((entry = (CacheEntry) it.getValue()).ttl >= 0L && entry.expiry < GameMidlet.startTime) {
                        entry.value = null;
                    }
                    if (entry.value == null) {
                        it.reset();
                    }
                }
            }
        }
        if (force) {
            // Only the forced path requests garbage collection.
            System.gc();
        }
    }
}
