/**
 * Shows a read-only list of a member's details taken from an ItemInfo3. When the constructor flag
 * is set, it also offers a functions menu whose choices go to a CommandMenuListener. The
 * confirmation dialogs that follow come back through onScroll and are told apart by their labels.
 * A confirmed choice sends a packet with the member's typeId and closes both dialogs. Key events
 * on the menu can hide it.
 */
public final class InheritanceInfoDialog extends DialogPanel implements ActionListener, ScrollListener, EventListener {
  /**
   * Indexed by info.minLevel, so that value must be 0, 1 or 2.
   */
  private static final String[] rankNames = { "Фехтовальщик", "Мастер", "Пастор" };
  private ItemInfo3 info;
  private TextLabel functionsButton;
  private TextLabel closeButton;
  private UiComponent menu;

  public InheritanceInfoDialog(ItemInfo3 info, boolean disable) {
    super("Сведения об учредителях:");
    functionsButton = UiHelper.createOptionItem("Функции");
    closeButton = UiHelper.createOptionItem("Закрыть");
    this.info = info;
    ItemList2 list;
    (list = new ItemList2()).setSize(getInnerWidth(), getBodyHeight());
    list.addChild(new TextLabel(new StringBuffer().append("Раса:").append(info.title).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("Профа:").append(rankNames[info.minLevel]).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("Оценка:").append(info.maxLevel).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("2v2 вклад в интеграл:").append(info.health).toString(), 6));
    // Paired fields print as a fraction, for example 3/5 from mana 3 and attack 5.
    list.addChild(new TextLabel(new StringBuffer().append("2v2 процент выигрыша:").append(info.mana).append("/").append(info.attack).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("3v3 вклад в интеграл:").append(info.armor).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("3v3 процент выигрыша:").append(info.speed).append("/").append(info.price).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("4v4 вклад в интеграл:").append(info.stock).toString(), 6));
    list.addChild(new TextLabel(new StringBuffer().append("4v4 процент выигрыша:").append(info.posX).append("/").append(info.posY).toString(), 6));
    list.setPosition(0, 0);
    list.setVerticalBar(UiHelper.createPanel());
    list.setVerticalScrollable(true);
    addChild(list);
    // The functions button is placed and listened to only when the flag is set; the close button
    // is always present.
    if (disable) {
      setSlot0(functionsButton);
      functionsButton.addPointerListener(this);
    }
    setSlot2(closeButton);
    closeButton.addPointerListener(this);
    setVisible(true);
  }

  public final void onAction2(Widget source) {
    if (source == functionsButton) {
      menu = UiHelper.createOptionMenu(new String[]{"Капитан передачи", "Команды", "Отмена"}, new CommandMenuListener(this));
      menu.setLabel("WindowMenuName");
      menu.addKeyListener(this);
      // Aligns the menu's bottom edge with the dialog's bottom edge, at the dialog's left side.
      menu.setPosition(getAbsX(), getAbsY() + getHeight2() - menu.getHeight2());
      menu.setVisible(true);
      return;
    }
    if (source == closeButton) {
      setVisible(false);
    }
  }

  public final void handle(Widget source, KeyEvent event) {
    // The label set in onAction2 identifies the menu, so other sources reaching this listener are
    // ignored.
    if (source.getLabel() != null && source.getLabel().equals("WindowMenuName") && event.hasFlag(4096)) {
      source.setVisible(false);
    }
  }

  /**
   * For each label, choice 0 sends the request and closes both the confirmation and this dialog,
   * choice 1 closes only the confirmation, and other values do nothing.
   */
  public final void onScroll(Widget source, int i) {
    if (source.getLabel().equals("SecondOKDialogName_踢人")) {
      if (i == 0) {
        // Both confirmations send only the member's typeId, under different packet ids.
        int typeId = info.typeId;
        Packet packet;
        (packet = Packet.create(1174)).writeInt(typeId);
        packet.send(true);
        source.setVisible(false);
        setVisible(false);
        return;
      }
      if (i == 1) {
        source.setVisible(false);
        return;
      }
    } 
    else if(source.getLabel().equals("SecondOKDialogName_转让")) {
      if (i == 0) {
        int typeId = info.typeId;
        Packet packet;
        (packet = Packet.create(1176)).writeInt(typeId);
        packet.send(true);
        source.setVisible(false);
        setVisible(false);
        return;
      }
      if (i == 1) {
        source.setVisible(false);
        return;
      }
    }
  }

  /**
   * Lets other classes in the package reach the open menu.
   */
  static UiComponent getMenu(InheritanceInfoDialog dialog) { return dialog.menu;}
}
