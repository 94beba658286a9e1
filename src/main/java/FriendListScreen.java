/**
 * Shows the player's friends in pages. The constructor lays out a list panel and a page counter
 * bar, then sends request 1150. accepts() splits the 1150 reply into pages of rowsPerPage
 * profiles, stored in friends by page number, and selectFriend() fills the panel with one page.
 * Key events and the counter bar's callback move selectedIndex between pages, and the slot buttons
 * open the contact menu or the add-friend dialog, or close the screen. Dialog results arrive in
 * onScroll, which sends a name lookup (1151) or a removal (1152); accepts() shows the removal
 * reply as a timed message.
 */
public final class FriendListScreen extends DialogPanel implements ItemFilter, ActionListener, ScrollListener, EventListener {
    /**
     * Maps page number (0 to pageCount-1) to an ObjectList of PlayerProfile entries; it is cleared
     * and rebuilt on each accepted 1150 reply.
     */
    private IntHashMap friends;
    private ItemList2 friendsPanel;
    CounterBar scrollBar;
    /**
     * A page number, not a row. Key handling keeps it in 0..pageCount-1, and it is the page
     * selectFriend actually shows.
     */
    private int selectedIndex;
    /**
     * Number of pages built from the last friend-list reply; it stays 0 until that reply arrives.
     */
    private int pageCount;
    /**
     * Pixel height of one row, Display2.fps plus 2; the constructor divides the panel height by it
     * to get rowsPerPage.
     */
    private final int rowHeight = Display2.fps + 2;
    /**
     * The profile that the contact menu and the removal request act on; onAction2 and onScroll
     * dereference it, so it must be set before slot 0 or the removal dialog is used.
     */
    private PlayerProfile selectedFriend;
    private TextLabel operationMenu;
    public static String ONLINE_COIN_ICON = "/onlinecoin.png";
    private FriendNameDialog addFriendDialog;
    /**
     * The contact menu last opened from slot 0; handle() recognises its key events by the label
     * given to it.
     */
    UiComponent currentDialog;
    /**
     * Number of profiles per page. It starts at 5, but the constructor overwrites it from the
     * final panel height.
     */
    private int rowsPerPage;

    private FriendListScreen(String title) {
        super(title);
        this.friends = new IntHashMap();
        this.friendsPanel = new ItemList2();
        this.selectedIndex = 0;
        this.pageCount = 0;
        this.rowsPerPage = 5;
        this.operationMenu = UiHelper.createOptionItem("\u041e\u043f\u0435\u0440\u0430\u0446\u0438\u044f");
        this.setSlot1(UiHelper.createOptionItem("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c"));
        this.setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
        this.getSlot1().addPointerListener((ActionListener) this);
        this.getSlot2().addPointerListener((ActionListener) this);
        this.operationMenu.addPointerListener((ActionListener) this);
        this.addKeyListener((EventListener) this);
        this.friendsPanel.setSize(this.getInnerWidth(), this.getBodyHeight() - 20);
        this.friendsPanel.setPosition(0, 0);
        this.friendsPanel.setOverlay(new ListFrame(this));
        this.friendsPanel.setMargin(new Insets(5, 5, 5, 5));
        this.addChild(this.friendsPanel);
        this.scrollBar = new CounterBar();
        // Centres the counter bar under the panel. The subtraction happens before >> 1 because >>
        // binds more loosely than -; e.g. panel width 200 and bar width 60 give x = 70.
        this.scrollBar.setPosition(this.friendsPanel.getWidth2() - this.scrollBar.getWidth2() >> 1, this.getBodyHeight() - this.scrollBar.getHeight2());
        this.scrollBar.setListener(new FriendListCallback(this));
        // The panel shrinks to leave the bar's height below it, and rowsPerPage is computed only
        // after that resize; e.g. inner height 100 with rowHeight 14 gives 7 rows per page.
        this.friendsPanel.setHeight(this.getBodyHeight() - this.scrollBar.getHeight2());
        this.rowsPerPage = this.friendsPanel.getInnerHeight() / this.rowHeight;
        this.addChild(this.scrollBar);
        // request the friend list
        Packet packet = Packet.create(1150);
        // By now rowsPerPage is final, which the paging in accepts() relies on.
        packet.send(true);
    }

    public FriendListScreen() {
        this("\u0421\u043f\u0438\u0441\u043e\u043a \u0434\u0440\u0443\u0437\u0435\u0439");
    }

