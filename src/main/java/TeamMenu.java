/**
 * A single team dialog, created once as instance, that lists the current team members and offers
 * leader or member actions. Team data lives in static fields. refreshMenu rebuilds the member rows
 * and derives menuState from whether the local player is the first member, and the static checks
 * read that state. Selecting a row reaches accept, which toggles the interaction soft key, and
 * onAction2 opens the matching option popup.
 */
public final class TeamMenu extends DialogPanel implements ActionListener, IntCallback {
   String englishListIcon = "/jinenglist.png";
   String teamLeaderIcon = "/teamleader.png";
   private Widget contentPanel;
   private ScrollPane bodyPanel;
   private static ItemList2 actionList;
   public static int teamCount = 0;
   public static int selectedIndex = 0;
   public static int selectionMode = 1;
   public static ItemInfo[] teamMembers;
   /**
    * Created during class initialization, after the static fields declared above it; the
    * constructor also assigns the static actionList.
    */
   public static TeamMenu instance = new TeamMenu();
   /**
    * Index into teamMembers that the menu key checks to decide whether leader actions are offered.
    */
   int selectedMember;
   /**
    * Set by refreshMenu: 1 when there is no team of two or more, 2 when the local player is the
    * first member, and 3 for any other member.
    */
   private int menuState;
   private TextLabel closeButton;
   private TextLabel menuButton;
   private TextLabel interactButton;
   UiComponent popupMenu;
   /**
    * When set, the next refreshMenu shows the dialog; the flag is cleared either way.
    */
   public boolean pendingRefresh = false;
   private String[] actionNames = new String[]{"Повышен в должности до капитана", "Выгнать из команды", "Выйти с команды", "Отмена"};

   public static boolean isMemberOf(Sprite sprite) {
      // Only entity type 1 can be a member; the local player's sprite counts even with no team,
      // and any other sprite needs a member whose count field equals its entityId.
      if (sprite.entityType != 1) {
         return false;
      } else if (sprite == GameScreen.instance.playerSprite) {
         return true;
      } else if (teamMembers == null) {
         return false;
      } else {
         ItemInfo[] members = teamMembers;
         int length = teamMembers.length;

         for (int i = 0; i < length; i++) {
            ItemInfo member;
            if ((member = members[i]) != null && member.count == sprite.entityId) {
               return true;
            }
         }

         return false;
      }
   }

