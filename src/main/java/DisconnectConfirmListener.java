/**
 * Index 0 sends request type 4 with the selected member's getExperience value, then hides the info
 * form, its menu and the dialog; any other index hides only the dialog.
 */
final class DisconnectConfirmListener implements ScrollListener {
	private ConfirmDialog owner;
	private InfoForm parent;

	DisconnectConfirmListener(final InfoForm parent, final ConfirmDialog owner) {
		this.parent = parent;
		this.owner = owner;
	}

	public final void onScroll(final Widget widget, final int index) {
		if (index == 0) {
			GuildWindow.sendRequest(InfoForm.getSelectedMember(this.parent).getExperience(), (byte) 4);
			this.parent.setVisible(false);
			InfoForm.getMenu(this.parent).setVisible(false);
			this.owner.setVisible(false);
		} else {
			this.owner.setVisible(false);
		}
	}
}
