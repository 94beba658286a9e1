/*
 * Shows the account's three character slots, lets the player pick one by pointer or key flags, and
 * drives creating, deleting and entering the game through server packets. loadCharacters fills the
 * static characters array from a packet, building each slot's sprite through spriteFor and
 * loadSprite, which cache decoded sprite data by key and hand out copies. onAction2 sends
 * requests, and accepts handles replies of the same packet types. Deleting takes two round trips:
 * a password check (1001), then a confirmed delete (1002). The static selectedIndex is shared by
 * drawing, input, the button bar and every request.
 */
import javax.microedition.lcdui.Image;

// 角色选择界面 — 选择、创建和删除角色
final class CharacterSelectScreen extends DialogPanel implements ItemFilter, ActionListener, EventListener {
   /**
    * Indexed by slot 0..2, and a null entry means an empty slot; it is static and written by
    * loadCharacters, setupSlot and the 1002 reply.
    */
   static final Sprite[] characters = new Sprite[3];
   static CharacterSelectScreen instance;
   /**
    * Current slot. The key handler wraps it and loadCharacters clamps it to 0..2; while loading,
    * setupSlot also uses it as the write position.
    */
   static int selectedIndex = 0;
   private TextLabel createButton;
   private CommandBar confirmDialog;
   /**
    * Maps a resource key to decoded sprite data, so each .data file is decoded once per run.
    */
   private static ObjectHashMap cache = new ObjectHashMap();
   private static Effect deadData;
   private int slotWidth;
   private int slotStep;
   private int slotHeight;
   private int startX;
   private int startY;
   private int spacing;
   /**
    * Only ever set to true, so ClassPreloader is started at most once however many times a
    * character enters the game.
    */
   private static boolean syncing;
   private static String[] menuItems = new String[]{"Выбрать", "Удалить перса", "Отмена"};
   private TextInputForm passwordField;
   /**
    * Second password kept between the 1001 check and the 1002 delete request; it is cleared once
    * 1002 has been sent.
    */
   private String pendingPassword;

   // 加载角色精灵
   public static Effect loadSprite(int category, int color, int pose) {
      // For example, category 1, color 2 and pose 0 give the key /r-1-2-0 and the file
      // /r-1-2-0.data.
      String key = new StringBuffer().append("/r-").append(category).append("-").append(color).append("-").append(pose).toString();
      Effect data;
      if((data = (Effect)cache.get(key)) == null) {
         ItemTable2 bytes = Packet.load(new StringBuffer().append(key).append(".data").toString());
         cache.put(key, data = new Effect(bytes, 0));
      }

      // Callers get copy() of the cached entry rather than the cached object itself.
      return data.copy();
   }

   // 获取角色对应的精灵数据
   public static Effect spriteFor(ClassNames character) {
      // Dead characters all share one lazily loaded sprite, whatever their type.
      if(character.dead) {
         if(deadData == null) {
            deadData = new Effect(Packet.load("/r-dead.data"), 0);
         }

         return deadData.copy();
      } else {
         // useFixedLimit picks a sprite from ResourceIndex by extraA and extraB; otherwise the
         // file sprite is keyed by type, subtype and data[2] as pose, with pose 0 when data is
         // null.
         return character.useFixedLimit?ResourceIndex.createEffect(character.extraA, character.extraB):loadSprite(character.type, character.subtype, character.data == null?0:(int)character.data[2]);
      }
   }

   // 解析角色数据 — 名称、种族、职业、等级等
   static void loadCharacters(BinaryPacketReader reader) {
      // All slots are cleared and selectedIndex is reset because setupSlot writes each parsed
      // character to characters[selectedIndex].
      for(int i = 0; i < characters.length; ++i) {
         characters[i] = null;
      }

      selectedIndex = 0;

      // Each record starts with a name, and an empty name reads nothing more. selectedIndex
      // advances once per record either way, so record order is slot order.
      while(reader.available() > 0) {
         String accent;
         if((accent = reader.readString()).length() > 0) {
            ClassNames cls = new ClassNames();
            cls.type = reader.readByte();
            cls.subtype = reader.readByte();
            // This byte is read only to keep the reader aligned with the following fields.
            reader.readByte();
            cls.level = reader.readByte();
            cls.data = ClassNames.readBytes(reader);
            Sprite character = new Sprite(spriteFor(cls));
            character.label = accent;
            character.setOwner(cls);
            ClassNames.saveState(character);
            setupSlot(character);
         }

         ++selectedIndex;
      }

      Integer storedValue;
      // The remembered slot for the current server code replaces the loading counter: a missing
      // entry gives 0, and a value outside 0..2 (say 5) is reset to 0.
      if((selectedIndex = (storedValue = (Integer)ServerSelectScreen.recentServers.get(ShopItem.selected.code)) == null?0:storedValue.intValue()) < 0 || selectedIndex >= 3) {
         selectedIndex = 0;
      }

   }

