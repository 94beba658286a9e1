/**
 * Renders one row for a Hero: an icon at the left, the trimmed name, and an X-prefixed count at
 * the right edge. Unless the hero is type 2, tier 2, the opponent's profession is shown in
 * brackets before the count.
 */
final class PlayerRowWidget extends Widget {
  private Hero target;
  private Hero opponent;
  private ScrollPane player;

  PlayerRowWidget(QuestScreen2 owner2, ScrollPane player, Hero target, Hero opponent) {
    this.player = player;
    this.target = target;
    this.opponent = opponent;
    setSize(this.player.getWidth2(), Display2.fps);
  }

  @Override
  public final void render(DrawContext ctx) {
    ctx.setColor(0);
    ctx.fillRect(1, 1, width - 2, height - 2);
    ctx.setColor(8084281);
    if (isFocused()) {
      ctx.setColor(16776960);
      ctx.drawRect(1, 1, width - 3, height - 4);
      ctx.setColor(16777215);
    }
    if (target != null) {
      IconWidget.drawIcon(ctx, 5, height >> 1, 6, target.getAttack(), 0);
      boolean fullMastered = false;
      if(target.getType() == 2 && target.getTier() == 2) fullMastered = true;
      if (isFocused()) {
        ctx.setColor(16777215);
      } else 
        ctx.setColor(8084281);
      // Text is laid out from right to left: each piece is drawn at the current x, and x then
      // moves left by its measured width. With width 200 and a count string 12 wide, the closing
      // bracket sits at 200-5-22 = 173.
      int i1 = width - 5;
      ctx.drawString(new StringBuffer().append("X").append(target.getHealth()).toString(), i1, height >> 1, 10);
      if (!fullMastered) {
        // The profession is drawn in a different colour when it matches the local player's
        // subtype.
        if(opponent.getStrength() == ClassNames.instance.subtype) ctx.setColor(65280);
        int i2 = i1 - (Main.defaultFont.stringAdvance(new StringBuffer().append("X").append(target.getHealth()).toString()) + 10);
        ctx.drawString(")", i2, height >> 1, 10);
        int i3 = i2 - Main.defaultFont.stringAdvance(")");
        int p;
        // A negative strength uses profession index 7.
        if((p = opponent.getStrength()) < 0) p = 7;
        ctx.drawString(ItemTable.professionNames[opponent == null ? 0 : p], i3, height >> 1, 10);
        i1 = i3 - Main.defaultFont.stringAdvance(ItemTable.professionNames[opponent == null ? 0 : p]);
        ctx.drawString("(", i1, height >> 1, 10);
      }
      if(isFocused()) {
        ctx.setColor(16777215);
      } else ctx.setColor(8084281);
      // The name gets the space between x 25 and the leftmost piece drawn so far.
      ctx.drawString(RankRow.trimTextToWidth(target.getName(), i1 - 25), 25, height >> 1, 6);
    }
  }
}
