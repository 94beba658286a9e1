/*
 * Walks an ObjectList by index with fail-fast checks. It records the list's modification count
 * when created and throws if that count changes other than through its own removal. isEnabled
 * answers whether an element remains, getValue returns the next one and advances, and reset
 * removes the element last returned.
 */
import java.util.NoSuchElementException;

final class ObjectListIterator implements Stateful {
    private int cursor;
    /**
     * Index of the element last returned, or -1 when there is none to remove.
     */
    private int lastIndex;
    private int expectedModCount;
    private ObjectList list;

    ObjectListIterator(ObjectList list) {
        this.list = list;
        this.cursor = 0;
        this.lastIndex = -1;
        this.expectedModCount = ObjectList.getModCount(this.list);
    }

    // Fails when the list was changed other than through this iterator.
    private void checkForComodification() {
        if (ObjectList.getModCount(this.list) != this.expectedModCount)
            throw new RuntimeException("Iterator Fail");
    }

    public final boolean isEnabled() {
        checkForComodification();
        if (this.cursor < this.list.size())
            return true;
        return false;
    }

    public final Object getValue() {
        checkForComodification();
        Object o = this.list.elementAt(this.cursor);
        this.lastIndex = this.cursor++;
        return o;
    }

    /**
     * Must follow a getValue. Calling it twice in a row, or before any getValue, throws
     * NoSuchElementException.
     */
    public final void reset() {
        if (this.lastIndex < 0)
            throw new NoSuchElementException();
        checkForComodification();
        this.list.removeElementAt(this.lastIndex);
        // Raises the expected count by one so later checks pass, provided the removal raised the
        // list's count by exactly one.
        this.expectedModCount++;
        // Steps back because the next element has shifted into the removed slot, so it is not
        // skipped.
        this.cursor--;
        this.lastIndex = -1;
    }
}
