/**
 * Dispatches a chosen popup entry by comparing its text with the labels that ClanMenuBuilder puts
 * into the menus. Disbanding and leaving go through a ConfirmDialog whose listener is the owning
 * dialog. The other entries open info, mail or whisper views, or build a request at once. Every
 * branch ends by hiding the dialog's popup menu.
 */
final class ClanMenuListener implements ActionListener {
    private ClanMenuDialog owner;

    ClanMenuListener(ClanMenuDialog owner) {
        this.owner = owner;
    }

    public final void onAction2(Widget source) {
        String text;
        ConfirmDialog dialog;
        if ((text = UiHelper.getItemText(source)).equals("Роспуск клана")) {
            // The disband confirmation appears only when the member count is at most 1; with more
            // members a timed message is shown instead.
            if (ClanMenuDialog.getMemberCount(this.owner) <= 1) {
                (dialog = new ConfirmDialog("Вы уверены, что хотите распустить клан?")).setLabel("SecondOKDialogName_解散");
                dialog.setListener(this.owner);
                dialog.setVisible(true);
            } else {
                new TimedMessage("Распустить клан");
            }
        } else if (text.equals("Выйти с команды")) {
            (dialog = new ConfirmDialog("Вы уверены, что хотите выйти из клана?")).setLabel("SecondOKDialogName_ErrInfo");
            dialog.setListener(this.owner);
            dialog.setVisible(true);
        } else if (text.equals("Команды информации")) {
            ClanMenuDialog.sendClanAction(this.owner, ClanMenuDialog.getClanId(this.owner));
        } else if (text.equals("Моя информация")) {
            // The second argument is true only when the viewer's member value is 1, the same value
            // that makes the builder offer disbanding.
            new InheritanceInfoDialog(ClanMenuDialog.getSelfMember(this.owner), ClanMenuDialog.getSelfMember(this.owner).value == 1);
        } else if (text.equals("Сведения об учредителях")) {
            new InheritanceInfoDialog(ClanMenuDialog.getSelected(this.owner), ClanMenuDialog.getSelfMember(this.owner).value == 1);
        } else if (text.equals("Личка")) {
            // The whisper and info entries act only when a row is selected.
            if (ClanMenuDialog.getSelected(this.owner) != null) {
                ChatScreen.openWhisper(ClanMenuDialog.getSelected(this.owner).typeId, ClanMenuDialog.getSelected(this.owner).title);
            }
        } else if (text.equals("Отправить по элект. почте")) {
            (new MailboxFrame(ClanMenuDialog.getSelected(this.owner).title)).setVisible(true);
        } else if (text.equals("Пригласить в команду")) {
            TeamMenu.findChild(ClanMenuDialog.getSelected(this.owner).title);
        } else if (text.equals("Просмотр информации")) {
            if (ClanMenuDialog.getSelected(this.owner) != null) {
                // Builds packet 2009 with the selected member's title as its single string field
                // and sends it.
                Packet.create(2009).writeString(ClanMenuDialog.getSelected(this.owner).title).send(true);
            }
        } else if (text.equals("Добавить в друзья")) {
            FriendListScreen.findChild(ClanMenuDialog.getSelected(this.owner).title);
        } else {
            // Cancel and any unmatched text fall through to hiding the menu.
            text.equals("Отмена");
        }

        this.owner.popupMenu.setVisible(false);
    }
}
