final class BattleHeader extends Panel {
	private BattleScreen battle;

	BattleHeader(BattleScreen battle) {
		this.battle = battle;

		super.setSize(BattleScreen.getTabBar(this.battle).getInnerWidth(), BattleScreen
				.getTabBar(this.battle).getInnerHeight()
				- BattleScreen.getTabBar(this.battle).rowHeight);

		super.setPosition(0, 0);
		super.setPadding(new Insets(7, 7, 7, 7));
	}

	public final void paint(final Painter graphics) {
	}
}
