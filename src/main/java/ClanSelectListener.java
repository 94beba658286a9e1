/**
 * Forwards a scroll selection to the clan dialog, storing the page index before asking the dialog
 * to switch to that page.
 */
final class ClanSelectListener implements ScrollListener {
    private ClanMenuDialog owner;

    ClanSelectListener(ClanMenuDialog owner) {
        this.owner = owner;
    }

    public final void onScroll(Widget source, int index) {
        ClanMenuDialog.setPageIndex(this.owner, index);
        ClanMenuDialog.changePage(this.owner, index);
    }
}
