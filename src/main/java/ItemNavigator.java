/**
 * Key handler for a choice list opened from a task list item. Two flags move focus to the previous
 * or next task item and a third opens the selected task; each of these hides the list, but at
 * either end of the list the move does nothing.
 */
final class ItemNavigator implements EventListener
{
	private ChoiceList dialog;
	private MissionItemClickListener host;	
	
	ItemNavigator(MissionItemClickListener host, ChoiceList dialog)
	{
		this.host = host;
		this.dialog = dialog;
	}

	public final void handle( Widget widget, KeyEvent e )
	{
		if(e.hasFlag(262146))
		{
			if(host.index > 0)
			{
				TaskListScreen.getTaskListPanel( host.menu ).getChild( host.index - 1 ).requestFocus();
				dialog.setVisible( false );
			}
		}
		else if(e.hasFlag(16777280))
		{
			if(host.index + 1 < TaskListScreen.getTaskListPanel( host.menu ).getChildCount())
			{			
				TaskListScreen.getTaskListPanel( host.menu ).getChild( host.index + 1).requestFocus();
				dialog.setVisible( false );
			}
		}
		else if(e.hasFlag(256))
		{
			TaskListScreen.openSelectedFromOuter( host.menu );
			dialog.setVisible( false );
		}
	}
}
