/**
 * Carries out the guild popup entry the user picked, matched by its displayed text. Choices that
 * change membership open a ConfirmDialog with its own label, with the guild window as its
 * listener. The other choices open forms, send requests or call other screens at once, using the
 * window's current target. After any branch, the window's popup is hidden.
 */
final class MenuActionHandler implements ActionListener {
    private GuildWindow menu;

    MenuActionHandler(GuildWindow link) {
        this.menu = link;
    }

    public final void onAction2(Widget widget) {
        String action = UiHelper.getItemText(widget);
        InfoForm form;
        ConfirmDialog dialog;

        // The guild window is cast to ScrollListener for each confirm dialog. If the window does
        // not implement that interface, the cast throws at run time.
        if (action.equals("Роспуск группы")) {
            (dialog = new ConfirmDialog("Вы уверены, что хотите распустить группу?")).setLabel("SecondOKDialogName_解散");
            dialog.setListener((ScrollListener)this.menu);
            dialog.setVisible(true);
        } else if (!action.equals("Вице-президент поднял") && !action.equals("Места для вице-президента")) {
           if (action.equals("Группы")) {
              (dialog = new ConfirmDialog("Вы хотите, ударить члена общества?")).setLabel("SecondOKDialogName_踢人");
              dialog.setListener((ScrollListener)this.menu);
              dialog.setVisible(true);
           } else if (action.equals("Информация")) {
              (form = new InfoForm(GuildWindow.targetOf(this.menu), GuildWindow.selfOf(this.menu))).setVisible(true);
           } else if (action.equals("Моя информация")) {
              (form = new InfoForm(GuildWindow.selfOf(this.menu), GuildWindow.selfOf(this.menu))).setVisible(true);
           } else if (action.equals("Выход из общества")) {
              (dialog = new ConfirmDialog("Вы уверены, что хотите выйти из группы?")).setLabel("SecondOKDialogName_ErrInfo");
              dialog.setListener((ScrollListener)this.menu);
              dialog.setVisible(true);
           } else if (action.equals("Личка")) {
              // Only "Личка" and "Просмотр информации" check for a missing target. The whisper
              // passes the target's getExperience() value together with its nickname.
              if (GuildWindow.targetOf(this.menu) != null) {
                 ChatScreen.openWhisper(GuildWindow.targetOf(this.menu).getExperience(), GuildWindow.targetOf(this.menu).getNickname());
              }
           } else if (action.equals("Отправить по электр. почте")) {
              (new MailboxFrame(GuildWindow.targetOf(this.menu).getNickname())).setVisible(true);
           } else if (action.equals("Приглашение команды")) {
              TeamMenu.findChild(GuildWindow.targetOf(this.menu).getNickname());
           } else if (action.equals("Просмотр информации")) {
              if (GuildWindow.targetOf(this.menu) != null) {
                 // Requests the target's details by sending packet 2009, which carries the
                 // nickname.
                 Packet.create(2009).writeString(GuildWindow.targetOf(this.menu).getNickname()).send(true);
              }
           } else if (action.equals("Информация общества")) {
              // Uses the window's group, not the target member.
              GroupListWindow.requestGroupDetail(GuildWindow.groupOf(this.menu));
           } else if (action.equals("Добавить в друзья")) {
              FriendListScreen.findChild(GuildWindow.targetOf(this.menu).getNickname());
           } else if (action.equals("Отмена")) {
              // Cancel only closes the menu below.
           }
        }

        // Reached after every branch, including text that matches no entry, so the popup closes
        // after any choice.
        this.menu.popup.setVisible(false);
    }
}
