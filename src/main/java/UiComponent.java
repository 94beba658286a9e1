/**
 * Base for top-level screens: a scroll pane with three softkey slots, whose visibility means
 * membership in a static list, activeSet for normal components and modalSet for modal ones.
 * activeSet runs bottom to top, with global components kept above the rest. paintAll and updateAll
 * go through activeSet and then modalSet, while dispatchEvents feeds queued key events only to the
 * top of activeSet and drops the queue whenever that top changes.
 */
public class UiComponent extends ScrollPane
{
	static ObjectList activeSet = new ObjectList();
	private static ObjectList modalSet = new ObjectList(); 
	/**
	 * When set, ordinary key events go to this widget instead of the component itself.
	 */
	Widget child;
	private final boolean global;
	private final boolean modal;
	protected Widget[] slots = new Widget[3];
	private static ObjectList drawList = new ObjectList();
	/**
	 * Top of activeSet as last seen by dispatchEvents; if they differ, the queue is dropped for
	 * one call.
	 */
	private static UiComponent focused;
	private static Widget lastFocused;

	public UiComponent()
	{
		this(false, false);
	}

	public UiComponent(boolean flag)
	{
		this(true, false);
	}

	public UiComponent(boolean global, boolean modal) { this.global = global;
		this.modal = modal; }

	public final Widget getSlot0()
	{
		return this.slots[0]; }

	public final void setSlot0(Widget widget) {
		if (this.slots[0] != null)
			this.slots[0].detach();
		this.slots[0] = widget;
		if (widget != null)
			addChild(widget);
	}

	public final Widget getSlot1() {
		return this.slots[1]; }

	public final void setSlot1(Widget widget) {
		if (this.slots[1] != null)
			this.slots[1].detach();
		this.slots[1] = widget;
		if (widget != null)
			addChild(widget);
	}
	public final Widget getSlot2() {
		return this.slots[2]; }

	public final void setSlot2(Widget widget) {
		if (this.slots[2] != null)
			this.slots[2].detach();
		this.slots[2] = widget;
		if (widget != null)
			addChild(widget);
	}

	// each slot answers to its own key before the event goes further
	protected void handleEvent(KeyEvent event) {
		if ((this.slots[0] != null) && (this.slots[0].isVisible()) && (event.hasFlag(2048))) {
			this.slots[0].firePointerEvents();
			event.consume();
		}
		if ((this.slots[1] != null) && (this.slots[1].isVisible()) && (event.hasFlag(256))) {
			this.slots[1].firePointerEvents();
			event.consume();
		}
		if ((this.slots[2] != null) && (this.slots[2].isVisible()) && (event.hasFlag(4096))) {
			this.slots[2].firePointerEvents();
			event.consume();
		}
		// An event carrying several slot flags fires every matching slot; only events that no slot
		// consumed reach the pane.
		if (event.isConsumed())
			return;

		super.handleEvent(event);
	}

	public final boolean isVisible() {
		if (((!this.modal) && (activeSet.contains(this))) || ((this.modal) && (modalSet.contains(this))))
			return true;

		return false;
	}

	public void setVisible(boolean visible) {
		if (visible) {
			if ((!this.modal) && (!activeSet.contains(this))) {
				// For [A, G1, G2] where the G components are global, a non-global C stops at i 0
				// and lands at index 1, giving [A, C, G1, G2]; a global component goes last.
				int i = activeSet.size() - 1;
				// non-global components are placed below the global ones
				if (!this.global)
					while ((i >= 0) && (((UiComponent)activeSet.elementAt(i)).global))
						i--;

				activeSet.insertElementAt(i + 1, this);
				// Dropping pending keys keeps input meant for the old top from reaching the new
				// one.
				KeyEvent.clearQueue();
				registerSelf();
			} else if ((this.modal) && (!modalSet.contains(this))) {
				modalSet.addElement(this);
			}
		} else if ((!visible) && 
				(!this.modal) && (activeSet.contains(this))) {
			activeSet.removeElement(this);
			KeyEvent.clearQueue();
			unregisterSelf();
		} else if ((this.modal) && (modalSet.contains(this))) {
			modalSet.removeElement(this);
		}

		repaint();
	}

	static void paintAll(DrawContext g)
	{
		int clipX = g.getLogicalClipX();
		int clipY = g.getLogicalClipY();
		int clipWidth = g.graphics.getClipWidth();
		int clipHeight = g.graphics.getClipHeight();

		g.setColor(0);
		g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);

		g.setFont(Display2.backend);
		drawList.addAllFrom(activeSet);
		drawList.addAllFrom(modalSet);

		Stateful iterator = drawList.iterator();
		while (iterator.isEnabled()) {
			UiComponent component = (UiComponent)iterator.getValue();

			// The clip is reset before each component so one cannot narrow the next, and each
			// component paints relative to its own position.
			g.setLogicalClip(clipX, clipY, clipWidth, clipHeight);
			g.setOrigin(component.posX, component.posY);
			component.render(g);
			g.setOrigin(0, 0);
		}

		drawList.removeAllElements();
	}

	static void updateAll() {
		drawList.addAllFrom(activeSet);
		drawList.addAllFrom(modalSet);

		Stateful iterator = drawList.iterator();
		while (iterator.isEnabled()) {
			UiComponent component = (UiComponent)iterator.getValue();
			component.ensureInit();
		}

		drawList.removeAllElements();
	}

	static void dispatchEvents() {
		if (activeSet.isEmpty()) {
			KeyEvent.clearQueue();
			focused = null;
			return;
		}

		// A new top only takes focus here; its events begin on the next call.
		if (focused != activeSet.lastElement()) {
			KeyEvent.clearQueue();
			focused = (UiComponent)activeSet.lastElement();
			return;
		}

		KeyEvent event;
		Widget target;
		while ((event = KeyEvent.poll()) != null)
		{
			Widget current;
			if (event.isPointerPressedIn(focused)) {
				// Focus moves to the hit widget unless it is a ScrollPane for which isDescendant
				// holds with the component's child; in that case the press leaves focus where it
				// is.
				target = focused.hitTest(event);
				if (((current = focused.child) == null) || (!(target instanceof ScrollPane)) || 
						(!((ScrollPane)target).isDescendant(current)))
					target.requestFocus();

				target.handleEvent(event);

        lastFocused = target;
      } else if (event.getType() == 11) {
        // type 11 events go back to the widget that received the last hit
        if ((lastFocused != null) && (lastFocused.isVisible()) && (lastFocused
          .getRootScreen() != null) && (lastFocused
          .getRootScreen().isVisible()))
          lastFocused.handleEvent(event);

        lastFocused = null;
      } else if (focused.child == null) {
        focused.handleEvent(event);
      } else {
        focused.child.handleEvent(event);
      }

      // A handler may show or hide components; when the top changes, the rest of the queue is
      // dropped and the new top is taken.
      if ((!activeSet.isEmpty()) && (focused == activeSet.lastElement())) continue;
      KeyEvent.clearQueue();
      focused = activeSet.isEmpty() ? null : (UiComponent)activeSet.lastElement();
    }
  }

  public final Widget getChild() {
    return this.child;
  }

  /**
   * setVisible does not put modal components in activeSet, so this is false for them.
   */
  public final boolean isFocused2() {
    return (!activeSet.isEmpty()) && (this == activeSet.lastElement());
  }

  public final void centerOnScreen() {
    moveCenterBy(Display2.screenWidth >> 1, Display2.screenHeight >> 1);
  }
}
