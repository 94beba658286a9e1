/**
 * A black-backed pane that prints the deck screen's two info strings in white, centred at one
 * quarter and three quarters of its height.
 */
final class DualLabel extends ScrollPane
{

	private DeckEditScreen screen;		
	
	DualLabel(DeckEditScreen screen)
	{
	
		this.screen = screen;		
		super.setBgColor( 0 );
	}

	public final void paintBackground( DrawContext ctx )
	{
		super.paintBackground( ctx );	
		ctx.setFont( Main.defaultFont );
	    ctx.setColor(0xFFFFFF);
        ctx.drawString(screen.infoTextOne, getWidth2()/2, getHeight2()/4, 3 );
        
        ctx.drawString(screen.infoTextTwo, getWidth2()/2, (getHeight2()/4)*3, 3 );		
		ctx.setFont( Display2.backend );
				
	}


}
