// Four distances around a widget: top, left, bottom, right.
public final class Insets {
    public static final Insets EMPTY = new Insets();
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets() {
    }

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    // copies the values; the shared EMPTY is never changed, a new Insets is returned instead
    public final Insets set(Insets other) {
        Insets target = this == EMPTY ? new Insets() : this;
        target.top = other.top;
        target.left = other.left;
        target.bottom = other.bottom;
        target.right = other.right;
        return target;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof Insets)) {
            return false;
        }
        Insets o = (Insets) other;
        return top == o.top && left == o.left && bottom == o.bottom && right == o.right;
    }

    public final int hashCode() {
        return ((top * 31 + left) * 31 + bottom) * 31 + right;
    }
}
