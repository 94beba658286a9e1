/**
 * On choice 1, sends a flag-1 mail action for each hero in the menu's change list, passing the
 * stored kind as the first argument; other choices do nothing.
 */
final class ItemGrantListener implements ScrollListener {
    private SkillMenu menu;
    private int kind;

    ItemGrantListener(SkillMenu menu, int kind) {
        this.menu = menu;
        this.kind = kind;
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 1) {
            for (int i = 0; i < this.menu.getChanges().size(); i++) {
                MailReadScreen.sendMailAction(this.kind, ((Hero) this.menu.getChanges().elementAt(i)).getSlot(), ((Hero) this.menu.getChanges().elementAt(i)).getHealth(), (byte) 1);
            }
        }

    }
}
