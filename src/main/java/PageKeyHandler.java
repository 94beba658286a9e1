/**
 * Key handler for a choice list opened over an entry of an NPC task list. Two key flags move focus
 * to the previous or next entry, and a third asks the task panel for info. Each of these hides the
 * choice list.
 */
final class PageKeyHandler
  implements EventListener
{
  private ChoiceList owner;
  private MenuStateListener pager;

  PageKeyHandler(MenuStateListener pager, ChoiceList owner)
  {
    this.pager = pager;
    this.owner = owner;
  }

  public final void handle(Widget widget, KeyEvent event)
  {
    ScrollPane list;
    // move focus to the previous entry
    if (event.hasFlag(262146)) {
      if (this.pager.slot > 0) {
        list = NpcTaskPanel.getList(this.pager.panel);
        list.getChild(this.pager.slot - 1).requestFocus();
        this.owner.setVisible(false);
      }
    } else
      // move focus to the next entry
      if (event.hasFlag(16777280)) {
        // Stops at the last entry, so with 3 entries, slot 2 does not move.
        if (this.pager.slot + 1 < NpcTaskPanel.getList(this.pager.panel).getChildCount()) {
          list = NpcTaskPanel.getList(this.pager.panel);
          list.getChild(this.pager.slot + 1).requestFocus();
          this.owner.setVisible(false);
        }
      }
      else if (event.hasFlag(256)) {
        NpcTaskPanel.callInfo(this.pager.panel);
        this.owner.setVisible(false);
      }
  }
}
