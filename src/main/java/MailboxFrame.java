/*
 * Mailbox dialog with four tabs: inbox, two compose pages and system mail. It exchanges numbered
 * packets with the server. The constructor builds the tabs and asks for the mail list, and
 * accepts() parses the server replies, sorting mails by type into the inbox or system grid and
 * splitting them into pages. Soft-key presses reach onAction2, which picks an action by comparing
 * the slot label's text. Dialog and tab events reach onScroll, keyed by the source widget's label,
 * and quantity dialogs report to onSlotChanged. The compose arrays are indexed by the selected tab
 * minus one, and the static attachments array, coins and currentMail carry the state these
 * handlers share.
 */
import java.util.Calendar;
import java.util.Date;

public final class MailboxFrame extends DialogPanel implements ItemFilter, ActionListener, ScrollListener, SlotListener, EventListener {
   private final TextLabel sendButton = UiHelper.createOptionItem("Послать");
   /**
    * Public, unlike the other option items, so code outside this class can read it; this class
    * only attaches its pointer listener.
    */
   public final TextLabel infoButton = UiHelper.createOptionItem("Инфо");
   public final TextLabel deleteButton = UiHelper.createOptionItem("Удалить");
   /**
    * Label "С" switches slot 1 into attach mode; onAction2 recognises the mode by this exact text,
    * so changing the label changes behaviour.
    */
   private final TextLabel clearButton = UiHelper.createOptionItem("С");
   private final TextLabel extractButton = UiHelper.createOptionItem("Извлечь");
   private ItemGrid inboxList;
   private ItemGrid systemList;
   /**
    * True until the first mail-list reply has been handled; while true, that reply may switch to
    * the system tab when only system mail exists.
    */
   private boolean firstLoad = true;
   private TabPanel tabPane = new TabPanel();
   /**
    * Each of these two-element arrays has slot 0 for the first compose tab (tab 1) and slot 1 for
    * the second (tab 2).
    */
   private TextInputForm[] recipientFields = new TextInputForm[2];
   private TextInputForm[] messageFields = new TextInputForm[2];
   /**
    * Despite the name, these fields sit in the attachment row beside the gold icon and get a
    * number-input listener, next to the coin amount.
    */
   private TextInputForm[] subjectFields = new TextInputForm[2];
   private ItemGrid2[] attachmentLists = new ItemGrid2[2];
   /**
    * Read only through getLimit().
    */
   private int limit = 1000;
   /**
    * One coin amount serves both compose pages. It is written through setCoins() and sent as the
    * gold field of the send packet.
    */
   private int coins = 0;
   /**
    * Static, so every MailboxFrame shares it. Each row is a one-element array passed to its
    * compose page's ItemGrid2 as backing data. The item's health is used as the attached item
    * count.
    */
   public static Hero[][] attachments = new Hero[2][1];
   private ItemList2 inboxItems = new ItemList2();
   private ItemList2 systemItems = new ItemList2();
   /**
    * Mail the Info, Delete and read actions act on. It is set through setCurrentMail() and is null
    * until something calls that.
    */
   private Contact currentMail;
   /**
    * Twice Display2.fps plus 4, for example fps 12 gives 28.
    */
   public static final int rowHeight = (Display2.fps << 1) + 4;

