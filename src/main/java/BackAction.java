/**
 * An action that hides the given dialog panel whenever it fires.
 */
class BackAction implements ActionListener
{
	private DialogPanel menu;
	BackAction( AnnouncementsDialog screen, DialogPanel menu )
	{
		this.menu = menu;
	}

	@Override
	public final void onAction2( Widget widget )
	{
		menu.setVisible( false );
	}
}
