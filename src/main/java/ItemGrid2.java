/**
 * Shows a fixed grid of Hero slots as icon cells, with a cursor driven by keys and pointer that
 * scrolls the grid one row at a time. setupGrid must run first: it sizes the widget, pads the slot
 * array to a full columns-by-rows grid and stamps each slot with its pixel offset and a health
 * snapshot. render draws only the visible rows starting at scrollRow, compares each slot's health
 * with that snapshot to report changes, and then draws the cursor. Input arrives through handle,
 * which moves selIndex, scrollRow and selCol together and passes the newly selected slot to the
 * listener with a code for the move.
 */
public final class ItemGrid2 extends Widget implements EventListener {
   private int cols = 0;
   private int rows = 0;
   private int cellSize = 0;
   /**
    * Slots in row-major order, indexed col + row * cols; after setupGrid its length is exactly
    * cols * rows.
    */
   private Hero[] cells = new Hero[0];
   private int margin2;
   private boolean showCounts;
   /**
    * Flat index of the cursor slot in cells.
    */
   private int selIndex;
   /**
    * Number of grid rows visible at once, taken from the visibleRows argument of setupGrid.
    */
   private int visibleCols;
   /**
    * rows minus visible rows; negative when the grid is shorter than the view.
    */
   private int maxScroll;
   /**
    * First grid row drawn at the top of the widget.
    */
   private int scrollRow;
   /**
    * Visible row of the cursor, 0 to visibleCols - 1; moving past either end changes scrollRow
    * instead.
    */
   private int selCol;
   private boolean blinking;
   private boolean focused;
   private boolean locked;
   private boolean showNames;
   private boolean showNumbers;
   /**
    * Corner for count text: 0 to 3 pick a corner, and any other value draws no count.
    */
   int alignment;
   private ItemSelectListener2 listener;
   /**
    * Group id passed to ItemCooldown.getGroupCooldown: 12 for the equipment slot table, -128
    * otherwise.
    */
   public byte kind;
   private int textOffset;
   /**
    * Counts render calls while blinking; every handled input resets it so the cursor shows at
    * once.
    */
   private int blinkTick;
   /**
    * Pixel position of the cursor cell relative to the scrolled view, refreshed just before each
    * listener call.
    */
   public int cursorX;
   public int cursorY;

   public final void setListener(ItemSelectListener2 listener) {
      this.listener = listener;
   }

   public final int getSelCol() {
      return this.selCol;
   }

   public final void setSelCol(int selCol) {
      this.selCol = selCol;
   }

   public final int getMaxScroll() {
      return this.maxScroll;
   }

   public final int getCols() {
      return this.cols;
   }

   public ItemGrid2() {
      this.margin2 = this.textOffset = 0;
      this.showCounts = false;
      this.selIndex = 0;
      this.visibleCols = 0;
      this.maxScroll = 0;
      this.scrollRow = 0;
      this.selCol = 0;
      this.blinking = false;
      this.focused = false;
      this.locked = false;
      this.showNames = false;
      this.showNumbers = false;
      // Inset in pixels of count text from its corner; this overwrites the 0 set above.
      this.textOffset = 3;
      this.blinkTick = 0;
      this.cursorX = 0;
      this.cursorY = 0;
      // Registers itself so key and pointer events reach handle.
      this.addKeyListener(this);
      this.setLabel("Иконка список");
   }

   public final int getRows() {
      return this.rows;
   }

   public final void setup(int visibleRows, int iconSize, int margin, Hero[] items) {
      // Defaults to 7 columns and 3 rows; setupGrid adds rows if the items need more.
      this.setupGrid(7, 3, visibleRows, iconSize, margin, items);
   }

