/**
 * Keeps a SkillWindow's soft keys in step with one row of its learn list. onShow sets slot1 to the
 * info label, and sets slot0 to the examine label only when the knownSkills entry at its index has
 * reserve 1. onHide clears both slots.
 */
final class SkillSlotSelectListener implements ScreenListener {
    private int index;
    private SkillWindow owner;

    /**
     * The index is fixed here. SkillWindow rebuilds the learn list whenever knownSkills changes
     * length, so the index stays within the array.
     */
    SkillSlotSelectListener(SkillWindow owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final void onShow(Widget widget) {
        this.owner.setSlot1(SkillWindow.getInfoLabel(this.owner));
        if (SkillWindow.getKnownSkills(this.owner)[this.index].getReserve() == 1) {
            this.owner.setSlot0(SkillWindow.getExamineLabel(this.owner));
        }
    }

    public final void onHide(Widget widget) {
        this.owner.setSlot0(null);
        this.owner.setSlot1(null);
    }
}
