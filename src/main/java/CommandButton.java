/**
 * Confirmation bar whose first and third slots send a request for its kind, carrying the command
 * string. A static registry keeps one open bar per kind and command: the constructor hides and
 * replaces any earlier one, and hiding removes the bar again. For kind 1 with at least two team
 * members, the first slot does not send. It opens a follow-up dialog through UiHelper and marks it
 * helpShown, and a bar so marked sends directly.
 */
public final class CommandButton extends CommandBar implements ActionListener {
  private String command;
  private int kind;
  private static IntHashMap registry = new IntHashMap();
  private boolean helpShown;

  public CommandButton(int kind, String command, int unused, String title, String label0, String label1, String label2) { super(170, title, label0, label1, label2);
    this.command = null;
    this.kind = 0;
    if (label0 != null) { this.getSlot0().addPointerListener(this); }
    if (label1 != null) { this.getSlot1().addPointerListener(this); }
    if (label2 != null) { this.getSlot2().addPointerListener(this); }
    this.command = command;
    this.kind = kind;
    ObjectHashMap bucket;
    if ((bucket = (ObjectHashMap)registry.get(kind)) == null) { registry.put(kind, bucket = new ObjectHashMap()); }
    CommandButton previous;
    // An earlier bar for the same kind and command is taken out of the bucket, then hidden.
    if ((previous = (CommandButton)bucket.remove(command)) != null) { previous.setVisible(false); }
    bucket.put(command, this); }

  public final void onAction2(Widget widget) {
    if (widget == this.getSlot0()) {
      if (this.kind == 1) { this.setVisible(false);
        if (TeamMenu.teamMembers != null && TeamMenu.teamMembers.length >= 2 && !this.helpShown) { UiHelper.createTitledDialog(1, "Из первоначальной команды, добавить новые команды? ", this.command, "Выбрать", (String)null, "Отмена").helpShown = true;
          return; }
        Packet packet; (packet = Packet.create(1103)).writeString(this.command);
        packet.send(false);
        return; }
      else if (this.kind == 2) { Packet packet;
        (packet = Packet.create(1133)).writeString(this.command);
        packet.send(false); }
      else if (this.kind == 3) { Packet packet;
        (packet = Packet.create(1137)).send(true); }
      else {
          // Kinds other than 1 to 4 ignore the first slot and stay open.
          if (this.kind != 4) {
            return;
          }
          Packet packet;
          (packet = Packet.create(1136)).writeString(this.command); packet.send(true); }
    } else { if (widget != this.getSlot2()) { return; }
        if (this.kind == 1) { Packet packet;
          (packet = Packet.create(1111)).writeString(this.command);
          packet.send(false); }
          else if (this.kind == 2) { Packet packet;
            (packet = Packet.create(1141)).writeString(this.command);
            packet.send(false); }
          else {
            // Kinds 3 and 4 send nothing from the third slot and just close; other kinds stay
            // open.
            if (this.kind != 3 && this.kind != 4) {
              return;
            }
          }
    }
    this.setVisible(false); }

  public final void setVisible(boolean visible) { super.setVisible(visible);
    // The bucket for this kind is created in the constructor and never dropped from the registry.
    if (visible) { return; }
    ((ObjectHashMap)registry.get(this.kind)).remove(this.command);
  }
}
