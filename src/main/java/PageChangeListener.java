final class PageChangeListener implements SelectionListener {
    private TeamMenu menu;

    PageChangeListener(TeamMenu link) {
        this.menu = link;
    }

    public final void onScroll(Widget widget, int index) {
        TeamMenu.showPage(this.menu, index);
        TeamMenu.setCurrentPage(this.menu, index);
     }
}
