/**
 * Scroll callback that shows the chosen guild window page and then records its index as the
 * current page.
 */
final class PageChangeListener implements ScrollListener {
    private GuildWindow menu;

    PageChangeListener(GuildWindow link) {
        this.menu = link;
    }

    public final void onScroll(Widget widget, int index) {
        GuildWindow.showPage(this.menu, index);
        GuildWindow.setCurrentPage(this.menu, index);
     }
}
