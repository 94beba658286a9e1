/**
 * A pane as wide as the screen's inner area and buttonY tall, so its centring yields x 0; after
 * the normal paint it fills the board's bounds in dark blue-grey.
 */
final class TitleLabel extends ScrollPane
{
	
	private DeckEditScreen screen;	
	
	TitleLabel(DeckEditScreen Screen)
	{
		screen = Screen;		
		
		super.setSize( screen.getInnerWidth(), screen.buttonY);		
		super.setPosition( screen.getInnerWidth()/2 - getWidth2()/2,0 );
	}
	
	public final void paint(DrawContext ctx)
	{
		super.paint(ctx);
		
	    ctx.setColor(0x374655);
	    ctx.fillRect(screen.board.getX(), screen.board.getY(), screen.board.getWidth2(), screen.board.getHeight2() );

	    ctx.setColor(0x0);	    
	}

}
