/**
 * When the owner's pager scrolls, it stores the pager's current index as the page index and shows
 * that page.
 */
final class SelectionListener implements ScrollListener {
  private GroupListWindow owner;

  SelectionListener(GroupListWindow owner) {
    this.owner = owner;
  }

  public final void onScroll(Widget source, int delta) {
    GroupListWindow.setPageIndex(owner, owner.pager.getIndex2());
    GroupListWindow.showPage(owner, GroupListWindow.getPageIndex(owner));
  }
}
