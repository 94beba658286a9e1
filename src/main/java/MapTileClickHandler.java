/**
 * Reacts to a selection in a trade-window grid. For grid kind 12 it shows a cooldown overlay above
 * the chosen cell or clears it. For every grid it then fills the window's two action slots from
 * the labels and keys given at construction. It sets the shared canClose flag to true only for an
 * item with a positive slot.
 */
final class MapTileClickHandler implements ItemSelectListener2 {
    private TextLabel tileLabel;
    private String tileKey;
    private TextLabel tooltipLabel;
    private String tooltipKey;
    /**
     * This handler only writes its canClose flag.
     */
    private ListScreen stateHolder;
    private ItemTradeWindow owner;

    MapTileClickHandler(ItemTradeWindow owner, TextLabel tileLabel, String tileKey, TextLabel tooltipLabel, String tooltipKey, ListScreen stateHolder) {
        this.owner = owner;
        this.tileLabel = tileLabel;
        this.tileKey = tileKey;
        this.tooltipLabel = tooltipLabel;
        this.tooltipKey = tooltipKey;
        this.stateHolder = stateHolder;
    }

    public final void onItemSelected(ItemGrid2 grid, int index, Hero item) {
        if (grid.kind == 12) {
            if (item != null && item.getSlot() > 0) {
                ItemCooldown cooldown;
                if ((cooldown = ItemCooldown.getGroupCooldown(grid.kind, grid.getSelIndex())) != null) {
                    ItemTradeWindow.setOverlay(this.owner, new TextLabel(cooldown.describe()));
                    ItemTradeWindow.getOverlay(this.owner).setFgColor(16777215);
                    // The overlay's expiry is set 5000 ms after GameMidlet.startTime.
                    ItemTradeWindow.setLastTime(this.owner,GameMidlet.startTime + 5000L);
                    // Place the overlay above the selected cell, clamped inside the window
                    index = grid.getAbsX() + grid.cursorX - this.owner.getAbsX() + grid.getCellSize() / 2 - ItemTradeWindow.getOverlay(this.owner).getWidth2() / 2;
                    int overlayY = grid.getAbsY() + grid.cursorY - this.owner.getAbsY() - ItemTradeWindow.getOverlay(this.owner).getHeight2();
                    // The parameter index is reused as the overlay x. With a 40-pixel overlay in a
                    // 200-pixel window, a raw x of 180 ends at 160. If the overlay is wider than
                    // the window, the min wins and x becomes negative.
                    index = Math.max(index, 0);
                    overlayY = Math.max(overlayY, 0);
                    index = Math.min(index, this.owner.getWidth2() - ItemTradeWindow.getOverlay(this.owner).getWidth2());
                    overlayY = Math.min(overlayY, this.owner.getHeight2() - ItemTradeWindow.getOverlay(this.owner).getHeight2());
                    ItemTradeWindow.getOverlay(this.owner).setPosition(index, overlayY);
                } else {
                    ItemTradeWindow.setOverlay(this.owner, null);
                }
            } else {
                ItemTradeWindow.setOverlay(this.owner, null);
            }
        }

        if (item != null) {
            if (item.getSlot() > 0) {
                ItemTradeWindow.setSelectedItem(this.owner, item);
                // The pick button is left out of slot 0 for an item whose getSkillSix is 1; any
                // other label is always set.
                if (this.tileLabel != null && (this.tileLabel != ItemTradeWindow.getPickButton(this.owner) || item.getSkillSix() != 1)) {
                    this.owner.setSlot0(this.tileLabel);
                    this.owner.getSlot0().setLabel(this.tileKey);
                }

                if (this.tooltipLabel != null) {
                    this.owner.setSlot1(this.tooltipLabel);
                    this.owner.getSlot1().setLabel(this.tooltipKey);
                    if (this.tooltipLabel == ItemTradeWindow.getTransformButton(this.owner)) {
                        // The transform button is visible only for type 2, tier 7 items.
                        this.tooltipLabel.setVisible(item.getType() == 2 && item.getTier() == 7);
                    }
                }

                this.stateHolder.canClose = true;
            } else {
                this.owner.setSlot0(null);
                // For an empty slot, slot 1 is kept when the key is null or "ButtonName_进入装备".
                if (this.tooltipKey != null && !this.tooltipKey.equals("ButtonName_进入装备")) {
                    this.owner.setSlot1(null);
                }

                this.stateHolder.canClose = false;
            }
        } else {
            // With no item, both slots are cleared whatever the keys are.
            this.owner.setSlot0(null);
            this.owner.setSlot1(null);
            this.stateHolder.canClose = false;
        }
    }
}
