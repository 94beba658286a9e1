final class SelectTargetListener implements ActionListener {
  private Hero target;
  private QuestScreen2 owner;

  SelectTargetListener(QuestScreen2 owner, Hero target) {
    this.owner = owner;
    this.target = target;
  }

  public final void onAction(Widget source) {
    QuestScreen2.getQuest(owner).setHero(target);
    PlayerAvatarWidget avatar;
    avatar = (PlayerAvatarWidget)owner.rewardsPanel.getChild(0);
    avatar.owner = target;
  }
}