   public MailboxFrame(String recipient) {
      super("Почтовый ящик");
      // The new list is not stored.
      new ObjectList();
      this.currentMail = null;
      this.sendButton.addPointerListener(this);
      this.infoButton.addPointerListener(this);
      this.clearButton.addPointerListener(this);
      this.extractButton.addPointerListener(this);
      this.deleteButton.addPointerListener(this);
      Widget closeButton = UiHelper.createOptionItem("Закрыть");
      // The close option goes in slot 2, which onAction2 answers by hiding the frame.
      this.setSlot2(closeButton);
      this.getSlot2().addPointerListener(this);
      this.tabPane.setLayout(2);
      this.tabPane.setSize(this.getInnerWidth(), this.getInnerHeight());
      this.tabPane.setPosition(0, 0);
      this.tabPane.setBackgroundColor(16777215);
      // The grid is shorter than the tab pane by one tab-header row, so the list fits under the
      // tab bar.
      this.inboxList = new ItemGrid(this, this.inboxItems, this.tabPane.getWidth2(), this.tabPane.getHeight2() - this.tabPane.rowHeight);
      this.tabPane.addPage("Вход.", this.inboxList);
      ScrollPane composePanel;
      // bigUi2 picks the layout with 40-pixel attachment cells instead of the 22-pixel one. Both
      // fill the same arrays at the given index.
      if (UiHelper.bigUi2) {
         composePanel = this.createLargeComposePanel(recipient == null ? "" : recipient, 0);
      } else {
         composePanel = this.createComposePanel(recipient == null ? "" : recipient, 0);
      }

      this.tabPane.addPage("Исход.", composePanel);
      if (UiHelper.bigUi2) {
         composePanel = this.createLargeComposePanel(recipient == null ? "" : recipient, 1);
      } else {
         composePanel = this.createComposePanel(recipient == null ? "" : recipient, 1);
      }

      // The order of addPage calls fixes the tab indexes used everywhere else: 0 inbox, 1 and 2
      // compose (array index 0 and 1), 3 system.
      this.tabPane.addPage("Платное Mail", composePanel);
      this.systemList = new ItemGrid(this, this.systemItems, this.tabPane.getWidth2(), this.tabPane.getHeight2() - this.tabPane.rowHeight);
      this.tabPane.addPage("Система", this.systemList);
      // The label lets onScroll tell tab changes apart from dialog callbacks that share the same
      // listener.
      this.tabPane.clearFlag(0);
      this.tabPane.setLabel("DialogButtonListenerName_TabPane");
      this.tabPane.setListener(this);
      this.addChild(this.tabPane);
      this.inboxList.setListener(new ClickListener(this));
      this.systemList.setListener(new ActionForwarder(this));
      // With a recipient given, the frame opens on the first compose tab with the send key shown.
      // firstLoad is cleared so the first mail-list reply cannot move away to the system tab.
      if (recipient != null && recipient.length() > 0) {
         this.setSlot0(this.sendButton);
         this.tabPane.selectPage(1);
         this.recipientFields[0].requestFocus();
         this.firstLoad = false;
      } else {
         this.tabPane.requestFocus();
         this.firstLoad = true;
      }

      // Sent after the grids exist, because the reply in accepts() fills inboxList and systemList.
      requestMailList();
   }

   /**
    * Wires directional focus for one compose page: recipient, then message, then the numeric field
    * (down or right), then the attachment slot. The attachment slot goes up to the message and
    * left back to the numeric field. All four widgets for the index must exist before this is
    * called.
    */
   private void bindFocusKeys(int index) {
      this.recipientFields[index].setChild("DOWN", this.messageFields[index]);
      this.messageFields[index].setChild("DOWN", this.subjectFields[index]);
      this.messageFields[index].setChild("UP", this.recipientFields[index]);
      this.subjectFields[index].setChild("UP", this.messageFields[index]);
      this.subjectFields[index].setChild("DOWN", this.attachmentLists[index]);
      this.subjectFields[index].setChild("RIGHT", this.attachmentLists[index]);
      this.attachmentLists[index].setChild("LEFT", this.subjectFields[index]);
      this.attachmentLists[index].setChild("UP", this.messageFields[index]);
   }

