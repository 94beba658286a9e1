/*
 * Startup screen that shows a series of logo images, fades each one by rewriting its palette bytes
 * in place, then asks for one of two network modes before fonts load. ensureInit works as a
 * per-call state machine: load the next logo, count frameCounter down, fade during the last 10
 * steps, then drop the logo and hide once a mode is chosen, every logo has been shown and
 * ResourceCache has a loader. The option labels come from the wap and net properties, split on
 * slashes; handleEvent maps the left button to mode 1 and the right one to mode 0.
 */
import javax.microedition.lcdui.Image;

final class StartupScreen extends UiComponent {
   /**
    * Marker searched for in the logo bytes; the bytes that follow it are treated as 3-byte palette
    * entries.
    */
   private static final byte[] pngSignatureChunk = new byte[]{80, 76, 84, 69};
   /**
    * 12-byte marker that ends the image data; logoLength is its offset plus 12.
    */
   private static final byte[] iendChunk = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
   private String[] logoPaths = new String[]{"/logo.png"};
   /**
    * Steps each logo stays on screen, one entry per path; values under 10 are raised to 10.
    */
   private int[] frameDelays = new int[]{20};
   private int logoIndex = 0;
   private int frameCounter;
   private Image logo;
   private byte[] logoData;
   private int paletteOffset;
   private int dataLength;
   private int logoLength;
   private int offsetX;
   private int offsetY;
   private int offsetZ;
   private int paletteEntries;
   private boolean modeChosen;
   /**
    * The left list comes from property wap, empty by default, and the right list from net; an
    * empty left list hides the left button.
    */
   private ObjectList[] networkOptions = new ObjectList[]{Util.splitByString(Main.getPropertyOrDefault("wap", "").trim(), "/"), Util.splitByString(Main.getPropertyOrDefault("net", "Интернет").trim(), "/")};
   private final int optionRowHeight;
   private Rectangle[] buttons;
   private int dialogX;
   private int dialogY;
   private int dialogWidth;
   private int dialogHeight;

   public StartupScreen() {
      // Button height in lines, taken from whichever list has more options.
      this.optionRowHeight = Math.max(this.networkOptions[0].size(), this.networkOptions[1].size());
      this.buttons = new Rectangle[2];
      super.setBgColor(0);
      this.offsetX = this.offsetY = this.offsetZ = 0;
      super.setSize(Display2.screenWidth, Display2.screenHeight);
      // Display2.fps serves as the per-line pitch here, so 2 options with fps 16 make 32-pixel
      // buttons.
      int buttonHeight = Display2.fps * this.optionRowHeight;
      int buttonWidth = 0;

      int i;
      for(i = 0; i < this.networkOptions[0].size(); ++i) {
         buttonWidth = Math.max(buttonWidth, Display2.backend.stringAdvance((String)this.networkOptions[0].elementAt(i)) + 6);
      }

      // The left button sits 7 pixels from the left edge and 4 above the bottom.
      this.buttons[0] = new Rectangle(7, this.height - 4 - buttonHeight, buttonWidth, buttonHeight);

      // buttonWidth is not reset, so the right button is at least as wide as the left.
      for(i = 0; i < this.networkOptions[1].size(); ++i) {
         buttonWidth = Math.max(buttonWidth, Display2.backend.stringAdvance((String)this.networkOptions[1].elementAt(i)) + 6);
      }

      this.buttons[1] = new Rectangle(this.width - 7 - buttonWidth, this.height - 4 - buttonHeight, buttonWidth, buttonHeight);
      this.dialogWidth = 150;
      this.dialogHeight = 50;
      this.dialogX = (this.width - this.dialogWidth) / 2;
      // The prompt box is centered horizontally and raised 20 pixels above the vertical center.
      this.dialogY = (this.height - this.dialogHeight) / 2 - 20;
      // In an emulator mode 0 is chosen at once, so the prompt is not shown.
      if (Main.isEmulator()) {
         this.selectMode(0);
      }

   }

