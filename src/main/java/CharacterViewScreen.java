/*
 * Shows another character's profile sent by the server: a name, a grid of equipped items and a
 * paged list of label rows. The constructor reads the packet in a fixed order (name, counted
 * slot-indexed items, race, profession, level with two ints, then rows until the packet ends) and
 * lays out a root panel holding the grid and the list. showPage keeps the first two rows on every
 * page and adds up to three more. ensureInit follows the grid selection, positions the floating
 * name label and offers the open button only for a filled slot.
 */
import javax.microedition.lcdui.Image;

// 角色信息查看界面 — 显示角色属性和装备
public final class CharacterViewScreen extends DialogPanel implements ActionListener {
   private ScrollPane rootPanel;
   private ScrollPane propsPanel;
   ItemGrid2 preview = new ItemGrid2();
   private String backgroundPath = "/backline.png";
   private ItemList2 itemList;
   /**
    * Number of non-header rows shown per page.
    */
   private int itemsPerPage = 3;
   private int pageIndex = 0;
   /**
    * The leading rows repeated on every page: race and profession, and rating.
    */
   private int headerCount = 2;
   private Widget nameLabel;
   String displayName = "";
   Image frameImage;
   private String characterName;
   private final TextLabel openButton;
   private final TextLabel backButton;
   private final TextLabel forwardButton;
   private final TextLabel closeButton;
   private int rowSpacing;
   private final int panelWidth;
   private final int baseSpacing;
   private final LabelPair[] items;
   private final int pageCount;
   /**
    * Grid index seen on the previous ensureInit, used with refreshNeeded to decide when the name
    * label is shown again.
    */
   private int lastSlot;
   private boolean refreshNeeded;

   public static void open(BinaryPacketReader packet) {
      // 打开角色查看界面
      CharacterViewScreen screen = new CharacterViewScreen(packet);
      screen.setVisible(true);
   }

   private CharacterViewScreen(BinaryPacketReader packet) {
      super((String)null);
      this.frameImage = GameScreen.getCachedImage(-1071696277);
      this.characterName = "";
      this.openButton = UiHelper.createOptionItem("Открыть");
      this.backButton = UiHelper.createOptionItem("Назад");
      this.forwardButton = UiHelper.createOptionItem("Вперед");
      this.closeButton = UiHelper.createOptionItem("Закрыть");
      this.rowSpacing = 0;
      this.refreshNeeded = true;
      this.characterName = packet.readString();
      // Each record gives a slot index followed by item data, so slots that are not sent stay null
      // in the array.
      Hero[] slotItems = new Hero[ItemTable.storageSize];

      for(int count = packet.readLength(); count > 0; --count) {
         PacketHandler.readItemData(slotItems[packet.readLength()] = new Hero(), packet);
      }

      this.preview.enableLocked(true);
      if(UiHelper.screenWidthCapped() > 240) {
         // The grid is 6 by 2 with a 38- or 22-pixel cell, and wider screens pass 3 rather than 1
         // as the fifth argument.
         this.preview.setupGrid(6, 2, 2, UiHelper.bigUi2?38:22, 3, slotItems);
      } else {
         this.preview.setupGrid(6, 2, 2, UiHelper.bigUi2?38:22, 1, slotItems);
      }

      this.rootPanel = new ScrollPane();
      this.rootPanel.setPosition(0, 0);
      this.rootPanel.setSize(this.getInnerWidth(), this.getBodyHeight());
      this.rootPanel.setOverlay(UiHelper.dimStyle);
      this.propsPanel = new ScrollPane();
      TextLabel nameText = new TextLabel(this.characterName);
      nameText.setPosition(5, 2);
      nameText.setFgColor(0);
      nameText.setHeight(Math.max(20, nameText.getHeight2()));
      TextLabel propsLabel = new TextLabel("Свойства");
      propsLabel.setPosition(this.rootPanel.getWidth2() - 10 - propsLabel.getWidth2(), 5);
      propsLabel.setFgColor(0);
      propsLabel.setHeight(Math.max(20, propsLabel.getHeight2()));
      this.propsPanel.setPosition(5, nameText.getHeight2() + 2);
      // The property panel fills the root panel below the name, 10 pixels narrower and 5 pixels
      // shorter.
      this.propsPanel.setSize(this.rootPanel.getInnerWidth() + -10, this.rootPanel.getInnerHeight() + -nameText.getHeight2() + -5);
      this.propsPanel.setOverlay(new NinePatchFrame(this.backgroundPath, 3, 4, 3, -4));
      this.itemList = new ItemList2();
      this.itemList.setSize(this.propsPanel.getWidth2() - 10, 150);
      if(UiHelper.screenWidthCapped() > 240) {
         // Centres the grid horizontally: (panel width - grid width) >> 1.
         this.preview.setPosition(this.propsPanel.getWidth2() - this.preview.getWidth2() >> 1, 20);
         this.itemList.setPosition(5, this.preview.getY() + this.preview.getHeight2() + 20);
         this.rowSpacing = 25;
      } else {
         this.preview.setPosition(this.propsPanel.getWidth2() - this.preview.getWidth2() >> 1, 3);
         this.itemList.setPosition(5, this.preview.getY() + this.preview.getHeight2() + 5);
         // On small screens the height left under the list start is split into five row gaps.
         this.rowSpacing = (this.propsPanel.getHeight2() - this.itemList.getY()) / 5;
      }

      this.propsPanel.addChild(this.preview);
      this.propsPanel.addChild(this.itemList);
      this.rootPanel.addChild(nameText);
      this.rootPanel.addChild(propsLabel);
      this.rootPanel.addChild(this.propsPanel);
      this.nameLabel = new TimedNotice(this);
      // Not focusable, so focus can stay on the item grid.
      this.nameLabel.setFocusable(false);
      this.panelWidth = this.rootPanel.getWidth2() - 10;
      this.baseSpacing = this.rowSpacing;
      ObjectList entries = new ObjectList();
      // Race and profession bytes are used directly as indexes into the name tables.
      entries.addElement(new LabelPair(this, "Раса:", ClassNames.raceNames[packet.readByte()], "Профа", ClassNames.professionNames[packet.readByte()]));
      // Reads a level byte and two ints, giving text such as Lv12(340/1000).
      entries.addElement(new LabelPair(this, "Рейтинг:", new StringBuffer().append("Lv").append(packet.readByte()).append("(").append(packet.readInt()).append("/").append(packet.readInt()).append(")").toString()));

      while(packet.available() > 0) {
         entries.addElement(new LabelPair(this, packet));
      }

      this.items = new LabelPair[entries.size()];
      entries.toArray(this.items);
      // Pages cover only the non-header rows: 9 rows leave 7, and ceil(7 / 3) gives 3 pages.
      this.pageCount = Util.ceilDiv(this.items.length - this.headerCount, this.itemsPerPage);

      for(int i = 0; i < this.items.length; ++i) {
         // The two header rows get one colour pair and all other rows another.
         if(i < this.headerCount) {
            this.items[i].color = 4824858;
            this.items[i].setBgColor(1737242);
         } else {
            this.items[i].color = 12547892;
            this.items[i].setBgColor(9391405);
         }
      }

      this.openButton.addPointerListener(this);
      this.backButton.addPointerListener(this);
      this.forwardButton.addPointerListener(this);
      this.closeButton.addPointerListener(this);
      this.setSlot2(this.closeButton);
      this.showPage(0);
   }