   // 配置角色在选择界面的显示
   static void setupSlot(Sprite character) {
      ClassNames cls = (ClassNames)character.getOwner();
      // The dead and fixed-limit flags are cleared so the selection view shows the character's own
      // file sprite state.
      cls.dead = false;
      cls.useFixedLimit = false;
      ClassNames.saveState(character);
      character.entityType = 1;
      character.setResolver(ValueResolver.instance);
      character.setDirection((byte)1);
      character.setVariant(0);
      // A loop count of -1 and stop(false) leave the animation for paintBackground to drive.
      character.getAnimation().setLoops(-1);
      character.getAnimation().stop(false);
      // Stored at the slot counter that loadCharacters advances.
      characters[selectedIndex] = character;
      String[] imageNames;
      int count = (imageNames = character.getAnimation().getSheet().skillNames).length;

      // Loads every image the sprite sheet names, one at a time.
      for(int i = 0; i < count; ++i) {
         String img = imageNames[i];
         ResourceCache.loadImageUncached(img);
      }

   }

   // 构造角色选择界面
   CharacterSelectScreen() {
      super("Выбор персонажа");
      instance = this;
      this.setSlot0(UiHelper.createOptionItem("Операция"));
      this.getSlot0().addPointerListener(this);
      this.setSlot2(UiHelper.createOptionItem("Назад"));
      this.getSlot2().addPointerListener(this);
      this.addKeyListener(this);
      this.createButton = UiHelper.createOptionItem("Создать");
      this.createButton.addPointerListener(this);
      // createButton must exist before this call, because an empty selected slot installs it as
      // slot1.
      this.updateButtons();
      this.slotWidth = 50;
      this.slotStep = UiHelper.isSmallScreen()?52:64;
      this.slotHeight = 62;
      // Centres three slots, whose total width is two steps plus one slot: on a 240-wide panel
      // with step 64, startX = (240 - 128 - 50) / 2 = 31.
      this.startX = (super.width - (this.slotStep << 1) - this.slotWidth) / 2;
      // The body height, less the slot and 72 pixels for the text rows, is split into six gaps: a
      // 300-pixel body gives (300 - 62 - 72) / 6 = 27.
      this.spacing = (this.getBodyHeight() - this.slotHeight - 72) / 6;
      this.startY = this.margin.top + this.spacing;
   }

   // 绘制角色栏和选中角色的信息
   public final void paintBackground(DrawContext g) {
      Image frame = ResourceCache.loadImageUncached("/input.png");
      int x = this.startX;

      for(int i = 0; i < 3; ++i) {
         g.drawImageBorder(x, this.startY, this.slotWidth, this.slotHeight, frame, 4, 14, 13, -14);
         if(characters[i] != null) {
            ClassNames character = (ClassNames)characters[i].getOwner();
            int baseY = this.startY + this.slotHeight - 13;
            // Characters of type 2 are drawn 5 pixels higher inside the frame.
            if(character.type == 2) {
               baseY -= 5;
            }

            // Only the selected slot advances its animation; the other slots are held on frame 0.
            if(i == selectedIndex) {
               characters[i].fireAnimationEvent();
               characters[i].getAnimation().drawWithImages(g, (String[])characters[i].getAttribute("im"), x + this.slotWidth / 2, baseY);
            } else {
               characters[i].getAnimation().setFrame(0);
               characters[i].getAnimation().drawWithImages(g, (String[])characters[i].getAttribute("im"), x + this.slotWidth / 2, baseY);
            }
         }

         if(i == selectedIndex) {
            g.setColor(16776960);
            g.drawRect(x, this.startY, this.slotWidth, this.slotHeight);
         }

         x += this.slotStep;
      }

      g.setColor(15573248);
      g.setFont(Main.defaultFont);
      // Each label row sits 18 + spacing below the one before it; anchor 20 is TOP|LEFT in MIDP
      // Graphics.
      g.drawString("Имя", 14, this.startY + this.slotHeight + this.spacing, 20);
      g.drawString("Раса", 14, this.startY + this.slotHeight + this.spacing + 18 + this.spacing, 20);
      g.drawString("Профа", 14, this.startY + this.slotHeight + this.spacing + (18 + this.spacing << 1), 20);
      g.drawString("Пол", 14 + UiHelper.hanCharWidth * 5 + 5, this.startY + this.slotHeight + this.spacing + 18 + this.spacing, 20);
      g.drawString("Лвл", 14 + UiHelper.hanCharWidth * 5 + 5, this.startY + this.slotHeight + this.spacing + (18 + this.spacing << 1), 20);
      // Values are drawn only for an occupied selected slot, with type, subtype and getKind() used
      // as indexes into the name tables.
      if(characters[selectedIndex] != null) {
         ClassNames character = (ClassNames)characters[selectedIndex].getOwner();
         g.setColor(16777215);
         g.drawString(characters[selectedIndex].label, 14 + (UiHelper.hanCharWidth << 1) + 5, this.startY + this.slotHeight + this.spacing, 20);
         g.drawString(ClassNames.raceNames[character.type], 14 + (UiHelper.hanCharWidth << 1) + 5, this.startY + this.slotHeight + this.spacing + 18 + this.spacing, 20);
         g.drawString(ClassNames.professionNames[character.subtype], 14 + (UiHelper.hanCharWidth << 1) + 5, this.startY + this.slotHeight + this.spacing + (18 + this.spacing << 1), 20);
         g.drawString(ClassNames.genderSymbols[character.getKind()], 14 + UiHelper.hanCharWidth * 7 + 10, this.startY + this.slotHeight + this.spacing + 18 + this.spacing, 20);
         g.drawString(BoxCache.valueOf(character.level).toString(), 14 + UiHelper.hanCharWidth * 7 + 10, this.startY + this.slotHeight + this.spacing + (18 + this.spacing << 1), 20);
         g.setColor(65280);
         // Anchor 33 is HCENTER|BOTTOM, so the hint sits centred on the bottom edge of the body.
         g.drawString("Нажмите кнопку 0, чтобы удалить символы", super.width / 2, this.getBodyHeight() + this.margin.top, 33);
      }

   }

