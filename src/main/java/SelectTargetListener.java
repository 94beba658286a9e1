/**
 * Makes the chosen hero the quest's scene and rebinds the rewards panel's first child to it; that
 * child must be a PlayerAvatarWidget.
 */
final class SelectTargetListener implements ActionListener {
  private Hero target;
  private QuestScreen2 owner;

  SelectTargetListener(QuestScreen2 owner, Hero target) {
    this.owner = owner;
    this.target = target;
  }

  public final void onAction2(Widget source) {
    QuestScreen2.getQuest(owner).setScene(target);
    PlayerAvatarWidget avatar;
    avatar = (PlayerAvatarWidget)owner.rewardsPanel.getChild(0);
    avatar.owner = target;
  }
}
