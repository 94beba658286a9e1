/**
 * The stored choice, from 1 to 4, selects a forge request for the selected item. Value 0 sends it:
 * choice 1 reinforces with the item's guard, choices 2 and 4 reinforce with 11 and 1, and choice 3
 * repairs with a final flag of 1. Any non-zero value sends nothing, except a choice-3 repair with
 * flag 0. The widget is hidden in every case.
 */
final class UpgradeChoiceListener implements ScrollListener {
    private byte choice;
    private ForgeDialog owner;

    UpgradeChoiceListener(ForgeDialog owner, byte choice) {
        this.owner = owner;
        this.choice = choice;
    }

    public final void onScroll(Widget widget, int value) {
        if (value != 0) {
            // For example, value 2 on a choice-3 dialog sends a repair with flag 0, while value 1
            // sends nothing.
            if (value != 1 && this.choice == 3) {
                ForgeDialog.sendRepair((byte) 11, ForgeDialog.getSelectedItem(this.owner).getElement(), 1, (byte) 3, (byte) 0);
            }

            widget.setVisible(false);
        } else {
            if (this.choice == 1) {
                ForgeDialog.sendReinforce(ForgeDialog.getSelectedItem(this.owner).getGuard(), ForgeDialog.getSelectedItem(this.owner).getElement(), 1, (byte) 1);
            } else if (this.choice == 2) {
                ForgeDialog.sendReinforce((byte) 11, ForgeDialog.getSelectedItem(this.owner).getElement(), 1, (byte) 2);
            } else if (this.choice == 3) {
                ForgeDialog.sendRepair((byte) 11, ForgeDialog.getSelectedItem(this.owner).getElement(), 1, (byte) 3, (byte) 1);
            } else if (this.choice == 4) {
                ForgeDialog.sendReinforce((byte) 1, ForgeDialog.getSelectedItem(this.owner).getElement(), 1, (byte) 4);
            }

            widget.setVisible(false);
        }

    }
}
