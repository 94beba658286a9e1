final class PlayerHeader extends Widget {
  private RosterScreen owner;

  PlayerHeader(RosterScreen rosterScreen) { this.owner = rosterScreen; }

  public final void render(DrawContext context) { super.render(context);
    IconWidget.drawFramedIcon(context, 0, 0, 20, this.owner.hero.getAttack(), -1, false, 1);
    context.setColor(16777215);
    context.setFont(Display2.backend);
    String text = "";
    if (RosterScreen.getCount() != 0) {
      text = new StringBuffer().append(text).append(RosterScreen.getCount()).toString(); }
    context.drawString(new StringBuffer().append(text).append(this.owner.hero.getName()).toString(), 20, this.getHeight2() / 2, 6);
  }
}
