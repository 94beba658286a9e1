/**
 * Header that draws a framed icon chosen by the owner's getAttack() value, then the owner's name
 * in white. The name is prefixed by ChoiceDialog2.getResult() whenever that result is non-zero.
 */
final class PlayerHeader extends Widget {
  private ChoiceDialog2 owner;

  PlayerHeader(ChoiceDialog2 rosterScreen) { this.owner = rosterScreen; }

  public final void render(DrawContext context) { super.render(context);
    IconWidget.drawFramedIcon(context, 0, 0, 20, this.owner.owner.getAttack(), -1, false, 1);
    context.setColor(16777215);
    context.setFont(Display2.backend);
    String text = "";
    if (ChoiceDialog2.getResult() != 0) {
      text = new StringBuffer().append(text).append(ChoiceDialog2.getResult()).toString(); }
    context.drawString(new StringBuffer().append(text).append(this.owner.owner.getName()).toString(), 20, this.getHeight2() / 2, 6);
  }
}
