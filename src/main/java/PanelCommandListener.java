/**
 * Hides the ConfirmDialog supplied at construction whenever a scroll event arrives with id 2.
 */
final class PanelCommandListener implements ScrollListener {
    
	private ConfirmDialog panel;

	PanelCommandListener(PacketHandler pdl, ConfirmDialog pan) {
		this.panel = pan;
	}

	public final void onScroll(Widget source, int id) {
		if (id == 2) panel.setVisible(false);
	}
}
