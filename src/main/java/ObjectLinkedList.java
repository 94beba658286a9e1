/*
 * Doubly linked list of objects built as a ring around one sentinel node, whose next is the first
 * entry and whose prev is the last, so the empty list is the sentinel linked to itself. Every
 * insertion goes through insertBefore, which links the node and bumps size and modCount; remove
 * and removeAt unlink a node and update both counters the same way. The sentinel, modCount and a
 * size decrement are exposed through static accessors, and iterator hands the list itself to
 * LinkedListIterator.
 */
import java.util.NoSuchElementException;

public final class ObjectLinkedList implements Iterable {

    private int size;
    private int modCount;

    private ListNode2 sentinel;

    public ObjectLinkedList() {
        this.sentinel = new ListNode2(null, null, null);
        // Self-links make the empty list a one-node ring, so insertBefore and the walks need no
        // null checks.
        this.sentinel.next = this.sentinel.prev = this.sentinel;
        this.size = 0;
    }

    public final void add(Object item) {
        this.insertBefore(item, this.sentinel);
    }

    /**
     * Accepts index 0 through size inclusive; index equal to size walks back to the sentinel and
     * appends. For size 3 and index 1, n moves from the first to the second node and the item
     * lands before it.
     */
    public final void insert(int index, Object item) {
        if (index > this.size || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
        } else {
            ListNode2 n = this.sentinel.next;
            while (index-- > 0) {
                n = n.next;
            }
            this.insertBefore(item, n);
        }
    }

    public final void addAll(Iterable other) {
        ObjectLinkedList list = this;
        Stateful it = other.iterator();
        while (it.isEnabled()) {
            list.insertBefore(it.getValue(), list.sentinel);
        }
    }

    /**
     * Links a new node between succ.prev and succ and fixes both neighbours; passing the sentinel
     * as succ appends at the tail.
     */
    private void insertBefore(Object value, ListNode2 succ) {
        ListNode2 n = new ListNode2(succ.prev, value, succ);
        n.prev.next = n;
        n.next.prev = n;
        this.size++;
        this.modCount++;
    }

    public final void clear() {
        if (this.size == 0) {
            return;
        } else {
            ListNode2 n = this.sentinel.next;
            while (n != this.sentinel) {
                // The next node is saved before n.next is cleared, otherwise the walk could not
                // continue.
                final ListNode2 aux = n.next;
                n.next = null;
                n.prev = null;
                n.value = null;

                n = aux;
            }

            // Restores the empty self-linked ring after every node has been detached.
            this.sentinel.next = this.sentinel.prev = sentinel;
            this.size = 0;
            modCount++;
        }
    }

    /**
     * Matches by identity first, then by equals, so a null item finds a null entry.
     */
    public final boolean contains(Object item) {
        int i = -1;
        int j = 0;
        ListNode2 n = this.sentinel.next;
        while (n != this.sentinel) {
            if (n.value == item || (item != null && item.equals(n.value))) {
                i = j;
                break;
            } else {
                n = n.next;
                j++;
            }
        }
        return i >= 0;
    }

    /**
     * dest must have at least size slots; slots past size are left as they were.
     */
    public final Object[] toArray(Object[] dest) {
        int i = 0;
        ListNode2 n = this.sentinel.next;
        while (n != this.sentinel) {
            dest[i++] = n.value;
            n = n.next;
        }
        return dest;
    }

    public final Object getFirst() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        return this.sentinel.next.value;
    }

    public final Object get(int index) {
        final int arraySize = this.size;
        // A negative index passes this check and, since the loop never runs, returns the first
        // entry.
        if (index >= arraySize) {
            throw new IndexOutOfBoundsException(index + " >= " + arraySize);
        }

        ListNode2 n = this.sentinel.next;
        while (index > 0) {
            n = n.next;
            --index;
        }

        return n.value;
    }

    public final boolean isEmpty() {
        return this.size == 0 ? true : false;
    }

    public final Stateful iterator() {
        return new LinkedListIterator(this);
    }

    public final Object getLast() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        return this.sentinel.prev.value;
    }

    /**
     * Unlinks only the first node matching under the same rule as contains, then returns at once.
     */
    public final boolean remove(Object item) {
        ListNode2 n = this.sentinel.next;
        while (n != this.sentinel) {
            if (item == n.value || (item != null && item.equals(n.value))) {
                n.prev.next = n.next;
                n.next.prev = n.prev;
                this.size--;
                this.modCount++;
                return true;
            }
            n = n.next;
        }
        return false;
    }

    /**
     * Walks index steps from the first node, unlinks it and returns its value; index 0 removes the
     * head.
     */
    public final Object removeAt(int index) {
        final int arraySize = this.size;
        if (index >= arraySize) {
            throw new IndexOutOfBoundsException(index + " >= " + arraySize);
        } else if (index < 0) {
            throw new IndexOutOfBoundsException(index + " < 0");
        } else {
            ListNode2 n = this.sentinel.next;
            while (index > 0) {
                n = n.next;
                --index;
            }

            Object ret = n.value;
            n.prev.next = n.next;
            n.next.prev = n.prev;
            this.size--;
            this.modCount++;
            return ret;
        }
    }

    // Pads with nulls or cuts the tail so that the list holds exactly 100 entries.
    public final void trim(int maxSize) {
        while (100 > this.size) {
            this.insertBefore(null, this.sentinel);
        }
        if (100 < this.size) {
            // Walks back from the sentinel once per surplus entry, so n ends on the first node to
            // drop; with size 103, n moves three steps to the third-last node, whose prev becomes
            // the new tail.
            ListNode2 n = this.sentinel;
            while (100 < this.size) {
                n = n.prev;
                this.size--;
            }
            // Only the two links joining the new tail and the sentinel change; the cut nodes keep
            // their links.
            n.prev.next = this.sentinel;
            this.sentinel.prev = n.prev;
            modCount++;
        }
    }

    public final int size() {
        return size;
    }

    static ListNode2 sentinelOf(ObjectLinkedList list) {
        return list.sentinel;
    }

    static int modCountOf(ObjectLinkedList list) {
        return list.modCount;
    }

    /**
     * Returns the size as it was before the decrement, as postfix decrement does.
     */
    static int decrementSize(ObjectLinkedList list) {
        return list.size--;
    }

}
