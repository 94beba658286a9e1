/**
 * Reply box laid over a CommentWindow at the window's absolute position and size. The message
 * field, the send and close keys and a framed background sit in a box anchored to the bottom of
 * the overlay. Sending hides the box, sends the text with the window's title and echoes it into
 * the window. Closing, or sending empty text, only hides it.
 */
final class MessageDialog extends UiComponent implements ActionListener {
   private TextInputForm messageField;
   private int boxY;
   private int boxHeight;
   private CommentWindow chat;

   public MessageDialog(CommentWindow chat) {
      this.chat = chat;
      this.messageField = new TextInputForm("", 120, 0, chat.getInnerWidth(), 2, true);
      this.messageField.setOverlay(UiHelper.createPanel());
      this.messageField.setBgColor(0);
      this.messageField.addPointerListener(this);
      this.setSize(chat.getWidth2(), chat.getHeight2());
      this.setPosition(chat.getAbsX(), chat.getAbsY());
      this.addChild(this.messageField);
      // boxY starts at the full height so that both keys can be placed 3 pixels above the bottom.
      this.boxY = this.getHeight2();
      this.setSlot0(UiHelper.createOptionItem("Отправить"));
      this.setSlot2(UiHelper.createOptionItem("Закрыть"));
      this.getSlot0().addPointerListener(this);
      this.getSlot2().addPointerListener(this);
      this.getSlot0().setPosition(4, this.boxY - 3 - this.getSlot0().getHeight2());
      this.getSlot2().setPosition(this.getInnerWidth() - this.getSlot2().getWidth2(), this.boxY - 3 - this.getSlot2().getHeight2());
      this.boxHeight = this.messageField.getHeight2() + 25 + this.getSlot2().getHeight2();
      // boxY is then lowered by boxHeight (field height plus 25 plus key height) to become the
      // box's top. The field sits 22 below that, under the 14-pixel title bar painted from boxY
      // plus 5.
      this.boxY -= this.boxHeight;
      this.messageField.setPosition(4, this.boxY + 22);
      this.messageField.requestFocus();
   }

   public final void paintBackground(DrawContext context) {
      context.setColor(0);
      context.drawRect(0, this.boxY, this.width - 1, this.boxHeight - 1);
      context.setColor(9598543);
      context.drawRect(1, this.boxY + 1, this.width - 3, this.boxHeight - 3);
      context.setColor(5386508);
      context.drawRect(2, this.boxY + 2, this.width - 5, this.boxHeight - 5);
      context.drawLine(1, this.boxY + this.boxHeight - 2, this.width - 1, this.boxY + this.boxHeight - 2);
      context.setColor(9598543);
      context.drawLine(1, this.boxY + this.boxHeight - 1, this.width - 2, this.boxY + this.boxHeight - 1);
      context.setColor(0);
      context.fillRect(3, this.boxY + 3, this.width - 5, this.boxHeight - 5);
      context.setColor(4467236);
      context.fillRect(5, this.boxY + 5, this.width - 9, 14);
      context.setColor(15573248);
      // The title bar shows the reply caption followed by CommentWindow.lastNotice.
      context.drawString("Ответить" + CommentWindow.lastNotice, 6, this.boxY + 6, 20);
   }

   public final void onAction2(Widget source) {
      if(source != this.getSlot2()) {
         // Activating the field itself counts as sending, the same as slot 0. Any other source
         // except the close key is ignored.
         if(source != this.getSlot0() && source != this.messageField) {
            return;
         }

         this.setVisible(false);
         if(this.messageField.getTextWidth() > 0) {
            CommentWindow.sendPair(this.chat.title, this.messageField.getText());
            // The echoed line is lastMessage, then the chat's serverAddress in brackets, a colon
            // and the text.
            this.chat.addMessage(CommentWindow.lastMessage + "[" + this.chat.serverAddress + "]:" + this.messageField.getText());
            return;
         }
      }

      this.setVisible(false);
   }
}
