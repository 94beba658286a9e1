/**
 * Edits two byte-valued mode settings held in static arrays: modeValues holds edits in progress
 * and savedModes holds the last committed values. The constructor lists one OptionItem per mode.
 * switchMode applies a stepped choice to modeValues unless a battle or level check blocks it. OK
 * sends both bytes only if either differs from the saved copy. Every setVisible call copies
 * savedModes back over modeValues, so uncommitted edits are dropped whenever the dialog is shown
 * or hidden.
 */
public final class GameModeDialog extends DialogPanel implements ActionListener {
  private IntHashMap modeSelector;
  private static byte[] savedModes;
  private ObjectList modeList;
  private static final ObjectList modeNames;
  public static final byte[] modeValues = new byte[2];

  public GameModeDialog() {
    super("PK");
    modeList = new ObjectList();
    for(byte b = 0; b < 2; ++b) {
      modeList.addElement(BoxCache.valueOf(b));
    }
    modeSelector = new IntHashMap();
    super.setSlot0(UiHelper.createOptionItem("OK"));
    super.setSlot2(UiHelper.createOptionItem("Назад"));
    getSlot0().addPointerListener(this);
    getSlot2().addPointerListener(this);
    System.arraycopy(modeValues, 0, savedModes, 0, 2);
    savedModes = Util.copyBytes(modeValues);
    ItemList2 list;
    (list = new ItemList2()).setVerticalScrollable(true);
    list.setVerticalBar(new DragSlider());
    Stateful iterator; 
    for(iterator = modeList.iterator(); iterator.isEnabled();) {
      byte byteValue = (Byte)iterator.getValue();
      OptionItem item = new OptionItem(this, byteValue);
      list.addChild(item);
      modeSelector.put(byteValue, item);
    }
    Widget first; 
    int rowHeight = ((first = list.getChild(0)).getHeight2());
    // The height is rounded down to whole rows. With arrows of 20 and rows of 30, a body of 200
    // gives (200-20)/30*30 = 180, and a body of 210 also gives 180.
    list.setSize(getInnerWidth() - 10, (getBodyHeight() - ScrollArrowPanel.ARROW_HEIGHT)/rowHeight*rowHeight);
    ScrollArrowPanel arrows; 
    (arrows = new ScrollArrowPanel(list)).centerAt(getInnerWidth()/2, getBodyHeight()/2);
    super.addChild(arrows);
    first.requestFocus();
  }

  @Override
  public final void onAction2(Widget source) {
    Packet packet;
    int i;
    int changed;
    if (source == getSlot0()) {
      changed = 0;
      for(i = 0; i < 2; ++i) {
        if (modeValues[i] != savedModes[i]) {
          changed = 1;
        }
      }
      if (changed != 0) {
        (packet = Packet.create(2015)).writeByte(modeValues[0]);
        packet.writeByte(modeValues[1]);
        packet.send(false);
        UiHelper.createChooseDialog("PK настройки были обновлены");
        // Committing before setVisible(false) matters, because setVisible copies savedModes into
        // modeValues and would otherwise discard the new values.
        savedModes = Util.copyBytes(modeValues);
      }
    }
    setVisible(false);
  }

  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    for(int i = 0; i < 2; ++i) {
      modeValues[i] = savedModes[i];
    }
  }

  public static void loadSettings(BinaryPacketReader reader) {
    // Server values set both copies, so the next OK finds no change until the user edits a mode.
    modeValues[0] = savedModes[0] = reader.readByte();
    modeValues[1] = savedModes[1] = reader.readByte();
  }

    static ObjectList getModeNames() { return modeNames; }

    static void switchMode(OptionItem item, int index, int step) {
        int newValue = step;
        int modeIndex = index;
        OptionItem item1 = item;
        String[] labels = (String[])modeNames.elementAt(modeIndex);
        // The first label is not counted as a choice, and the step wraps into the rest. With three
        // labels there are two choices, so a step of 2 becomes 0 and a step of -1 becomes 1.
        if(newValue >= 0) {
            if(newValue >= labels.length - 1) newValue = newValue - (labels.length - 1);
        } else newValue += labels.length - 1;

        // A change away from the saved value is refused while the battle flag is set or below the
        // minimum level. In that case the row is reset to the saved choice and modeValues keeps
        // its old value.
        if(item1 != null && newValue != savedModes[modeIndex]) {
            if(GameScreen.instance.battle.solid) {
                UiHelper.createChooseDialog("PK режим тюрьмы не могут быть вкл");
                OptionItem.getChoice(item1).setSelectedIndex(savedModes[modeIndex]);
                return;
            }

            if(ClassNames.instance.level < GameParams.pkModeMinLevel) {
                UiHelper.createChooseDialog("Lv" + GameParams.pkModeMinLevel + "PK переключения режима");
                OptionItem.getChoice(item1).setSelectedIndex(savedModes[modeIndex]);
                return;
            }
        }

        modeValues[modeIndex] = (byte)newValue;
    }

  static {
    (modeNames = new ObjectList()).addElement(new String[] { "Выбор режима", "Перемирие", "Резня" });
    modeNames.addElement(new String[] { "Ассоциация модели", "Закрыть", "Вкл" });
    // Both arrays start at zero until loadSettings runs.
    savedModes = Util.copyBytes(modeValues);
  }
}
