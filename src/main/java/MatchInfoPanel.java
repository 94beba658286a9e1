/**
 * A dialog that shows a hero's details as labels in a scroll pane, followed by a scrollable rich
 * text area with the hero's title. The constructor sizes the pane and adds a close button in slot
 * 2, the dialog's only action. showMatch fills the pane, attaches it and focuses the text.
 */
public final class MatchInfoPanel extends DialogPanel implements ActionListener {
  private RichTextBox infoPanel;
  private ScrollPane panel = new ScrollPane();

  public MatchInfoPanel(String title) {
    super(title);
    this.panel.setSize(this.getInnerWidth(), this.getBodyHeight());
    // The same insets serve as the dialog's padding and the pane's margin.
    this.padding = new Insets(0, 5, 0, 5);
    this.panel.setMargin(this.padding);
    this.panel.setOverlay(GroupListWindow.newSpacer());
    this.setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
    this.getSlot2().addPointerListener((ActionListener)this);
  }

  public final void showMatch(Hero hero) {
    this.setCaption(hero.getDisplayName());
    // Display2.fps serves as the line height; each label goes on its own row.
    int lineHeight = Display2.fps;
    TextLabel label;
    (label = new TextLabel("LV" + hero.getExp() + "\u0412\u044b\u0448\u0435")).setPosition(0, 0);
    this.panel.addChild(label);
    (label = new TextLabel("MP:" + hero.getTurns())).setPosition(this.width >> 1, 0);
    this.panel.addChild(label);
    (label = new TextLabel("\u0425\u0437 \u0447\u0435 \u043e\u043d \u0445\u043e\u0447\u0435\u0442: " + hero.getRating())).setPosition(0, lineHeight + 0);
    this.panel.addChild(label);
    (label = new TextLabel("\u0412\u0440\u0435\u043c\u044f \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u044f: " + hero.getCount())).setPosition(0, 0 + lineHeight * 2);
    this.panel.addChild(label);
    // The first tag goes on row 3 after its prefix. Each further tag goes one row lower, indented
    // by the prefix width so it lines up under the first, e.g. three tags take rows 3, 4 and 5.
    if(hero.getTags() != null && hero.getTags().length > 0) {
      (label = new TextLabel("\u0412\u0435\u0434\u0443\u0449\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u0438:" + hero.getTags()[0])).setPosition(0, 0 + lineHeight * 3);
      this.panel.addChild(label);

      for(int i = 1; i < hero.getTags().length; ++i) {
        (label = new TextLabel(hero.getTags()[i])).setPosition(0 + Main.defaultFont.stringAdvance("\u0412\u0435\u0434\u0443\u0449\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u0438:"), 0 + (i + 3) * lineHeight);
        this.panel.addChild(label);
      }
    }

    this.infoPanel = new RichTextBox(this.width, 100);
    this.infoPanel.setText(hero.getTitle());
    // label now holds the last label added, either the last tag or the wait-time line, and the
    // text area starts just below it.
    this.infoPanel.setPosition(0, label.getAbsY() + label.getHeight2());
    // The text area takes the rest of the pane's inner height below its own top.
    this.infoPanel.setSize(this.panel.getInnerWidth(), this.panel.getInnerHeight() - this.infoPanel.getY());
    // The scroll area gets the same start and size as the text box.
    QuestScreen2.createScrollArea(this.panel, this.infoPanel, label.getY() + label.getHeight2(), this.panel.getInnerWidth(), this.panel.getInnerHeight() - this.infoPanel.getY());
    this.addChild(this.panel);
    this.infoPanel.requestFocus();
  }

  public final void onAction2(Widget source) {
    if(source == this.getSlot2()) {
      this.setVisible(false);
    }
  }
}
