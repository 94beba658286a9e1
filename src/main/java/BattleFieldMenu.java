/**
 * Dialog that reads battlefield records from a packet, lets the player cycle through their names,
 * and sends the chosen record's id back. The constructor fills items and a matching name array for
 * the cycler. handle moves selectedIndex and the cycler together. onAction2 sends packet 1214 with
 * the id at selectedIndex when the first slot is pressed.
 */
public final class BattleFieldMenu extends DialogPanel implements ActionListener, EventListener {
  private ObjectList items = new ObjectList();
  private int selectedIndex;
  private OptionCycler list;

  public static void show(BinaryPacketReader reader) {
    new BattleFieldMenu(reader).setVisible(true); }

  private BattleFieldMenu(BinaryPacketReader reader) { super(null);
    this.setSize(200, 120);
    this.centerOnScreen();
    while (reader.readInt() > 0) { RecordEntry entry;
      (entry = new RecordEntry(this)).id = reader.readShort();
      // Each record is an int marker above zero, then a short id and a string name; a marker of
      // zero or less ends the list.
      entry.name = reader.readString();
      this.items.addElement(entry); }
    this.addChild(new TextLabel("Пожалуйста, выберите поле боя: ", 6));
    // Names keep the order of items, so an index in the cycler is also an index into items.
    String[] names = new String[this.items.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((RecordEntry)this.items.elementAt(i)).name; }
    this.list = new OptionCycler(names, false);
    this.list.centerAt(this.getInnerWidth() >> 1, this.getInnerHeight() >> 1);
    this.addChild(this.list);
    this.setSlot0(UiHelper.createOptionItem("Выбрать"));
    this.setSlot2(UiHelper.createOptionItem("Назад"));
    this.getSlot0().addPointerListener(this);
    this.getSlot2().addPointerListener(this);
    this.addKeyListener(this); }

  public final void onAction2(Widget widget) {
    if (widget.equals(this.getSlot0())) { Packet packet;
      RoomListWindow.ready = false;
      (packet = Packet.create(1214)).writeShort(((RecordEntry)this.items.elementAt(this.selectedIndex)).id);
      packet.send(true);
      this.setVisible(false); }
    else if (widget.equals(this.getSlot2())) {
      this.setVisible(false); }
  }

  public final void handle(Widget widget, KeyEvent keyEvent) {
    int count = this.items.size();
    // Moving up from index 0 wraps to the last entry, so with three items it becomes 2.
    if (keyEvent.hasFlag(1048580)) { this.selectedIndex--;
      if (this.selectedIndex < 0) { this.selectedIndex = count - 1; }
      this.list.setSelectedIndex(this.selectedIndex); return; }
    if (keyEvent.hasFlag(4194336)) { this.selectedIndex++;
      if (this.selectedIndex > count - 1) { this.selectedIndex = 0; }
      this.list.setSelectedIndex(this.selectedIndex); return; }
  }
}