   /**
    * The panel is one tab-page tall minus the header row, with a 7-pixel margin. It holds a header
    * row (label plus recipient), the message area and a 24-pixel attachment row at the bottom.
    */
   private ScrollPane createComposePanel(String recipient, int index) {
      ScrollPane composePanel = new ScrollPane();
      composePanel.setSize(this.tabPane.getWidth2(), this.tabPane.getHeight2() - this.tabPane.rowHeight);
      composePanel.setOverlay(UiHelper.dimStyle);
      Insets sidebarMargin = new Insets(7, 7, 7, 7);
      composePanel.setMargin(sidebarMargin);
      ScrollPane headerPanel = new ScrollPane();
      headerPanel.setSize(composePanel.getWidth2() - sidebarMargin.left - sidebarMargin.right, Display2.fps + 4);
      headerPanel.setMargin(new Insets(2, 4, 2, 5));
      // Recipient input; the same field is read by the send action and prefilled when answering
      // from the read screen.
      this.recipientFields[index] = new TextInputForm(recipient, 12, 0, 130, 1, true);
      this.recipientFields[index].setFgColor(16777215);
      this.recipientFields[index].setBgColor(0);
      TextLabel toLabel = new TextLabel("Кому:");
      toLabel.setFgColor(0);
      toLabel.setPosition(0, 0);
      toLabel.setFocusable(false);
      headerPanel.addChild(toLabel);
      headerPanel.addChild(this.recipientFields[index]);
      // Placed just right of the label: the label's pixel advance plus a 5-pixel gap.
      this.recipientFields[index].setPosition(Main.defaultFont.stringAdvance(toLabel.getText()) + 5, 0);
      this.messageFields[index] = new TextInputForm("", 120, 0, headerPanel.getWidth2(), 2, true);
      this.messageFields[index].setPosition(0, headerPanel.getHeight2());
      // The message fills the space left after the header, the attachment row and gaps. For
      // example, compose height 200 and fps 12 give 200-12-24-5-5-7 = 147.
      this.messageFields[index].setSize(headerPanel.getWidth2(), composePanel.getHeight2() - Display2.fps - 24 - 5 - 5 - 7);
      this.messageFields[index].setBgColor(0);
      this.messageFields[index].setFgColor(16777215);
      this.messageFields[index].setOverlay(UiHelper.createPanel());
      ScrollPane attachmentPanel = new ScrollPane();
      attachmentPanel.setSize(headerPanel.getWidth2(), 24);
      // Bottom-aligned with a 12-pixel gap: with compose height 200 the row starts at y = 164.
      attachmentPanel.setPosition(0, composePanel.getHeight2() - 12 - 24);
      ScrollPane goldPanel = new ScrollPane();
      goldPanel.setBounds(0, 0, 22, 22);
      goldPanel.setOverlay(UiHelper.cardStyle);
      goldPanel.addChild(new GoldIcon(this));
      attachmentPanel.addChild(goldPanel);
      this.subjectFields[index] = new TextInputForm("", 6, 1, headerPanel.getWidth2(), 1, true);
      this.subjectFields[index].addListener(new NumberInputListener(this, index));
      attachmentPanel.addChild(this.subjectFields[index]);
      // Width is the header width minus two 22-pixel cells and the 7-pixel bar. With header width
      // 160 it is 160-44-7 = 109, so gold cell, field, bar and slot add up to exactly 160.
      this.subjectFields[index].setBounds(goldPanel.getWidth2(), 0, headerPanel.getWidth2() - (goldPanel.getWidth2() << 1) - 7, goldPanel.getHeight2());
      this.subjectFields[index].setBgColor(0);
      Widget sideBar = new SmallBar(this, index);
      // The bar starts where the numeric field ends (22 + 109 = 131 in the same example) and is 7
      // wide.
      sideBar.setBounds(goldPanel.getWidth2() + this.subjectFields[index].getWidth2(), 0, 7, this.height);
      attachmentPanel.addChild(sideBar);
      ScrollPane secondAttachment = new ScrollPane();
      // Each build resets this page's shared attachment to an empty item, dropping any earlier
      // attachment for that index.
      attachments[index][0] = ItemTable.newItem();
      this.attachmentLists[index] = new ItemGrid2();
      this.attachmentLists[index].addTickListener(new SlotAction(this, index));
      secondAttachment.setBgColor(0);
      secondAttachment.setBounds(goldPanel.getWidth2() + this.subjectFields[index].getWidth2() + sideBar.getWidth2(), 0, 22, 22);
      secondAttachment.addChild(this.attachmentLists[index]);
      // A one-by-one grid over the page's single attachment entry, with 22-pixel cells.
      this.attachmentLists[index].setupGrid(1, 1, 1, 22, 0, attachments[index]);
      this.attachmentLists[index].tick(true);
      this.attachmentLists[index].setAlignment(3);
      attachmentPanel.addChild(secondAttachment);
      composePanel.addChild(headerPanel);
      composePanel.addChild(this.messageFields[index]);
      composePanel.addChild(attachmentPanel);
      this.bindFocusKeys(index);
      return composePanel;
   }

