/**
 * Row for one slot index into ChoiceDialog2's shared lists, which must all hold that index. It
 * draws a filled box with a black border, the icon id from options and the text from leftOptions.
 * In mode 3 it adds "X" plus the rightOptions value, drawn at the right edge.
 */
final class SlotRow extends Widget {
  private int slot;

  SlotRow(ChoiceDialog2 rosterScreen, int slot) { this.slot = slot; }

  public final void render(DrawContext context) { super.render(context);
    context.setColor(1737242);
    context.fillRect(0, 0, this.width, this.height);
    context.setColor(0);
    context.drawRect(0, 0, this.width, this.height);
    IconWidget.drawFramedIcon(context, 0, this.height - 22 >> 1, 20, ((Short)ChoiceDialog2.options.elementAt(this.slot)).shortValue(), -1, false, 1);
    context.setFont(Display2.backend);
    context.setColor(16777215);
    context.drawString((String)ChoiceDialog2.leftOptions.elementAt(this.slot), 20, this.getHeight2() / 2, 6);
    if (ChoiceDialog2.getMode() == 3) { context.drawString(new StringBuffer().append("X").append(ChoiceDialog2.rightOptions.elementAt(this.slot)).toString(), this.width, this.getHeight2() / 2, 10); }
  }
}
