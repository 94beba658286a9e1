/**
 * Implements a chained hash map keyed by any object, with null allowed as a key. Each operation
 * hashes the key, masks the hash with the power-of-two table length to pick a bucket, and walks
 * that bucket's entries, comparing the stored hash first and then identity or equals. An insert
 * that pushes size past the threshold doubles the table. modCount rises on every change and is
 * passed, through this map, to the iterators returned by keys and iterator.
 */
public final class ObjectHashMap implements Iterable {
   /**
    * The length stays a power of two (16, then doubled), so hash & (length - 1) is always a valid
    * index.
    */
   LinkedEntry[] table;
   int size;
   /**
    * Three quarters of the table length: it starts at 12 for 16 buckets and doubles along with the
    * table.
    */
   private int threshold;
   int modCount;

   /**
    * The capacity argument is ignored, so every map starts with 16 buckets.
    */
   private ObjectHashMap(int capacity) {
      this.table = new LinkedEntry[16];
      this.threshold = 12;
   }

   public ObjectHashMap() {
      this(16);
   }

   public final void clear() {
      // An already empty map returns early without bumping modCount.
      if (this.size != 0) {
         int i = 0;

         LinkedEntry[] entries;
         for(entries = this.table; i < entries.length; ++i) {
            entries[i] = null;
         }

         this.size = 0;
         ++this.modCount;
      }
   }

   public final boolean containsKey(Object key) {
      int hash = hash(key);
      LinkedEntry[] entries = this.table;

      for(LinkedEntry entry = entries[hash & this.table.length - 1]; entry != null; entry = LinkedEntry.getNext(entry)) {
         if (LinkedEntry.getHash(entry) == hash && (LinkedEntry.getKey(entry) == key || key != null && key.equals(LinkedEntry.getKey(entry)))) {
            return true;
         }
      }

      return false;
   }

   public final Object get(Object key) {
      int hash = hash(key);
      LinkedEntry[] entries = this.table;

      for(LinkedEntry entry = entries[hash & this.table.length - 1]; entry != null; entry = LinkedEntry.getNext(entry)) {
         if (LinkedEntry.getHash(entry) == hash && (LinkedEntry.getKey(entry) == key || key != null && key.equals(LinkedEntry.getKey(entry)))) {
            return LinkedEntry.getValue(entry);
         }
      }

      return null;
   }

   public final Object put(Object key, Object value) {
      int hash = hash(key);
      int index = hash & this.table.length - 1;

      LinkedEntry entry;
      // The loop body is empty; the loop only advances to the matching entry or to null.
      for(entry = this.table[index]; entry != null && (LinkedEntry.getHash(entry) != hash || LinkedEntry.getKey(entry) != key && (key == null || !key.equals(LinkedEntry.getKey(entry)))); entry = LinkedEntry.getNext(entry)) {
      }

      if (entry != null) {
         Object oldValue = LinkedEntry.getValue(entry);
         // Replacing a value leaves size unchanged but still counts as a modification.
         LinkedEntry.setValue(entry, value);
         ++this.modCount;
         return oldValue;
      } else {
         LinkedEntry head = this.table[index];
         // New entries are pushed at the head of their chain.
         LinkedEntry newEntry = new LinkedEntry(hash, key, value, head);
         this.table[index] = newEntry;
         // For example, the 13th insert into a 16-bucket map makes size 13 > 12, so the table
         // grows to 32 buckets and the threshold to 24.
         if (++this.size > this.threshold) {
            // grow the table and rehash every chain into it
            LinkedEntry[] oldTable = this.table;
            this.threshold <<= 1;
            this.table = new LinkedEntry[this.table.length << 1];
            int oldLength = oldTable.length;

            for(int i = 0; i < oldLength; ++i) {
               LinkedEntry next;
               for(LinkedEntry current = oldTable[i]; current != null; current = next) {
                  // The new index comes from the stored hash, so keys are not hashed again. Moving
                  // entries head-first reverses the order within each chain.
                  int newIndex = LinkedEntry.getHash(current) & this.table.length - 1;
                  // next must be read before setNext relinks the entry, or the rest of the old
                  // chain would be lost.
                  next = LinkedEntry.getNext(current);
                  LinkedEntry.setNext(current, this.table[newIndex]);
                  this.table[newIndex] = current;
               }
            }
         }

         ++this.modCount;
         return null;
      }
   }

   public final Object remove(Object key) {
      int hash = hash(key);
      int index = hash & this.table.length - 1;
      LinkedEntry previous;
      if ((previous = this.table[index]) == null) {
         return null;
      } else {
         LinkedEntry current = previous;

         while(current != null) {
            LinkedEntry next = LinkedEntry.getNext(current);
            if (LinkedEntry.getHash(current) == hash && (LinkedEntry.getKey(current) == key || key != null && key.equals(LinkedEntry.getKey(current)))) {
               --this.size;
               // previous starts at the head, so a match at the head updates the bucket slot
               // instead of relinking a predecessor.
               if (current == previous) {
                  this.table[index] = next;
               } else {
                  LinkedEntry.setNext(previous, next);
               }

               ++this.modCount;
               return LinkedEntry.getValue(current);
            }

            previous = current;
            current = next;
         }

         return null;
      }
   }

   public final int size() {
      return this.size;
   }

   // spreads the high bits of the hash code into the low bits used for the bucket index
   private static int hash(Object key) {
      if (key == null) {
         return 0;
      } else {
         int h;
         return (h = (h = key.hashCode()) ^ (h >>> 20 ^ h >>> 12)) ^ h >>> 7 ^ h >>> 4;
      }
   }

   public final Stateful keys() {
      return new HashTableIterator(this, (byte)0);
   }

   public final Stateful iterator() {
      return new HashTableIterator(this, (byte)1);
   }
}
