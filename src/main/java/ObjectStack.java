/*
 * Adds stack operations to ObjectList, with the last of the elementCount entries as the top.
 */
import java.util.EmptyStackException;

public final class ObjectStack extends ObjectList {
	public final boolean isEmpty2() {
		return this.elementCount == 0;
	}

	public final Object peek() {
		if (this.elementCount == 0) {
			throw new EmptyStackException();
		} else {
			return this.elementData[this.elementCount - 1];
		}
	}

	public final Object pop() {
		if (this.elementCount == 0) {
			throw new EmptyStackException();
		} else {
			Object top = this.elementData[--this.elementCount];
			this.elementData[this.elementCount] = null;
			return top;
		}
	}

	/**
	 * Returns the distance of the last match counted from the top, starting at 1. With 4 elements
	 * and a match at index 3 it gives 1; with no match it gives -1.
	 */
	public final int search(Object element) {
		int index;
		return (index = this.lastIndexOf(element)) < 0 ? -1 : this.elementCount - index;
	}
}
