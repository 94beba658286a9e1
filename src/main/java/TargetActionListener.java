/**
 * Hides the CommandBar it was built with whenever any action fires.
 */
final class TargetActionListener implements ActionListener {

	private CommandBar target;

	TargetActionListener(PacketHandler pdl, CommandBar d) {
		this.target = d;
	}

	public final void onAction2(Widget sc) {target.setVisible(false);}
    
}