   // 根据选中的栏位更新按钮
   final void updateButtons() {
      // The operation button shows only for an occupied slot, and the create button takes slot1
      // only for an empty one.
      this.getSlot0().setVisible(characters[selectedIndex] != null);
      this.setSlot1(characters[selectedIndex] == null?this.createButton:null);
   }

   // 处理点击进入游戏、创建或删除人物
   public final void onAction2(Widget source) {
      if(source == this.getSlot0()) {
         // The menu reports back to this listener, so a picked entry arrives in the final else
         // branch.
         UiHelper.createOptionMenuAt(source, menuItems, this).setVisible(true);
      } else if(source == this.getSlot2()) {
         // Back sends 2003, waits 100 ms, drops the static instance and hands control to the
         // server screen.
         Packet.create(2003).send(false);
         Util.sleep(100L);
         instance = null;
         ServerSelectScreen.tick(true);
      } else if(source == this.createButton) {
         (new CharacterCreateScreen()).setVisible(true);
      } else if(this.passwordField != null && source.getRootScreen() == this.passwordField.getRootScreen()) {
         // Both password-dialog buttons share this listener and are told apart by this test; when
         // it holds, the dialog closes and the field is dropped.
         if(source.isPressedIn(source.getRootScreen())) {
            source.getRootScreen().setVisible(false);
            this.passwordField = null;
         } else if(this.passwordField.getTextWidth() <= 0) {
            UiHelper.createChooseDialog("Пожалуйста, подтвердите пароль");
         } else {
            // Sends the slot and the typed password; the reply is handled under case 1001 in
            // accepts.
            Packet packet = Packet.create(1001);
            packet.writeByte(selectedIndex);
            this.pendingPassword = this.passwordField.getText();
            packet.writeString(this.pendingPassword);
            packet.send(true);
         }
      } else if(source.isDraggedIn(this.confirmDialog)) {
         Packet packet = Packet.create(1002);
         packet.writeByte(selectedIndex);
         packet.writeString(this.pendingPassword);
         packet.send(true);
         this.pendingPassword = null;
      } else {
         // Any other source is a menu entry, so the menu closes before its text is compared with
         // menuItems.
         source.getRootScreen().setVisible(false);
         String choice = UiHelper.getItemText(source);
         if(choice == menuItems[0]) {
            CharacterSelectScreen screen = this;
            if(!syncing) {
               syncing = true;
               (new ClassPreloader(screen)).start();
            }

            // Asks to enter the game with this slot; the player sprite is built when the 1024
            // reply comes back. The screen size goes out as 1026, and the slot is remembered per
            // server code for the next loadCharacters.
            Packet packet = Packet.create(1024);
            packet.writeByte(selectedIndex);
            packet.send(true);
            SettingsScreen.resetOptions();
            packet = Packet.create(1026);
            packet.writeShort(Display2.screenWidth);
            packet.writeShort(Display2.screenHeight);
            packet.send(false);
            ServerSelectScreen.recentServers.put(ShopItem.selected.code, BoxCache.valueOf(selectedIndex));
            ServerSelectScreen.saveRecentServers();
         } else if(choice == menuItems[1]) {
            this.showPasswordDialog();
         }
      }

   }