   // 切换页面
   private void showPage(int page) {
      this.pageIndex = page;
      this.itemList.removeAllChildren();

      int index;
      for(index = 0; index < this.headerCount; ++index) {
         this.itemList.addChild(this.items[index]);
      }

      // The first row of a page is 2 + page * 3, so with 9 rows page 1 adds rows 5, 6 and 7.
      index = this.headerCount + page * this.itemsPerPage;
      byte added = 0;

      // Stops after three rows or at the last row, whichever comes first.
      for(int i = index; i < this.items.length && added < this.itemsPerPage; ++added) {
         this.itemList.addChild(this.items[i]);
         ++i;
      }

      // The root panel is detached and re-added, and the name label is then re-added after it as
      // the last child.
      this.rootPanel.detach();
      this.addChild(this.rootPanel);
      // Page 0 offers only Forward and keeps grid focus, middle pages offer both buttons, and the
      // last page offers only Back.
      if(page == 0) {
         this.setSlot0(null);
         this.setSlot1(this.forwardButton);
         this.preview.setFocusable(true);
         this.preview.requestFocus();
      } else if(page < this.pageCount - 1) {
         this.setSlot0(this.backButton);
         this.setSlot1(this.forwardButton);
         this.preview.setFocusable(false);
      } else {
         this.setSlot0(this.backButton);
         this.setSlot1(null);
         this.preview.setFocusable(false);
      }

      this.nameLabel.detach();
      this.refreshNeeded = true;
      this.addChild(this.nameLabel);
   }

   // 处理按钮点击
   public final void onAction2(Widget source) {
      if(source == this.openButton) {
         // Sends named action 3 with the selected grid index, that item's power and the viewed
         // character's name.
         PacketHandler.sendNamedAction((byte)3, (byte)this.preview.getSelIndex(), this.preview.getSelectedItem().getPower(), this.characterName);
      } else if(source == this.backButton) {
         this.showPage(this.pageIndex - 1);
      } else if(source == this.forwardButton) {
         this.showPage(this.pageIndex + 1);
      } else if(source == this.closeButton) {
         this.setVisible(false);
      }

   }

