/**
 * Hash-chain node with a fixed hash and key, a replaceable value and a next link, read and written
 * through static accessors that take the node.
 */
final class LinkedEntry {
	private final int hash;
	private final Object key;
	private Object value;
	private LinkedEntry next;

	LinkedEntry(int hash, Object key, Object value, LinkedEntry next) {
		this.hash = hash;
		this.key = key;
		this.value = value;
		this.next = next;
	}

	static LinkedEntry getNext(LinkedEntry entry) {
		return entry.next;
	}

	static Object getValue(LinkedEntry entry) {
		return entry.value;
	}

	static int getHash(LinkedEntry entry) {
		return entry.hash;
	}

	static Object getKey(LinkedEntry entry) {
		return entry.key;
	}

	/**
	 * Returns the value just stored, so a caller can assign and use it in one expression.
	 */
	static Object setValue(LinkedEntry linkedEntry, Object newValue) {
		return linkedEntry.value = newValue;
	}

	static LinkedEntry setNext(LinkedEntry entry, LinkedEntry nextEntry) {
		return entry.next = nextEntry;
	}
}
