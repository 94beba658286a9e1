/**
 * Chain link with a fixed int key, a replaceable value and a next pointer; the static setters
 * return the value just stored, not the one it replaced.
 */
final class ListNode {
    Object value;
    final int key;
    ListNode next;

    ListNode(int key, Object value, ListNode next) {
        this.key = key;
        this.value = value;
        this.next = next;
    }

    static ListNode getNext(ListNode node) {
        return node.next;
    }

    static Object getValue(ListNode node) {
        return node.value;
    }

    static int getKey(ListNode node) {
        return node.key;
    }

    static Object setValue(ListNode node, Object value) {
        node.value = value;
        return value;
    }

    static ListNode setNext(ListNode node, ListNode next) {
        node.next = next;
        return next;
    }
}
