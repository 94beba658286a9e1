/**
 * Base UI element that holds its position relative to a parent ScrollPane, its size, margin,
 * padding, colours, an optional overlay and three listener lists. Absolute coordinates come from
 * walking up the parents and subtracting their scroll offsets. Any geometry change repaints the
 * old and new rectangles and marks layout to be redone. Focus is the root UiComponent's child
 * field; requestFocus moves it and calls onBlur on the old holder and onFocus on the new.
 * handleEvent offers an event to key listeners, pointer listeners, a soft-key neighbour, then the
 * parent, stopping once consumed.
 */
public class Widget {
    /**
     * Adds the parent's absolute x, its left margin and this x, minus the parent's scroll. A
     * parent at 10 with margin 3 and scroll 5 puts a child at x 20 at 28.
     */
    public int getAbsX() {
        if (parent == null) {
            return posX;
        }
        return parent.getAbsX() + parent.margin.left + posX - parent.scrollX;
    }
    public int getAbsY() {
        if (parent == null) {
            return posY;
        }
        return parent.getAbsY() + parent.margin.top + posY - parent.scrollY;
    }
    /**
     * An overlay takes priority and is resized to this widget each paint. A bgColor of -1 means no
     * fill.
     */
    public void paint(DrawContext ctx) {
        if (overlay != null) {
            overlay.setSize(width, height);
            overlay.setPosition(0, 0);
            overlay.render(ctx);
        } else if (bgColor != -1) {
            ctx.setColor(bgColor);
            ctx.fillRect(0, 0, width, height);
        }
    }
    /**
     * onInit runs before the first paint and again after any invalidation.
     */
    public void render(DrawContext ctx) {
        initIfNeeded();
        paint(ctx);
    }
    public final String getLabel() {
        return label;
    }
    public final void setLabel(String label) {
        this.label = label;
    }
    public final int getWidth2() {
        return width;
    }
    /**
     * Subtracts only the margin; padding is kept separately and is not subtracted.
     */
    public int getInnerWidth() {
        return width - margin.left - margin.right;
    }
    /**
     * Size and position setters all go through setBounds, so the repaint and layout marks stay in
     * one place.
     */
    public final void setWidth(int w) {
        if (width != w) {
            setBounds(posX, posY, w, height);
        }
    }
    public final int getHeight2() {
        return height;
    }
    public int getInnerHeight() {
        return height - margin.top - margin.bottom;
    }
    public final void setHeight(int h) {
        if (height != h) {
            setBounds(posX, posY, width, h);
        }
    }
    public final ScrollPane getParent() {
        return parent;
    }
    /**
     * Returns -1 for a detached widget, otherwise the position among the parent's children.
     */
    public final int getIndex() {
        if (parent == null) {
            return -1;
        }
        return parent.children.indexOf(this);
    }
    /**
     * Copies padding into the caller's Insets and returns that same object.
     */
    public final Insets getPadding(Insets out) {
        out.set(padding);
        return out;
    }
    /**
     * A padding change marks the parent's layout for redoing, not this widget's.
     */
    public final void setPadding(Insets p) {
        if (!padding.equals(p)) {
            padding = padding.set(p);
            if (parent != null) {
                ((Widget) parent).layoutDirty = false;
            }
        }
    }
    /**
     * A margin change marks this widget's own layout, since inner sizes depend on it.
     */
    public final void setMargin(Insets m) {
        if (!margin.equals(m)) {
            margin = margin.set(m);
            layoutDirty = false;
        }
    }
    public boolean isVisible() {
        return visible;
    }
    public void setVisible(boolean v) {
        if (visible != v) {
            visible = v;
            repaint();
            if (parent != null) {
                ((Widget) parent).layoutDirty = false;
            }
        }
    }
    /**
     * True only when this widget is the root's child; a widget with no parent is never focused.
     */
    public final boolean isFocused() {
        if (parent == null) {
            return false;
        }
        UiComponent r = getRootScreen();
        return r != null && this == r.child;
    }
    public void setFocusable(boolean f) {
        if (focusable != f) {
            focusable = f;
            repaint();
        }
    }
    public final boolean isActive() {
        return active;
    }
    public final void setActive(boolean a) {
        if (active != a) {
            active = a;
            repaint();
        }
    }
    /**
     * Returns null for any place while no soft keys are set. Otherwise place must be one of the
     * five names, or IllegalArgumentException is thrown.
     */
    private Widget findChild(String place) {
        if (softKeys == null) {
            return null;
        } else if (place == "UP") {
            return softKeys[0];
        } else if (place == "DOWN") {
            return softKeys[1];
        } else if (place == "LEFT") {
            return softKeys[2];
        } else if (place == "RIGHT") {
            return softKeys[3];
        } else if (place == "FIRE") {
            return softKeys[4];
        }
        throw new IllegalArgumentException();
    }
    /**
     * Allocates the five neighbour slots on first use, in the order UP, DOWN, LEFT, RIGHT, FIRE.
     */
    public final void setChild(String place, Widget w) {
        if (softKeys == null) {
            softKeys = new Widget[5];
        }
        if (place == "UP") {
            softKeys[0] = w;
        } else if (place == "DOWN") {
            softKeys[1] = w;
        } else if (place == "LEFT") {
            softKeys[2] = w;
        } else if (place == "RIGHT") {
            softKeys[3] = w;
        } else if (place == "FIRE") {
            softKeys[4] = w;
        } else {
            throw new IllegalArgumentException();
        }
    }
    public final int getX() {
        return posX;
    }
    public final void setX(int x) {
        if (posX != x) {
            setBounds(x, posY, width, height);
        }
    }
    public final int getY() {
        return posY;
    }
    public final void setY(int y) {
        if (posY != y) {
            setBounds(posX, y, width, height);
        }
    }
    public void setPosition(int x, int y) {
        if (posX != x || posY != y) {
            setBounds(x, y, width, height);
        }
    }
    /**
     * A 60-pixel-wide widget centred at x 100 gets x 70.
     */
    public final void centerAt(int cx, int cy) {
        setPosition(cx - (width / 2), cy - (height / 2));
    }
    /**
     * Subtracts the current absolute offset, so (x, y) ends up as the absolute position. With
     * absolute x 50 and posX 10, a target of 100 gives posX 60, which is absolute 100.
     */
    public final void moveBy(int x, int y) {
        setPosition(posX + x - getAbsX(), posY + y - getAbsY());
    }
    /**
     * Places the widget's centre at the absolute point (x, y).
     */
    public final void moveCenterBy(int x, int y) {
        moveBy(x - (width / 2), y - (height / 2));
    }
    public void setSize(int w, int h) {
        if (width != w || height != h) {
            setBounds(posX, posY, w, h);
        }
    }
    /**
     * Does nothing if all four values are unchanged. Repaints before and after, so both the old
     * and new areas are redrawn. Own layout is marked only when the size changes; the parent's is
     * marked on any change.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (posX != x || posY != y || width != w || height != h) {
            repaint();
            if (width != w || height != h) {
                width = w;
                height = h;
                layoutDirty = false;
            }
            posX = x;
            posY = y;
            repaint();
            if (parent != null) {
                ((Widget) parent).layoutDirty = false;
            }
        }
    }
    /**
     * The same listener is added only once; tick and key listeners have no such check.
     */
    public final void addPointerListener(ActionListener l) {
        if (pointerListeners == null) {
            pointerListeners = new ObjectList();
        }
        if (pointerListeners.contains(l)) {
            return;
        }
        pointerListeners.addElement(l);
    }
    /**
     * Calls run over a snapshot copied into a reusable array, so listeners added during the loop
     * wait for the next event. The array grows only when too small, and slots are nulled after
     * each call.
     */
    protected final void firePointerEvents() {
        if (pointerListeners == null || pointerListeners.isEmpty()) {
            return;
        }
        int count = pointerListeners.size();
        if (pointerHandlers == null || pointerHandlers.length < count) {
            pointerHandlers = new ActionListener[count];
        }
        pointerListeners.toArray(pointerHandlers);
        for (int i = 0; i < count; i++) {
            pointerHandlers[i].onAction2(this);
            pointerHandlers[i] = null;
        }
    }
    public final void addTickListener(ScreenListener l) {
        if (tickListeners == null) {
            tickListeners = new ObjectList();
        }
        tickListeners.addElement(l);
    }
    /**
     * true calls onShow and false calls onHide; onFocus and onBlur drive it.
     */
    private void tick(boolean armed) {
        if (tickListeners == null || tickListeners.isEmpty()) {
            return;
        }
        int count = tickListeners.size();
        if (tickers == null || tickers.length < count) {
            tickers = new ScreenListener[count];
        }
        tickListeners.toArray(tickers);
        for (int i = 0; i < count; i++) {
            if (armed) {
                tickers[i].onShow(this);
            } else {
                tickers[i].onHide(this);
            }
            tickers[i] = null;
        }
    }
    public final void addKeyListener(EventListener l) {
        if (layoutListeners == null) {
            layoutListeners = new ObjectList();
        }
        layoutListeners.addElement(l);
    }
    /**
     * Stops calling listeners once the event is consumed, but still clears every slot used.
     */
    protected final void fireKeyEvents(KeyEvent evt) {
        if (layoutListeners == null || layoutListeners.isEmpty()) {
            return;
        }
        int count = layoutListeners.size();
        if (layoutHandlers == null || layoutHandlers.length < count) {
            layoutHandlers = new EventListener[count];
        }
        layoutListeners.toArray(layoutHandlers);
        for (int i = 0; i < count && !evt.isConsumed(); i++) {
            layoutHandlers[i].handle(this, evt);
        }
        for (int i = 0; i < count; i++) {
            layoutHandlers[i] = null;
        }
    }
    /**
     * Uses current absolute geometry, so setBounds calls it both before and after changing the
     * values.
     */
    public final void repaint() {
        Display2.clipDisplay(getAbsX(), getAbsY(), width, height);
    }
    public void onInit() {
    }
    /**
     * Does nothing if the widget is not focusable, has no UiComponent root, or already has focus.
     * The root's child is switched before the old holder's onBlur runs, so onBlur already sees the
     * new focus.
     */
    public final void requestFocus() {
        if (!focusable) {
            return;
        }
        UiComponent r = getRootScreen();
        if (r == null) {
            return;
        }
        Widget old = r.child;
        if (old == this) {
            return;
        }
        r.child = this;
        if (old != null) {
            old.onBlur();
        }
        onFocus();
    }
    protected void onFocus() {
        repaint();
        tick(true);
        keepInView();
    }
    protected void onBlur() {
        repaint();
        tick(false);
    }
    /**
     * Updates the parent's layout before reading its inner sizes. A child that fits is scrolled
     * just into view: inner height 100, y 150, height 20 and scroll 0 give scrollY 70. A child
     * larger than the view is scrolled so it covers the view.
     */
    public final void keepInView() {
        if (parent != null) {
            parent.initIfNeeded();
        }
        if (parent != null && parent.canScrollX()) {
            if (parent.innerWidth >= width) {
                if (posX < parent.scrollX) {
                    parent.setScrollX(posX);
                } else if ((posX - parent.scrollX) + width > parent.innerWidth) {
                    parent.setScrollX((posX + width) - parent.innerWidth);
                }
            } else {
                if (posX > parent.scrollX) {
                    parent.setScrollX(posX);
                } else if ((posX + width) - parent.scrollX < parent.innerWidth) {
                    parent.setScrollX((posX + width) - parent.innerWidth);
                }
            }
            parent.repaint();
        }
        if (parent != null && parent.canScrollY()) {
            if (parent.innerHeight >= height) {
                if (posY < parent.scrollY) {
                    parent.setScrollY(posY);
                } else if ((posY - parent.scrollY) + height > parent.innerHeight) {
                    parent.setScrollY((posY + height) - parent.innerHeight);
                }
            } else {
                if (posY > parent.scrollY) {
                    parent.setScrollY(posY);
                } else if ((posY + height) - parent.scrollY < parent.innerHeight) {
                    parent.setScrollY((posY + height) - parent.innerHeight);
                }
            }
            parent.repaint();
        }
    }
    /**
     * Returns null when the topmost ancestor is not a UiComponent.
     */
    public final UiComponent getRootScreen() {
        Widget c = this;
        while (c.parent != null) {
            c = c.parent;
        }
        if (c instanceof UiComponent) {
            return (UiComponent) c;
        }
        return null;
    }
    /**
     * Clears root focus if this widget, or a descendant when this is a pane, holds it; onBlur is
     * not called. Then it drops any ItemFilter registration, marks the parent's layout and unlinks
     * from the parent.
     */
    public final void detach() {
        if (parent == null) {
            return;
        }
        UiComponent r = getRootScreen();
        if (r != null && r.child != null && (this == r.child || ((this instanceof ScrollPane) && ((ScrollPane) this).isDescendant(r.child)))) {
            r.child = null;
        }
        unregisterSelf();
        ((Widget) parent).layoutDirty = false;
        parent.children.removeElement(this);
        parent = null;
    }
    /**
     * Overridable hook; ProgressBar uses it to refresh its percentage.
     */
    protected void ensureInit() {
        initIfNeeded();
    }
    /**
     * Clearing the flag makes the next initIfNeeded run onInit again.
     */
    public final void invalidate() {
        layoutDirty = false;
    }
    public final void initIfNeeded() {
        if (!layoutDirty) {
            onInit();
            layoutDirty = true;
        }
    }
    /**
     * The property map is created on the first set; before that every key returns null.
     */
    public final Object getProperty(Object key) {
        if (properties == null) {
            return null;
        }
        return properties.get(key);
    }
    public final void setProperty(Object key, Object val) {
        if (properties == null) {
            properties = new ObjectHashMap();
        }
        properties.put(key, val);
    }
    public final int getBgColor() {
        return bgColor;
    }
    public final int getFgColor() {
        return fgColor;
    }
    public void setBgColor(int color) {
        bgColor = color;
    }
    public final void setFgColor(int color) {
        fgColor = color;
    }
    /**
     * Only widgets that are ItemFilter instances are registered with GameMidlet.
     */
    void registerSelf() {
        if (this instanceof ItemFilter) {
            GameMidlet.addListener((ItemFilter) this);
        }
    }
    void unregisterSelf() {
        if (this instanceof ItemFilter) {
            GameMidlet.removeListener((ItemFilter) this);
        }
    }
    /**
     * Flags 2, 64, 4, 32 and 256 pick the UP, DOWN, LEFT, RIGHT and FIRE neighbours. FIRE or a
     * press inside first fires the pointer listeners. Unconsumed events bubble to the parent.
     */
    protected void handleEvent(KeyEvent evt) {
        fireKeyEvents(evt);
        if (evt.isConsumed()) {
            return;
        }
        if (evt.hasFlag(256) || evt.isPointerPressedIn(this)) {
            firePointerEvents();
        }
        if (evt.isConsumed()) {
            return;
        }
        Widget next = null;
        if (evt.hasFlag(2)) {
            next = findChild("UP");
        } else if (evt.hasFlag(64)) {
            next = findChild("DOWN");
        } else if (evt.hasFlag(4)) {
            next = findChild("LEFT");
        } else if (evt.hasFlag(32)) {
            next = findChild("RIGHT");
        } else if (evt.hasFlag(256)) {
            next = findChild("FIRE");
        }
        if (next != null) {
            next.requestFocus();
            // Consuming after a neighbour takes focus keeps the parent from also acting on the
            // key.
            evt.consume();
        }
        if (evt.isConsumed()) {
            return;
        }
        if (parent != null) {
            parent.handleEvent(evt);
        }
    }
    private String label;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    protected ScrollPane parent;
    protected Insets padding = Insets.EMPTY;
    protected Insets margin = Insets.EMPTY;
    protected boolean visible = true;
    protected boolean focusable = true;
    protected boolean active;
    // true once onInit has run; cleared whenever the layout has to be redone
    private boolean layoutDirty;
    /**
     * Soft-key neighbours by direction, created on the first setChild.
     */
    private Widget[] softKeys;
    /**
     * -1 means paint draws no background.
     */
    protected int bgColor = -1;
    protected int fgColor = 0xFFFFFF;
    protected Widget overlay;
    private ObjectList pointerListeners;
    private ObjectList tickListeners;
    private ObjectList layoutListeners;
    private ObjectHashMap properties;
    /**
     * Reused arrays for dispatch, grown only when a list outgrows them.
     */
    private ActionListener[] pointerHandlers;
    private ScreenListener[] tickers;
    private EventListener[] layoutHandlers;
    public final void setOverlay(Widget w) {
        overlay = w;
    }
    /**
     * Returns this widget only when the pointer press falls inside it.
     */
    Widget hitTest(KeyEvent e) {
        if (e.isPointerPressedIn(this)) { 
            return this;
        }
        return null;
    }
    /**
     * Non-focusable widgets return null, so they are skipped as focus targets.
     */
    public Widget getFocusTarget() {
        return focusable ? (Widget) this : null;
    }
    /**
     * True only when this widget sits under that screen and is its slot 0; the next two methods
     * check slots 1 and 2.
     */
    public final boolean isSelectedIn(UiComponent screen) {
        if (screen != null && screen == getRootScreen() && this == screen.getSlot0()) {
            return true;
        }
        return false;
    }
    public final boolean isDraggedIn(UiComponent screen) {
        if (screen != null && screen == getRootScreen() && this == screen.getSlot1()) {
            return true;
        }
        return false;
    }
    public final boolean isPressedIn(UiComponent screen) {
        if (screen != null && screen == getRootScreen() && this == screen.getSlot2()) {
            return true;
        }
        return false;
    }
}