   // 删除人物时显示密码对话框
   private void showPasswordDialog() {
      CommandBar dialog = new CommandBar(UiHelper.dialogWidth(), "Пожалуйста, введите 2ой пароль:", "OK", null, "Отмена");
      // This first layout gives the slot positions and inner width that the field needs.
      dialog.onInit();
      this.passwordField = new TextInputForm("", 12, 7, dialog.getInnerWidth(), 1, true);
      if(ClassNames.hasInitialPassword) {
         this.passwordField.setHint(65280, "Начальный пароль 888888");
      }

      dialog.addChild(this.passwordField);
      this.passwordField.setPosition(dialog.getSlot0().getX(), dialog.getSlot0().getY());
      // The height grows by the field's height, and onInit runs again so the layout matches the
      // new size.
      dialog.setHeight(dialog.getHeight2() + this.passwordField.getHeight2());
      dialog.onInit();
      dialog.centerOnScreen();
      // Both dialog buttons route into onAction2's password branch.
      dialog.getSlot0().addPointerListener(this);
      dialog.getSlot2().addPointerListener(this);
      this.passwordField.requestFocus();
      dialog.setVisible(true);
   }

   // 处理触屏和按键选择栏位，按键 0 删除角色
   public final void handle(Widget source, KeyEvent listener) {
      // Type 10 events are hit-tested against each slot rectangle; a hit selects that slot and
      // consumes the event.
      if(listener.getType() == 10) {
         for(int i = 0; i < 3; ++i) {
            if(listener.isPointerPressedIn(this, this.startX + i * this.slotStep, this.startY, this.slotWidth, this.slotHeight)) {
               if(selectedIndex != i) {
                  selectedIndex = i;
                  this.updateButtons();
               }

               listener.consume();
               break;
            }
         }
      }

      if(listener.hasFlag(4)) {
         // Flag 4 steps back, wrapping from 0 to 2; flag 32 steps forward, wrapping from 2 to 0.
         --selectedIndex;
         if(selectedIndex < 0) {
            selectedIndex = 2;
         }

         this.updateButtons();
         this.repaint();
      } else if(listener.hasFlag(32)) {
         ++selectedIndex;
         if(selectedIndex >= 3) {
            selectedIndex = 0;
         }

         this.updateButtons();
         this.repaint();
      } else if(listener.hasFlag(65536)) {
         this.showPasswordDialog();
      }

   }

   // 处理所有相关返回包
   public final boolean accepts(BinaryPacketReader packet) {
      // Returns true only for the three reply types it handles, so any other packet is left to
      // other handlers.
      switch(packet.type) {
      case 1001:
         if(packet.flags != 0) {
            UiHelper.createDialogFromSource(packet);
         } else {
            // A successful password check closes the dialog and opens a confirmation dialog whose
            // OK leads to the 1002 request.
            this.pendingPassword = this.passwordField.getText();
            this.passwordField.getRootScreen().setVisible(false);
            this.passwordField = null;
            (this.confirmDialog = UiHelper.createDialog("Вы уверены, что хотите удалить?", null, "OK", "Отмена")).getSlot1().addPointerListener(this);
         }

         return true;
      case 1002:
         if(packet.flags != 0) {
            UiHelper.createDialogFromSource(packet);
         } else {
            // A successful delete only empties the slot locally, and updateButtons then offers
            // Create.
            characters[selectedIndex] = null;
            this.updateButtons();
         }

         return true;
      case 1024:
         if(packet.flags != 0) {
            UiHelper.createDialogFromSource(packet);
         } else {
            // On a successful enter, the selected character's fields are copied into the shared
            // ClassNames.instance and a player sprite is wired to the game screen.
            NetworkWriteThread.setPingInterval(11, GameParams.pingIntervalMillis);
            GameScreen.instance.clearGameData();
            ClassNames selected = ((ClassNames)characters[selectedIndex].getOwner()).copy();
            ClassNames.instance.type = selected.type;
            ClassNames.instance.subtype = selected.subtype;
            // the level and class the quests and trainers check (the class, 'stage', is the profession)
            ClassNames.instance.level = selected.level;
            ClassNames.instance.setStage(selected.subtype);
            Sprite character = new Sprite(spriteFor(ClassNames.instance));
            character.setOwner(ClassNames.instance);
            character.setListener(GameScreen.instance);
            character.entityType = 1;
            character.setResolver(ValueResolver.instance);
            character.setMoveStrategy(GameScreen.unitRenderer);
            character.tileIndices = GameScreen.colorTable;
            character.moveMode = 0;
            GameScreen.instance.playerSprite = character;
            // The entity id is read before the settings, and this order has to match the reply's
            // layout.
            character.entityId = packet.readInt();
            GameModeDialog.loadSettings(packet);
         }

         return true;
      default:
         return false;
      }
   }

   protected final void ensureInit() {
      // Initialising here only forces a repaint.
      this.repaint();
   }
}
