/**
 * For option 1, sends a mail action with flag 1 for each message of the open mail and then hides
 * the widget; any other option does nothing and leaves the widget visible.
 */
final class ResetAllArraysHandler implements ScrollListener {
   ResetAllArraysHandler(ResetListListener host) {
   }

   @Override
   public final void onScroll(Widget widget, int option) {
      if (option == 1) {
         if (MailReadScreen.messages != null) {
            for (int i = 0; i < MailReadScreen.messages.length; i++) {
               MailReadScreen.sendMailAction(
                  MailReadScreen.mailId,
                  MailReadScreen.messages[i].getSlot(),
                  MailReadScreen.messages[i].getHealth(),
                  (byte)1
               );
            }
         }

         widget.setVisible(false);
      }
   }
}
