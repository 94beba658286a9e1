/**
 * A two-state selector sharing keyMode with the deck screen: a press flips the board between
 * scroll rows 0 and 1 and sets keyMode to match, and painting shows which state is active.
 */
final class ToggleOptionPane extends ScrollPane{
	
	private DeckEditScreen screen;		
	
	ToggleOptionPane(DeckEditScreen screen)
	{
		this.screen = screen;	
	}

	
	public final void paintBackground(DrawContext ctx)
	{
		super.paintBackground(ctx);
		
        // With the big UI, one of two images shows the mode; a keyMode other than 0 or 1 draws
        // neither.
        if (UiHelper.bigUi)
        {
			if(screen.keyMode == 0)
				ctx.drawImageAligned((Object)"/kj01.png",0,getHeight2()>>1,6);
			if(screen.keyMode == 1)
				ctx.drawImageAligned((Object)"/kj02.png",0,getHeight2()>>1,6);
        }
        else
        {
        	// Otherwise the digits 1 and 2 are stacked, the active one white and the other
        	// grey-blue.
        	ctx.setFont(Main.numberFont);
			if(screen.keyMode == 0)
				ctx.setColor(0xFFFFFF);
			else
				ctx.setColor(0x708DA2);
			
			ctx.drawString("1",getWidth2()/2,(getHeight2()/4)-1,3);
			if(screen.keyMode == 1)
				ctx.setColor(0xFFFFFF);
			else
				ctx.setColor(0x708DA2);
			ctx.drawString("2",getWidth2()/2,getHeight2()*3/4,3);
			ctx.setFont( Display2.backend );	
        }
		
	}
	
	protected final void handleEvent( KeyEvent e )
	{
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
			repaint();
			
			return;	
		}
	}
}