   // 刷新选中装备栏的名称提示
   protected final void ensureInit() {
      super.ensureInit();
      // An empty slot is named by its grid index 0..11, and any other index keeps the previous
      // name.
      if(this.preview.getSelectedItem().getName() == null || this.preview.getSelectedItem().getName().equals("")) {
         switch(this.preview.getSelIndex()) {
         case 0:
            this.displayName = "Шлем";
            break;
         case 1:
            this.displayName = "Ожерелье";
            break;
         case 2:
            this.displayName = "Плечи";
            break;
         case 3:
            this.displayName = "Загрузка";
            break;
         case 4:
            this.displayName = "Браслет";
            break;
         case 5:
            this.displayName = "Пояс";
            break;
         case 6:
            this.displayName = "Штаны";
            break;
         case 7:
            this.displayName = "Обувь";
            break;
         case 8:
            this.displayName = "Оружие";
            break;
         case 9:
            this.displayName = "Левое кольцо";
            break;
         case 10:
            this.displayName = "Правое кольцо";
            break;
         case 11:
            this.displayName = "Щит";
            break;
         default:
            break;
         }
      }

      // The label is positioned only while the grid has focus.
      if(this.preview.isFocused()) {
         // A nonzero health value shows the item's own name; otherwise the slot name chosen above
         // is shown.
         if(this.preview.getSelectedItem().getHealth() != 0) {
            this.nameLabel.setSize(Main.defaultFont.stringAdvance(this.preview.getSelectedItem().getName()), Main.defaultFont.getHeight());
            // The hidden label reappears when the selection moves to a new slot, and on slot 0
            // revisited only once per refreshNeeded.
            if(!this.nameLabel.isVisible() && this.lastSlot != this.preview.getSelIndex()) {
               this.refreshNeeded = true;
               this.lastSlot = this.preview.getSelIndex();
               this.nameLabel.setVisible(true);
            } else if(!this.nameLabel.isVisible() && this.lastSlot == this.preview.getSelIndex() && this.preview.getSelIndex() == 0) {
               if(this.refreshNeeded) {
                  this.refreshNeeded = false;
                  this.nameLabel.setVisible(true);
               }

               this.lastSlot = this.preview.getSelIndex();
            }

            this.displayName = this.preview.getSelectedItem().getName();
            // The column is index % 6. Columns 0 to 2 sit at the item's offset, 4 and 5 are
            // right-aligned 25 pixels past it, and column 3 is centred over the grid; index 9
            // gives column 3.
            if(this.preview.getSelIndex() % 6 < 3) {
               this.nameLabel.setPosition(this.propsPanel.getX() + this.preview.getSelectedItem().getWisdom(), this.propsPanel.getY() + this.preview.getSelectedItem().getLuck());
            } else if(this.preview.getSelIndex() % 6 > 3) {
               this.nameLabel.setPosition(this.propsPanel.getX() + this.preview.getSelectedItem().getWisdom() + 25 - this.nameLabel.getWidth2(), this.propsPanel.getY() + this.preview.getSelectedItem().getLuck());
            } else {
               this.nameLabel.setPosition(this.preview.getWidth2() / 2 - this.nameLabel.getWidth2() / 2 + this.propsPanel.getX(), this.propsPanel.getY());
            }
         } else {
            if(!this.nameLabel.isVisible() && this.lastSlot != this.preview.getSelIndex()) {
               this.refreshNeeded = true;
               this.lastSlot = this.preview.getSelIndex();
               this.nameLabel.setVisible(true);
            } else if(!this.nameLabel.isVisible() && this.lastSlot == this.preview.getSelIndex() && this.preview.getSelIndex() == 0) {
               if(this.refreshNeeded) {
                  this.refreshNeeded = false;
                  this.nameLabel.setVisible(true);
               }

               this.lastSlot = this.preview.getSelIndex();
            }

            this.nameLabel.setSize(Main.defaultFont.stringAdvance(this.displayName), Main.defaultFont.getHeight());
            if(this.preview.getSelIndex() % 6 < 3) {
               this.nameLabel.setPosition(this.propsPanel.getX() + this.preview.getSelectedItem().getWisdom(), this.propsPanel.getY() + this.preview.getSelectedItem().getLuck());
            } else if(this.preview.getSelIndex() % 6 > 3) {
               this.nameLabel.setPosition(this.propsPanel.getX() + this.preview.getSelectedItem().getWisdom() + 25 - this.nameLabel.getWidth2(), this.propsPanel.getY() + this.preview.getSelectedItem().getLuck());
            } else {
               this.nameLabel.setPosition(this.preview.getWidth2() / 2 - this.nameLabel.getWidth2() / 2 + this.propsPanel.getX(), this.propsPanel.getY() + this.preview.getSelectedItem().getLuck());
            }
         }
      }

      // On page 0 the open button is added for a filled slot and removed for an empty one, at most
      // one change per call.
      if(this.pageIndex == 0) {
         if(this.getSlot0() == null && this.preview.getSelectedItem().getName() != null && !this.preview.getSelectedItem().getName().equals("")) {
            this.setSlot0(this.openButton);
            return;
         }

         if(this.getSlot0() != null && (this.preview.getSelectedItem().getName() == null || this.preview.getSelectedItem().getName().equals(""))) {
            this.setSlot0(null);
            return;
         }
      }

   }

   static int getPanelWidth(CharacterViewScreen screen) {
      // Static accessor for the row width derived from the root panel.
      return screen.panelWidth;
   }

   static int getBaseSpacing(CharacterViewScreen screen) {
      return screen.baseSpacing;
   }
}
