/**
 * Prepares the two popup option lists of a guild window when a member entry is shown. It records
 * the member as the window's target and picks the group options from the viewer's own rank. It
 * picks the member options from the target's flags and slot. All reads and writes go through
 * GuildWindow's static helpers.
 */
final class GroupMenuHandler implements ScreenListener {
    private PlayerProfile member;
    private GuildWindow menu;

    GroupMenuHandler(GuildWindow link, PlayerProfile profile) {
        this.menu = link;
        this.member = profile;
    }

    public final void onShow(Widget widget) {
        // The target must be set first, because the checks below read it back through targetOf.
        GuildWindow.setTarget(this.menu, this.member);
        // Rank 1 gets "Роспуск группы" and ranks 2 to 4 get "Выход из общества". Any other rank
        // leaves the group options as they were.
        switch (GuildWindow.selfOf(this.menu).getRank()) {
           case 1:
              GuildWindow.setGroupOptions(this.menu, new String[]{"Информация общества", "Информация", "Моя информация", "Роспуск группы", "Отмена"});
              break;
           case 2 :
           case 3:
           case 4:
              GuildWindow.setGroupOptions(this.menu, new String[]{"Информация общества", "Информация", "Моя информация", "Выход из общества", "Отмена"});
        }

        // A getFlagsA() value of 0 leaves out "Личка". "Приглашение команды" appears only when the
        // target's slot equals ShopItem.selected.activeLine and the current battle is not solid.
        if (GuildWindow.targetOf(this.menu).getFlagsA() == 0) {
           GuildWindow.setMemberOptions(this.menu, new String[]{"Отправить по электр. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else if (GuildWindow.targetOf(this.menu).getSlot() == ShopItem.selected.activeLine && !GameScreen.instance.battle.solid) {
           GuildWindow.setMemberOptions(this.menu, new String[]{"Личка", "Отправить по электр. почте", "Приглашение команды", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else {
           GuildWindow.setMemberOptions(this.menu, new String[]{"Личка", "Отправить по электр. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        }

    }

    public final void onHide(Widget widget) {
    }
}