    /**
     * Rebuilds the panel with the page at selectedIndex, one row per profile, and focuses the
     * first row. If the argument names no stored page, selectedIndex first steps back by one;
     * below 0 it becomes 0 and the panel is just cleared. An argument past the last page snaps
     * selectedIndex to pageCount-1, and a negative one snaps it to 0. E.g. with 3 pages and
     * selectedIndex 5, selectFriend(5) steps to 4, then snaps to page 2.
     */
    private void selectFriend(int index) {
        if (this.friends.get(index) == null) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
                this.friendsPanel.removeAllChildren();
                return;
            }
        }

        // The argument is only checked against the bounds here; the page loaded below is always
        // the one at selectedIndex.
        if (index > this.pageCount - 1) {
            this.selectedIndex = this.pageCount - 1;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
        } else if (index < 0) {
            this.selectedIndex = 0;
        }

        this.friendsPanel.removeAllChildren();
        ObjectList page;
        if ((page = (ObjectList)this.friends.get(this.selectedIndex)) == null) {
            return;
        }

        for (int i = 0; i < page.size(); ++i) {
            PlayerProfile profile = (PlayerProfile)page.elementAt(i);
            PlayerInfoRow row;
            (row = new PlayerInfoRow(this, profile)).addTickListener(new FriendSelectCallback(this, profile));
            this.friendsPanel.addChild(row);
        }

        // Focus is requested only when the page produced at least one row.
        if (this.friendsPanel.getChildCount() > 0) {
            this.friendsPanel.getChild(0).requestFocus();
        }
    }

    /**
     * Slot 0 opens a contact menu for selectedFriend, slot 1 opens the add-friend dialog, and slot
     * 2 hides the screen. The menu reports key events to handle() and the dialog reports choices
     * to onScroll.
     */
    public final void onAction2(Widget widget) {
        if (widget.equals(this.getSlot0())) {
            // Four entries by default. When flagsA is 1, the menu is replaced by a six-entry list
            // if flagsB equals ShopItem.selected.activeLine and the game screen's battle is not
            // solid, and by a five-entry list otherwise. Entry positions differ between these
            // lists, so the menu listener's reading of a chosen index depends on which list was
            // shown.
            String[] options = new String[]{"\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u044d\u043b\u0435\u043a\u0442\u0440. \u043f\u043e\u0447\u0442\u0435", "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0440\u0443\u0433\u0430", "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438", "\u041e\u0442\u043c\u0435\u043d\u0430"};
            if (this.selectedFriend.getFlagsA() == 1) {
                if (this.selectedFriend.getFlagsB() == ShopItem.selected.activeLine && !GameScreen.instance.battle.solid) {
                    options = new String[]{"\u041b\u0438\u0447\u043a\u0430", "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u044d\u043b\u0435\u043a\u0442\u0440. \u043f\u043e\u0447\u0442\u0435", "\u041f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0443", "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0440\u0443\u0433\u0430", "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438", "\u041e\u0442\u043c\u0435\u043d\u0430"};
                } else {
                    options = new String[]{"\u041b\u0438\u0447\u043a\u0430", "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u044d\u043b\u0435\u043a\u0442\u0440. \u043f\u043e\u0447\u0442\u0435", "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0440\u0443\u0433\u0430", "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438", "\u041e\u0442\u043c\u0435\u043d\u0430"};
                }
            }

            this.currentDialog = UiHelper.createOptionMenuAt(this.getSlot0(), options, new ContactMenuListener(this));
            // handle() uses this label to tell the menu's key events from the screen's own.
            this.currentDialog.setLabel("WindowMenuName");
            this.currentDialog.addKeyListener((EventListener) this);
            this.currentDialog.setVisible(true);
            return;
        }

        if (widget.equals(this.getSlot1())) {
            this.addFriendDialog = new FriendNameDialog();
            this.addFriendDialog.setLabel("AddFriendDialogName");
            // The dialog reports its choice to onScroll, which recognises it by the label set
            // above.
            this.addFriendDialog.listener = this;
            this.addFriendDialog.setVisible(true);
            return;
        }

        if (widget.equals(this.getSlot2())) {
            this.setVisible(false);
        }

    }

    /**
     * Key events from the contact menu hide it when flag 4096 is set. Other key events move one
     * page back on flag 1048580 or one page forward on flag 4194336, stay within 0..pageCount-1,
     * and keep the counter bar on the same page.
     */
    public final void handle(Widget widget, KeyEvent event) {
        if (widget.getLabel() != null && widget.getLabel().equals("WindowMenuName")) {
            if (event.hasFlag(4096)) {
                widget.setVisible(false);
            }
        } else if (event.hasFlag(1048580)) {
            if (this.selectedIndex > 0) {
                // selectedIndex is changed before selectFriend is called, because selectFriend
                // shows the page at selectedIndex rather than the argument.
                --this.selectedIndex;
                this.selectFriend(this.selectedIndex);
                this.scrollBar.setIndex(this.selectedIndex);
            }
        } else if (event.hasFlag(4194336) && this.selectedIndex < this.pageCount - 1) {
            ++this.selectedIndex;
            this.selectFriend(this.selectedIndex);
            this.scrollBar.setIndex(this.selectedIndex);
        }

    }

    /**
     * Sends lookup request 1151 with the given nickname; it is static, so it needs no screen
     * instance.
     */
    public static void findChild(String nickname) {
        Packet packet = Packet.create(1151);
        packet.writeString(nickname);
        packet.send(true);
    }

    /**
     * Handles packet types 1150 and 1152 and returns true for both, whatever their flags; any
     * other type returns false.
     */
    public final boolean accepts(BinaryPacketReader packet) {
        switch(packet.type) {
        case 1150:
            // A reply with non-zero flags leaves the current pages and selection untouched.
            if (packet.flags == 0) {
                this.pageCount = 0;
                this.friends.clear();

                // split the received friends into pages of rowsPerPage entries
                while(packet.available() > 0) {
                    ObjectList page = new ObjectList();

                    // Each page takes up to rowsPerPage records, and the inner check stops once
                    // the packet is used up, so the last page may be short. E.g. 12 friends with
                    // rowsPerPage 5 give pages of 5, 5 and 2, so pageCount becomes 3.
                    for(int i = 0; i < this.rowsPerPage; ++i) {
                        if (packet.available() > 0) {
                            // Reads must follow the record layout in order: level byte, nickname
                            // string, gender byte, rank byte, another byte, a 4-byte int, then two
                            // more bytes.
                            PlayerProfile profile = new PlayerProfile();
                            profile.setLevel(packet.readByte());
                            profile.setNickname(packet.readString());
                            profile.setGender(packet.readByte());
                            profile.setRank((short)packet.readByte());
                            profile.setFlagsC(packet.readByte());
                            profile.setExperience(packet.readInt());
                            profile.setFlagsA(packet.readByte());
                            profile.setFlagsB(packet.readByte());
                            page.addElement(profile);
                        }
                    }

                    this.friends.put(this.pageCount, page);
                    ++this.pageCount;
                }

                this.scrollBar.setCount(this.pageCount);
                // Redisplays the page at the current selectedIndex, clamped against the new
                // pageCount.
                this.selectFriend(this.selectedIndex);
            }
            return true;
        case 1152:
            if (packet.flags == 0) {
                // Reply to the removal request sent from onScroll; a non-zero flag carries a
                // message string, which is shown instead of the fixed text.
                new TimedMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0443\u0434\u0430\u043b\u0435\u043d").setVisible(true);
            } else {
                new TimedMessage(packet.readString()).setVisible(true);
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * Receives button choices from dialogs and tells the dialogs apart by label. On the add-friend
     * dialog, choice 0 sends a lookup. On the removal confirmation, choice 0 sends request 1152
     * and choice 1 only hides the dialog. On the error dialog, choice 2 hides it.
     */
    public final void onScroll(Widget widget, int event) {
        if (widget.getLabel().equals("AddFriendDialogName")) {
            if (event == 0) {
                // An empty name sends nothing and leaves the dialog open.
                if (this.addFriendDialog.nameField.getText().length() > 0) {
                    findChild(this.addFriendDialog.nameField.getText());
                    widget.setVisible(false);
                }
                return;
            }
        } else if (widget.getLabel().equals("SecondOKDialogName_\u5220\u9664\u597d\u53cb")) {
            if (event == 0) {
                // The int read into the profile's experience field in accepts() is the value sent
                // to identify the friend for removal.
                int friendId = this.selectedFriend.getExperience();
                Packet packet = Packet.create(1152);
                packet.writeInt(friendId);
                packet.send(true);
                widget.setVisible(false);
                return;
            }
            if (event == 1) {
                widget.setVisible(false);
                return;
            }
        } else if (widget.getLabel().equals("SecondOKDialogName_ErrInfo") && event == 2) {
            widget.setVisible(false);
        }

    }

    /**
     * These static helpers give other classes access to private state; the setters return the
     * value they assign.
     */
    static int setSelectedIndex(FriendListScreen self, int index) {
        return self.selectedIndex = index;
    }

    static int getSelectedIndex(FriendListScreen self) {
        return self.selectedIndex;
    }

    /**
     * Lets outside code change pages; which page appears is still decided by selectedIndex, as in
     * selectFriend.
     */
    static void selectFriendAt(FriendListScreen self, int index) {
        self.selectFriend(index);
    }

    static ItemList2 getContentPanel(FriendListScreen self) {
        return self.friendsPanel;
    }

    static int getRowHeight(FriendListScreen self) {
        return self.rowHeight;
    }

    static PlayerProfile setSelectedFriend(FriendListScreen self, PlayerProfile profile) {
        return self.selectedFriend = profile;
    }

    static TextLabel getOperationMenu(FriendListScreen self) {
        return self.operationMenu;
    }

    static PlayerProfile getSelectedFriend(FriendListScreen self) {
        return self.selectedFriend;
    }
}
