/**
 * Dialog listing player profiles as rows. Each row is a 120-wide pane holding a selection icon, a
 * toggle icon and the nickname, with tick and pointer listeners attached. selectedItem is assigned
 * only through the static setSelectedItem. The present option sends packet 2009 with the selected
 * nickname. The info option passes the nickname of each profile whose flag is 0 to
 * TeamMenu.findChild and closes the dialog.
 */
public final class RecommendPanel extends DialogPanel implements
    ActionListener, EventListener {
  private ObjectList items = new ObjectList();
  private PlayerProfile selectedItem;
  private TextLabel presentButton;
  private TextLabel infoButton;

  /**
   * Public entry point that supplies the fixed title and option texts together with the profiles.
   */
  public RecommendPanel(ObjectList paramVector) {
    this("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c \u043a \u043a\u043e\u043c\u0430\u043d\u0434\u0435",
        "\u0418\u043d\u0444\u043e",
        "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
        paramVector);
  }

  private RecommendPanel(String paramString) {
    super(paramString);
  }

  private RecommendPanel(String paramString1, String paramString2, String paramString3,
      ObjectList paramVector) {
    this(paramString1);
    // The profiles list is kept by reference, and the info action later reads each profile's flag
    // from it.
    this.items = paramVector;
    ItemList2 localGridPanel = new ItemList2();
    localGridPanel.setSize(this.getInnerWidth(), this.getBodyHeight());
    localGridPanel.setOverlay(UiHelper.hintStyle);
    Insets localInsets = new Insets(5, 5, 5, 5);
    localGridPanel.setMargin(localInsets);
    localGridPanel.setVerticalScrollable(true);
    localGridPanel.setVerticalBar(new DragSlider());
    int j;
    for (int i = 0; i < paramVector.size(); i++) {
      PlayerProfile localPlayerProfile = (PlayerProfile) paramVector.elementAt(i);
      RecommendPanel localColorSelectPanel = this;
      ScrollPane localScrollPane = new ScrollPane();
      // Each row is Display2.fps tall with 5-pixel side margins and background colour 0.
      j = 120;
      int k = Display2.fps;
      localScrollPane.setSize(j, k);
      localInsets = new Insets(0, 5, 0, 5);
      localScrollPane.setMargin(localInsets);
      k = 0;
      localScrollPane.setBgColor(k);
      // The selection icon sits at x 0 and the toggle icon at x 30, both 20 wide and row-high,
      // with the nickname at x 60. None of them take focus, which leaves focus on the row pane.
      SelectionIcon localTeamAcceptIcon = new SelectionIcon(localColorSelectPanel, "",
          localPlayerProfile);
      k = 20;
      j = localScrollPane.getHeight2();
      localTeamAcceptIcon.setSize(k, j);
      localTeamAcceptIcon.addPointerListener(new ToggleListener(
          localColorSelectPanel, localPlayerProfile, localScrollPane));
      localTeamAcceptIcon.setFocusable(false);
      localScrollPane.addChild(localTeamAcceptIcon);
      ToggleIcon localTeamStarIcon = new ToggleIcon(localColorSelectPanel, "", localPlayerProfile);
      k = 20;
      j = localScrollPane.getHeight2();
      localTeamStarIcon.setSize(k, j);
      localTeamStarIcon.setPosition(30, 0);
      localTeamStarIcon.setFocusable(false);
      localScrollPane.addChild(localTeamStarIcon);
      TextLabel localTextLabel = new TextLabel(localPlayerProfile.getNickname());
      localTextLabel.setPosition(60, 0);
      localTextLabel.setFocusable(false);
      localScrollPane.addChild(localTextLabel);
      localScrollPane.addTickListener(new ConfirmAction(localColorSelectPanel, localScrollPane,
          localPlayerProfile));
      localScrollPane.addPointerListener(new RefreshAction(localColorSelectPanel,
          localScrollPane));
      localGridPanel.addChild(localScrollPane);
    }

    localGridPanel.setPosition(0, 0);
    this.addChild(localGridPanel);
    // The present option is created only when at least one row exists, so setSlot0 receives null
    // for an empty list.
    if (localGridPanel.getChildCount() > 0) {
      localGridPanel.getChild(0).requestFocus();
      this.presentButton = UiHelper.createOptionItem(paramString2);
      this.presentButton.addPointerListener(this);
    }

    this.infoButton = UiHelper.createOptionItem(paramString3);
    this.infoButton.addPointerListener(this);
    this.setSlot0(this.presentButton);
    this.setSlot2(this.infoButton);
    this.addKeyListener(this);
  }

  public final void onAction2(Widget paramWidget) {
    if (paramWidget == this.presentButton) {
      // The nickname comes from selectedItem, so a row must have set it before this option is
      // used.
      Packet localPacket1 = Packet.create(2009);
      String str = this.selectedItem.getNickname();
      localPacket1.writeString(str).send(true);
    } else if (paramWidget == this.infoButton) {
      PlayerProfile localPlayerProfile;
      for (int i = 0; i < this.items.size(); i++) {
        localPlayerProfile = (PlayerProfile) this.items.elementAt(i);
        // Only profiles whose flag is 0 are passed on.
        if (localPlayerProfile.getFlagsC() == 0) {
          TeamMenu.findChild(localPlayerProfile.getNickname());
        }
      }

      this.setVisible(false);
    }

  }

  public final void handle(Widget paramWidget, KeyEvent paramKeyEvent) {
    // A key event carrying flag 2097408 turns flag 0 into 1 and any other value into 0, then
    // repaints the panel.
    if (paramKeyEvent.hasFlag(2097408)) {
      // toggles the check state of the selected row
      this.selectedItem.setFlagsC(
          (byte) (this.selectedItem.getFlagsC() == 0 ? 1 : 0));
      this.repaint();
    }

  }

  /**
   * Stores the profile on the given panel and returns that same profile.
   */
  static PlayerProfile setSelectedItem(RecommendPanel colorSelectPanel,
      PlayerProfile teamProfile) {
    colorSelectPanel.selectedItem = teamProfile;
    return teamProfile;
  }
}
