/*
 * Fail-fast iterator over a circular doubly linked list with a sentinel node: the walk ends when
 * the next node is the sentinel, and each step compares the list's modification count with the
 * value captured at creation. isEnabled tests for more elements, getValue returns the next one and
 * advances, and reset unlinks the element last returned.
 */
import java.util.NoSuchElementException;

final class LinkedListIterator implements Stateful {

    private ListNode2 nextNode;
    private ListNode2 lastReturned;
    private int expectedModCount;
    private ObjectLinkedList list;

    LinkedListIterator(ObjectLinkedList list) {
        this.list = list;
        nextNode = ObjectLinkedList.sentinelOf(this.list).next;
        lastReturned = null;
        expectedModCount = ObjectLinkedList.modCountOf(this.list);
    }

    private void checkModCount() {
        if (ObjectLinkedList.modCountOf(list) != expectedModCount) {
            throw new RuntimeException("Iterator Fail");
        }
    }

    public final boolean isEnabled() {
        checkModCount();
        return nextNode != ObjectLinkedList.sentinelOf(list);
    }

    public final Object getValue() {
        if (nextNode == ObjectLinkedList.sentinelOf(list)) {
            throw new NoSuchElementException();
        }
        checkModCount();
        Object element = nextNode.value;
        lastReturned = nextNode;
        nextNode = nextNode.next;
        return element;
    }

    public final void reset() {
        // One removal is allowed per getValue, because lastReturned is cleared after unlinking.
        if (lastReturned == null) {
            throw new NoSuchElementException();
        }
        checkModCount();
        lastReturned.prev.next = lastReturned.next;
        lastReturned.next.prev = lastReturned.prev;
        ObjectLinkedList.decrementSize(list);
        lastReturned = null;
    }
}
