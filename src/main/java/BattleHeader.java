/**
 * Scroll pane sized to the battle window's tab-bar inner width and its inner height minus one row
 * height, placed at the origin with 7-pixel padding on each side; its paint draws nothing.
 */
final class BattleHeader extends ScrollPane {
	private SkillWindow battle;

	BattleHeader(SkillWindow battle) {
		this.battle = battle;

		super.setSize(SkillWindow.getTabBar(this.battle).getInnerWidth(), SkillWindow
				.getTabBar(this.battle).getInnerHeight()
				- SkillWindow.getTabBar(this.battle).rowHeight);

		super.setPosition(0, 0);
		super.setPadding(new Insets(7, 7, 7, 7));
	}

	public final void paint(final DrawContext graphics) {
	}
}
