/**
 * Hides the widget that raised a scroll event when its id is 2.
 */
final class BackCommandListener
		implements ScrollListener {

	BackCommandListener(PacketHandler pdl) {
	}

	public final void onScroll(Widget sc, int id) {
		if (id == 2) sc.setVisible(false);
	}
}