   /**
    * Same structure as createComposePanel but sized for the large UI: 40-pixel gold cell and
    * attachment row, 38-pixel grid cell, a 5-pixel gap instead of 7 in the field width, and
    * different listener classes.
    */
   private ScrollPane createLargeComposePanel(String recipient, int index) {
      ScrollPane composePanel = new ScrollPane();
      composePanel.setSize(this.tabPane.getWidth2(), this.tabPane.getHeight2() - this.tabPane.rowHeight);
      composePanel.setOverlay(UiHelper.dimStyle);
      Insets margin = new Insets(7, 7, 7, 7);
      composePanel.setMargin(margin);
      ScrollPane headerPanel = new ScrollPane();
      headerPanel.setSize(composePanel.getWidth2() - margin.left - margin.right, Display2.fps + 4);
      headerPanel.setMargin(new Insets(2, 4, 2, 5));
      this.recipientFields[index] = new TextInputForm(recipient, 12, 0, 130, 1, true);
      this.recipientFields[index].setFgColor(16777215);
      this.recipientFields[index].setBgColor(0);
      TextLabel toLabel = new TextLabel("Кому:");
      toLabel.setFgColor(0);
      toLabel.setPosition(0, 0);
      toLabel.setFocusable(false);
      headerPanel.addChild(toLabel);
      headerPanel.addChild(this.recipientFields[index]);
      this.recipientFields[index].setPosition(Main.defaultFont.stringAdvance(toLabel.getText()) + 5, 0);
      this.messageFields[index] = new TextInputForm("", 120, 0, headerPanel.getWidth2(), 2, true);
      this.messageFields[index].setPosition(0, headerPanel.getHeight2());
      // Same height formula as the small layout, with the 40-pixel attachment row subtracted
      // instead of 24.
      this.messageFields[index].setSize(headerPanel.getWidth2(), composePanel.getHeight2() - Display2.fps - 40 - 5 - 5 - 7);
      this.messageFields[index].setBgColor(0);
      this.messageFields[index].setFgColor(16777215);
      this.messageFields[index].setOverlay(UiHelper.createPanel());
      ScrollPane attachmentPanel = new ScrollPane();
      attachmentPanel.setSize(headerPanel.getWidth2(), 40);
      attachmentPanel.setPosition(0, composePanel.getHeight2() - 12 - 40);
      ScrollPane goldPanel = new ScrollPane();
      goldPanel.setBounds(0, 0, 40, 40);
      goldPanel.setOverlay(UiHelper.cardStyle);
      goldPanel.addChild(new GoldIcon2(this));
      attachmentPanel.addChild(goldPanel);
      this.subjectFields[index] = new TextInputForm("", 6, 1, headerPanel.getWidth2(), 1, true);
      this.subjectFields[index].addListener(new InputHandler(this, index));
      attachmentPanel.addChild(this.subjectFields[index]);
      // Width is the header width minus two 40-pixel cells and 5 pixels.
      this.subjectFields[index].setBounds(goldPanel.getWidth2(), 0, headerPanel.getWidth2() - (goldPanel.getWidth2() << 1) - 5, goldPanel.getHeight2());
      this.subjectFields[index].setBgColor(0);
      Widget sideBar = new WideBar(this, index);
      sideBar.setBounds(goldPanel.getWidth2() + this.subjectFields[index].getWidth2(), 0, 7, this.height);
      attachmentPanel.addChild(sideBar);
      ScrollPane attachmentSlot = new ScrollPane();
      attachments[index][0] = ItemTable.newItem();
      this.attachmentLists[index] = new ItemGrid2();
      this.attachmentLists[index].addTickListener(new TimeSelectListener(this, index));
      attachmentSlot.setBgColor(16711680);
      attachmentSlot.setBounds(goldPanel.getWidth2() + this.subjectFields[index].getWidth2() + sideBar.getWidth2(), 0, 40, 40);
      attachmentSlot.addChild(this.attachmentLists[index]);
      this.attachmentLists[index].setupGrid(1, 1, 1, 38, 0, attachments[index]);
      this.attachmentLists[index].tick(true);
      this.attachmentLists[index].setAlignment(3);
      attachmentPanel.addChild(attachmentSlot);
      composePanel.addChild(headerPanel);
      composePanel.addChild(this.messageFields[index]);
      composePanel.addChild(attachmentPanel);
      this.bindFocusKeys(index);
      return composePanel;
   }

   /**
    * Both arrow buttons use the same image. onAction2 matches them by label and turns a press into
    * a synthetic key event.
    */
   public static Widget createLeftArrowButton() {
      ImageSprite2 button;
      (button = new ImageSprite2(ResourceCache.loadImageUncached("/mailarrow.png"))).setLabel("LEFTARROWBUTTON");
      return button;
   }

   public static Widget createRightArrowButton() {
      ImageSprite2 button;
      (button = new ImageSprite2(ResourceCache.loadImageUncached("/mailarrow.png"), 2)).setLabel("RIGHTARROWBUTTON");
      return button;
   }

