/**
 * Shows a "current/total" pager with left and right arrow buttons around a centred label, sized to
 * fit "999/999". Arrow presses move index within 0 to count-1 and tell the listener the direction,
 * 0 for left and 1 for right. At either end the index is clamped and the listener is not called.
 * setCount and setIndex change state silently.
 */
public final class CounterBar extends ScrollPane implements ActionListener {
    private int count = 0;
    private int index = 0;
    private ScrollListener listener;

    public final void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public CounterBar() {
        setFocusable(false);
        Widget leftArrow;
        (leftArrow = createArrow(0)).setLabel("LEFTARROWBUTTON");
        leftArrow.addPointerListener(this);
        addChild(leftArrow);
        Widget rightArrow;
        (rightArrow = createArrow(2)).setLabel("RIGHTARROWBUTTON");
        rightArrow.addPointerListener(this);
        // The width fits the widest expected text "999/999" plus both arrows. The height is at
        // least one text row.
        setSize(Main.defaultFont.stringAdvance("999/999") + leftArrow.getWidth2() + rightArrow.getWidth2(), Math.max(Display2.fps, rightArrow.getHeight2()));
        leftArrow.centerAt(leftArrow.getWidth2() >> 1, getInnerHeight() >> 1);
        // Each arrow is centred half its own width in from its edge, at mid-height.
        rightArrow.centerAt(getWidth2() - (rightArrow.getWidth2() >> 1), getInnerHeight() >> 1);
        addChild(rightArrow);

        PagedLabel pageLabel = new PagedLabel(this, "");
        Widget labelWidget = pageLabel;

        pageLabel.setFocusable(false);
        Widget centeredLabel = labelWidget;
        // The label fills the space between the two arrows and sits at the centre.
        labelWidget.setSize(this.width - leftArrow.getWidth2() - rightArrow.getWidth2(), Display2.fps);
        centeredLabel.centerAt(getWidth2() >> 1, getHeight2() >> 1);
        addChild(centeredLabel);
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex2() {
        return this.index;
    }

    /**
     * Both arrows use the same image and differ only in the transform value passed in.
     */
    private static ImageSprite2 createArrow(int transform) {
        return new ImageSprite2(ResourceCache.loadImageUncached("/arrow01.png"), transform);
    }

    public final void onAction2(Widget source) {
        CounterBar target;
        int newIndex;
        // The buttons are told apart by the label strings set in the constructor.
        if (source.getLabel().equals("LEFTARROWBUTTON")) {
            if (this.index > 0) {
                this.index--;
                // A listener must be set before any arrow press that moves the index.
                this.listener.onScroll(this, 0);
                return;
            }
            target = this;
            newIndex = 0;
        } else {
            if (!source.getLabel().equals("RIGHTARROWBUTTON")) {
                return;
            }
            if (this.index < this.count - 1) {
                this.index++;
                this.listener.onScroll(this, 1);
                return;
            }
            target = this;
            // At the right end the index is pinned to the last position, for example 4 when count
            // is 5, or 0 when count is 0.
            newIndex = this.count == 0 ? 0 : this.count - 1;
        }
        target.index = newIndex;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Turning focus off also turns it off for every child, so the arrows and label never take
     * focus.
     */
    public final void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (!focusable) {
            Stateful it = this.children.iterator();

            while (it.isEnabled()) {
                Widget child;
                (child = (Widget) it.getValue()).setFocusable(false);
            }
        }

    }

    static int getIndexOf(CounterBar bar) {
        return bar.index;
    }

    static int getCountOf(CounterBar bar) {
        return bar.count;
    }

}
