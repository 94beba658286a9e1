/**
 * An action that hides the given menu panel whenever it fires.
 */
final class CloseMenuAction implements ActionListener
{
	private DialogPanel menu;
	
	CloseMenuAction( SynthesisScreen synthesisScreen, DialogPanel menu)
	{
		this.menu = menu;
	}

	public final void onAction2( Widget widget )
	{
		menu.setVisible( false );
	}
}
