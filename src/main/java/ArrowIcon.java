/**
 * An 8-by-8 label whose paint draws the up-arrow image at its centre point with anchor 3.
 */
final class ArrowIcon extends TextLabel
{
	ArrowIcon( AuctionInfoWindow auctionInfoWindow, String name )
	{
		super( name );
		setSize( 8,8);
	}

	public final void paint( DrawContext ctx )
	{
		ctx.drawImageAligned( (Object)"/arrowUp.png",getWidth2()>>1,getHeight2()>>1,3 );
	}
}
