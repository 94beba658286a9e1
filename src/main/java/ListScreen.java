/*
 * Lays out a scrollable screen with heroes in an icon grid and an info panel below it. When the
 * grid has more rows than are visible, two arrows are placed above and below it. Layout offsets
 * depend on ItemTradeWindow.getScreenType. ensureInit consumes the PacketHandler.busy flag to
 * notify the listener once, and it removes or restores the arrows as the grid reaches its first or
 * last row. drawItemInfo renders a hero's name, category, priority and optional suffix as one
 * centered line in several colors.
 */
import javax.microedition.lcdui.Image;

/**
 * Presses on the two arrows arrive through onAction2.
 */
public final class ListScreen extends ScrollPane implements ActionListener {

   public String scoreText;
   public byte level;
   public String goldLabel;
   public boolean canClose;
   public boolean canSelect;
   private ItemSelectListener2 listener;
   TextLabel downArrow;
   TextLabel upArrow;
   ItemGrid2 list = new ItemGrid2();
   private byte state;
   /**
    * topArrowShown is true while ensureInit has removed downArrow, and bottomArrowShown is true
    * while it has removed upArrow.
    */
   private boolean bottomArrowShown;
   private boolean topArrowShown;


   public ListScreen(Hero[] heroes, int width, int height) {
      this.scoreText = "0";
      this.level = 2;
      this.goldLabel = "Золото";
      this.canClose = true;
      this.canSelect = true;
      this.state = 1;
      this.bottomArrowShown = false;
      this.topArrowShown = false;
      this.setLabel("Список");
      this.setSize(width, height);
      this.setPosition(0, 0);
      this.list.tick(true);
      this.list.setAlignment(3);
      this.list.setListener(new ItemSelectTextForwarder(this));
      // The row count is at least 3. Above 21 heroes it is the length divided by 7, truncated, so
      // 30 heroes give 4 rows.
      int rows = heroes.length <= 21 ? 3 : heroes.length / 7;
      int spacing = 1;
      int top;
      // The screen type picks the top margin and spacing: 10 and 1 up to medium, 13 and 2 for
      // large, and 20 and 5 otherwise.
      if(ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
         top = 10;
      } else if(ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
         spacing = 2;
         top = 13;
      } else {
         top = 20;
         spacing = 5;
      }

      this.list.setupGrid(7, rows, 3, UiHelper.bigUi2 ? 38 : 20, spacing, heroes);
      // Subtraction binds tighter than >>, so this centers the grid horizontally as (width -
      // gridWidth) / 2.
      this.list.setPosition(this.getWidth2() - this.list.getWidth2() >> 1, top);
      this.list.setLabel("Иконы");
      this.list.enableBlink(true);
      this.list.addTickListener(new ItemSelectTextListener(this));
      this.addChild(this.list);
      Widget infoPanel = new ItemInfoPanel(this);
      infoPanel.setLabel("Нагрузки на ноги и золотые монеты");
      // The gap below the grid follows the same screen-type split: 4, 6 or 14.
      if(ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
         infoPanel.setPosition(1, this.list.getY() + this.list.getHeight2() + 4);
      } else if(ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
         infoPanel.setPosition(1, this.list.getY() + this.list.getHeight2() + 6);
      } else {
         infoPanel.setPosition(1, this.list.getY() + this.list.getHeight2() + 14);
      }

      // The info panel fills the width less 1 pixel on each side and all the height below its top.
      infoPanel.setSize(this.getWidth2() - 2, this.getHeight2() - infoPanel.getY());
      infoPanel.setFocusable(false);
      this.addChild(infoPanel);
      // paging arrows are only needed when the grid has more rows than are visible
      if(this.list.getRows() > this.list.getVisibleCols()) {
         Image arrowImage = ResourceCache.loadImageUncached("/arrowUp.png");
         this.downArrow = new ImageWidget(this, "", arrowImage);
         this.upArrow = new ArrowDownButton(this, "", arrowImage);
         // downArrow sits just above the grid's top edge and upArrow just below its bottom edge.
         this.downArrow.centerAt(this.getWidth2() >> 1, this.list.getY() - (this.downArrow.getHeight2() >> 1));
         this.upArrow.centerAt(this.getWidth2() >> 1, this.list.getY() + this.list.getHeight2() + (this.upArrow.getHeight2() >> 1));
         this.downArrow.addPointerListener(this);
         this.upArrow.addPointerListener(this);
         this.downArrow.setChild("DOWN", this.list);
         this.upArrow.setChild("UP", this.list);
         this.downArrow.setFocusable(false);
         this.upArrow.setFocusable(false);
         this.list.addTickListener(new PageNavListener(this));
      }
   }

   public final void setListener(ItemSelectListener2 listener) {
      this.listener = listener;
   }

   public final void tick(boolean enabled) {
      this.list.tick(enabled);
   }

   public final void setState(byte newState) {
      this.state = 2;
   }

   /**
    * Centers the selected hero's line horizontally on this screen at height y.
    */
   public static void drawSelected(DrawContext ctx, ListScreen screen, int y) {
      drawItemInfo(ctx, screen.list.getSelectedItem(), screen.getWidth2() / 2, y);
   }

