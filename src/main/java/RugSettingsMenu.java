/**
 * Dialog for three on/off backpack options held in the static settings array. The static block
 * loads them from local storage "bagSettings" when exactly three bytes are there and from the
 * defaults otherwise, then snapshots them in savedSettings. While the dialog is open, rows change
 * settings through applyOption. Select writes the array to storage and sends only the options that
 * changed; Back returns changed entries to the snapshot. Both hide the dialog.
 */
public final class RugSettingsMenu extends DialogPanel
  implements ActionListener
{
  private static final byte[] defaultSettings = { 1, 1, 1 };

  public static final byte[] settings = new byte[3];
  private static final ObjectList optionNames;
  private static byte[] savedSettings;
  private ObjectList options = new ObjectList();
  private IntHashMap itemMap;

  public RugSettingsMenu()
  {
    super("Рюкзак в порядке");
    // Boxed bytes 0 to 2, one per setting index, each later read back to build one row.
    for (byte b = 0; b < 3; b++) {
      this.options.addElement(BoxCache.valueOf(b));
    }
    this.itemMap = new IntHashMap();
    super.setSlot0(UiHelper.createOptionItem("Выбрать"));
    super.setSlot2(UiHelper.createOptionItem("Назад"));
    getSlot0().addPointerListener(this);
    getSlot2().addPointerListener(this);
    System.arraycopy(settings, 0, savedSettings, 0, 3);
    savedSettings = Util.copyBytes(settings);
    ItemList2 list = new ItemList2();
    list.setVerticalScrollable(true);
    list.setVerticalBar(new DragSlider());
		Stateful it;
    for (it = this.options.iterator(); it.isEnabled(); ) {
      byte b = ((Byte)it.getValue()).byteValue();
      OptionRow row = new OptionRow(this, b);
      list.addChild(row);
      this.itemMap.put(b, row);
    }
    Widget first = list.getChild(0);
    // The first row's height sets the list's height unit: with body 200, arrows 20 and rows 40,
    // the list is (180/40)*40 = 160 high.
    int rowHeight = first.getHeight2();
    // fit a whole number of rows into the space left by the arrows
    list.setSize(getInnerWidth() - 10, (
      getBodyHeight() - ScrollArrowPanel.ARROW_HEIGHT) / rowHeight * rowHeight);
    ScrollArrowPanel arrows = new ScrollArrowPanel(list);
    arrows.centerAt(getInnerWidth() / 2, 
      getBodyHeight() / 2);
    super.addChild(arrows);
    first.requestFocus();
  }

  private static void cycleOption(int index, int value)
  {
    // names.length - 1 is the number of values. With a label and two values, -1 wraps to 1 and 2
    // wraps to 0, by one step only.
    String[] names = (String[])optionNames.elementAt(index);
    // the first entry is the option's label, the rest are its values
    if (value < 0)
      value += names.length - 1;
    else if (value >= names.length - 1) {
      value -= names.length - 1;
    }
    settings[index] = (byte)value;
  }

  /**
   * Unlike Select, sends all three options as index and value byte pairs whether or not they
   * changed, and writes nothing to local storage.
   */
  public static void saveSettings()
  {
    Packet packet = Packet.create(5350);
    for (byte b = 0; b < 3; b++) {
      packet.writeByte(b).writeByte(settings[b]);
    }
    packet.send(false);
  }

  public final void onAction2(Widget widget)
  {
    ByteArrayBuilder output;
    if (widget == getSlot0())
    {
      (output = Main.platform.openWriter("bagSettings")).write(settings);
      output.close();
      // Holds index and value byte pairs only for options that differ from the snapshot.
      Packet packet = Packet.create(5350);
      for (byte b = 0; b < 3; b++) {
        if (settings[b] != savedSettings[b]) {
          packet.writeByte(b).writeByte(settings[b]);
        }
      }
      if (packet.size() > 2) {
        packet.send(false);
        UiHelper.createChooseDialog("Рюкзак для настройки был обновлен");
      }
    }
    else if (widget == getSlot2())
    {
      for (int i = 0; i < 3; i++) {
        // Only entries that differ are restored, through cycleOption, so the value is wrapped into
        // range.
        if (settings[i] != savedSettings[i])
          cycleOption(i, savedSettings[i]);
      }
    }
    setVisible(false);
  }

  static ObjectList getOptionNames() { return optionNames; }

  static void applyOption(OptionRow row, int index, int value) {
    cycleOption(index, value);
  }

  static
  {
    ByteInputStream input = Main.platform.getReader("bagSettings");
    if ((input != null) && (input.available() == 3)) {
      input.readFully(settings);
    }
    else {
      System.arraycopy(defaultSettings, 0, settings, 0, 3);
    }

    optionNames = new ObjectList();
    RugSettingsMenu.optionNames.addElement(new String[] { "Предметы", 
      "Выкл", "Вкл" });
    RugSettingsMenu.optionNames.addElement(new String[] { "Материал", 
      "Выкл", "Вкл" });
    RugSettingsMenu.optionNames.addElement(new String[] { 
      "Расходные материалы", "Выкл", "Вкл" });
    RugSettingsMenu.savedSettings = Util.copyBytes(settings);
  }
}
