/**
 * Draws a "Пароль:" label at the top-left, sized exactly to that text's width and to one font line
 * of height.
 */
final class PasswordFieldPanel extends Widget {
   PasswordFieldPanel(StorageDialog dialog) {
      this.setSize(Main.defaultFont.stringAdvance("Пароль:"), Main.defaultFont.getHeight());
      this.setPosition(0, 0);
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.setFont(Main.defaultFont);
      context.setColor(65280);
      context.drawString("Пароль:", 0, height / 2, 6);
   }
}
