/**
 * Hash map using integer keys with separate chaining.
 *
 * <p><strong>Core Features:</strong></p>
 * <ul>
 *   <li>Integer keys</li>
 *   <li>Separate chaining for collision resolution</li>
 *   <li>Dynamic resizing with load factor threshold</li>
 *   <li>Iterator support for traversal</li>
 * </ul>
 *
 *
 */
public final class IntHashMap implements Iterable {

    /** Bucket array - each bucket is a linked list of nodes. */
    ListNode[] buckets;

    /** Number of key-value pairs stored. */
    private int size;

    /** Resize threshold. */
    private int threshold;

    /** Modification count, incremented on every change. */
    int modCount;

    /**
     * Private constructor for initialization logic.
     *
     * @param unused unused parameter (for method overloading)
     */
    private IntHashMap(int unused) {

        // Starts with 16 buckets and a threshold of 12. The bucket count stays a power of two, so
        // key & (length - 1) is a valid index.
        this.buckets = new ListNode[16];
        this.threshold = 12;
    }

    /**
     * Creates a new empty hash map with default capacity.
     */
    public IntHashMap() {
        this(16);
    }



    /**
     * Removes all key-value pairs from the map.
     */
    public final void clear() {
        // Only a non-empty map bumps modCount when cleared.
        if (size != 0) {
            for (int i = 0; i < this.buckets.length; i++) {
                this.buckets[i] = null;
            }
            this.size = 0;
            this.modCount++;
        }
    }

    /**
     * Tests if the specified key exists in the map.
     *
     * @param key key to search for
     * @return true if key exists
     */
    public final boolean containsKey( int key) {
        ListNode[] buckets =  this.buckets;
        int bucketCount =  this.buckets.length;

        // Parses as key & (bucketCount - 1). Negative keys still land in range, e.g. -1 & 15 = 15.
        int index = key & bucketCount - 1;
        for ( ListNode node = buckets[index]; node != null; node = node.next) {
            if (node.key == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value associated with the specified key.
     *
     * @param key key to look up
     * @return corresponding value, or null if not found
     */
    public final Object get( int key) {
        ListNode[] buckets =  this.buckets;
        int bucketCount =  this.buckets.length;

        int index = key & bucketCount - 1;
        for ( ListNode node = buckets[index]; node != null; node = node.next) {
            if (node.key == key) {
                return node.value;
            }
        }

        return null;
    }

    /**
     * Tests if the map is empty.
     *
     * @return true if no key-value mappings exist
     */
    public final boolean isEmpty() {
        if (size == 0) {
            return true;
        }

        return false;
    }

    /**
     * Associates the specified value with the specified key.
     * Overwrites any existing mapping for this key.
     *
     * @param key key to associate
     * @param newValue value to associate
     * @return previous value, or null if no mapping existed
     */
    public final Object put( int key,  Object newValue) {
          // Calculate bucket index

        int index = key & this.buckets.length - 1;
        ListNode node;
        for (node = this.buckets[index]; node != null && node.key != key; node = node.next) {
        }

        // Replacing a value keeps the size but still bumps modCount.
        if (node != null) {
            Object previousValue = node.value;
            node.value = newValue;
            this.modCount++;

            return previousValue;
        }

        ListNode head = this.buckets[index];
        // New nodes go at the head of their chain.
        ListNode newNode = new ListNode(key, newValue, head);
        this.buckets[index] = newNode;



        // Grows when the size exceeds the threshold. The 13th entry doubles the map to 32 buckets
        // with a threshold of 24.
        if ((++this.size) > this.threshold) {
            // Save old bucket array
            ListNode[] oldBuckets = this.buckets;

            // Double threshold
            this.threshold <<= 1;

            // Create new bucket array with doubled capacity
            this.buckets = new ListNode[this.buckets.length << 1];

            // Rehash all existing entries

            int oldBucketCount = oldBuckets.length;
            // Existing nodes are relinked without allocation. This reverses their order within a
            // bucket.
            for (int bucketIndex = 0; bucketIndex < oldBucketCount; bucketIndex++) {
                ListNode currentNode = oldBuckets[bucketIndex];


                // Process all nodes in this bucket chain
                while ( currentNode != null) {
                    // Calculate new index in expanded array
                    int currentIndex =  currentNode.key & this.buckets.length - 1;
                    ListNode nextNode =  currentNode.next;

                    // Add to beginning of new bucket chain
                    currentNode.next =  this.buckets[currentIndex];
                       this.buckets[currentIndex] =  currentNode;

                    currentNode = nextNode;
                }


            }
        }

        this.modCount++;
        return null;
    }

    /**
     * Removes the mapping for the specified key.
     *
     * @param key key to remove
     * @return previous value, or null if no mapping existed
     */
    public final Object remove(int key) {
        ListNode[] buckets =  this.buckets;
        int bucketCount =  this.buckets.length;
        int index = key & bucketCount - 1;

        // Empty bucket
        ListNode head = buckets[index];
        if (head == null) {
            return null;
        }

        else {
            ListNode previousNode = head;

            for (ListNode currentNode = previousNode; currentNode != null; ) {
                ListNode nextNode = currentNode.next;
                if (currentNode.key == key) {

                    this.size--;
                    // The key was found at the chain head, so the bucket itself must point past
                    // it.
                    if (currentNode == previousNode) {
                        this.buckets[index] = nextNode;
                    } else {
                        previousNode.next = nextNode;
                    }

                    this.modCount++;
                    return currentNode.value;
                }

                previousNode = currentNode;
                currentNode = nextNode;
            }


            // The bucket holds nodes, but none with this key. Size and modCount stay unchanged.
            return null;
        }

    }

    /**
     * Returns the number of key-value mappings in the map.
     *
     * @return map size
     */
    public final int size() {
        return this.size;
    }

    /**
     * Returns an array containing all keys in the map.
     *
     * @return array of keys
     */
    public final int[] keys() {
        // Keys come out in bucket order, not insertion order. The array length always equals size.
        int[] keySet = new int[this.size];
        int keyIndex = 0;
        ListNode[] buckets;
        int bucketCount = (buckets = this.buckets).length;

        for (int bucketIndex = 0; bucketIndex < bucketCount; bucketIndex++) {
            ListNode currentNode = buckets[bucketIndex];
            while ( currentNode != null) {
                keySet[keyIndex++] = currentNode.key;
                currentNode = currentNode.next;
            }
        }

        return keySet;
    }

    /**
     * Returns an iterator over the key-value mappings.
     *
     * @return iterator for this map
     */
    public final Stateful iterator() {
        return new LinkedHashIterator(this);
    }
}
