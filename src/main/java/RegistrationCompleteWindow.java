/**
 * Paints a registration confirmation dialog: a dimmed inner area, two lines of congratulation,
 * then a framed box showing the current account's name and password.
 */
final class RegistrationCompleteWindow extends DialogPanel {
   RegistrationCompleteWindow(AuthFlowController controller, String title) {
      super(title);
   }

   public final void paintBackground(DrawContext context) {
      super.paintBackground(context);
      // The clip is saved because the dim style is rendered under a clip three pixels shorter than
      // its bounds, and the full clip must be back before the text is drawn.
      int clipX = context.getLogicalClipX();
      int clipY = context.getLogicalClipY();
      int clipWidth = context.getClipWidth();
      int clipHeight = context.getClipHeight();
      UiHelper.dimStyle.setBounds(4, this.margin.top, this.getInnerWidth(), this.getBodyHeight());
      context.translate(UiHelper.dimStyle.getX(), UiHelper.dimStyle.getY());
      context.intersectLogicalClip(0, 0, UiHelper.dimStyle.getWidth2(), UiHelper.dimStyle.getHeight2() - 3);
      UiHelper.dimStyle.render(context);
      context.translate(-UiHelper.dimStyle.getX(), -UiHelper.dimStyle.getY());
      context.setLogicalClip(clipX, clipY, clipWidth, clipHeight);
      context.setFont(Main.defaultFont);
      context.setColor(0);
      int y = this.margin.top + 10;
      context.drawString("Поздравляем Вас с успешной регистрацией!", 14, y, 20);
      context.drawString("Запомните свой номер счета и пароль.", 14, y += Display2.fps, 20);
      // The box is inset 14 pixels on each side and is four text lines plus 8 pixels tall, holding
      // two label and value pairs.
      UiHelper.labelStyle.setBounds(14, y += Display2.fps + 4, this.getWidth2() - 28, (Display2.fps << 2) + 8);
      context.translate(UiHelper.labelStyle.getX(), UiHelper.labelStyle.getY());
      UiHelper.labelStyle.render(context);
      context.translate(-UiHelper.labelStyle.getX(), -UiHelper.labelStyle.getY());
      context.setColor(15573248);
      context.drawString("Номер счета:", 20, y += 4, 20);
      context.setColor(16777215);
      // Each value is centred one line below its label, and y moves down two lines between the
      // pairs.
      context.drawString(Account.current.name, width / 2, y + Display2.fps, 17);
      context.setColor(15573248);
      context.drawString("Пароль:", 20, y += Display2.fps * 2, 20);
      context.setColor(16777215);
      context.drawString(Account.current.password, width / 2, y + Display2.fps, 17);
   }
}