   // Splits the mails into pages of the grid's page size and appends them to the grid.
   private static void moveItems(ObjectList mailItems, ItemGrid grid) {
      // Empties mailItems. Each pass fills one page of up to rowsPerPage mails and stores it under
      // the next pageCount key. For example, 12 mails with rowsPerPage 5 become pages of 5, 5 and
      // 2, and pageCount grows by 3. The loop ends only because each pass removes a mail, which
      // needs rowsPerPage to be positive.
      while(mailItems.size() > 0) {
         ObjectList page = new ObjectList();

         for(int i = 0; i < grid.rowsPerPage; ++i) {
            if (mailItems.size() > 0) {
               page.addElement(mailItems.elementAt(0));
               mailItems.removeElementAt(0);
            }
         }

         grid.pageMap.put(grid.pageCount, page);
         ++grid.pageCount;
      }

   }

   /**
    * Used for month and day in mail dates: 7 gives "07", 12 stays "12".
    */
   private static String padTwoDigits(int value) {
      return value >= 10 ? "" + value : "0" + value;
   }

   /**
    * Passes the two labels this frame assigns itself and its attachment dialog to
    * Display2.closeNamed.
    */
   public static void registerListeners() {
      Display2.closeNamed("DialogButtonListenerName_附件");
      Display2.closeNamed("Name_UI_Mial");
   }

   public final void onAction2(Widget source) {
      // Maps tab 1 to array index 0 and tab 2 to index 1. The compose arrays have two entries, so
      // branches that index them are meaningful only while a compose tab is selected.
      int pageIndex = this.tabPane.getSelectedIndex() - 1;
      if (source == this.getSlot0()) {
         // Send checks run in order: a recipient must be typed, then the second compose page needs
         // a non-zero coin amount, then there must be message text or an attached item (count
         // above zero).
         if (((TextLabel)this.getSlot0()).getText().equals("Послать")) {
            if (this.recipientFields[pageIndex].getTextWidth() != 0) {
               if (pageIndex != 1 || this.coins != 0) {
                  if (this.messageFields[pageIndex].getTextWidth() <= 0 && attachments[pageIndex][0].getHealth() <= 0) {
                     UiHelper.createChooseDialog("Пожалуйста, пришлите содержимое входящего письма");
                  } else {
                     String recipientName = this.recipientFields[pageIndex].getText();
                     String message = this.messageFields[pageIndex].getText();
                     int goldAmount = this.coins;
                     int itemCount = attachments[pageIndex][0].getHealth();
                     // The item id is a short but is written as a full int below.
                     short itemId = attachments[pageIndex][0].getPower();
                     byte itemFlags = attachments[pageIndex][0].getElement();
                     Packet packet;
                     (packet = Packet.create(1033)).writeByte(0);
                     packet.writeString(recipientName);
                     packet.writeString(message);
                     packet.writeInt(goldAmount);
                     packet.writeInt(itemCount);
                     packet.writeInt(itemId);
                     packet.writeByte(itemFlags);
                     packet.send(true);
                  }
               } else {
                  UiHelper.createChooseDialog("Пожалуйста, введите количество монет, чтобы уплатить другой стороне");
               }
            } else {
               UiHelper.createChooseDialog("Введите имя пользователя ");
            }
         } else if (((TextLabel)this.getSlot0()).getText().equals("Удалить")) {
            ConfirmDialog confirmDialog;
            (confirmDialog = new ConfirmDialog("Вы действительно хотите удалить это сообщение? ")).setListener(this);
            confirmDialog.setLabel("DialogButtonListenerName_DeleteMail");
            confirmDialog.setVisible(true);
         }
      } else if (source == this.getSlot1()) {
         if (((TextLabel)this.getSlot1()).getText().equals("С")) {
            // The handler gets the compose index and the window so the chosen item can be stored
            // for that page.
            ItemTradeWindow tradeWindow = ItemTradeWindow.createWindow((byte)8);
            tradeWindow.setTradeHandler(new PriceConfirmListener(this, pageIndex, tradeWindow));
         } else if (((TextLabel)this.getSlot1()).getText().equals("Извлечь")) {
            // With more than one attached item the user picks how many to remove, handled in
            // onSlotChanged. With one or none, the attachment is zeroed and slot 1 returns to a
            // new "С" option.
            if (attachments[pageIndex][0].getHealth() > 1) {
               QuantityDialog quantityDialog = new QuantityDialog(attachments[pageIndex][0].getHealth());
               quantityDialog.setLabel("NumDialogBoxListener_取回");
               quantityDialog.setListener(this);
               quantityDialog.setVisible(true);
            } else {
               attachments[pageIndex][0].setHealth(0);
               this.setSlot1(null);
               this.setSlot1(UiHelper.createOptionItem("С"));
               this.getSlot1().addPointerListener(this);
            }
         } else if (((TextLabel)this.getSlot1()).getText().equals("Инфо")) {
            // A negative gold value means the mail costs -gold coins to open, for example -50
            // shows a price of 50. Zero or more means no payment is asked.
            int gold = this.currentMail.getGold();
            Hero[] mailItems = null;
            if (this.currentMail.items.size() > 0) {
               // Copies the mail's items, including the gold entry added in accepts(), into an
               // array for the menus; it stays null when the mail has no items.
               mailItems = new Hero[this.currentMail.items.size()];

               for(int i = 0; i < mailItems.length; ++i) {
                  mailItems[i] = (Hero)this.currentMail.items.elementAt(i);
               }
            }

            if (gold < 0) {
               Contact mail = this.currentMail;
               // Static fields on MailReadScreen carry the mail id and items to the pay callback.
               MailReadScreen.mailId = mail.getId();
               MailReadScreen.messages = mailItems;
               if (!mail.isOpened()) {
                  // Mail must be paid for before it can be opened.
                  SkillMenu payMenu = new SkillMenu(mailItems, "Открыть", "Отмена", "Заплатить " + -gold + " Золотые монеты, чтобы открыть сообщение электр. почты");
                  payMenu.upgradeMode = true;
                  if (mailItems != null) {
                     payMenu.showOpenMenu();
                  } else {
                     payMenu.findChild("Открыть");
                  }

                  payMenu.setCallback(new GoldPurchaseListener(gold, mail, this, payMenu));
                  payMenu.setVisible(true);
                  return;
               }

               // Already-opened paid mail is shown directly, with no claim menu.
               this.openMail(mail);
               return;
            }

            // Free mail is marked read and shown, then a claim menu is opened over it when it
            // carries items.
            this.openMail(this.currentMail);
            if (mailItems != null) {
               int mailId = this.currentMail.getId();
               MailReadScreen.mailId = mailId;
               MailReadScreen.messages = mailItems;
               SkillMenu claimMenu = new SkillMenu(mailItems, "Инфо", "Получить", "Получить статьи:");
               claimMenu.setListener(new ResultHandler());
               claimMenu.setCallback(new ItemGrantListener(claimMenu, mailId));
               claimMenu.setVisible(true);
            }
         }
      } else if (source == this.getSlot2()) {
         this.setVisible(false);
      } else if (source.getLabel().equals("LEFTARROWBUTTON")) {
         // The left and right arrows become key events posted immediately, so page turning uses
         // the same path as the hardware keys.
         KeyEvent.postNow((byte)0, 1048580);
      } else if (source.getLabel().equals("RIGHTARROWBUTTON")) {
         KeyEvent.postNow((byte)0, 4194336);
      }

   }

