final class GroupMenuHandler implements ScreenListener {
    private PlayerProfile member;
    private TeamMenu menu;

    GroupMenuHandler(TeamMenu link, PlayerProfile profile) {
        this.menu = link;
        this.member = profile;
    }

    public final void onShow(Widget widget) {
        TeamMenu.setTarget(this.menu, this.member);
        switch (TeamMenu.selfOf(this.menu).getRole()) {
           case 1:
              TeamMenu.setGroupOptions(this.menu, new String[]{"Информация общества", "Информация", "Моя информация", "Роспуск группы", "Отмена"});
              break;
           case 2 :
           case 3:
           case 4:
              TeamMenu.setGroupOptions(this.menu, new String[]{"Информация общества", "Информация", "Моя информация", "Выход из общества", "Отмена"});
        }

        if (TeamMenu.targetOf(this.menu).getStatus() == 0) {
           TeamMenu.setMemberOptions(this.menu, new String[]{"Отправить по электр. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else if (TeamMenu.targetOf(this.menu).getMapId() == Hero.player.mapId && !GameScreen.instance.battle.solid) {
           TeamMenu.setMemberOptions(this.menu, new String[]{"Личка", "Отправить по электр. почте", "Приглашение команды", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else {
           TeamMenu.setMemberOptions(this.menu, new String[]{"Личка", "Отправить по электр. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        }

    }

    public final void onHide(Widget widget) {
    }
}
