/**
 * NPC interaction menu in which every entry carries an int id that is sent to the server when the
 * entry is chosen. It is built either from a server packet through receive or from MenuRecord
 * lists through open, which filters the records by the player's state before showing them.
 * onAction2 hides the menu and then opens a nested menu, runs a local action for the record's
 * kind, or shows a blocking message. Entries that fall through send packet 2102 with the menu id
 * and the chosen entry's id. A key event with flag 4096 closes the menu.
 */
public final class ChoiceMenu extends PopupMenu implements ActionListener, EventListener {
   /**
    * Id for each entry, in entry order, sent as the second int of packet 2102.
    */
   private int[] slots2;

   /**
    * Packet layout is a count byte, then for each entry an int id and a label string. items2 stays
    * null on this path, so onAction2 skips all kind handling and sends 2102 with menuId still 0.
    */
   private ChoiceMenu(BinaryPacketReader reader) {
      this.slots2 = new int[reader.readByte()];

      for(int index = 0; index < this.slots2.length; ++index) {
         this.slots2[index] = reader.readInt();
         this.findChild(reader.readString());
      }

      this.addKeyListener(this);
      this.addPointerListener(this);
      super.onInit();
      this.centerOnScreen();
   }

   /**
    * On this path menuId is the NPC id passed in by open, and each entry's id is the record's own
    * menuId.
    */
   private ChoiceMenu(ObjectList records, int menuId) {
      this.items2 = records;
      this.menuId = menuId;
      this.slots2 = new int[records.size()];
      int index = 0;

      MenuRecord record;
      for(Stateful iterator = records.iterator(); iterator.isEnabled(); ++index) {
         record = (MenuRecord)iterator.getValue();
         this.slots2[index] = record.menuId;
         this.findChild(record.label);
      }

      this.addKeyListener(this);
      this.addPointerListener(this);
      super.onInit();
      this.centerOnScreen();
   }

   /**
    * NPC id this menu belongs to. It is sent first in packet 2102 and is used for the quest and
    * dialog lookups.
    */
   private int menuId;
   /**
    * MenuRecords in display order, null when the menu was built from a packet.
    */
   private ObjectList items2;

   public final void onAction2(Widget source) {
      this.setVisible(false);
      if(this.items2 != null) {
         MenuRecord record;
         // A record with extra above 0 leads to a submenu: open(this.menuId, extra) builds the
         // menu for group extra and nothing is sent. For kind 34 the arena flag is cleared first.
         // A solo team then sends 2146 instead, and a team that is not ready only gets the
         // captain-only message.
         if((record = (MenuRecord)this.items2.elementAt(this.getSelectedIndex())).extra > 0) {
            if(record.kind == 34) {
               ArenaScreen.closed = false;
               if(TeamMenu.isSoloTeam()) {
                  Packet.create(2146).send(true);
                  return;
               }

               if(!TeamMenu.isTeamReady()) {
                  UiHelper.createChooseDialog("Регистрацию может сделать только капитан");
                  return;
               }
            }

            open(this.menuId, record.extra);
            return;
         }

         // Kinds that return here act locally and send nothing. Kinds that break go on to send
         // packet 2102: kind 1 when a matching task exists, kinds 33, 34 and 44 after their checks
         // pass, and any unlisted kind.
         switch(record.kind) {
         case 0:
            return;
         case 1:
            {
               ObjectList tasks;
               (tasks = new ObjectList()).addAllFrom(QuestScreen.taskQueue);
               Stateful finishedIterator = tasks.iterator();

               while(finishedIterator.isEnabled()) {
                  if(((DialogData)finishedIterator.getValue()).isFinished()) {
                     finishedIterator.reset();
                  }
               }

               boolean found = false;
               Stateful iterator = tasks.iterator();

               while(iterator.isEnabled()) {
                  if(((DialogData)iterator.getValue()).matchesLevelPrefix(this.menuId)) {
                     found = true;
                     break;
                  }
               }

               // When no task matches this NPC id, a ChoiceList with the NPC's dialog text and
               // Close and OK options is created, and nothing is sent.
               if(!found) {
                  NpcData npc = NpcData.getById(this.menuId);
                  new ChoiceList(npc.group, npc.getDialogText(), new String[]{"Закрыть", "OK"});
                  return;
               }
               break;
            }
         case 3:
            QuestScreen.openQuest(this.menuId, NpcData.getById(this.menuId).name);
            return;
         case 16:
         case 21:
            GameScreen.handleCommand(107);
            return;
         case 17:
         case 27:
            GameScreen.handleCommand(103);
            return;
         case 22:
            GameScreen.handleCommand(24);
            return;
         case 24:
            GameScreen.handleCommand(100);
            return;
         case 25:
            GameScreen.handleCommand(101);
            return;
         case 26:
            GameScreen.handleCommand(102);
            return;
         case 29:
            (new ClanCreateScreen((byte)0)).setVisible(true);
            return;
         case 30:
            GameScreen.handleCommand(111);
            return;
         case 31:
            ChoiceMenu2.openSendMenu();
            return;
         case 32:
            (new AuctionWindow()).setVisible(true);
            return;
         case 33:
            // Kind 33 needs a solo team. A ready team is told to pick Team Arena or Clan Arena,
            // and a team that is not ready gets the captain-only message. After that, level 40 is
            // the minimum.
            if(!TeamMenu.isSoloTeam()) {
               UiHelper.createChooseDialog(TeamMenu.isTeamReady()?"Пожалуйста, выберите команду Team Arena или Clan Arena":"Регистрацию может сделать только капитан");
               return;
            }

            if(ClassNames.instance.level < 40) {
               UiHelper.createChooseDialog("Вход только с Lv40");
               return;
            }
            break;
         case 34:
            // Kind 34, and kind 44 below, skip the checks for a solo player. Otherwise they need a
            // ready team that passes isLevelInRange(50, 60), or isLevelInRange(60, 60) for kind
            // 44.
            if(!TeamMenu.isSoloTeam()) {
               if(!TeamMenu.isTeamReady()) {
                  UiHelper.createChooseDialog("Регистрацию может сделать только капитан");
                  return;
               }

               if(!TeamMenu.isLevelInRange(50, 60)) {
                  UiHelper.createChooseDialog("Только если все члены команды Lv50, могут быть зарегистрированы \"Арена команды\".");
                  return;
               }
            }
            break;
         case 39:
            (new ClanCreateScreen((byte)1)).setVisible(true);
            return;
         case 44:
            if(!TeamMenu.isSoloTeam()) {
               if(!TeamMenu.isTeamReady()) {
                  UiHelper.createChooseDialog("Регистрацию может сделать только капитан");
                  return;
               }

               if(!TeamMenu.isLevelInRange(60, 60)) {
                  UiHelper.createChooseDialog("Только если все члены команды Lv60, могут зарегистрироваться \"Клан арена\".");
                  return;
               }
            }
            break;
         default:
            break;
         }
      }

      // The selected index picks the entry id. For example, menuId 12 with slots2 {5, 9} and index
      // 1 sends 12 and then 9.
      Packet.create(2102).writeInt(this.menuId).writeInt(this.slots2[this.getSelectedIndex()]).send(true);
   }

