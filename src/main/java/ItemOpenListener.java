/**
 * Handles choice 0 of an item action menu. If the selected item's getDefense value exceeds the
 * player's gold, it shows a not-enough-gold notice naming the item; otherwise ItemTable uses the
 * item. Any choice hides the widget.
 */
final class ItemOpenListener
  implements ScrollListener
{
  private ItemActionMenu owner;

  ItemOpenListener(ItemActionMenu owner)
  {
    this.owner = owner;
  }

  public final void onScroll(Widget widget, int index)
  {
    if (index == 0) {
      if (ItemTradeWindow.getSelectedItem(this.owner
        .owner).getDefense() > ClassNames.gold)
      {
        UiHelper.createChooseDialog(new StringBuffer().append(
          "<color=ffffff>当前的金币不足以打开<color=ffff00>").append(
          ItemTradeWindow.getSelectedItem(this.owner.owner)
          .getName()).append("<color=ffffff>，请检查您的金币总数。")
          .toString());
      }
      else ItemTable.useOrMoveItem(
          (byte)1, ItemTradeWindow.getSelectedItem(
          this.owner.owner).getElement(), (byte)1, null, 
          true, (byte)0);

    }

    widget.setVisible(false);
  }
}
