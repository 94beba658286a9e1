/*
 * A growable object array that works like a Vector. Slots 0..elementCount-1 of elementData hold
 * the entries, and every slot after them is kept null. ensureCapacity grows the array before each
 * add or insert, and removals shift the tail left. Adds, inserts, removals, sets and resizes bump
 * modCount, which the static getModCount exposes to other classes.
 */
import java.util.NoSuchElementException;

public class ObjectList
implements Iterable
{
	protected Object[] elementData;
	protected int elementCount;
	private int capacityIncrement;
	private int modCount = 0;

	public ObjectList() {
		// The default starting capacity is 10 slots.
		this(10);
	}

	public ObjectList(int capacity) {
		this(capacity, 0);
	}

	private ObjectList(int capacity, int capacityIncrement) {
		// A negative capacity is rejected. Zero is allowed because the first add grows the array
		// to the needed size.
		if (capacity < 0)
		{throw new IllegalArgumentException(new StringBuffer()
.append("Illegal Capacity: ").append(capacity).toString());}
		elementData = new Object[capacity];
		// The increment is always 0, so ensureCapacity always takes the doubling branch.
		this.capacityIncrement = 0;
	}

	public final void addElement(Object elem) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = elem;
		modCount++;
	}

	public final void insertElementAt(int index, Object elem) {
		int n1 = index;
		Object object = elem;
		// An index equal to elementCount is allowed and appends at the end.
		if (n1 > elementCount)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(n1).append(" > ").append(elementCount).toString());}
		ensureCapacity(elementCount + 1);
		// This opens a gap by moving the tail right one slot, e.g. with 3 entries, inserting at 1
		// moves entries 1 and 2 to slots 2 and 3.
		if (elementCount - n1 > 0)
		{
			System.arraycopy(elementData, n1, elementData, n1 + 1, elementCount - n1);
		}
		elementData[n1] = object;
		elementCount += 1;
		modCount++;
	}

	/**
	 * Adds getValue results for as long as the source reports isEnabled, so the source has to
	 * change that state for the loop to end.
	 */
	public final void addAllFrom(Stateful it) {
		while (it.isEnabled()) addElement(it.getValue());
	}

	public final void addAllFrom(Iterable it) {
		addAllFrom(it.iterator());
	}

	public final void removeAllElements() {
		if (elementCount == 0) return;
		// The slots are nulled so the list no longer holds references to removed entries.
		for (int i = 0; i < elementCount; i++) elementData[i] = null;
		elementCount = 0;
		modCount++;
	}

	public final boolean contains(Object elem) {
		return indexOfFrom(elem, 0) >= 0;
	}

	/**
	 * dest must have at least elementCount slots. Nothing is resized, and dest is returned filled
	 * from index 0.
	 */
	public final Object[] toArray(Object[] dest) {
		System.arraycopy(elementData, 0, dest, 0, elementCount);
		return dest;
	}

	private void ensureCapacity(int minCapacity) {
		int oldCapacity = elementData.length;
		if (minCapacity > oldCapacity) {
			Object[] oldData = elementData;
			// Growth doubles the length, or jumps straight to minCapacity if doubling falls short:
			// length 10 needing 11 becomes 20, and length 0 needing 1 becomes 1.
			int newCapacity = capacityIncrement > 0 ?
					(oldCapacity + capacityIncrement) : (oldCapacity << 1);
			if (newCapacity < minCapacity) newCapacity = minCapacity;
			elementData = new Object[newCapacity];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	public final Object firstElement() {
		if (elementCount == 0) throw new NoSuchElementException();
		return elementData[0];
	}

	public final Object elementAt(int index) {
		if (index >= elementCount)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(index).append(" >= ").append(elementCount).toString());}
		return elementData[index];
	}

	public final int indexOf(Object elem) {
		return indexOfFrom(elem, 0);
	}

	private int indexOfFrom(Object elem, int index) {
		// A null argument matches null slots by identity. Any other value is compared with its own
		// equals, and the search runs from index upward.
		if (elem == null) {
			for (int i = index; i < elementCount; i++)
				if (elementData[i] == null) return i;
		} else
			for (int i = index; i < elementCount; i++)
				if (elem.equals(elementData[i])) return i;
		return -1;
	}

	public final boolean isEmpty() {
		return elementCount == 0 ? true : false;
	}

	public final Stateful iterator() {
		return new ObjectListIterator(this);
	}

	public final Object lastElement() {
		if (elementCount == 0) throw new NoSuchElementException();
		return elementData[elementCount - 1];
	}

	/**
	 * On an empty list the start index is -1, which passes the bounds check, so the loop never
	 * runs and -1 comes back.
	 */
	public final int lastIndexOf(Object elem) {
		return lastIndexOf(elem, elementCount - 1);
	}

	private int lastIndexOf(Object elem, int index) {
		if (index >= elementCount)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(index).append(" >= ").append(elementCount).toString());}

		return lastIndexOfFrom(elem, index);
	}

	private int lastIndexOfFrom(Object elem, int index) {
		if (elem == null) {
			for (int i = index; i >= 0; i--)
				if (elementData[i] == null) return i;
		} else
			for (int i = index; i >= 0; i--)
				if (elem.equals(elementData[i])) return i;
		return -1;
	}

	public final boolean removeElement(Object elem) {
		int index = indexOfFrom(elem, 0);
		if (index >= 0) {
			removeElementAt(index);
			return true;
		} else return false;
	}

	public final Object removeElementAt(int index) {
		if (index >= elementCount)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(index).append(" >= ").append(elementCount).toString());}
			else if (index < 0)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(index).append(" < 0").toString());}
		Object oldValue = elementData[index];
		// This is the number of entries after index that must shift left one slot, e.g. removing
		// index 1 of 4 moves 2 entries.
		int numMoved = elementCount - index - 1;
		if (numMoved > 0)
			System.arraycopy(elementData, index + 1, elementData, index,
					numMoved);
		elementCount--;
		modCount++;
		// The vacated last slot is nulled to keep the rule that slots past elementCount are empty.
		elementData[elementCount] = null;
		return oldValue;
	}

	public final void setElementAt(int index, Object elem) {
		if (index >= elementCount)
		{throw new IndexOutOfBoundsException(new StringBuffer()
.append(index).append(" >= ").append(elementCount).toString());}
		// Replacing a value also counts as a modification, although the size stays the same.
		modCount++;
		elementData[index] = elem;
	}

	public final void setSize(int newSize) {
		// Growing leaves the new positions null, because slots past elementCount are always null.
		// Shrinking nulls the dropped tail.
		if (newSize > elementCount) ensureCapacity(newSize); else if (newSize < elementCount) for (int i = newSize; i < elementCount; i++)
		{elementData[i] = null;}

		elementCount = newSize;
		modCount++;
	}

	public final int size() {
		return elementCount;
	}

	/**
	 * Same as toArray; dest must be large enough.
	 */
	public final Object[] copyTo(Object[] dest) {return toArray(dest);}

	static int getModCount(ObjectList vec)
	{return vec.modCount;}
}
