/*
 * Keeps named binary records in one MIDP record store, where record 1 holds an index that maps
 * each name to an int pair of record id and version. The constructor opens the store and loads
 * that index, or creates record 1 if the store is empty. Lookups check the in-memory index first,
 * then read the record by id, and drop the entry when that read throws. Changes made through
 * remove and updateRecords write the index back with save and then close and reopen the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordStoreCache {
  private String storeName; 
  private RecordStore recordStore;
  private byte[] recordBuffer;
  final ObjectHashMap recordIndex = new ObjectHashMap();
  /**
   * Static, so it is shared by every instance; it is set only when opening or loading hits
   * RecordStoreFullException.
   */
  private static volatile boolean storeFailed = false;
  
  public RecordStoreCache(String name) {
    // Defaults the index record size to 1024 bytes.
    this(name, 1024);
  }

  public RecordStoreCache(String storeName, int size) {
    int failed = 0;
    this.storeName = storeName;
    try {
      recordStore = RecordStore.openRecordStore(storeName,true);
      // An empty store gets a zero-filled index record of size bytes; as the first record added,
      // it takes id 1, which every later index read and write uses.
      if (recordStore.getNumRecords() == 0) {
        recordBuffer = new byte[size];
        recordStore.addRecord(recordBuffer,0,recordBuffer.length);
      } 
      else {
        byte[] buffer; 
        // The loaded index is widened to size only if it is shorter and the store has room for the
        // difference; for example, a 600-byte record with size 1024 needs 424 free bytes,
        // otherwise the record is used as read.
        if((buffer = recordStore.getRecord(1)).length < size && recordStore.getSizeAvailable() >= size - buffer.length) { 
          recordBuffer = new byte[size];
          System.arraycopy(buffer,0,recordBuffer,0,buffer.length);
        } 
        else {
          recordBuffer = buffer;
        }
        ByteInputStream in; 
        // Index layout: an int entry count, then for each entry a string name, a short array
        // length and that many ints.
        for(int count = (in = new ByteInputStream(recordBuffer)).readInt(); count > 0; --count) {
          String name = in.readString();
          int[] data = new int[in.readShort()];
          for(int i = 0; i < data.length; ++i) {
            data[i] = in.readInt();
          }
          recordIndex.put(name,data);
        }
      }
    } 
    catch (RecordStoreFullException e) {
      storeFailed = true;
      failed = 1;
    } 
    catch (Throwable e) {
      failed = 1;
    }
    // Any failure leaves the cache with an empty index and no open store.
    if (failed != 0) {
      recordIndex.clear();
      closeStore();
      recordStore = null;
    }
  }

  final void save() {
    ByteArrayBuilder writer; 
    (writer = new ByteArrayBuilder(recordBuffer.length)).writeInt(recordIndex.size);
    Stateful en; 
    for(en = recordIndex.keys(); en.isEnabled();) {
      String name;
      writer.writeString(name = (String)en.getValue());
      int[] data = (int[])recordIndex.get(name);
      writer.writeShort(data.length);
      int j;
      int length;
      for(j = 0,length = data.length;j < length; ++j) {
        writer.writeInt(data[j]);
      }
    }
    recordBuffer = writer.buffer;
    try {
      // Write failures are ignored, so the stored index can lag behind the in-memory one.
      recordStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
      return;
    } 
    catch (Throwable ex) {
      return;
    }
  }

  final void closeStore() {
    if (recordStore == null) {
      return;
    } 
    try {
      recordStore.closeRecordStore();
    } 
    catch (Throwable ex) {
    }
    recordStore = null;
  }

  public final synchronized void reopen() {
    closeStore();
    RecordStoreCache store = this;
    try {
      store.recordStore = RecordStore.openRecordStore(store.storeName,true);
      return;
    }
    catch(Throwable e) {
      return;
    }
  }

  public final synchronized Integer getIntValue(String name) {
    int[] data;
    if ((data = (int[])recordIndex.get(name)) == null) {
      return null;
    }
    // Returns the version, which updateRecords stores in element 1; element 0 is the record id.
    return BoxCache.valueOf(data[1]);
  }

  public final synchronized boolean contains(String name) {
    return recordIndex.containsKey(name);
  }

  public final synchronized void remove(String name) {
    int[] data;
    if ((data = (int[])recordIndex.remove(name)) == null) {
      return;
    }
    try {
      // The name is already gone from the index, so it stays dropped even if this delete fails.
      recordStore.deleteRecord(data[0]);
    }
    catch(Throwable e) {
    }
    save();
    reopen();
  }

  public final synchronized ByteInputStream getReader(String name) {
    int[] data;
    if ((data = (int[])recordIndex.get(name)) == null) {
      return null;   
    }
    try {
      return new ByteInputStream(recordStore.getRecord(data[0]));
    } 
    catch (Throwable ex) {
      // An unreadable record counts as lost; remove also saves the index and reopens the store.
      remove(name);
      return null;
    }
  }

  public final synchronized byte[] getBytes(String name) {
    int[] data;
    if ((data = (int[])recordIndex.get(name)) == null) {
      return null;   
    }
    try {
      return recordStore.getRecord(data[0]);
    } 
    catch (Throwable ex) {
      remove(name);
      return null;
    }
  }

  public final synchronized ByteArrayBuilder openWriter(String name) {
    return new RecordWriter(this, name, 0);
  }

  public final synchronized void updateRecords(ObjectList records) {
    if (records.isEmpty()) {
      return;
    }
    // saveIndex marks a new entry or a changed version; storeOk marks that at least one record
    // write succeeded.
    int saveIndex = 0;
    int storeOk = 0;
    Stateful enumer; 
    for(enumer = records.iterator(); enumer.isEnabled();) {
      ResourceCache record;
      record = (ResourceCache)enumer.getValue();
      try {
        int[] data;
        if ((data = (int[])recordIndex.get(record.name)) != null) {
          recordStore.setRecord(data[0], record.data, 0, record.data.length);
          if (data[1] != record.version) {
            data[1] = record.version;
            saveIndex = 1;
          }
        } 
        else {
          (data = new int[2])[0] = recordStore.addRecord(record.data, 0, record.data.length);
          data[1] = record.version;
          recordIndex.put(record.name, data);
          saveIndex = 1;
        }
        storeOk = 1;
      } 
      catch (Throwable ex) {
        // The first failing record stops the loop, and the index changes made before it are still
        // saved.
        break;
      }
    }
    if (saveIndex != 0) {
      save();
    }
    if (storeOk != 0) {
      reopen();
    }
  }

    static RecordStore getRecordStore(RecordStoreCache store) { return store.recordStore;}
}
