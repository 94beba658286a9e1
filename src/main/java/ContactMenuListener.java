/**
 * Handles a choice from a friend's operation menu by matching the chosen item's text against fixed
 * labels. The matching action is applied to FriendListScreen's selected friend: a whisper, mail, a
 * delete confirmation, a profile request or a team invite. Whatever was chosen, including cancel
 * or unmatched text, the screen's current dialog is hidden afterwards.
 */
final class ContactMenuListener implements ActionListener {
   private FriendListScreen screen;

   ContactMenuListener(FriendListScreen screen) {
      this.screen = screen;
   }

   public final void onAction2(Widget source) {
      String text;
      if((text = UiHelper.getItemText(source)).equals("Личка")) {
         if(FriendListScreen.getSelectedFriend(this.screen) != null) {
            ChatScreen.openWhisper(FriendListScreen.getSelectedFriend(this.screen).getExperience(), FriendListScreen.getSelectedFriend(this.screen).getNickname());
         }
      } else if(text.equals("Отправить по электр. почте")) {
         (new MailboxFrame(FriendListScreen.getSelectedFriend(this.screen).getNickname())).setVisible(true);
      } else if(text.equals("Удалить друга")) {
         if(FriendListScreen.getSelectedFriend(this.screen) != null) {
            ConfirmDialog dialog;
            (dialog = new ConfirmDialog("Вы хотите удалить" + FriendListScreen.getSelectedFriend(this.screen).getNickname())).setLabel("SecondOKDialogName_删除好友");
            dialog.setListener(this.screen);
            dialog.setVisible(true);
         }
      } else if(text.equals("Просмотр информации")) {
         if(FriendListScreen.getSelectedFriend(this.screen) != null) {
            // The profile lookup is a packet of type 2009 that carries the friend's nickname.
            Packet.create(2009).writeString(FriendListScreen.getSelectedFriend(this.screen).getNickname()).send(true);
         }
      } else if(text.equals("Пригласить в команду")) {
         TeamMenu.findChild(FriendListScreen.getSelectedFriend(this.screen).getNickname());
      } else if(text.equals("Отмена")) {
      }

      this.screen.currentDialog.setVisible(false);
   }
}
