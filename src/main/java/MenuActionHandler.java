final class MenuActionHandler implements ActionListener {
    private TeamMenu menu;

    MenuActionHandler(TeamMenu link) {
        this.menu = link;
    }

    public final void onAction2(Widget widget) {
        String action = UiHelper.getItemText(widget);
        InfoForm form;
        ConfirmDialog dialog;

        if (action.equals("Роспуск группы")) {
            (dialog = new ConfirmDialog("Вы уверены, что хотите распустить группу?")).setLabel("SecondOKDialogName_解散");
            dialog.setListener((SelectionListener)this.menu);
            dialog.setVisible(true);
        } else if (!action.equals("Вице-президент поднял") && !action.equals("Места для вице-президента")) {
           if (action.equals("Группы")) {
              (dialog = new ConfirmDialog("Вы хотите, ударить члена общества?")).setLabel("SecondOKDialogName_踢人");
              dialog.setListener((SelectionListener)this.menu);
              dialog.setVisible(true);
           } else if (action.equals("Информация")) {
              (form = new InfoForm(TeamMenu.targetOf(this.menu), TeamMenu.selfOf(this.menu))).setVisible(true);
           } else if (action.equals("Моя информация")) {
              (form = new InfoForm(TeamMenu.selfOf(this.menu), TeamMenu.selfOf(this.menu))).setVisible(true);
           } else if (action.equals("Выход из общества")) {
              (dialog = new ConfirmDialog("Вы уверены, что хотите выйти из группы?")).setLabel("SecondOKDialogName_ErrInfo");
              dialog.setListener((SelectionListener)this.menu);
              dialog.setVisible(true);
           } else if (action.equals("Личка")) {
              if (TeamMenu.targetOf(this.menu) != null) {
                 ChatScreen.openPrivate(TeamMenu.targetOf(this.menu).getId(), TeamMenu.targetOf(this.menu).getName());
              }
           } else if (action.equals("Отправить по электр. почте")) {
              (new MailboxFrame(TeamMenu.targetOf(this.menu).getName())).setVisible(true);
           } else if (action.equals("Приглашение команды")) {
              TeamInvites.invite(TeamMenu.targetOf(this.menu).getName());
           } else if (action.equals("Просмотр информации")) {
              if (TeamMenu.targetOf(this.menu) != null) {
                 Packet.create(2009).writeString(TeamMenu.targetOf(this.menu).getName()).send(true);
              }
           } else if (action.equals("Информация общества")) {
              GroupInfoScreen.show(TeamMenu.groupOf(this.menu));
           } else if (action.equals("Добавить в друзья")) {
              FriendListScreen.addFriend(TeamMenu.targetOf(this.menu).getName());
           } else if (action.equals("Отмена")) {
              // Cancel only closes the menu below.
           }
        }

        this.menu.popup.setVisible(false);
    }
}
