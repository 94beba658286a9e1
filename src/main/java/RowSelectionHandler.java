/**
 * Shows the owner's reward description as the hero's name and count when a row is shown, sized to
 * the panel width and placed above the source pane by the description label's height. onHide hides
 * it again.
 */
final class RowSelectionHandler implements ScreenListener {
  private Hero target;
  private ScrollPane source;
  private QuestScreen2 owner;

  RowSelectionHandler(QuestScreen2 owner2, Hero target, ScrollPane source) {
    owner = owner2;
    this.target = target;
    this.source = source;
  }

  public final void onShow(Widget widget) {
    owner.rewardDescription.setText(new StringBuffer().append(target.getName()).append("X").append(target.getHealth()).toString());
    owner.rewardDescription.setSize(owner.panel.getInnerWidth(), Display2.fps + 2);
    owner.rewardDescription.setPosition(0, source.getY() - owner.descriptionLabel.getHeight2());
    owner.rewardDescription.setVisible(true);
  }

  @Override
  public final void onHide(Widget widget) {
    owner.rewardDescription.setVisible(false);
  }
}
