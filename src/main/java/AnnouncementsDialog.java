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
    for(int i = 0; i < categories.length; ++i) {
      SlotWidget header = new SlotWidget(this, new StringBuffer().append("[").append(categories[i].name).append("]").toString(), null, 0);
      list.addChild(header);
      for(int i1 = 0; i1 < categories[i].tiles.length; ++i1) {
        SlotWidget entry = new SlotWidget(this, categories[i].name, categories[i].tiles[i1], i1 + 1);
        list.addChild(entry);
      }
    }
    list.setPosition(0, 0);
    list.setPadding(UiHelper.createPanel());
    list.setScrollable(true);
    addChild(list);
    if (list.getChildCount() > 0) {
      list.getChild(0).requestFocus();
    }
    setRightButton(UiHelper.createOptionItem("Дальше"));
    getRightButton().addActionListener(this);
    addActionListener(this);
  }

  @Override
  public final void onAction(Widget source) {
    int selected;
    if(source.equals(getInfoButton())) {
      if ((selected = list.findSelectedIndex()) < 0) {
        return;
      }
      DialogPanel dialog;
      (dialog = new DialogPanel("Объявления игры")).setRightButton(UiHelper.createOptionItem("Дальше"));
      dialog.getRightButton().addActionListener(new BackAction(this, dialog));
      TextBox textBox; 
      (textBox = new TextBox(100, 100)).setFgColor(0);
      textBox.setText(((SlotWidget)list.getChild(selected)).icon.value);
      UiHelper.layoutWithScrollbar(dialog, textBox);
      textBox.requestFocus();
      dialog.setVisible(true);
      return;
    }
    if(source.equals(getRightButton())) {
      setVisible(false);
      return;
    }
  }

  @Override
  public final void onShow(Widget source) {
    SlotWidget slot;
    if((slot = ((SlotWidget)source)).icon == null) {
      setInfoWidget(null);
      return;
    }
    setInfoWidget(UiHelper.createOptionItem("Инфо"));
    getInfoButton().addActionListener(this);
  }

  @Override
  public final void onHide(Widget source) {
  }
}
