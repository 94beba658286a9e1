/**
 * Builds a scrollable announcement list from a server reply. The constructor reads categories of
 * name/text pairs from the reader, then lays out one bracketed header row per category followed by
 * one row per pair. When a row reports onShow, an info option is offered only for entry rows, and
 * choosing it opens a second dialog whose text box holds that entry's text. The right slot hides
 * the dialog. The loaded flag is only stored and returned here.
 */
public final class AnnouncementsDialog extends DialogPanel implements ActionListener, ScreenListener {
  private SceneData[] categories;
  private boolean loaded;
  private ItemList2 list;

  public static AnnouncementsDialog create(BinaryPacketReader reader) {
    return new AnnouncementsDialog(reader);
  }

  public final boolean isLoaded() {
    return loaded;
  }

  public final void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  private AnnouncementsDialog(BinaryPacketReader reader) {
    super("Объявления игры");
    list = new ItemList2();
    list.setSize(getInnerWidth(), getBodyHeight());
    // Wire format: a category count, then for each category an ignored int, a name and a pair
    // count; each pair is an ignored int, a name and a text value. The reads must keep this order.
    int count = reader.readInt();
    categories = new SceneData[count];
    for(int i = 0; i < count; ++i) {
      categories[i] = new SceneData(this);
      reader.readInt();
      categories[i].name = reader.readString();
      int pairCount = reader.readInt();
      categories[i].tiles = new StringPair[pairCount];
      for(int i1 = 0; i1 < pairCount; ++i1) {
        categories[i].tiles[i1] = new StringPair(this);
        reader.readInt();
        categories[i].tiles[i1].name = reader.readString();
        categories[i].tiles[i1].value = reader.readString();
      }
    }
    // Rows are added in reading order, so two categories with 3 and 1 pairs give 6 children:
    // header, 3 entries, header, 1 entry.
    for(int i = 0; i < categories.length; ++i) {
      // Header rows carry a null pair, which onShow uses to tell them apart from entry rows.
      SlotWidget header = new SlotWidget(this, new StringBuffer().append("[").append(categories[i].name).append("]").toString(), null, 0);
      list.addChild(header);
      for(int i1 = 0; i1 < categories[i].tiles.length; ++i1) {
        // The last argument is the row's 1-based position within its category.
        SlotWidget entry = new SlotWidget(this, categories[i].name, categories[i].tiles[i1], i1 + 1);
        list.addChild(entry);
      }
    }
    list.setPosition(0, 0);
    list.setVerticalBar(UiHelper.createPanel());
    list.setVerticalScrollable(true);
    addChild(list);
    if (list.getChildCount() > 0) {
      // Focus starts on the first row, but only when the list has rows.
      list.getChild(0).requestFocus();
    }
    setSlot2(UiHelper.createOptionItem("Дальше"));
    getSlot2().addPointerListener(this);
    addPointerListener(this);
  }

  @Override
  public final void onAction2(Widget source) {
    int selected;
    if(source.equals(getSlot0())) {
      // Nothing opens while no row is selected.
      if ((selected = list.findSelectedIndex()) < 0) {
        return;
      }
      DialogPanel dialog;
      (dialog = new DialogPanel("Объявления игры")).setSlot2(UiHelper.createOptionItem("Дальше"));
      dialog.getSlot2().addPointerListener(new BackAction(this, dialog));
      TextBox textBox; 
      (textBox = new TextBox(100, 100)).setFgColor(0);
      // The text comes from the selected row's pair, so this branch relies on the left slot only
      // existing while an entry row is shown.
      textBox.setText(((SlotWidget)list.getChild(selected)).icon.value);
      UiHelper.layoutWithScrollbar(dialog, textBox);
      textBox.requestFocus();
      dialog.setVisible(true);
      return;
    }
    if(source.equals(getSlot2())) {
      setVisible(false);
      return;
    }
  }

  @Override
  public final void onShow(Widget source) {
    SlotWidget slot;
    if((slot = ((SlotWidget)source)).icon == null) {
      setSlot0(null);
      return;
    }
    setSlot0(UiHelper.createOptionItem("Инфо"));
    getSlot0().addPointerListener(this);
  }

  @Override
  public final void onHide(Widget source) {
  }
}
