/**
 * Node of a doubly linked list that holds one value and its prev and next neighbours; both
 * constructors only store the three references.
 */
final class ListNode2 {
    ListNode2 prev;
    Object value;
    ListNode2 next;

    private ListNode2(ListNode2 prev, Object value, ListNode2 next, byte unused) {
        this.prev = prev;
        this.value = value;
        this.next = next;
    }

    ListNode2(ListNode2 prev, Object value, ListNode2 next) {
        this(prev, value, next, (byte) 0);
    }
}
