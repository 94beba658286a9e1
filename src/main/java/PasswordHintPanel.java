/**
 * Shows hint text directly below another widget, spanning the storage dialog's input panel.
 * Without an initial password it shows one prompt line; otherwise it shows the dialog's default
 * hint followed by a request to change the password.
 */
final class PasswordHintPanel extends Widget {
   private Widget inner;
   private StorageDialog screen;

   PasswordHintPanel(StorageDialog screen, Widget inner) {
      this.screen = screen;
      this.inner = inner;
      // The height is two font lines when an initial password exists, so both messages fit.
      this.setSize(StorageDialog.getInputPanel(this.screen).getInnerWidth(), !ClassNames.hasInitialPassword ? Main.defaultFont.getHeight() : Main.defaultFont.getHeight() << 1);
      this.setPosition(0, this.inner.getHeight2() + this.inner.getY());
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.setFont(Main.defaultFont);
      context.setColor(16711680);
      if (!ClassNames.hasInitialPassword) {
         context.drawString("Введите пароль", width / 2, 0, 17);
      } else {
         context.drawString(StorageDialog.getDefaultHint(this.screen), width / 2, 0, 17);
         context.drawString("Измените свой пароль", width / 2, Display2.fps, 17);
      }

   }
}
