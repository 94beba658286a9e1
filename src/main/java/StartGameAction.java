/**
 * Runs only while the current task id is positive: at a dialog's end it opens a quest screen for
 * the host's item, otherwise it sends a take request with the item's order, then hides any open
 * popup.
 */
final class StartGameAction implements ActionListener
{
	private DialogData item;
	private MissionItemClickListener host;
	
	StartGameAction( MissionItemClickListener host, DialogData item)
	{
		this.host = host;
		this.item = item;
	}

	public final void onAction2( Widget widget )
	{
		if(QuestScreen.currentTaskId > 0)
		{
			if( item.isEndOfDialog())
			{
				QuestScreen2 msg = new QuestScreen2(host.index,item);
				msg.setVisible(true);
			}
			else
				QuestScreen.sendTaskTake(QuestScreen.currentTaskId,item.getOrder());
			if(host.menu.popupMenu != null)
				host.menu.popupMenu.setVisible( false );						
		}
	}
}
