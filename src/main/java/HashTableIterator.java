/*
 * Walks the buckets of an ObjectHashMap's chained table, yielding each entry's key when kind is 0
 * and its value otherwise. nextEntry stays one entry ahead, so isEnabled only tests it for null,
 * and getValue returns it and advances. Each call compares a saved copy of the map's modCount and
 * throws if the map changed elsewhere; reset removes the last returned key and adds one to the
 * copy to keep pace with that removal.
 */
import java.util.NoSuchElementException;

final class HashTableIterator implements Stateful {
   private byte kind;
   private LinkedEntry lastReturned;
   private int bucketIndex;
   private LinkedEntry nextEntry;
   private int expectedModCount;
   private ObjectHashMap table;

   HashTableIterator(ObjectHashMap table, byte kind) {
      this.table = table;
      this.lastReturned = null;
      // Starting at -1 makes the first scan begin at bucket 0.
      this.bucketIndex = -1;
      this.nextEntry = null;
      this.expectedModCount = this.table.modCount;
      this.kind = kind;
      this.advanceEntry();
   }

   private void checkModCount() {
      if (this.table.modCount != this.expectedModCount) {
         throw new RuntimeException("Iterator Fail");
      }
   }

   public final boolean isEnabled() {
      this.checkModCount();
      return this.nextEntry != null;
   }

   public final Object getValue() {
      this.checkModCount();
      this.lastReturned = this.nextEntry;
      this.advanceEntry();
      return this.kind == 0 ? LinkedEntry.getKey(this.lastReturned) : LinkedEntry.getValue(this.lastReturned);
   }

   public final void reset() {
      // One removal per returned element; a second call without getValue in between throws.
      if (this.lastReturned == null) {
         throw new NoSuchElementException();
      } else {
         this.checkModCount();
         this.table.remove(LinkedEntry.getKey(this.lastReturned));
         this.lastReturned = null;
         ++this.expectedModCount;
      }
   }

   private void advanceEntry() {
      if (this.nextEntry != null) {
         this.nextEntry = LinkedEntry.getNext(this.nextEntry);
      }

      while(this.nextEntry == null && this.bucketIndex < this.table.table.length - 1) {
         this.nextEntry = this.table.table[++this.bucketIndex];
      }

   }
}