   public final void setupGrid(int columns, int rowCount, int visibleRows, int iconSize, int margin, Hero[] items) {
      // Identity check against the shared equipment array, not a comparison of contents.
      if (items == ItemTable.equipSlots) {
         this.kind = 12;
      } else {
         this.kind = -128;
      }

      // Rows grow to hold every item, e.g. 7 columns, 3 rows and 25 items give ceilDiv(25, 7) = 4
      // rows; the arraycopy below needs columns * rowCount to be at least items.length.
      if (columns * rowCount < items.length) {
         rowCount = Util.ceilDiv(items.length, columns);
      }

      this.cols = columns;
      this.rows = rowCount;
      this.margin2 = margin;
      // Each cell is the icon plus a margin on both sides, e.g. icon 16 and margin 2 give 20
      // pixels.
      this.cellSize = iconSize + 2 * this.margin2;
      this.setSize(this.cellSize * columns, this.cellSize * visibleRows);
      this.visibleCols = visibleRows;
      // e.g. 4 rows with 3 visible allow scrollRow 0 or 1.
      this.maxScroll = rowCount - visibleRows;
      int length = items.length;
      // When no padding is needed, the caller's array itself becomes cells and is modified below.
      if (columns * rowCount != length) {
         // pad the grid with empty cells
         Hero[] padded = new Hero[columns * rowCount];
         System.arraycopy(items, 0, padded, 0, length);

         for(int index = length; index < padded.length; ++index) {
            padded[index] = new Hero();
         }

         items = padded;
      }

      for(int col = 0; col < this.cols; ++col) {
         for(int row = 0; row < this.rows; ++row) {
            // Wisdom and luck receive the cell's unscrolled pixel x and y, e.g. col 2, row 1 with
            // 20-pixel cells gives 40 and 20.
            items[col + row * this.cols].setWisdom(this.cellSize * col);
            items[col + row * this.cols].setLuck(this.cellSize * row);
            // Mana holds a health snapshot that render compares against to notice changes.
            items[col + row * this.cols].setMana(items[col + row * this.cols].getHealth());
         }
      }

      this.cells = items;
   }

