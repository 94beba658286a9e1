import java.util.NoSuchElementException;

/**
 * Walks every entry of an IntHashMap bucket by bucket, following each bucket's chain before moving
 * to the next. It can remove the entry it returned last. It snapshots modCount and throws on any
 * change made outside its own removal.
 */
final class LinkedHashIterator implements Stateful {
    private ListNode lastReturned;
    private int bucketIndex;
    private ListNode nextEntry;
    private int expectedModCount;
    private IntHashMap table;

    LinkedHashIterator(IntHashMap table) {
        this.table = table;
        this.lastReturned = null;
        // Starting at -1 makes the first advance scan from bucket 0.
        this.bucketIndex = -1;
        this.nextEntry = null;
        this.expectedModCount = this.table.modCount;
        this.advance();
    }

    private void checkModification() {
        if (this.table.modCount != this.expectedModCount) {
            throw new RuntimeException("Iterator Fail");
        }
    }

    public final boolean isEnabled() {
        this.checkModification();
        return this.nextEntry != null;
    }

    public final Object getValue() {
        this.checkModification();
        this.lastReturned = this.nextEntry;
        // Advances before returning, so nextEntry already points past the returned entry.
        this.advance();
        return ListNode.getValue(this.lastReturned);
    }

    public final void reset() {
        // A second removal without a new getValue throws NoSuchElementException.
        if (this.lastReturned == null) {
            throw new NoSuchElementException();
        } else {
            this.checkModification();
            this.table.remove(ListNode.getKey(this.lastReturned));
            this.lastReturned = null;
            // Brought in step with the map so this iterator's own removal does not trip the check;
            // this assumes remove raises modCount by exactly one.
            ++this.expectedModCount;
        }
    }

    private void advance() {
        if (this.nextEntry != null) {
            this.nextEntry = ListNode.getNext(this.nextEntry);
        }

        // Skips empty buckets. nextEntry stays null once the last bucket has been passed.
        while (this.nextEntry == null && this.bucketIndex < this.table.buckets.length - 1) {
            this.nextEntry = this.table.buckets[++this.bucketIndex];
        }

    }
}