   /**
    * Measures the whole line name(category priority)suffix once and shifts the origin to center it
    * on x. Each piece is then drawn at the origin, moving right by its width. For example, name
    * "Ann", category "X" and priority 3 give "Ann(X3)", the returned string, which omits the
    * suffix.
    */
   public static String drawItemInfo(DrawContext ctx, Hero hero, int x, int y) {
      String name = hero.getName();
      // hero.getStrength indexes both the category name and its tint.
      String category = ItemTable.categoryNames[hero.getStrength()];
      byte priority = hero.getPriority();
      int originX = ctx.getOriginX();
      int originY = ctx.getOriginY();
      String suffix = "";
      // The suffix is part of the measured width, so centering accounts for it even though it is
      // drawn last.
      if(hero.getSkillSix() == 1) {
         suffix = "Связала";
      }

      ctx.translate(x - (Main.defaultFont.stringAdvance((new StringBuffer()).append(name).append("(").append(category).append(priority).append(")").append(suffix)
            .toString()) >> 1), y - Display2.fps / 2);
      ctx.setColor(ItemTable.getRarityColor(hero.getGrade()));
      ctx.drawString(name, 0, 0, 20);
      ctx.translate(Main.defaultFont.stringAdvance(name), 0);
      ctx.setColor(16777215);
      ctx.drawString("(", 0, 0, 20);
      ctx.translate(Main.defaultFont.stringAdvance("("), 0);
      ctx.setColor(ItemTradeWindow.getTintForState(hero.getStrength()));
      ctx.drawString(category, 0, 0, 20);
      ctx.translate(Main.defaultFont.stringAdvance(category), 0);
      // The priority gets a separate color when it exceeds ClassNames.instance.getLevel().
      if(hero.getPriority() > ClassNames.instance.getLevel()) {
         ctx.setColor(16711680);
      } else {
         ctx.setColor(16777215);
      }

      // Appending a byte to a StringBuffer writes its decimal digits.
      ctx.drawString((new StringBuffer()).append(priority).append("").toString(), 0, 0, 20);
      ctx.translate(Main.defaultFont.stringAdvance((new StringBuffer()).append(priority).append("").toString()), 0);
      ctx.setColor(16777215);
      ctx.drawString(")", 0, 0, 20);
      if(hero.getSkillSix() == 1) {
         ctx.translate(Main.defaultFont.stringAdvance(")"), 0);
         ctx.setColor(16711680);
         ctx.drawString(suffix, 0, 0, 20);
      }

      // Restores the origin saved at the start so the caller's translation is unaffected.
      ctx.setOrigin(originX, originY);
      return (new StringBuffer()).append(name).append("(").append(category).append(hero.getPriority()).append(")").toString();
   }

   public final void ensureInit() {
      if(PacketHandler.busy) {
         // scoreText goes back to "0" when a selected item exists and its slot is zero or less.
         if(this.list.getSelectedItem() != null && this.list.getSelectedItem().getSlot() <= 0) {
            this.scoreText = "0";
         }

         if(this.listener != null && this.list.isFocused()) {
            this.listener.onItemSelected(this.list, this.list.getAlignment(), this.list.getSelectedItem());
         }

         // Clearing the flag makes this block run once each time busy is set.
         PacketHandler.busy = false;
      }

      if(this.upArrow != null && this.downArrow != null) {
         // scrollRow divided by cols gives the current row; row 0 is the top.
         if(this.list.getScrollRow() / this.list.getCols() == 0) {
            if(!this.topArrowShown) {
               this.removeChild(this.downArrow);
               this.topArrowShown = true;
            }
         } else if(this.topArrowShown) {
            this.removeChild(this.downArrow);
            this.addChild(this.downArrow);
            this.topArrowShown = false;
         }

         // The last row is rows - 1; upArrow follows the same remove and restore pattern.
         if(this.list.getRows() - 1 == this.list.getScrollRow() / this.list.getCols()) {
            if(!this.bottomArrowShown) {
               this.removeChild(this.upArrow);
               this.bottomArrowShown = true;
            }
         } else if(this.bottomArrowShown) {
            this.removeChild(this.upArrow);
            this.addChild(this.upArrow);
            this.bottomArrowShown = false;
         }

      }
   }

   /**
    * Arrow presses move the grid only while it is focused; an upArrow press on an unfocused grid
    * makes it focusable instead.
    */
   public final void onAction2(Widget source) {
      if(source == this.downArrow) {
         if(this.list.isFocused()) {
            this.list.moveUp((KeyEvent)null);
         }

      } else if(source == this.upArrow) {
         if(this.list.isFocused()) {
            this.list.moveDown(null);
         } else {
            this.list.setFocusable(true);
         }
      }
   }

   /**
    * Static accessors for the private listener and state.
    */
   static ItemSelectListener2 getListener(ListScreen screen) {
      return screen.listener;
   }

   static byte getState(ListScreen screen) {
      return screen.state;
   }
}
