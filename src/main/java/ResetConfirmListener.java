final class ResetConfirmListener implements ScrollListener {
	private ConfirmDialog owner;
	private InfoForm parent;

	ResetConfirmListener(final InfoForm parent, final ConfirmDialog owner) {
		this.parent = parent;
		this.owner = owner;
	}

	public final void onScroll(final Widget widget, final int index) {
		// Index 0 confirms: it sends the removal, then closes the form, its menu and this dialog.
		if (index == 0) {
			GuildWindow.getMemberList(InfoForm.getSelectedMember(this.parent).getExperience());
			this.parent.setVisible(false);
			InfoForm.getMenu(this.parent).setVisible(false);
			this.owner.setVisible(false);
		} else {
			this.owner.setVisible(false);
		}
	}
}
