/**
 * Timed prompt opened from a packet, holding a text and a deadline a number of seconds after
 * GameMidlet.startTime, which serves as the millisecond clock. The remaining whole seconds are
 * painted under the text. When the deadline passes, ensureInit sends packet 1251 with true and
 * closes, the same packet a press of the slot sends.
 */
public final class CountdownPopup extends CommandBar implements ActionListener {
  private static CountdownPopup instance;

  private long deadline;

  public static void openTimer(BinaryPacketReader reader) {
    // A null reader only re-shows the current popup; ChoiceMenu2.refresh runs either way.
    if (reader == null && instance != null) { instance.setVisible(true); }
    else if (reader != null) { String text = reader.readString();
      byte seconds = reader.readByte();
      (instance = new CountdownPopup(new StringBuffer().append(text).append("Готово, пожалуйста, введите. ").toString(), seconds)).centerOnScreen();
      instance.setVisible(true); }
    ChoiceMenu2.refresh();
  }

  private CountdownPopup(String text, byte seconds) { super(UiHelper.dialogWidth(), text, (String)null, (String)null, (String)null);
    // Example: 30 seconds with startTime 5000 gives a deadline of 35000.
    this.deadline = GameMidlet.startTime + (long)seconds * 1000L;
    this.setHeight(this.getHeight2() + UiHelper.rowHeight + Display2.fps);
    this.setSlot1(UiHelper.createOptionItem("Выбрать"));
    this.getSlot1().addPointerListener(this);
    super.onInit(); }

  public final void onAction2(Widget widget) {
    AutoPathDialog.clearPath();
    Packet.create(1251).writeBoolean(widget != this.getSlot2()).send(true);
    this.setVisible(false);
    instance = null; }

  protected final void ensureInit() { 
    super.ensureInit();
    if (GameMidlet.startTime >= this.deadline) {
      AutoPathDialog.clearPath();
      Packet.create(1251).writeBoolean(true).send(true);
      this.setVisible(false);
      instance = null; }
  }

  public final void paintBackground(DrawContext context) { super.paintBackground(context);
    context.setColor(16777215);
    // Integer division drops the fraction, so 2999 ms left shows 2.
    context.drawString(String.valueOf((this.deadline - GameMidlet.startTime) / 1000L), this.getWidth2() / 2, this.getHeight2() - this.margin.bottom - UiHelper.rowHeight, 33);
  }
}