   public static boolean isLevelInRange(int minLevel, int unused) {
      // With no team every level passes; a single member whose type is below minLevel or above 60
      // fails the whole check, so minLevel 10 and a member of type 8 give false.
      if (teamMembers == null) {
         return true;
      } else {
         ItemInfo[] members = teamMembers;
         int length = teamMembers.length;

         for (int i = 0; i < length; i++) {
            ItemInfo member;
            if ((member = members[i]) != null && (member.type < minLevel || member.type > 60)) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean isTeamReady() {
      // menuState 2 is reached only through refreshMenu when the local player is the first member,
      // so this result follows the latest refresh.
      if (teamCount != 0 && teamMembers != null && teamMembers.length > 0 && instance.menuState == 2) {
         return true;
      } else {
         return false;
      }
   }

   public static boolean isSoloTeam() {
      // A team counts as solo unless teamCount is nonzero and at least two member entries exist; a
      // null or one-entry array counts as solo.
      if (teamCount != 0 && teamMembers != null && teamMembers.length > 1) {
         return false;
      } else {
         return true;
      }
   }

   private TeamMenu() {
      super(null);
      this.selectedMember = 0;
      this.menuState = 0;
      this.closeButton = UiHelper.createOptionItem("Закрыть");
      this.menuButton = UiHelper.createOptionItem("Меню");
      this.interactButton = UiHelper.createOptionItem("Взаимодействие");
      this.menuButton.addPointerListener(this);
      this.interactButton.addPointerListener(this);
      this.closeButton.addPointerListener(this);
      this.bodyPanel = new HealthBarWidget(this);
      this.bodyPanel.setMargin(new Insets(4, 5, 9, 5));
      (actionList = new ItemList2()).setSize(this.bodyPanel.getWidth2() - 10, this.bodyPanel.getHeight2() - 13);
      // The list was sized 10 narrower and 13 shorter than the body panel, the sums of the
      // margin's paired sides.
      this.bodyPanel.addChild(actionList);
      this.contentPanel = new TeamCountWidget(this);
      // The count header sits one font line above the body panel and spans the dialog's inner
      // width.
      this.contentPanel.setPosition(this.bodyPanel.getX(), this.bodyPanel.getY() - Main.defaultFont.getHeight());
      this.contentPanel.setSize(this.getInnerWidth(), Main.defaultFont.getHeight());
      this.addChild(this.contentPanel);
      this.addChild(this.bodyPanel);
      this.setSlot2(this.closeButton);
      actionList.addEntry(this);
   }

   public final void refreshMenu() {
      actionList.removeAllChildren();
      // The list is emptied first and rows are built only for teams of two or more, so a
      // one-member team shows no rows.
      if (teamMembers != null && teamMembers.length > 1) {
         for (int i = 0; i < teamMembers.length; i++) {
            Widget slot;
            (slot = new TeamSlotWidget(this, i)).setPosition(0, 0);
            slot.setSize(145, 20);
            actionList.addChild(slot);
         }

         if (actionList.getChildCount() > 0) {
            actionList.getChild(0).requestFocus();
         }
      }

      TeamMenu menu = this;
      if (teamCount != 0 && teamMembers != null && teamMembers.length > 1) {
         if (teamMembers[0].count == GameScreen.instance.playerSprite.entityId) {
            menu.menuState = 2;
            menu.setSlot0(menu.menuButton);
            menu.setSlot1(null);
         } else {
            menu.menuState = 3;
            menu.setSlot0(menu.menuButton);
            menu.setSlot1(null);
         }
      } else {
         menu.menuState = 1;
         menu.setSlot1(null);
      }

      if (this.pendingRefresh) {
         this.setVisible(true);
      }

      this.pendingRefresh = false;
   }

   public static void findChild(String name) {
      Packet packet;
      (packet = Packet.create(1101)).writeString(name);
      packet.send(false);
   }

   @Override
   public final void onAction2(Widget widget) {
      if (widget == this.closeButton) {
         this.setVisible(false);
      } else if (widget == this.interactButton) {
         String[] options = new String[]{"Личка", "Отправить по электр. почте", "Предложила присоединиться к", "Добавить в друзья", "Просмотр информации", "Отмена"};
         this.popupMenu = UiHelper.createOptionMenuAt(this.getSlot1(), options, new PlayerMenuHandler(this));
         // Shift binds more loosely than minus, so this centers the popup: a width of 240 and a
         // popup of 100 give x 70.
         this.popupMenu.setX(this.getWidth2() - this.popupMenu.getWidth2() >> 1);
         this.popupMenu.setVisible(true);
      } else if (widget == this.menuButton) {
         this.actionNames = new String[]{"Выйти с команды", "Отмена"};
         // The leader options appear only when the local player leads and another member is
         // selected; everyone else gets only leave and cancel.
         if (isTeamReady() && teamMembers[this.selectedMember].count != GameScreen.instance.playerSprite.entityId) {
            this.actionNames = new String[]{"Повышен в должности до капитана", "Выгнать из команды", "Выйти с команды", "Отмена"};
         }

         this.popupMenu = UiHelper.createOptionMenuAt(this.getSlot0(), this.actionNames, new TeamMenuHandler(this));
         this.popupMenu.setVisible(true);
      }
   }

   @Override
   public final void accept(int index) {
      // A negative index means no selection; it is tested first, so teamMembers is never read at a
      // negative index.
      if (index < 0 || teamMembers[index].count == GameScreen.instance.playerSprite.entityId) {
         this.setSlot1(null);
      } else {
         this.setSlot1(this.interactButton);
      }
   }

   public static void updateMemberStatus(int memberId, byte type, byte level, byte rank) {
      if (teamMembers == null) {
         return;
      }

      ItemInfo[] members = teamMembers;
      int length = teamMembers.length;

      for (int i = 0; i < length; i++) {
         ItemInfo member;
         // Every matching entry is updated, not only the first.
         if ((member = members[i]) != null && member.count == memberId) {
            member.type = type;
            member.level = level;
            member.rank = rank;
         }
      }
   }
}
