/**
 * A scroll pane that, when initialised while focused, passes focus to its first child.
 */
final class AutoSelectFirst extends ScrollPane
{
	AutoSelectFirst(DeckEditScreen Screen)
	{	

	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		if( isFocused() && getChildCount()>0 )
		{
			getChild( 0 ).requestFocus();
			repaint();
		}
	}
}
