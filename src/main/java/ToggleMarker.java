/**
 * A small pane that draws a '9' between two orange marks and, on a press, flips the board between
 * scroll rows 0 and 1, setting the screen's keyMode to the same value.
 */
final class ToggleMarker extends ScrollPane{
		
	private DeckEditScreen screen;		
	
	ToggleMarker(DeckEditScreen screen)
	{
		this.screen = screen;	
	}
	
	public final void paintBackground(DrawContext ctx)
	{
		super.paintBackground(ctx);
		ctx.setFont(Main.numberFont);
		ctx.setColor(0xFFC444);
		ctx.drawString("9",getWidth2()/2,getHeight2()/2,3);
		ctx.setColor(0xFF8000);
		// Rows widen 1, 2 and 4 pixels toward the middle, giving an upward mark at the top and a
		// downward mark at the bottom.
		ctx.fillRect(getWidth2()/2,0,1,1);
		ctx.fillRect(getWidth2()/2-1,getHeight2()-1,1,1);
		ctx.fillRect(getWidth2()/2-1,1,2,1);
		ctx.fillRect(getWidth2()/2-1,getHeight2()-2,2,1);
		ctx.fillRect(getWidth2()/2-2,2,4,1);
		ctx.fillRect(getWidth2()/2-2,getHeight2()-3,4,1);
        ctx.setFont( Main.defaultFont );

	}
	
	protected final void handleEvent( KeyEvent e )
	{
		// The parent sees the event before the press toggles the board.
		super.handleEvent( e );
		if( e.isPointerPressedIn( this ) )
		{
			if(this.screen.board.getScrollRow() == 0)
			{
				this.screen.board.setScrollRow(1);
				this.screen.keyMode = 1;
			}
			else
			{
				this.screen.board.setScrollRow(0);
				this.screen.keyMode = 0;
			}
			this.repaint();
			return;	
		}
	}
}
