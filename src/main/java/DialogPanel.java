/*
 * Draws a framed dialog with an optional title strip holding a centered caption, a body area, and
 * a bottom strip under the body where up to three slot widgets are laid out as left, right and
 * center buttons. setCaption rewrites margin.top, which paint, paintScrollBars and onInit read
 * directly or through getBodyHeight, so the constructor creates the margin before calling it.
 * onInit positions the slots before handing over to the superclass init.
 */
import javax.microedition.lcdui.Image;

public class DialogPanel extends UiComponent {
   private Image titleImage = ResourceCache.loadImageUncached("/title.png");
   private Image topImage = ResourceCache.loadImageUncached("/top.png");
   private Image borderImage = ResourceCache.loadImageUncached("/border.png");
   private String caption;

   public DialogPanel(String caption) {
      super.setSize(UiHelper.dialogWidth(), UiHelper.screenWidthCapped());
      super.centerOnScreen();
      this.margin = new Insets(3, 4, 3, 4);
      this.setCaption(caption);
   }

   public void paint(DrawContext dc) {
      if (this.caption != null) {
         dc.drawImageBorder(0, 0, this.width, this.titleImage.getHeight(), this.titleImage, 0, this.titleImage.getWidth() - 5, 0, -this.titleImage.getWidth() + 5);
         dc.setColor(15573248);
         dc.setFont(Display2.backend);
         dc.drawString(this.caption, this.width / 2, this.titleImage.getHeight() / 2 + 1, 3);
      }

      dc.setColor(2370358);
      dc.fillRect(4, this.margin.top, this.width - 8, this.getBodyHeight());
      dc.setColor(0);
      // The strip under the body is rowHeight + 14 tall, the same amount getBodyHeight subtracts,
      // so body and strip together fill the inner height.
      dc.fillRect(4, this.margin.top + this.getBodyHeight(), this.width - 8, UiHelper.rowHeight + 14);
      dc.drawImageBorder(0, this.margin.top - 3, this.width, this.topImage.getHeight(), this.topImage, 0, 40, 0, -40);
   }

   public void paintScrollBars(DrawContext dc) {
      dc.fillTiledAreaScaled(0, this.margin.top, 4, this.getInnerHeight(), this.borderImage, 0, 0, 4, 5);
      dc.fillTiledAreaFlipped(this.width - 4, this.margin.top, 4, this.getInnerHeight(), this.borderImage, 0, 0, 4, 5, 2);
      dc.drawImageRegion(this.borderImage, 0, 5, 4, 3, 0, this.height, 36);
      dc.drawImageRegionTiled(this.borderImage, 0, 5, 4, 3, 2, this.width, this.height, 40);
      dc.fillTiledAreaScaled(4, this.height - 3, this.width - 8, 3, this.borderImage, 4, 5, 20, 3);
      dc.fillTiledAreaScaled(4, this.height - 3 - 5, this.width - 8, 5, this.borderImage, 4, 0, 20, 5);
      dc.fillTiledAreaScaled(4, this.margin.top + this.getBodyHeight(), this.width - 8, 5, this.borderImage, 4, 0, 20, 5);
   }

   public void onInit() {
      int panelWidth = this.getInnerWidth();
      // Buttons sit 7 pixels below the body, inside that bottom strip.
      int buttonY = this.getBodyHeight() + 7;
      if (this.slots[0] != null) {
         this.slots[0].initIfNeeded();
         this.slots[0].setPosition(0, buttonY);
      }

      if (this.slots[2] != null) {
         this.slots[2].initIfNeeded();
         this.slots[2].setPosition(panelWidth - this.slots[2].getWidth2(), buttonY);
      }

      // The center slot is placed last so clampPosition reads the final positions of the left and
      // right slots.
      if (this.slots[1] != null) {
         this.slots[1].initIfNeeded();
         clampPosition(this, (panelWidth - this.slots[1].getWidth2()) / 2, buttonY);
      }

      super.onInit();
   }

   /**
    * Moves the center slot to (x, y) after pushing x past the left slot's right edge and then
    * pulling it back so it ends where the right slot starts; the right bound is applied last, so
    * it wins a conflict. Example: left at 0 with width 40 turns a requested x of 30 into 40. The
    * center slot must not be null.
    */
   public static void clampPosition(UiComponent component, int x, int y) {
      Widget center = component.getSlot1();
      Widget left = component.getSlot0();
      Widget right = component.getSlot2();
      if (left != null) {
         x = Math.max(x, left.getX() + left.getWidth2());
      }

      if (right != null) {
         x = Math.min(x, right.getX() - center.getWidth2());
      }

      center.setPosition(x, y);
   }

   public final void setCaption(String caption) {
      this.caption = caption;
      // A caption adds the title image height so the body starts under the title strip; 3 is the
      // base margin in both cases.
      this.margin.top = caption == null ? 3 : this.titleImage.getHeight() + 3;
      this.repaint();
   }

   public final int getBodyHeight() {
      // Example: inner height 200 and rowHeight 20 leave a body 166 pixels tall.
      return this.getInnerHeight() - UiHelper.rowHeight - 14;
   }

   public DialogPanel() {
      this(null);
   }
}
