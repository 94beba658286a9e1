/**
 * Buffers written bytes and, on close, saves them under its key in the cache's record store. An
 * existing record is overwritten; otherwise a new record is added and indexed with its value. The
 * index is saved only when it is new or the value changed, and any error is swallowed.
 */
final class RecordWriter extends ByteArrayBuilder {

    private String key;
    private int value;
    private RecordStoreCache cache;

	RecordWriter( RecordStoreCache cache,  String key, int value) {
		this.cache = cache;
		this.key = key;
		this.value = value;
	}

	public final void close() {
		super.close();

        // Locking the cache makes the index lookup and the write a single step with respect to
        // other writers on the same cache.
        synchronized (cache) {
			final int[] catalogEntry = (int[]) cache.recordIndex.get(this.key);
			boolean metaChanged = false;

			try {
				if (catalogEntry != null) {
					RecordStoreCache.getRecordStore(this.cache).setRecord(catalogEntry[0], this.buffer, 0, this.length);

					if ( catalogEntry[1] != this.value) {
						catalogEntry[1] = this.value;
						metaChanged = true;
					}
				} else {
					int[] created = new int[2];
					created[0] = RecordStoreCache.getRecordStore(this.cache).addRecord(this.buffer, 0, this.length);
					created[1] = this.value;
					this.cache.recordIndex.put(this.key, created);


					metaChanged = true;
				}

				if (metaChanged) {
					this.cache.save();
				}

				this.cache.reopen();
			}catch (final Throwable e ) {

			}
		}
	}

}
