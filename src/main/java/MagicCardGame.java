import javax.microedition.lcdui.Image;

/**
 * Runs a timed choice of one card out of eight. The reader supplies the remaining milliseconds,
 * and pickCard sends the chosen card back as packet 5320. After a pick, made by the player or at
 * random when time runs out, remainingTime stays 0 and input and the countdown stop. A reply of
 * the same type, seen by accepts, hides the game.
 */
final class MagicCardGame extends UiComponent implements ItemFilter {
   private long endTime;
   private long remainingTime;
   private int selectedCard = -1;
   private int tick;

   MagicCardGame(BinaryPacketReader reader) {
      // The deadline is fixed once from GameMidlet.startTime plus the server's remaining time, and
      // ensureInit recomputes what is left from it.
      this.endTime = GameMidlet.startTime + (this.remainingTime = reader.readInt());
      this.setSize(170, 156);
      this.centerOnScreen();
   }

   protected final void ensureInit() {
      if(this.remainingTime > 0L) {
         this.remainingTime = this.endTime - GameMidlet.startTime;
         if(this.remainingTime <= 0L) {
            // Time ran out: pick a random card.
            this.remainingTime = 0L;
            // Because remainingTime is now 0, the outer check keeps this automatic pick from
            // running again.
            this.pickCard(Util.lock.nextInt(8));
         }
      }

      ++this.tick;
      this.repaint();
   }

   public final void paintBackground(DrawContext g) {
      Image image = ResourceCache.loadImageUncached("/card.png");

      for(int i = 0; i < 8; ++i) {
         // The cards sit in two rows of four, 39 pixels apart across and 91 down, so card 5 is
         // drawn at (48, 101).
         int x = 9 + i % 4 * 39;
         int y = 10 + i / 4 * 91;
         g.drawImage(image, x, y);
         g.drawImageTiled(image, 2, x + 35, y, 24);
         g.setFont(DamagePopup.getDigitSprite(i == this.selectedCard?4:1, 0));
         g.drawChar((char)(i + 49), x + 17, y + 23, 3);
         if(i == this.selectedCard) {
            // While time remains, the selected frame changes colour every two ticks; after the
            // pick it stays one colour.
            g.setColor(this.remainingTime > 0L && this.tick % 4 < 2?16711680:'\uff00');
            g.drawRect(x, y, 35, 46);
         }
      }

      g.setFont(Main.defaultFont);
      g.setColor(16777215);
      g.drawString("Использование цифровых клавиш, принять Magic Card", this.width / 2, 69, 3);
      g.drawString("Осталось:", this.width / 2 - 16, 88, 10);
      g.setColor(65280);
      g.drawChar('秒', this.width / 2 + 16, 88, 6);
      g.setFont(DamagePopup.getDigitSprite(4, 0));
      String seconds;
      // Whole seconds are padded to two digits, so 7500 ms shows as 07.
      if((seconds = String.valueOf(this.remainingTime / 1000L)).length() == 1) {
         seconds = "0" + seconds;
      }

      g.drawString(seconds, this.width / 2, 88, 3);
   }

   public final void paint(DrawContext g) {
      UiHelper.drawHintFrame(g, this);
   }

   protected final void handleEvent(KeyEvent event) {
      if(this.remainingTime > 0L) {
         // 358 is the sum of flags 2, 4, 32, 64 and 256, so while no card is selected any of those
         // keys only selects card 0.
         if(this.selectedCard >= 0 || !event.hasFlag(358)) {
            if(!event.hasFlag(2) || this.selectedCard < 4) {
               if(event.hasFlag(64) && this.selectedCard < 4) {
                  this.selectedCard += 4;
               } else if(event.hasFlag(4) && this.selectedCard % 4 > 0) {
                  --this.selectedCard;
               } else if(event.hasFlag(32) && this.selectedCard % 4 < 3) {
                  ++this.selectedCard;
               } else if(event.hasFlag(256)) {
                  this.pickCard(this.selectedCard);
               } else if(event.hasFlag(33423360)) {
                  // Digit keys map straight to cards: key code 49 picks card 0.
                  this.pickCard(event.getKeyCode() - 49);
               } else if(event.isPointerPressedIn(this)) {
                  for(int i = 0; i < 8; ++i) {
                     if(event.isPointerPressedIn(this, 9 + i % 4 * 39, 10 + i / 4 * 91, 35, 46)) {
                        this.pickCard(i);
                        break;
                     }
                  }
               }

            } else {
               this.selectedCard -= 4;
            }
         } else {
            this.selectedCard = 0;
         }
      }
   }

   private void pickCard(int card) {
      this.selectedCard = card;
      this.remainingTime = 0L;
      this.repaint();
      Packet.create(5320).writeByte(this.selectedCard).send(true);
   }

   public final boolean accepts(BinaryPacketReader reader) {
      if(reader.type != 5320) {
         return false;
      } else {
         this.setVisible(false);
         return true;
      }
   }
}