   /**
    * Sends the read request (1036) with the mail id, then shows the read screen. Its buttons
    * report back to onScroll under the "ReadMail" label.
    */
   public final void openMail(Contact mailContact) {
      int messageId = mailContact.getId();
      Packet packet;
      (packet = Packet.create(1036)).writeInt(messageId);
      packet.send(false);
      MailReadScreen readScreen;
      (readScreen = new MailReadScreen(mailContact)).setLabel("DialogButtonListenerName_ReadMail");
      readScreen.setListener(this);
      readScreen.setVisible(true);
   }

   public final void onScroll(Widget source, int direction) {
      // The delete dialog sends the delete request only on answer 0, but is hidden on any answer.
      if (source.getLabel().equals("DialogButtonListenerName_DeleteMail")) {
         if (direction == 0) {
            int mailId = this.currentMail.getId();
            Packet packet;
            (packet = Packet.create(1037)).writeInt(mailId);
            packet.send(true);
         }

         source.setVisible(false);
      } else if (source.getLabel().equals("DialogButtonListenerName_附件")) {
         if (direction == 0) {
            this.setSlot1(this.extractButton);
         }
      } else if (source.getLabel().equals("DialogButtonListenerName_TabPane")) {
         // For the tab pane, the value matches the tab order from the constructor. Tabs 0 and 3
         // clear both soft keys and the frame label. Tabs 1 and 2 show the send key.
         if (direction == 0) {
            this.setSlot0(null);
            this.setSlot1(null);
            this.setLabel("");
         } else if (direction == 1 || direction == 2) {
            this.setSlot0(this.sendButton);
            this.setLabel("Name_UI_Mial");
         } else if (direction == 3) {
            this.setSlot0(null);
            this.setSlot1(null);
            this.setLabel("");
         }
      } else if (source.getLabel().equals("DialogButtonListenerName_ReadMail")) {
         // Answer 0 hides the reader and switches to the first compose tab. After selectPage(1)
         // the index is 0, and the recipient is prefilled from MailReadScreen.currentMailText.
         if (direction == 0) {
            source.setVisible(false);
            this.tabPane.selectPage(1);
            int pageIndex = this.tabPane.getSelectedIndex() - 1;
            this.recipientFields[pageIndex].setText(MailReadScreen.currentMailText);
            this.messageFields[pageIndex].requestFocus();
         } else if (direction == 1) {
            source.setVisible(false);
         }
      }

   }

