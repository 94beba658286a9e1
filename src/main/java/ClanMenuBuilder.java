/**
 * Marks its row as the dialog's selected entry when shown, then rebuilds both popup menus and the
 * interaction slot from that selection. The command menu depends on the viewer's own member value:
 * 0 offers leaving the clan, 1 offers disbanding. The member menu depends on the selected row's
 * tier and slot kind. The interaction slot is cleared when the selected row is the viewer's own
 * entry.
 */
final class ClanMenuBuilder implements ScreenListener {
    private ItemInfo3 row;
    private ClanMenuDialog owner;

    ClanMenuBuilder(ClanMenuDialog owner, ItemInfo3 row) {
        this.owner = owner;
        this.row = row;
    }

    public final void onShow(Widget widget) {
        ClanMenuDialog.setSelected(this.owner, this.row);
        // Values other than 0 and 1 leave the command menu as it was.
        switch(ClanMenuDialog.getSelfMember(this.owner).value) {
            case 0:
                ClanMenuDialog.setCommandMenu(this.owner, new String[]{"Команды информации", "Сведения об учредителях", "Моя информация", "Выйти с команды", "Отмена"});
                break;
            case 1:
                ClanMenuDialog.setCommandMenu(this.owner, new String[]{"Команды информации", "Сведения об учредителях", "Моя информация", "Роспуск клана", "Отмена"});
        }

        // Tier 0 rows get neither a whisper nor an invite entry.
        if (ClanMenuDialog.getSelected(this.owner).tier == 0) {
            ClanMenuDialog.setMemberMenu(this.owner, new String[]{"Отправить по элект. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else if (ClanMenuDialog.getSelected(this.owner).slotKind == ShopItem.selected.activeLine && !GameScreen.instance.battle.solid) {
            ClanMenuDialog.setMemberMenu(this.owner, new String[]{"Личка", "Отправить по элект. почте", "Пригласить в команду", "Просмотр информации", "Добавить в друзья", "Отмена"});
        } else {
            ClanMenuDialog.setMemberMenu(this.owner, new String[]{"Личка", "Отправить по элект. почте", "Просмотр информации", "Добавить в друзья", "Отмена"});
        }

        if (ClanMenuDialog.getSelected(this.owner) == ClanMenuDialog.getSelfMember(this.owner)) {
            this.owner.setSlot1(null);
        } else {
            this.owner.setSlot1(ClanMenuDialog.getInteractionLabel(this.owner));
        }

    }

    public final void onHide(Widget widget) {
    }
}
