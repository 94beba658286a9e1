/**
 * Lets the user write an announcement, pick an audience and send both to the server. The server's
 * answer to the same packet type arrives through accepts, which closes the dialog on success or
 * otherwise shows the returned message. The text field and the audience spinner are linked so
 * focus can move up and down between them.
 */
public final class PostAdDialog extends DialogPanel implements ItemFilter, ActionListener, EventListener {
  private TextInputForm textField;
  ValueSpinner audienceChoice;
  private String[] audienceNames;
  private byte audience;

  private PostAdDialog(String title) {
    super(title);
    audience = 0;
    audienceNames = new String[]{"Действительные игроки и выше", "Отлично игроки и выше", "Вице-президент и выше"};
    PostAdDialog self = this;
    textField = new TextInputForm("", 120, 0, 88, 2, true);
    self.textField.setSize(self.getWidth2() - 26, 105);
    self.textField.setPosition(self.getInnerWidth()-self.textField.getWidth2()>>1, 15);
    self.textField.setBgColor(0);
    self.textField.setOverlay(GroupListWindow.newSpacer());
    // Spinner values run from 0 to 2, one for each audience name.
    self.audienceChoice = new ValueSpinner((byte)2, 0, self.audienceNames.length - 1, self.textField.getWidth2());
    self.audienceChoice.setCaption(self.audienceNames[0]);
    self.audienceChoice.setListener(new ItemSelectListener(self));
    int i;
    self.audienceChoice.addTickListener(new HighlightListener(self, i = self.audienceChoice.getFgColor()));
    self.audienceChoice.centerAt((self.getInnerWidth()>>1), (self.getBodyHeight()-(self.audienceChoice.getHeight2()>>1))-10);
    // The height leaves a gap below the field equal to its top offset. With the field at y 15 and
    // the spinner at y 150, the height is 120 and the field ends at 135.
    self.textField.setHeight((self.audienceChoice.getY()-(self.textField.getY()<<1)));
    self.textField.setChild("DOWN", self.audienceChoice);
    self.audienceChoice.setChild("UP", self.textField);
    self.addChild(self.textField);
    self.addChild(self.audienceChoice);
    self.textField.requestFocus();
    setSlot0(UiHelper.createOptionItem("Отправить"));
    setSlot2(UiHelper.createOptionItem("Отмена"));
    getSlot0().addPointerListener(this);
    getSlot2().addPointerListener(this);
  }

  public PostAdDialog() {
    this("Объявление");
  }

  public final void onAction2(Widget source) {
    if(source == getSlot0()) {
      // The send branch runs only while the left slot still shows the send label.
      if (((TextLabel)getSlot0()).getText().equals("Отправить")) {
        int i = 0;
        audience = (byte)audienceChoice.getValue();
        // The spinner index is sent reversed: 0 sends 4, 1 sends 3 and 2 sends 2.
        if(audience == 0) {
          i = 4;
        } else if(audience == 1) {
          i = 3;
        } else if(audience == 2) {
          i = 2;
        }
        // Null or empty text shows a message and sends nothing, and the dialog stays open.
        if (textField.getText() == null || textField.getText().length() <= 0) {
          new TimedMessage("Введите содержание объявления!").setVisible(true);
          return;
        }
        String s = textField.getText();
        int i1 = i;
        Packet packet; 
        (packet = Packet.create(1144)).writeString(s);
        packet.writeByte(i1);
        packet.send(true);
      }
      else return;
    }
    else if(source == getSlot2()) {
      setVisible(false);
    }
  }

  @Override
  public final void handle(Widget source, KeyEvent event) {}

  /**
   * Returns false in every case, even after it has handled a 1144 reply.
   */
  public final boolean accepts(BinaryPacketReader reader) {
    switch (reader.type) {
    case 1144:
      if (reader.flags == 0) {
        setVisible(false);
        new TimedMessage("Успешное объявление").setVisible(true);
      } else {
        new TimedMessage(reader.readString()).setVisible(true);
      }
    }
    return false;
  }

    static String[] getAudienceNames(PostAdDialog dialog) {return dialog.audienceNames;}
}
