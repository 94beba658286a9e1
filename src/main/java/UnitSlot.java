/**
 * Row widget that draws the hero at slotIndex in the skill window's replace list: a framed icon at
 * the left, then the name and a line with score and experience. The text is green when the reserve
 * value is 1 and red otherwise, in brighter shades while focused.
 */
final class UnitSlot extends Widget {
	private int slotIndex;
	private SkillWindow battle;

	UnitSlot(SkillWindow battle, int slotIndex) {
		this.battle = battle;
		this.slotIndex = slotIndex;

		super.setBgColor(0);
		// The row height is twice Display2.fps, which leaves room for the second text line drawn
		// at a y offset of Display2.fps.
		super.setSize(this.battle.replacePanel.getWidth2(), Display2.fps << 1);
	}

	public final void render(DrawContext graphics) {
		super.render(graphics);

		// Draw team slot:
		final Hero hero = SkillWindow.getReplaceSkills(this.battle)[this.slotIndex];
		IconWidget.drawFramedIcon(graphics, 0, 0, 20, hero.getAttack(), -1, true, 1);

		graphics.setFont(Display2.backend);
		if (isFocused()) {
			if (hero.getReserve() == 1) {
				graphics.setColor(65280);
			} else {
				graphics.setColor(16711680);
			}

			graphics.drawString(hero.getDisplayName(),
					SkillWindow.getRowHeight(), 0, 20);
			graphics
					.drawString(
							"\u9700\u8981SP" + hero.getScore()
									+ " " + "\u89d2\u8272LV"
									+ hero.getExp(),
									SkillWindow.getRowHeight(), Display2.fps,
							20);

		} else {
			if (hero.getReserve() == 1) {
				graphics.setColor(0x1A821A);
			} else {
				graphics.setColor(0x861E00);
			}

			graphics.drawString(hero.getDisplayName(),
					SkillWindow.getRowHeight(), 0, 20);
			graphics
					.drawString(
							"\u9700\u8981SP" + hero.getScore()
									+ " " + "\u89d2\u8272LV"
									+ hero.getExp(),
									SkillWindow.getRowHeight(), Display2.fps,
							20);
		}

	}
}