   public final void render(DrawContext ctx) {
      super.render(ctx);
      if (this.cells != null) {
         for(int col = 0; col < this.cols; ++col) {
            // Only visible rows are drawn, and index adds scrollRow, so with scrollRow 1 and 7
            // columns the top-left cell is slot 7; index stays inside cells while scrollRow is
            // within 0..maxScroll.
            for(int row = 0; row < Math.min(this.visibleCols, this.rows); ++row) {
               int index = col + (row + this.scrollRow) * this.cols;
               // A health change since the last snapshot goes to the listener with code 102, then
               // the snapshot is refreshed so each change is reported once.
               if (this.cells[index].getHealth() != this.cells[index].getMana()) {
                  if (this.listener != null) {
                     this.listener.onItemSelected(this, 102, this.cells[index]);
                  }

                  this.cells[index].setMana(this.cells[index].getHealth());
               }

               // Health -5 shows only the empty slot background.
               if (this.cells[index].getHealth() == -5) {
                  ctx.drawImageAligned("/nonpack.png", this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
               } else {
                  // Any other nonzero health draws the background and the icon chosen by the
                  // slot's attack value.
                  if (this.cells[index].getHealth() != 0) {
                     ctx.drawImageAligned("/nonpack.png", this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
                     IconWidget.drawIcon(ctx, this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3, this.cells[col + (row + this.scrollRow) * this.cols].getAttack(), 1);
                  } else if (this.showNames) {
                     // A slot with a non-empty name gets a framed icon, with style 4 when
                     // installed and -1 otherwise.
                     if (this.cells[index].getName() != null && !this.cells[index].getName().equals("")) {
                        IconWidget.drawFramedIcon(ctx, this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3, this.cells[col + (row + this.scrollRow) * this.cols].getAttack(), this.cells[index].isInstalled() ? 4 : -1, false, 1);
                     } else {
                        ctx.drawImageAligned("/nonpack.png", this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
                     }
                  } else if (!this.locked) {
                     ctx.drawImageAligned("/nonpack.png", this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
                  } else if (UiHelper.bigUi2) {
                     ctx.drawImageRegion("/zhuangbei.png", index * 38, 0, 38, 38, this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
                  } else {
                     ctx.drawImageAligned("/zhuangbeiPos.png", this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2 + 1, 3);
                     ctx.drawImageRegion("/zhuangbei.png", index << 4, 0, 16, 16, this.cellSize * col + this.cellSize / 2, this.cellSize * row + this.cellSize / 2, 3);
                  }
               }

               // Counts appear only for health above 1 on enabled slots, anchored in the corner
               // chosen by alignment and moved textOffset pixels from it.
               if (this.showCounts && this.cells[index].getHealth() > 1 && this.cells[index].isEnabled()) {
                  ctx.setFont(Main.numberFont);
                  ctx.setColor(16777215);
                  if (this.alignment == 0) {
                     ctx.drawString(this.cells[index].getHealth() + "", this.cellSize * col + this.margin2 + this.textOffset, this.cellSize * row + this.margin2 + this.textOffset, 20);
                  } else if (this.alignment == 1) {
                     ctx.drawString(this.cells[index].getHealth() + "", this.cellSize * col + this.cellSize - this.margin2 + this.textOffset, this.cellSize * row + this.margin2 - this.textOffset, 24);
                  } else if (this.alignment == 2) {
                     ctx.drawString(this.cells[index].getHealth() + "", this.cellSize * col + this.margin2 - this.textOffset, this.cellSize * row + this.cellSize - this.margin2 + this.textOffset, 36);
                  } else if (this.alignment == 3) {
                     ctx.drawString(this.cells[index].getHealth() + "", this.cellSize * col + this.cellSize - this.margin2 - this.textOffset, this.cellSize * row + this.cellSize - this.margin2 - this.textOffset, 40);
                  }

                  // Restores the default font so later drawing does not stay in the number font.
                  ctx.setFont(Display2.backend);
               } else if (this.showNumbers) {
                  ctx.setFont(Main.numberFont);
                  ctx.setColor(16777215);
                  // Labels slots 1 to 8, repeating, e.g. index 9 shows 2.
                  ctx.drawString(index % 8 + 1 + "", this.cellSize * col + this.margin2, this.cellSize * row + this.margin2, 20);
               }

               ItemCooldown cooldown;
               // Per-slot cooldown overlay first, then a group overlay looked up by kind and grid
               // index; both may draw on the same cell.
               if ((cooldown = ItemCooldown.findFor(this.cells[index])) != null) {
                  cooldown.render(ctx, this.cellSize * col, this.cellSize * row, this.cellSize);
               }

               if ((cooldown = ItemCooldown.getGroupCooldown(this.kind, index)) != null) {
                  cooldown.render(ctx, this.cellSize * col, this.cellSize * row, this.cellSize);
               }
            }
         }

         ctx.setColor(16762880);
         if (this.isFocused()) {
            // when blinking, the cursor is hidden for half of a 10-frame cycle
            if (this.blinking) {
               ++this.blinkTick;
               if (this.blinkTick >= 10) {
                  this.blinkTick = 0;
               }

               if (this.blinkTick >= 5) {
                  // The early return skips only the cursor rectangle, since it is the last drawing
                  // step.
                  return;
               }
            }

            // The rectangle is cellSize - 1 wide so its right and bottom edges stay inside the
            // cell; y subtracts scrollRow to place it in view.
            ctx.drawRect(this.cellSize * (this.selIndex % this.cols), this.cellSize * (this.selIndex / this.cols - this.scrollRow), this.cellSize - 1, this.cellSize - 1);
         }

      }
   }

   /**
    * Same arithmetic as getCellX and getCellY, applied to the selected slot.
    */
   private void updateCursorPos() {
      this.cursorX = this.cellSize * (this.selIndex % this.cols);
      this.cursorY = this.cellSize * (this.selIndex / this.cols - this.scrollRow);
   }

   public final int getCellSize() {
      return this.cellSize;
   }

   public final void ensureInit() {
   }

   /**
    * Moves the cursor one row up: at the top visible row (selCol 0) the grid scrolls, otherwise
    * the cursor moves within the view. With no row above, it jumps to slot 0 without consuming the
    * event, e.g. 7 columns and selIndex 3 give 0. The listener gets code 2 unless the cursor
    * started at slot 0.
    */
   public final void moveUp(KeyEvent event) {
      int previous;
      if ((previous = this.selIndex) - this.cols >= 0) {
         if (this.selCol == 0) {
            --this.scrollRow;
         } else {
            --this.selCol;
         }

         this.selIndex -= this.cols;
         this.repaint();
         if (event != null) {
            event.consume();
         }
      } else {
         this.selIndex = 0;
         this.repaint();
      }

      if (previous != 0 && this.listener != null && this.selIndex < this.cells.length) {
         this.updateCursorPos();
         this.listener.onItemSelected(this, 2, this.cells[this.selIndex]);
      }

   }

   /**
    * Moves one row down only if that slot exists, e.g. with 7 columns and 4 rows the last slot is
    * 27, so 20 moves to 27 but 21 stays; past the bottom visible row the grid scrolls. The
    * listener gets code 64 even when nothing moved.
    */
   public final void moveDown(KeyEvent event) {
      if (this.selIndex + this.cols <= this.cols * this.rows - 1) {
         if (this.selCol == this.visibleCols - 1) {
            ++this.scrollRow;
         } else {
            ++this.selCol;
         }

         this.selIndex += this.cols;
         this.repaint();
         if (event != null) {
            event.consume();
         }
      }

      if (this.listener != null && this.selIndex < this.cells.length) {
         this.updateCursorPos();
         this.listener.onItemSelected(this, 64, this.cells[this.selIndex]);
      }

   }

   /**
    * Flags 2 and 64 step a row, 4 and 32 step one slot back or forward, and any other event is
    * treated as a pointer press.
    */
   public final void handle(Widget source, KeyEvent event) {
      if (event.hasFlag(2)) {
         this.moveUp(event);
      } else if (event.hasFlag(64)) {
         this.moveDown(event);
      } else if (event.hasFlag(4)) {
         int previous = this.selIndex;
         if (this.selIndex > 0) {
            // At column 0 of the top visible row the grid scrolls up; at column 0 of a lower row
            // the cursor wraps to the end of the previous row; otherwise only selIndex changes.
            if (this.selCol != 0 || this.selIndex % this.cols != 0) {
               if (this.selIndex % this.cols == 0) {
                  --this.selCol;
               }
            } else {
               --this.scrollRow;
            }

            --this.selIndex;
            this.repaint();
            event.consume();
         }

         // No callback when the cursor started at slot 0.
         if (previous != 0 && this.listener != null && this.selIndex < this.cells.length) {
            this.updateCursorPos();
            this.listener.onItemSelected(this, 4, this.cells[this.selIndex]);
         }

      } else {
         if (!event.hasFlag(32)) {
            // pointer input: select the visible cell that was hit
            for(int col = 0; col < this.cols; ++col) {
               for(int row = 0; row < Math.min(this.visibleCols, this.rows); ++row) {
                  // Hit testing uses the visible cell rectangles; the chosen slot adds scrollRow,
                  // and selCol becomes the visible row that was hit.
                  if (event.isPointerPressedIn(source, col * this.cellSize, row * this.cellSize, this.cellSize, this.cellSize)) {
                     this.selIndex = col + (row + this.scrollRow) * this.cols;
                     this.selCol = row;
                     this.repaint();
                     if (this.listener != null && this.selIndex < this.cells.length) {
                        this.updateCursorPos();
                        this.listener.onItemSelected(this, 102, this.cells[this.selIndex]);
                     }
                     break;
                  }
               }
            }

            // Reset here as well because this branch returns before the reset at the end.
            this.blinkTick = 0;
            return;
         }

         // Stops at the last slot, cols * rows - 1; at the last column of the bottom visible row
         // the grid scrolls down, and at any other last column the cursor wraps to the next row.
         if (this.selIndex < this.cols * this.rows - 1) {
            if (this.selCol != this.visibleCols - 1 || this.selIndex % this.cols != this.cols - 1) {
               if (this.selIndex % this.cols == this.cols - 1) {
                  ++this.selCol;
               }
            } else {
               ++this.scrollRow;
            }

            ++this.selIndex;
            this.repaint();
            event.consume();
         }

         // Called with code 32 even when the cursor was already at the last slot.
         if (this.listener != null && this.selIndex < this.cells.length) {
            this.updateCursorPos();
            this.listener.onItemSelected(this, 32, this.cells[this.selIndex]);
         }

      }

      // Restarts the blink cycle so the cursor is visible right after input.
      this.blinkTick = 0;
   }

   public final Hero getSelectedItem() {
      // Padding makes every index below cols * rows a valid slot.
      return this.cells[this.selIndex];
   }

   public final int getCellX(int index) {
      return this.cellSize * (index % this.cols);
   }

   public final int getCellY(int index) {
      // Relative to the scrolled view, so rows above scrollRow give a negative y.
      return this.cellSize * (index / this.cols - this.scrollRow);
   }

   public final int getSelIndex() {
      return this.selIndex;
   }

   public final void setSelIndex(int selIndex) {
      // No range check, and selCol and scrollRow are not adjusted to match.
      this.selIndex = selIndex;
   }

   public final int getVisibleCols() {
      return this.visibleCols;
   }

   public final int getScrollRow() {
      return this.scrollRow;
   }

   public final void setScrollRow(int scrollRow) {
      // Must stay within 0..maxScroll, since render reads rows from here down without checking.
      this.scrollRow = scrollRow;
   }

   public final void tick(boolean showCounts) {
      // Only stores whether render draws stack counts.
      this.showCounts = showCounts;
   }

   public final int getAlignment() {
      return this.alignment;
   }

   public final void setAlignment(int alignment) {
      // Values 0 to 3 select the corner render uses for counts.
      this.alignment = alignment;
   }

   public final void enableBlink(boolean flag) {
      this.blinking = true;
   }

   public final void enableLocked(boolean flag) {
      this.locked = true;
   }

   public final void enableNames(boolean flag) {
      this.showNames = true;
   }

   public final void enableNumbers(boolean flag) {
      this.showNumbers = true;
   }

}