   protected final void ensureInit() {
      this.repaint();
      // The next logo loads only while none is showing and paths remain.
      if (this.logo == null && this.logoIndex < this.logoPaths.length) {
         this.logoData = ResourceCache.readBytes(this.logoPaths[this.logoIndex]);
         if ((this.paletteOffset = BinaryPacketReader.indexOf(this.logoData, pngSignatureChunk, 0)) >= 0) {
            this.paletteOffset += 4;
            // The int 8 bytes before the entry data is read as its length, and the entry count is
            // that length divided by 3.
            this.dataLength = BinaryPacketReader.readInt(this.logoData, this.paletteOffset - 8);
            this.paletteEntries = this.dataLength / 3;
         }

         this.logoLength = BinaryPacketReader.indexOf(this.logoData, iendChunk, 0) + 12;
         this.logo = Image.createImage(this.logoData, 0, this.logoLength);
         this.frameCounter = this.frameDelays[this.logoIndex];
         ++this.logoIndex;
         // A floor of 10 leaves room for the full 10-step fade.
         if (this.frameCounter < 10) {
            this.frameCounter = 10;
         }

         this.repaint();
      } else if (this.frameCounter > 0) {
         --this.frameCounter;
         // Fading runs only when palette entries were found and during the last 10 steps.
         if (this.paletteOffset > 0 && this.frameCounter < 10) {
            int fadeLevel = this.frameCounter;
            if (0 == 0) {
               // Darken every palette entry one step, then rewrite the chunk CRC and rebuild the image.
               int offset = this.paletteOffset;

               for(int entry = 0; entry < this.paletteEntries; ++entry) {
                  this.logoData[offset] = (byte)fadeStep(this.logoData[offset] & 255, 0, this.frameCounter);
                  this.logoData[offset + 1] = (byte)fadeStep(this.logoData[offset + 1] & 255, 0, this.frameCounter);
                  this.logoData[offset + 2] = (byte)fadeStep(this.logoData[offset + 2] & 255, 0, this.frameCounter);
                  offset += 3;
               }

               // The checksum covers the 4 bytes before the entries plus the entries, and is
               // stored right after them so it matches the changed bytes.
               BinaryPacketReader.writeInt(this.logoData, this.paletteOffset + this.dataLength, Util.crc32(this.logoData, this.paletteOffset - 4, this.dataLength + 4));
               this.logo = Image.createImage(this.logoData, 0, this.logoLength);
               this.repaint();
               return;
            }
         }
      } else {
         // Countdown finished: drop the logo bytes; this branch repeats on later calls until all
         // three hide conditions hold.
         this.logoData = null;
         this.logo = null;
         this.repaint();
         if (this.modeChosen && this.logoIndex == this.logoPaths.length && ResourceCache.hasLoader()) {
            this.setVisible(false);
            Main.loadFonts();
         }
      }

   }

   /**
    * Moves value 1/(steps + 1) of the way to target and returns target when steps is 0. Example:
    * 200 toward 0 with steps 9 gives (0 - 200) / 10 + 200 = 180; integer division truncates toward
    * zero.
    */
   private static int fadeStep(int value, int target, int steps) {
      return value != target && steps != 0 ? (target - value) / (steps + 1) + value : target;
   }

