/**
 * Draws one team member row: leader icon for index 0, name, and level right-aligned at the row's
 * width. Rendering while focused also stores this index as team.selectedMember, which the popup
 * handlers read.
 */
final class TeamSlotWidget extends Widget {
	
	private int index;

	private TeamMenu team;

	TeamSlotWidget(TeamMenu team, int index) {
		this.team = team;
		this.index = index;
	}

	public final void render(DrawContext context) {
		super.render(context);

		if (index == 0) {
			context.drawImage(team.teamLeaderIcon, 0, 4);
		}

		if (isFocused()) {
			context.setColor(65280);

			team.selectedMember = index;
		}
		else {
			context.setColor(1737242);
		}

		context.drawString(TeamMenu.teamMembers[index].name, 15, 0, 20);

		context.setFont(Main.defaultFont);

		context.drawString(new StringBuffer().append("LV").append(TeamMenu.teamMembers[index].level).toString(), getWidth2(), 4, 24);

		context.setFont(Display2.backend);
	}

}
