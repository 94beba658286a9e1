/**
 * Row drawing a framed icon from the owner's getAttack() value, centred for a 22-pixel height,
 * then the owner's name in white.
 */
final class PlayerRow extends Widget {
  private ChoiceDialog2 owner;
  PlayerRow(ChoiceDialog2 rosterScreen) { this.owner = rosterScreen; }

  public final void render(DrawContext context) { super.render(context);
    IconWidget.drawFramedIcon(context, 0, this.height - 22 >> 1, 20, this.owner.owner.getAttack(), -1, false, 1);
    context.setColor(16777215);
    context.drawString(this.owner.owner.getName(), 20, this.getHeight2() / 2, 6); }
}
