/**
 * A container that scrolls its children inside a margin-bounded inner area. onInit measures how
 * far the children reach, subtracts the inner size to get maxScrollX and maxScrollY, and reserves
 * room for optional DragSlider bars. The setScroll methods clamp offsets into the range 0 to max
 * and keep the bars in step. render draws the children shifted by the offsets and clipped to the
 * inner area, then draws the bars on top. Key events go to the bars first, and setMode turns
 * direction ids into scroll steps.
 */
public class ScrollPane extends Widget
   implements ModeSetter
{
   /**
    * These are the margin-inner width and height minus any space taken by bars this pane draws
    * itself. They are recomputed in onInit.
    */
   int innerWidth;
   int innerHeight;
   /**
    * These are the largest allowed offsets, never negative after onInit, e.g. content reaching 150
    * in a 100-tall inner area gives 50.
    */
   private int maxScrollX;
   private int maxScrollY;
   /**
    * This is how far one setMode step moves, 2 by default.
    */
   private int scrollStepX = 2;
   private int scrollStepY = 2;
   protected int scrollX;
   protected int scrollY;
   private boolean horizontalScrollable;
   protected boolean verticalScrollable;
   private DragSlider horizontalBar;
   protected DragSlider verticalBar;
   /**
    * The children are kept in drawing order, last on top. hitTest walks them in reverse so the
    * topmost child wins.
    */
   protected ObjectList children = new ObjectList();

   public final void render(DrawContext c)
   {
      // Layout has to be current before the clip test and before painting reads innerWidth,
      // innerHeight and the scroll offsets.
      initIfNeeded();
      if(!c.clipIntersects(0, 0, width, height))
      {
         return;
      }
      // The caller's origin and clip are saved so that each paint phase below can start again from
      // the pane's own bounds and the caller gets them back unchanged.
      int ex = c.offsetX;
      int ey = c.offsetY;
      int clipX = c.getLogicalClipX();
      int clipY = c.getLogicalClipY();
      int clipW = c.graphics.getClipWidth();
      int clipH = c.graphics.getClipHeight();
      c.intersectLogicalClip(0, 0, width, height);
      // The phases run in a fixed order: paint, paintBackground, children, scroll bars. The bars
      // are therefore drawn over the content.
      paint(c);
      c.setOrigin(ex, ey);
      c.setLogicalClip(clipX, clipY, clipW, clipH);
      c.intersectLogicalClip(0, 0, width, height);
      paintBackground(c);
      c.setOrigin(ex, ey);
      c.setLogicalClip(clipX, clipY, clipW, clipH);
      c.intersectLogicalClip(0, 0, width, height);
      // Children are placed relative to the margin's top-left corner and clipped to the inner
      // area, so scrolled-off parts stay hidden.
      c.translate(margin.left, margin.top);
      c.intersectLogicalClip(0, 0, innerWidth, innerHeight);
      int lsx = c.offsetX;
      int lsy = c.offsetY;
      int lclipX = c.getLogicalClipX();
      int lclipY = c.getLogicalClipY();
      int lclipW = c.graphics.getClipWidth();
      int lclipH = c.graphics.getClipHeight();
      // A copy of the list is taken, so the loop is not disturbed if a child's render changes the
      // child list.
      Widget[] kids = this.getChildren();
      int count = kids.length;
      for(int i = 0; i < count; ++i)
      {
         Widget child = kids[i];
         if(child.isVisible())
         {
            // The scroll offset moves each child up or left, e.g. a child at posX 30 with scrollX
            // 10 is drawn 20 pixels into the inner area.
            c.translate(child.posX - this.scrollX, child.posY - this.scrollY);
            // Each child is clipped to its own bounds, and then the saved inner clip is restored
            // for the next child.
            c.intersectLogicalClip(0, 0, child.width, child.height);
            child.render(c);
            c.setOrigin(lsx, lsy);
            c.setLogicalClip(lclipX, lclipY, lclipW, lclipH);
         }
      }

      c.setOrigin(ex, ey);
      c.setLogicalClip(clipX, clipY, clipW, clipH);
      c.intersectLogicalClip(0, 0, width, height);
      // The bars are drawn with the full-pane clip, outside the margin translation, because their
      // positions are set relative to the pane.
      paintScrollBars(c);
      c.setOrigin(ex, ey);
      c.setLogicalClip(clipX, clipY, clipW, clipH);
   }
   
   public void paintBackground(DrawContext c)
   {
   }

   public void paintScrollBars(DrawContext c)
   {
      if(this.horizontalBar != null)
      {
         if(this.horizontalBar.visible)
         {
            // The bar's own position is added for drawing and taken off again, leaving the origin
            // as it was.
            c.translate(this.horizontalBar.posX, this.horizontalBar.posY);
            (this.horizontalBar).render(c);
            c.translate(-this.horizontalBar.posX, -this.horizontalBar.posY);
         }
      }

      if(this.verticalBar != null)
      {
         if(this.verticalBar.visible)
         {
            c.translate(this.verticalBar.posX, this.verticalBar.posY);
            (this.verticalBar).render(c);
            c.translate(-this.verticalBar.posX, -this.verticalBar.posY);
         }
      }
   }

   protected void handleEvent(KeyEvent e)
   {
      int old;
      if(this.horizontalBar != null)
      {
         // If scrollX changes while the bar handles the event, the bar has used it, so the event
         // is consumed and the base class never sees it.
         old = this.scrollX;
         (this.horizontalBar).handleEvent(e);
         if(this.scrollX != old)
         {
            e.consume();
         }
      }

      if(this.verticalBar != null)
      {
         old = this.scrollY;
         (this.verticalBar).handleEvent(e);
         if(this.scrollY != old)
         {
            e.consume();
         }
      }

      // Only events that neither bar turned into a scroll reach the base class's handling.
      if(!e.isConsumed())
      {
         super.handleEvent(e);
      }
   }

   final void setScrollX(int x)
   {
      // If scrolling is not possible, the only change is a reset of a nonzero offset to 0. The bar
      // is not moved in that case.
      if (!this.canScrollX()) {
         if (this.scrollX == 0) {
            return;
         }

         this.scrollX = 0;
      }

      else {
         if (x < 0) {
            x = 0;
         }
         // The offset is clamped to the range 0 to maxScrollX, e.g. max 50 with a request of 70
         // gives 50. An unchanged result returns before any repaint.
         if ((x = Math.min(x, this.maxScrollX)) == this.scrollX) {
            return;
         }

         this.scrollX = x;
         // The bar gets the new offset together with the current maximum.
         if (this.horizontalBar != null) {
            this.horizontalBar.placeAt(0, x, this.maxScrollX);
         }
      }
      this.repaint();
   }

   final void setScrollY(int y) {
      if (!this.canScrollY()) {
         if (this.scrollY == 0) {
            return;
         }

         this.scrollY = 0;
      }

      else {
         if (y < 0) {
            y = 0;
         }
         if ((y = Math.min(y, this.maxScrollY)) == this.scrollY) {
            return;
         }

         this.scrollY = y;
         if (this.verticalBar != null) {
            this.verticalBar.placeAt(0, y, this.maxScrollY);
         }
      }
      this.repaint();
   }

   public void addChild(Widget c)
   {
      this.insertChild(this.children.size(), c);
   }

   /**
    * A null child throws NullPointerException. The pane itself, any UiComponent, a widget that
    * already has a parent, and either scroll bar are refused with IllegalArgumentException.
    */
   public void insertChild(int index, Widget c)
   {
      if(c == null)
      {
         throw new NullPointerException();
      }

      if(c != this && !(c instanceof UiComponent) && c.parent == null && 
         c != this.horizontalBar && c != this.verticalBar)
      {
         this.children.insertElementAt(index, c);
         c.parent = this;
         this.invalidate();
         // The new child registers itself right away only when the pane sits under a root screen
         // that is visible.
         UiComponent root = this.getRootScreen();
         if(root != null)
         {
            if(root.isVisible())
            {
               c.registerSelf();
            }
         }

         return;
      }

      throw new IllegalArgumentException();
   }

   /**
    * Widgets that are not below this pane are ignored, and the actual removal is left to detach.
    */
   public final void removeChild(Widget c)
   {
      if(this.isDescendant(c))
      {
         c.detach();
      }
   }

   public final void removeAllChildren()
   {
      // This loop ends only if detach takes the first child out of this list. Otherwise the same
      // child would be returned every time.
      while(!this.children.isEmpty())
      {
         this.removeChild((Widget) this.children.firstElement());
      }
   }

   public final int getChildCount()
   {
      return this.children.size();
   }

   public final Widget getChild(int index)
   {
      return (Widget) this.children.elementAt(index);
   }

   public final Widget[] getChildren()
   {
      return (Widget[]) this.children.copyTo(new Widget[this.children.size()]);
   }

   public void onInit() {
      // The inner size starts as the full size minus the margins, before any bar takes its share.
      this.innerWidth = this.width - this.margin.left - this.margin.right;
      this.innerHeight = this.height - this.margin.top - this.margin.bottom;
      int maxRight = 0;
      Stateful it = this.children.iterator();
      while(it.isEnabled())
      {
         Widget child = (Widget) it.getValue();
         // The content extent is the furthest child edge plus that child's right padding. With no
         // children it is 0.
         maxRight = Math.max(maxRight, child.posX + child.width + child.padding.right);
      }

      // This can be negative when the content fits. It is clamped to 0 further down.
      this.maxScrollX = maxRight - this.innerWidth;
      int maxBottom = 0;
      Stateful it2 = this.children.iterator();
      while(it2.isEnabled())
      {
         Widget child = (Widget) it2.getValue();
         maxBottom = Math.max(maxBottom, child.posY + child.height + child.padding.bottom);
      }

      this.maxScrollY = maxBottom - this.innerHeight;
      boolean canX = this.canScrollX();
      boolean canY = this.canScrollY();
      // Only a bar that this pane draws (no parent) and that is needed (scrolling possible or the
      // bar enabled) takes space from the inner area.
      if(this.horizontalBar != null && this.horizontalBar.parent == null && (canX || 
         this.horizontalBar.enabled))
      {
         // The bar's height shrinks the visible area and so raises the vertical range by the same
         // amount, e.g. a 10-tall bar turns -5 into 5.
         this.innerHeight -= this.horizontalBar.height;
         this.maxScrollY += this.horizontalBar.height;
         canX = this.canScrollX();
      }

      if(this.verticalBar != null && this.verticalBar.parent == null && (canY || 
         this.verticalBar.enabled))
      {
         this.innerWidth -= this.verticalBar.width;
         this.maxScrollX += this.verticalBar.width;
         canY = this.canScrollY();
      }

      // The clamp comes after the bar adjustments so that they work with the raw, possibly
      // negative, values.
      if(this.maxScrollX < 0)
      {
         this.maxScrollX = 0;
      }

      if(this.maxScrollY < 0)
      {
         this.maxScrollY = 0;
      }

      // This branch is taken only when a bar exists, because canScrollX is false without one, so
      // the else branch never dereferences a null bar.
      if(!canX && (this.horizontalBar == null || !this.horizontalBar.enabled))
      {
         if(this.horizontalBar != null)
         {
            this.horizontalBar.setVisible(false);
         }
      }
      else
      {
         this.horizontalBar.setVisible(true);
         // The offset is pulled back into the new range in case the content or the area shrank.
         this.scrollX = Math.min(this.scrollX, this.maxScrollX);
         this.horizontalBar.placeAt(0, this.scrollX, this.maxScrollX);
         if(this.horizontalBar.parent == null)
         {
            // A bar this pane draws itself is laid along the bottom edge of the inner area, across
            // its width.
            this.horizontalBar.setBounds(0, this.innerHeight, this.innerWidth, this.horizontalBar.height);
         }
      }

      if(!canY && (this.verticalBar == null || !this.verticalBar.enabled))
      {
         if(this.verticalBar != null)
         {
            this.verticalBar.setVisible(false);
         }
      }
      else
      {
         this.verticalBar.setVisible(true);
         this.scrollY = Math.min(this.scrollY, this.maxScrollY);
         this.verticalBar.placeAt(0, this.scrollY, this.maxScrollY);
         if(this.verticalBar.parent == null)
         {
            // A vertical bar this pane draws itself is laid along the right edge, down the inner
            // height.
            this.verticalBar.setBounds(this.innerWidth, 0, this.verticalBar.width, this.innerHeight);
         }
      }

      this.repaint();
   }

   /**
    * Scrolling needs the flag to be on, a bar to be present, and a positive range.
    */
   public final boolean canScrollX()
   {
      if(this.horizontalScrollable && this.horizontalBar != null && this.maxScrollX > 0)
      {
         return true;
      }

      return false;
   }

   /**
    * Only a real change invalidates, so the layout is recomputed once and not on every call.
    */
   public final void setHorizontalScrollable(boolean b)
   {
      if(this.horizontalScrollable != b)
      {
         this.horizontalScrollable = b;
         this.invalidate();
      }
   }

   public final boolean canScrollY()
   {
      if(this.verticalScrollable && this.verticalBar != null && this.maxScrollY > 0)
      {
         return true;
      }

      return false;
   }

   public final void setVerticalScrollable(boolean b)
   {
      if(this.verticalScrollable != b)
      {
         this.verticalScrollable = b;
         this.invalidate();
      }
   }

   public final void setHorizontalBar(DragSlider d)
   {
      // The new bar must not belong to another pane, and it must not be a child here. The old bar
      // is released so that it can be attached elsewhere.
      if(d.handle == null && !this.isDescendant(((Widget)d)))
      {
         if(this.horizontalBar != null)
         {
            this.horizontalBar.handle = null;
         }

         this.horizontalBar = d;
         if(this.horizontalBar != null)
         {
            // The handle marks the bar as owned by this pane, and the check above relies on it.
            this.horizontalBar.handle = this;
         }

         this.invalidate();
         return;
      }

      throw new IllegalArgumentException();
   }

   public final void setVerticalBar(DragSlider d)
   {
      if(d.handle == null && !this.isDescendant(((Widget)d)))
      {
         if(this.verticalBar != null)
         {
            this.verticalBar.handle = null;
         }

         this.verticalBar = d;
         if(this.verticalBar != null)
         {
            this.verticalBar.handle = this;
         }

         this.invalidate();
         return;
      }

      throw new IllegalArgumentException();
   }

   /**
    * Initialisation runs down through every child and both bars.
    */
   protected void ensureInit()
   {
      super.ensureInit();
      Widget[] kids = this.getChildren();
      int count = kids.length;
      int i;
      for(i = 0; i < count; ++i)
      {
         Widget child = kids[i];
         child.ensureInit();
      }

      if(this.horizontalBar != null)
      {
         (this.horizontalBar).ensureInit();
      }

      if(this.verticalBar != null)
      {
         (this.verticalBar).ensureInit();
      }
   }

   /**
    * Registration passes down to the children only; the bars are not registered here.
    */
   final void registerSelf()
   {
      super.registerSelf();
      Widget[] kids = this.getChildren();
      int count = kids.length;
      int i;
      for(i = 0; i < count; ++i)
      {
         Widget child = kids[i];
         child.registerSelf();
      }
   }

   final void unregisterSelf()
   {
      super.unregisterSelf();
      Widget[] kids = this.getChildren();
      int count = kids.length;
      int i;
      for(i = 0; i < count; ++i)
      {
         Widget child = kids[i];
         child.unregisterSelf();
      }
   }

   public final boolean isDescendant(Widget c)
   {
      if(c == null)
      {
         throw new NullPointerException();
      }

      // This walks up the parent chain. The pane itself counts as not a descendant, and a null
      // argument throws NullPointerException.
      if(c != this)
      {
         do
         {
            if(c.parent == this)
            {
               return true;
            }
         }
         while((c = c.parent) != null);

         return false;
      }

      return false;
   }

   final Widget hitTest(KeyEvent l)
   {
      int i;
      // The search goes from last to first, so where children overlap, the one drawn on top
      // receives the press.
      for(i = this.children.size() - 1; i >= 0; --i)
      {
         Widget child = (Widget) this.children.elementAt(i);
         if(l.isPointerPressedIn(child))
         {
            return child.hitTest(l);
         }
      }

      return super.hitTest(l);
   }

   /**
    * 0 scrolls up, 1 down, 2 left and 3 right, one step each. Any other id is ignored.
    */
   public final void setMode(byte tid)
   {
      switch(tid)
      {
         case 0:
         {
            this.setScrollY(this.scrollY - this.scrollStepY);
            return;
         }
         case 1:
         {
            this.setScrollY(this.scrollY + this.scrollStepY);
            return;
         }
         case 2:
         {
            this.setScrollX(this.scrollX - this.scrollStepX);
            return;
         }
         case 3:
         {
            this.setScrollX(this.scrollX + this.scrollStepX);
            break;
         }
         default:
         {
            break;
         }
      }
   }

   public final void setScrollStepY(int step)
   {
      this.scrollStepY = step;
   }

   public final Widget getFocusTarget()
   {
      // The focus target is taken from the first focusable child, in order, that supplies one.
      // Only after that does the pane offer itself, if it is focusable.
      Stateful it = this.children.iterator();
      while(it.isEnabled())
      {
         Widget child = (Widget) it.getValue();
         if(child.focusable)
         {
            Widget target = child.getFocusTarget();
            if(target != null)
            {
               return target;
            }
         }
      }

      if(this.focusable)
      {
         return this;
      }

      return null;
   }

   public final int getInnerHeight()
   {
      int inner = super.getInnerHeight();
      // Space is taken off only for a visible bar that this pane draws itself. A bar that has a
      // parent is laid out by that parent.
      if(this.horizontalBar != null && this.horizontalBar.parent == null && this.horizontalBar.isVisible())
      {
         return inner - this.horizontalBar.getHeight2();
      }

      return inner;
   }

   public final int getInnerWidth()
   {
      int inner = super.getInnerWidth();
      if(this.verticalBar != null && this.verticalBar.parent == null && this.verticalBar.isVisible())
      {
         return inner - this.verticalBar.getWidth2();
      }

      return inner;
   }
}
