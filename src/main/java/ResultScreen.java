/*
 * Shows a match result table read from a packet: a countdown byte, a result type that picks the
 * column set, then rows until the reader is empty. The constructor parses rows, splits
 * contentWidth into columns, may rotate the rows, and shows itself; ensureInit runs the timers,
 * and paintBackground draws a title line and a framed table of 8 row slots. Leaving through the
 * label or when time runs out sends packet 2144 and hides the dialog. Static layout values are
 * computed once from the dialog width and font.
 */
import javax.microedition.lcdui.Image;

public final class ResultScreen extends DialogPanel implements ActionListener {
   private static final String[] resultTitles = new String[]{"Отрицательный", "Квартира", "Победа"};
   /**
    * Index 1 is used for rows whose first cell is the third title and index 0 for the rest;
    * resultTextColors follows the same rule.
    */
   private static final int[] resultBackColors = new int[]{13589947, 4824858};
   private static final int[] resultTextColors = new int[]{11941815, 1737242};
   private static TileSet resultFont = Display2.backend.createVariant(0);
   private static int lineHeight;
   private static String[][] rowTemplates;
   private static int[] columnWeights;
   public static int selectedIndex;
   static String playerName;
   private static int cellPadding;
   private static int contentWidth;
   private static int headerHeight;
   private static int footerY;
   private int[] columnX;
   private int[] columnWidths;
   /**
    * Five seconds after opening, measured on GameMidlet.startTime, which ensureInit compares
    * against as the current time; the countdown label stays hidden until then.
    */
   private final long deadlineMillis;
   private long endMillis;
   private TextLabel countdownLabel;
   private long lastShownSeconds;
   private ObjectList rows;
   private byte resultType;
   private String[] rowValues;
   private int columnCount;

   public static void open(BinaryPacketReader reader) {
      new ResultScreen(reader);
   }

   private ResultScreen(BinaryPacketReader reader) {
      super((String)null);
      this.countdownLabel = UiHelper.createOptionItem("Написать арене");
      this.lastShownSeconds = -1L;
      this.rows = new ObjectList();
      this.deadlineMillis = GameMidlet.startTime + 5000L;
      // The first byte is the countdown in seconds; for example, 30 puts the end 30000 ms past
      // now.
      this.endMillis = GameMidlet.startTime + (long)reader.readByte() * 1000L;
      this.resultType = reader.readByte();

      while(reader.available() > 0) {
         switch(this.resultType) {
         case 1:
            // The leading byte maps -1, 0 and 1 to the three result titles, and the name string
            // follows; types 2 and 3 add one or three signed integers.
            this.rows.addElement(new String[]{resultTitles[reader.readByte() + 1], reader.readString()});
            break;
         case 2:
            this.rows.addElement(new String[]{resultTitles[reader.readByte() + 1], reader.readString(), formatSigned(reader.readInt())});
            break;
         case 3:
            this.rows.addElement(new String[]{resultTitles[reader.readByte() + 1], reader.readString(), formatSigned(reader.readInt()), formatSigned(reader.readInt()), formatSigned(reader.readInt())});
            break;
         default:
            // An unknown type returns before the columns are computed and before setVisible, so
            // the screen is not shown.
            UiHelper.createChooseDialog("Ошибка");
            return;
         }
      }

      // resultType 1, 2 or 3 picks 2, 3 or 5 column titles.
      this.rowValues = rowTemplates[this.resultType - 1];
      this.columnCount = this.rowValues.length;
      // Each column gets hanCharWidth times its weight plus an equal share of what is left.
      // Example: contentWidth 200, hanCharWidth 12 and type 2 weights 1, 6, 2 use 108 of 190, so
      // the extra is 27 and the widths are 39, 99 and 51.
      int freeWidth = contentWidth - 10;

      int column;
      for(column = 0; column < this.columnCount; ++column) {
         freeWidth -= UiHelper.hanCharWidth * columnWeights[column];
      }

      int extra = freeWidth / this.columnCount;
      this.columnWidths = new int[this.columnCount];

      for(column = 0; column < this.columnCount; ++column) {
         this.columnWidths[column] = UiHelper.hanCharWidth * columnWeights[column] + extra;
      }

      // The name column takes whatever width the other columns leave.
      this.columnWidths[1] = contentWidth - 10;

      // In the example, 190 - 39 - 51 = 100, which picks up the pixel lost to integer division.
      for(column = 0; column < this.columnCount; ++column) {
         if (column != 1) {
            this.columnWidths[1] -= this.columnWidths[column];
         }
      }

      this.columnX = new int[this.columnCount];

      // columnX is a running sum that starts at 0, giving 0, 39 and 139 in the example.
      for(column = 1; column < this.columnCount; ++column) {
         this.columnX[column] = this.columnX[column - 1] + this.columnWidths[column - 1];
      }

      int playerRow = -1;

      int row;
      for(row = 0; row < this.rows.size(); ++row) {
         // Searches the name column for the player's own sprite label; playerRow stays -1 if it is
         // absent.
         if (((String[])this.rows.elementAt(row))[1].equals(GameScreen.instance.playerSprite.label)) {
            playerRow = row;
            break;
         }
      }

      String firstTitle;
      // Needs at least one row. When the first row has the first title, or has the second title
      // with the player in the lower half, the first size/2 rows move to the end, so six rows
      // become 3, 4, 5, 0, 1, 2.
      if ((firstTitle = ((String[])this.rows.elementAt(0))[0]) == "Отрицательный" || firstTitle == "Квартира" && playerRow >= this.rows.size() / 2) {
         for(row = this.rows.size() / 2; row > 0; --row) {
            this.rows.addElement(this.rows.removeElementAt(0));
         }
      }

      this.setSlot1(this.countdownLabel);
      this.countdownLabel.addPointerListener(this);
      // ensureInit makes it visible once deadlineMillis has passed.
      this.countdownLabel.setVisible(false);
      this.centerOnScreen();
      this.setVisible(true);
   }

