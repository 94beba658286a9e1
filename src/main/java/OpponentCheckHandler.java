/**
 * On a grid selection, records the item and offers a compare button when an occupied grid slot
 * holds an item with the same getSkillFive value. The button's CompareAction gets that item and
 * the selection. It also copies the item's element into RepairScreen.selectedSlot and sets
 * canClose.
 */
final class OpponentCheckHandler implements ItemSelectListener2 {
    private ListScreen stateHolder;
    final ItemTradeWindow owner;

    OpponentCheckHandler(ItemTradeWindow owner, ListScreen stateHolder) {
        this.owner = owner;
        this.stateHolder = stateHolder;
    }

    public final void onItemSelected(ItemGrid2 grid, int index, Hero item) {
        if (item != null) {
            if (item.getSlot() > 0) {
                ItemTradeWindow.setSelectedItem(this.owner, item);

                // Scanning stops at the first match. Each non-matching occupied slot clears slot
                // 0, so a later match still ends with the button set. With no occupied slots, slot
                // 0 keeps its previous content.
                for(int i = 0; i < ItemTable.gridSlots.length; ++i) {
                    Hero other;
                    if (ItemTable.gridSlots[i] != null && (other = ItemTable.gridSlots[i]).getSlot() > 0) {
                        if (item.getSkillFive() == other.getSkillFive()) {
                            this.owner.setSlot0(null);
                            TextLabel label;
                            this.owner.setSlot0(label = UiHelper.createOptionItem("Противоположность"));
                            label.addPointerListener(new CompareAction(this, other, item));
                            break;
                        }

                        this.owner.setSlot0(null);
                    }
                }

                RepairScreen.selectedSlot = item.getElement();
                this.stateHolder.canClose = true;
            } else {
                this.owner.setSlot0(null);
                this.stateHolder.canClose = false;
            }
        } else {
            this.owner.setSlot0(null);
            this.stateHolder.canClose = false;
        }
    }
}
