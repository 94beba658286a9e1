/**
 * Runs the team member popup choice picked by label text for the selected member: whisper, mail,
 * add friend, request info (packet 2009) or invite (packet 1131). Any other label, Cancel
 * included, only closes the popup, which every choice does at the end.
 */
final class PlayerMenuHandler implements ActionListener {
	
	private TeamMenu team;

	PlayerMenuHandler(TeamMenu team) {
		this.team = team;
	}

	public final void onAction2(Widget widget) {
		TextLabel label;
		Packet p;
		// Each branch reads the member at team.selectedMember, which the focused slot row sets
		// while rendering.
		if ((label = (TextLabel) widget).getText().equals("Личка")) {
			ChatScreen.openWhisper(TeamMenu.teamMembers[team.selectedMember].count,
					TeamMenu.teamMembers[team.selectedMember].name);
		}
		else if (label.getText().equals("Отправить по электр. почте")) {
			(new MailboxFrame(TeamMenu.teamMembers[team.selectedMember].name)).setVisible(true);
		}
		else if (label.getText().equals("Добавить в друзья")) {
			FriendListScreen.findChild(TeamMenu.teamMembers[team.selectedMember].name);
		}
		else if (label.getText().equals("Просмотр информации")) {
			Packet.create(2009).writeString(TeamMenu.teamMembers[team.selectedMember].name).send(true);
		}
		else if (label.getText().equals("Предложила присоединиться к")) {
			(p = Packet.create(1131)).writeString(TeamMenu.teamMembers[team.selectedMember].name);
			p.send(false);
		}
		else {
			label.getText().equals("Отмена");
		}

		team.popupMenu.setVisible(false);
	}

}