   /**
    * Asks the server for the mail list (1035, one byte 1). The reply rebuilds both grids in
    * accepts().
    */
   public static void requestMailList() {
      Packet packet;
      (packet = Packet.create(1035)).writeByte(1);
      packet.send(true);
   }

   /**
    * Returns true for the mail packet types 1033 to 1037 so the caller treats them as handled, and
    * false for all others.
    */
   public final boolean accepts(BinaryPacketReader packet) {
      switch (packet.type) {
         case 1033:
            packet.readByte();
            // A flags value of 0 is success. The text and numeric fields are cleared and the
            // attachment reset, but the recipient is kept and focused.
            if (packet.flags == 0) {
               int pageIndex = this.tabPane.getSelectedIndex() - 1;
               this.messageFields[pageIndex].setText("");
               this.subjectFields[pageIndex].setText("");
               this.recipientFields[pageIndex].requestFocus();
               this.setSlot1(null);
               UiHelper.createChooseDialog("Сообщение было отправлено");
               attachments[pageIndex][0] = ItemTable.newItem();
            } else {
               UiHelper.createDialogFromSource(packet);
            }

            return true;
         case 1034:
            return true;
         case 1035:
            if (packet.flags != 0) {
               UiHelper.createDialogFromSource(packet);
            } else {
               boolean flag = false;
               // Both grids are emptied first, so each reply replaces the lists rather than
               // appending to them.
               this.inboxList.pageCount = 0;
               this.inboxList.pageMap.clear();
               this.systemList.pageCount = 0;
               this.systemList.pageMap.clear();
               packet.readInt();
               // These locals shadow the inboxItems and systemItems fields. The later check on
               // firstLoad reads the fields, not these lists.
               ObjectList inboxItems = new ObjectList();
               ObjectList systemItems = new ObjectList();

               // Each record must be read in this exact order: id, send time in seconds, a second
               // time value, type, gold, opened flag, sender id, name, title, body, then an item
               // count and that many item entries.
               while(packet.available() > 0) {
                  Contact contact = new Contact();
                  contact.setId(packet.readLong());
                  long sendTime = packet.readInt();
                  // The seconds value is already a long, so multiplying by 1000L gives
                  // milliseconds with no int overflow.
                  Date date = new Date(sendTime * 1000L);
                  Calendar calendar;
                  (calendar = Calendar.getInstance()).get(1);
                  calendar.setTime(date);
                  int year = calendar.get(1);
                  // Calendar.MONTH counts from 0, so 2 becomes month 3, printed as "03".
                  int month = calendar.get(2) + 1;
                  int day = calendar.get(5);
                  calendar.get(11);
                  calendar.get(12);
                  calendar.get(13);
                  contact.setDate(year + "/" + padTwoDigits(month) + "/" + padTwoDigits(day));
                  contact.setSendTime(packet.readLong());
                  contact.setType(packet.readByte());
                  contact.setGold(packet.readInt());
                  contact.setOpened(packet.readByte());
                  contact.setSenderId(packet.readInt());
                  contact.setName(packet.readString());
                  contact.setTitle(packet.readString());
                  contact.setBody(packet.readString());
                  // Any unopened mail sets the flag that shows GameScreen.infoPanel.
                  if (!contact.isOpened()) {
                     flag = true;
                  }

                  byte itemCount = packet.readByte();

                  for(int i = 0; i < itemCount; ++i) {
                     Hero listItem = new Hero();
                     listItem.setHealth(packet.readInt());
                     listItem.setId((short)packet.readInt());
                     listItem.setAttack(listItem.getSlot());
                     listItem.setExpireTime(packet.readLong());
                     // The server sends a short here, and the cast keeps only its low byte.
                     listItem.setSkillThree((byte) packet.readShort());
                     listItem.setElement(packet.readByte());
                     contact.items.addElement(listItem);
                  }

                  // Attached gold is shown as an extra item.
                  if (contact.getGold() > 0) {
                     Hero goldItem;
                     (goldItem = ((Hero)ItemTable.itemDatabase.get(2001)).copy()).setHealth(contact.getGold());
                     contact.items.addElement(goldItem);
                  }

                  // Type 0 goes to the inbox and every other type to the system list.
                  if (contact.getType() == 0) {
                     inboxItems.addElement(contact);
                  } else {
                     systemItems.addElement(contact);
                  }
               }

               GameScreen.infoPanel.setVisible(flag);
               moveItems(inboxItems, this.inboxList);
               moveItems(systemItems, this.systemList);
               // If the visible list (inbox on tab 0, otherwise system) came back empty while slot
               // 1 still offers "Инфо", that option is removed and focus returns to the tabs.
               if (this.tabPane.getSelectedIndex() == 0) {
                  if (this.inboxList.pageMap.size() == 0 && this.getSlot1() != null && ((TextLabel)this.getSlot1()).getText().equals("Инфо")) {
                     this.tabPane.requestFocus();
                     this.setSlot1(null);
                  }
               } else if (this.systemList.pageMap.size() == 0 && this.getSlot1() != null && ((TextLabel)this.getSlot1()).getText().equals("Инфо")) {
                  this.tabPane.requestFocus();
                  this.setSlot1(null);
               }

               // Re-shows each grid at the page index it already had.
               this.inboxList.showPage(this.inboxList.pageIndex);
               this.systemList.showPage(this.systemList.pageIndex);
               if (this.firstLoad) {
                  // On the first load, an empty inbox with system mail present opens the system
                  // tab (index 3).
                  if (this.inboxItems.getChildCount() == 0 && this.systemItems.getChildCount() > 0) {
                     this.tabPane.selectPage(3);
                  }

                  this.firstLoad = false;
               }
            }

            return true;
         case 1036:
            return true;
         case 1037:
            // After a delete reply, the soft keys are cleared and focus moves to the current tab
            // header when the first inbox page held exactly one mail or no first page exists.
            if (this.inboxList != null && this.inboxList.pageMap != null && this.inboxList.pageMap.get(0) != null) {
               if (((ObjectList)this.inboxList.pageMap.get(0)).size() == 1) {
                  this.setSlot0(null);
                  this.setSlot1(null);
                  this.tabPane.tabBar.getChild(this.tabPane.getSelectedIndex()).requestFocus();
               }
            } else {
               this.setSlot0(null);
               this.setSlot1(null);
               this.tabPane.tabBar.getChild(this.tabPane.getSelectedIndex()).requestFocus();
            }

            return true;
         default:
            return false;
      }
   }

