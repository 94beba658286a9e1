final class ConfirmResultListener implements ScrollListener
{

	private ChoiceDialog dialog;	
	ConfirmResultListener(PacketHandler conn, ChoiceDialog dialog)
	{

		this.dialog = dialog;
	}


	public final void onScroll( Widget widget, int index )
	{
		// Only the first choice sends the reinforce request; any choice hides the dialog.
		if(index == 0)
		{
			ForgeDialog.sendReinforce( (byte)11, (byte)-1, -1, (byte)5 );
		}

		dialog.setVisible( false );
	}
}