   private static String formatSigned(int value) {
      // Positive values get a plus sign, so 5 shows as +5 while 0 and -3 stay unchanged.
      return value <= 0 ? String.valueOf(value) : '+' + Integer.toString(value);
   }

   public final void onAction2(Widget source) {
      this.setVisible(false);
      Packet packet;
      (packet = Packet.create(2144)).send(true);
   }

   protected final void ensureInit() {
      super.ensureInit();
      // Time is up: send the same packet the label sends and close.
      if (GameMidlet.startTime >= this.endMillis) {
         Packet packet;
         (packet = Packet.create(2144)).send(true);
         this.setVisible(false);
      } else if (GameMidlet.startTime >= this.deadlineMillis) {
         this.countdownLabel.setVisible(true);
         long seconds;
         // Remaining time is rounded down to whole seconds and clamped at 0, so 12999 ms shows 12.
         if ((seconds = (this.endMillis - GameMidlet.startTime) / 1000L) < 0L) {
            seconds = 0L;
         }

         // The text is rebuilt only when the shown second changes.
         if (seconds != this.lastShownSeconds) {
            TextLabel label = this.countdownLabel;
            StringBuffer text = (new StringBuffer()).append("Написать арене (");
            this.lastShownSeconds = seconds;
            UiHelper.setItemText(label, text.append(seconds).append(")").toString());
         }
      }

   }