   public final void paintBackground(DrawContext dc) {
      if (this.logo != null) {
         dc.drawImageAligned(this.logo, this.width / 2, this.height / 2 + 3, 3);
      } else if (this.logoIndex == this.logoPaths.length) {
         dc.setFont(Display2.backend);
         dc.setColor(16777215);
         // Until a mode is chosen, draws both buttons and a prompt box whose corner notches come
         // from two overlapping rectangles and eight short lines.
         if (!this.modeChosen) {
            if (this.networkOptions[0].size() > 0) {
               dc.drawRect(this.buttons[0].x, this.buttons[0].y - 1, this.buttons[0].width, this.buttons[0].height);
            }

            dc.drawRect(this.buttons[1].x, this.buttons[1].y - 1, this.buttons[1].width, this.buttons[1].height);
            dc.drawRect(this.dialogX - 3, this.dialogY, this.dialogWidth + 6, this.dialogHeight);
            dc.drawRect(this.dialogX, this.dialogY - 3, this.dialogWidth, this.dialogHeight + 6);
            dc.drawLine(this.dialogX - 3, this.dialogY + 3, this.dialogX + 3, this.dialogY + 3);
            dc.drawLine(this.dialogX + this.dialogWidth + 3, this.dialogY + 3, this.dialogX + this.dialogWidth - 3, this.dialogY + 3);
            dc.drawLine(this.dialogX - 3, this.dialogY + this.dialogHeight - 3, this.dialogX + 3, this.dialogY + this.dialogHeight - 3);
            dc.drawLine(this.dialogX + this.dialogWidth + 3, this.dialogY + this.dialogHeight - 3, this.dialogX + this.dialogWidth - 3, this.dialogY + this.dialogHeight - 3);
            dc.drawLine(this.dialogX + 3, this.dialogY - 3, this.dialogX + 3, this.dialogY + 3);
            dc.drawLine(this.dialogX + this.dialogWidth - 3, this.dialogY - 3, this.dialogX + this.dialogWidth - 3, this.dialogY + 3);
            dc.drawLine(this.dialogX + 3, this.dialogY + this.dialogHeight - 3, this.dialogX + 3, this.dialogY + this.dialogHeight + 3);
            dc.drawLine(this.dialogX + this.dialogWidth - 3, this.dialogY + this.dialogHeight - 3, this.dialogX + this.dialogWidth - 3, this.dialogY + this.dialogHeight + 3);
            if (this.networkOptions[0].size() > 0) {
               dc.setColor(16740352);
               // A single option is centered; two options sit half a line above and below the
               // center.
               if (this.networkOptions[0].size() == 1) {
                  dc.drawString((String)this.networkOptions[0].elementAt(0), this.buttons[0].x + this.buttons[0].width / 2, this.buttons[0].y + this.buttons[0].height / 2, 3);
               } else {
                  dc.drawString((String)this.networkOptions[0].elementAt(0), this.buttons[0].x + this.buttons[0].width / 2, this.buttons[0].y + this.buttons[0].height / 2 - Display2.fps / 2, 3);
                  dc.drawString((String)this.networkOptions[0].elementAt(1), this.buttons[0].x + this.buttons[0].width / 2, this.buttons[0].y + this.buttons[0].height / 2 + Display2.fps / 2, 3);
               }
            }

            dc.setColor(65280);
            if (this.networkOptions[1].size() == 1) {
               dc.drawString((String)this.networkOptions[1].elementAt(0), this.buttons[1].x + this.buttons[1].width / 2, this.buttons[1].y + this.buttons[1].height / 2, 3);
            } else {
               dc.drawString((String)this.networkOptions[1].elementAt(0), this.buttons[1].x + this.buttons[1].width / 2, this.buttons[1].y + this.buttons[1].height / 2 - Display2.fps / 2, 3);
               dc.drawString((String)this.networkOptions[1].elementAt(1), this.buttons[1].x + this.buttons[1].width / 2, this.buttons[1].y + this.buttons[1].height / 2 + Display2.fps / 2, 3);
            }

            dc.setColor(46591);
            dc.drawString("Выберите Сетевой режим", this.width / 2, this.dialogY + this.dialogHeight / 2, 3);
         } else if (!ResourceCache.hasLoader()) {
            // After a choice, a status line shows until ResourceCache has a loader.
            dc.drawString("Инициализация ресурсов", this.width / 2, this.height - 2, 33);
         }
      }

   }

   protected final void handleEvent(KeyEvent event) {
      // Input counts only after every logo has been shown and before a mode is chosen.
      if (this.logoIndex == this.logoPaths.length && !this.modeChosen) {
         // Flag 2048 or a tap on the left button picks mode 1, but only when a left option exists;
         // the return skips the right-button check for the same event.
         if (this.networkOptions[0].size() > 0 && (event.hasFlag(2048) || event.isPointerPressedIn(this, this.buttons[0].x, this.buttons[0].y, this.buttons[0].width, this.buttons[0].height))) {
            this.selectMode(1);
            return;
         }

         if (event.hasFlag(4096) || event.isPointerPressedIn(this, this.buttons[1].x, this.buttons[1].y, this.buttons[1].width, this.buttons[1].height)) {
            this.selectMode(0);
         }
      }

   }

   /**
    * The mode number also serves as the server index, and mode 1 turns proxy mode on.
    */
   private void selectMode(int mode) {
      this.modeChosen = true;
      Main.instance2.connection.setServerIndex(mode);
      Main.instance2.connection.setProxyMode(mode == 1);
   }
}
