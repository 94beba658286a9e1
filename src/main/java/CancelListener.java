/**
 * A scroll listener that hides its dialog whatever index it receives.
 */
final class CancelListener implements ScrollListener
{

	private ChoiceDialog dialog;	
	CancelListener(PacketHandler conn, ChoiceDialog dialog)
	{

		this.dialog = dialog;
	}


	public final void onScroll( Widget widget, int index )
	{

		dialog.setVisible( false );
	}
}
