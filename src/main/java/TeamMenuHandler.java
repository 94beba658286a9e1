/**
 * Runs the team management popup choice by label: promote the selected member (packet 1104 with
 * their count), kick them (1106 with their name) or leave the team (1107, no body); Cancel and
 * anything else only close the popup.
 */
final class TeamMenuHandler implements ActionListener {
	
	private TeamMenu team;

	TeamMenuHandler(TeamMenu team) {
		this.team = team;
	}

	public final void onAction2(Widget widget) {
		String label;
		Packet p;
		if ((label = ((TextLabel) widget).getText()).equals("Повышен в должности до капитана")) {
			(p = Packet.create(1104)).writeInt(TeamMenu.teamMembers[team.selectedMember].count);
			p.send(true);
		}
		else if (label.equals("Выгнать из команды")) {
			(p = Packet.create(1106)).writeString(TeamMenu.teamMembers[team.selectedMember].name);
			p.send(false);
		}
		else if (label.equals("Выйти с команды")) {
			(p = Packet.create(1107)).send(false);
		}
		else {
			label.equals("Отмена");
		}

		team.popupMenu.setVisible(false);
	}

}