   public final void onSlotChanged(QuantityDialog source, int item) {
      if (source.getLabel().equals("NumDialogBoxListener_取回")) {
         int pageIndex = this.tabPane.getSelectedIndex() - 1;
         // Subtracts the chosen quantity from the attached count, for example 5 minus 2 leaves 3.
         // Only an exact zero brings back the clear ("С") option.
         attachments[pageIndex][0].setHealth(attachments[pageIndex][0].getHealth() - source.getQuantity());
         if (attachments[pageIndex][0].getHealth() == 0) {
            this.setSlot1(this.clearButton);
         }

         source.setVisible(false);
      }
   }

   public final void onItemChanged(QuantityDialog source, BinaryPacketReader packet) {
   }

   public final void handle(Widget source, KeyEvent event) {
   }

   /**
    * Static accessors give other code in this package access to the private fields. Each setter
    * returns the value it stored.
    */
   static Contact setCurrentMail(MailboxFrame frame, Contact contact) {
      frame.currentMail = contact;
      return contact;
   }

   static int setCoins(MailboxFrame frame, int value) {
      frame.coins = value;
      return value;
   }

   static int getCoins(MailboxFrame frame) {
      return frame.coins;
   }

   static int getLimit(MailboxFrame frame) {
      return frame.limit;
   }

   static TextLabel getClearButton(MailboxFrame frame) {
      return frame.clearButton;
   }

   static TextLabel getExtractButton(MailboxFrame frame) {
      return frame.extractButton;
   }
}
