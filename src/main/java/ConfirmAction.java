/**
 * On show, puts UiHelper.labelStyle as the scroll pane's overlay and marks this profile selected
 * on the owner panel; on hide, clears the overlay.
 */
final class ConfirmAction implements ScreenListener {
  private RecommendPanel owner;
  private ScrollPane view;
  private PlayerProfile model;
  ConfirmAction(RecommendPanel recommendPanel, ScrollPane scrollPane, PlayerProfile playerProfile) { this.owner = recommendPanel;
    this.view = scrollPane;
    this.model = playerProfile; }

  public final void onShow(Widget widget) { this.view.setOverlay(UiHelper.labelStyle);
    RecommendPanel.setSelectedItem(this.owner, this.model);
  }

  public final void onHide(Widget widget) {
    this.view.setOverlay((Widget)null);
  }
}