   public final void paintBackground(DrawContext dc) {
      super.paintBackground(dc);
      UiHelper.dimStyle.setSize(this.getInnerWidth(), this.getBodyHeight() - 6);
      // The dim backdrop starts 6 pixels below the top margin, and the next translate undoes this
      // so later offsets start again from the origin.
      dc.translate(this.margin.left, this.margin.top + 6);
      UiHelper.dimStyle.render(dc);
      dc.translate(-this.margin.left, -this.margin.top - 6);
      dc.setFont(resultFont);
      dc.translate(0, headerHeight);
      dc.setColor(0);
      dc.drawString((new StringBuffer()).append(playerName).append(" ").append(GameScreen.instance.headerText).toString(), this.width / 2, 0, 17);
      // From here the origin is at the table's left padding, one line below the title line.
      dc.translate(cellPadding, lineHeight + 1);
      Image frame = ResourceCache.loadImageUncached("/backline.png");
      int frameWidth = contentWidth;
      // The frame stretches from here down to 7 pixels above the body's end, less the footer
      // height.
      int frameHeight = this.getBodyHeight() + this.margin.top - footerY - 7;
      // 8-pixel corners and edges are cut from one image, then the inside is filled.
      dc.drawImageRegion(frame, 0, 0, 8, 8, 0, 0, 20);
      dc.drawImageRegionTiled(frame, 0, 0, 8, 8, 2, frameWidth, 0, 24);
      dc.drawImageRegion(frame, 0, 8, 8, 8, 0, frameHeight, 36);
      dc.drawImageRegionTiled(frame, 0, 8, 8, 8, 2, frameWidth, frameHeight, 40);
      dc.fillTiledAreaScaled(0, 8, 8, frameHeight - 16, frame, 0, 4, 8, 5);
      dc.fillTiledAreaScaled(8, 0, frameWidth - 16, 8, frame, 4, 0, 4, 8);
      dc.fillTiledAreaScaled(8, frameHeight - 8, frameWidth - 16, 8, frame, 4, 8, 4, 8);
      dc.fillTiledAreaFlipped(frameWidth - 8, 8, 8, frameHeight - 16, frame, 0, 4, 8, 5, 2);
      dc.setColor(7223583);
      dc.fillRect(8, 8, frameWidth - 16, frameHeight - 16);
      // Rows are inset 5 pixels on each side, matching the 10 subtracted from contentWidth.
      dc.translate(5, 5);
      int rowWidth = contentWidth - 10;
      dc.setColor(0);
      dc.fillRect(0, 0, rowWidth, lineHeight);
      dc.setColor(15573248);

      int row;
      for(row = 0; row < this.columnCount; ++row) {
         dc.drawString(this.rowValues[row], this.columnX[row] + this.columnWidths[row] / 2, 0, 17);
      }

      dc.translate(0, lineHeight + 1);

      // The loop always draws 8 row slots: slots past the data get a filler color, and rows past
      // the eighth are not drawn.
      for(row = 0; row < 8; ++row) {
         if (row >= this.rows.size()) {
            dc.setColor(9391405);
            dc.fillRect(0, 0, rowWidth, lineHeight);
         } else {
            String[] cells;
            int colorIndex = (cells = (String[])this.rows.elementAt(row))[0] == "Победа" ? 1 : 0;
            dc.setColor(resultBackColors[colorIndex]);
            dc.fillRect(0, 0, rowWidth, lineHeight);
            dc.setColor(resultTextColors[colorIndex]);
            // The name column, and the fourth column when there is one, get the text color as a
            // highlight block behind them.
            dc.fillRect(this.columnX[1], 0, this.columnWidths[1], lineHeight);
            if (this.columnCount > 3) {
               dc.fillRect(this.columnX[3], 0, this.columnWidths[3], lineHeight);
            }

            dc.setColor(16777215);
            dc.drawString(cells[1], this.columnX[1] + this.columnWidths[1] / 2, 0, 17);
            dc.setColor(0);
            // The first column starts at x 0, so its center is half its width.
            dc.drawString(cells[0], this.columnWidths[0] / 2, 0, 17);

            for(int column = 2; column < this.columnCount; ++column) {
               dc.drawString(cells[column], this.columnX[column] + this.columnWidths[column] / 2, 0, 17);
            }
         }

         dc.translate(0, lineHeight + 1);
      }

      // Restores the default font after the result font was used.
      dc.setFont(Display2.backend);
   }

   static {
      lineHeight = resultFont.getHeight();
      rowTemplates = new String[][]{{"", "Ник персонажа"}, {"", "Ник персонажа", "Интеграл"}, {"", "Ник персонажа", "Война", "个", "Конкурировать"}};
      columnWeights = new int[]{1, 6, 2, 2, 2};
      cellPadding = 10;
      // 10 pixels of padding on each side, so a dialog width of 220 leaves 200.
      contentWidth = UiHelper.dialogWidth() - (cellPadding << 1);
      headerHeight = 14;
      footerY = 14 + lineHeight;
   }
}
