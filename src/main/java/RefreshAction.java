/**
 * Action that moves input focus to the given scroll pane when triggered.
 */
final class RefreshAction implements ActionListener {
  private ScrollPane view;


  RefreshAction(RecommendPanel recommendPanel, ScrollPane scrollPane) {
    
    this.view = scrollPane; }

  public final void onAction2(Widget widget) {
    this.view.requestFocus();
  }
}