   public final void handle(Widget source, KeyEvent event) {
      if(event.hasFlag(4096)) {
         this.setVisible(false);
      }

   }

   public static void receive(BinaryPacketReader reader) {
      // the entry count is peeked first; the constructor reads it again
      if(reader.readByte() <= 0) {
         // A count of 0 or less shows no menu.
         return;
      } else {
         // Without this reset the constructor would read the first entry id as the count.
         reader.reset();
         (new ChoiceMenu(reader)).setVisible(true);
      }
   }

   /**
    * Looks up the record group, and a null group shows nothing. Each record is checked against the
    * player's state, and the ones that pass are collected in order. Kind-0 records are kept for
    * display but are not counted as actions. When there are no actions, no menu appears.
    */
   public static void open(int npcId, int group) {
      ObjectList records;
      if((records = MenuRecord.get(group)) == null) {
         return;
      } else {
         ObjectList visible = new ObjectList();
         int actionCount = 0;
         int lastActionIndex = 0;

         for(int index = 0; index < records.size(); ++index) {
            MenuRecord record = (MenuRecord)records.elementAt(index);
            boolean available;
            check: {
               // Kind 3 is shown if the task store has a non-empty list for this NPC, or else if
               // some queued task's order appears in the NPC's linkedIds. The do-while stops at
               // the first match and hides the record when the queue runs out.
               if(record.kind == 3) {
                  if(!QuestScreen.taskStore.containsKey(npcId) || ((ObjectList)QuestScreen.taskStore.get(npcId)).size() <= 0) {
                     NpcData npc = NpcData.getById(npcId);
                     Stateful tasks = QuestScreen.taskQueue.iterator();
                     DialogData task;
                     do {
                        if(!tasks.isEnabled()) {
                           available = false;
                           break check;
                        }
                        task = (DialogData)tasks.getValue();
                     } while(Util.indexOf2(npc.linkedIds, task.order) < 0);

                     available = true;
                  } else {
                     available = true;
                  }
               } else if(record.kind == 38) {
                  // Other gates: kind 38 needs a solo team, kind 4 a score of at most 10000, kind
                  // 30 a group with rank 1 or 2, and kind 39 level 40 or more. Kinds 28, 31 and 32
                  // need the current battle id to be listed in ItemRecord2.tiers. Any other kind
                  // is always shown.
                  available = TeamMenu.isSoloTeam();
               } else if(record.kind == 4) {
                  available = Account.current.score <= 10000;
               } else if(record.kind == 30) {
                  available = ClassNames.instance.groupId > 0 && (ClassNames.instance.rankIndex == 1 || ClassNames.instance.rankIndex == 2);
               } else if(record.kind == 39) {
                  available = ClassNames.instance.level >= 40;
               } else if(record.kind == 31 || record.kind == 28) {
                  available = Util.indexOf2(ItemRecord2.tiers, GameScreen.instance.battle.id) >= 0;
               } else if(record.kind == 32) {
                  available = Util.indexOf2(ItemRecord2.tiers, GameScreen.instance.battle.id) >= 0;
               } else {
                  available = true;
               }
            }

            if(available) {
               if(record.kind != 0) {
                  ++actionCount;
                  // This is the position in visible, not in records, so with exactly one action it
                  // points to that action.
                  lastActionIndex = visible.size();
               }

               visible.addElement(record);
            }
         }

         if(actionCount == 0) {
            return;
         }

         ChoiceMenu menu = new ChoiceMenu(visible, npcId);
         // a single entry of kind 1 is triggered without showing the menu
         if(actionCount <= 1 && ((MenuRecord)visible.elementAt(lastActionIndex)).kind == 1) {
            // For example, visible holding a kind-0 entry and then a kind-1 entry gives
            // actionCount 1 and lastActionIndex 1, so entry 1 is selected and handled at once.
            menu.setSelectedIndex(lastActionIndex);
            menu.onAction2(menu);
            return;
         }

         menu.setVisible(true);
      }
   }
}
