/**
 * Draws a 24x24 tile for a Hero. It paints a black background, then an icon chosen by getAttack()
 * or fixed at 33 when getSlot() is 12, and the health number in the bottom-right corner. A yellow
 * outline marks focus. With a null owner, only the black square and the focus outline are drawn.
 */
public final class PlayerAvatarWidget extends Widget {
  Hero owner;
  private int height2;
  private int width2;

  public PlayerAvatarWidget(Hero owner) {
    this.height2 = this.width2 = 24;
    this.owner = owner;
    this.setSize(this.width2, this.height2);
  }

  public final void render(DrawContext displayContext) {
    displayContext.setColor(0);
    displayContext.fillRect(1, 1, this.width2 - 2, this.height2 - 2);
    if(this.owner != null) {
      if(this.owner.getSlot() == 12) {
        IconWidget.drawIcon(displayContext, this.width2 >> 1, this.height2 >> 1, 3, 33, 0);
      } else {
        IconWidget.drawIcon(displayContext, this.width2 >> 1, this.height2 >> 1, 3, this.owner.getAttack(), 0);
      }

      // Switches to numberFont for the health text, then goes back to defaultFont so later drawing
      // is not affected.
      displayContext.setFont(Main.numberFont);
      displayContext.drawString(this.owner.getHealth() + "", this.width2 - 3, this.height2 - 3, 0x28);
      displayContext.setFont(Main.defaultFont);
    }

    if(this.isFocused()) {
      displayContext.setColor(0xffff00);
      displayContext.drawRect(1, 1, this.width2 - 3, this.height2 - 4);
    }

  }
}
