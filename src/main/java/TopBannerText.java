/**
 * A widget that draws the same framed box as TopBanner from the image path in its field, with
 * corner and edge slices, shaded side columns and a black centre, all sized from its current
 * bounds.
 */
final class TopBannerText extends Widget{
	
	private String closeButtonPath = "/jinenglist.png";

	public final void render(DrawContext ctx)
	{
		//绘制上方图
		ctx.drawImageRegion( closeButtonPath,0,0,26,5,0,0,0 );
		
		ctx.drawImageRegionTiled( closeButtonPath,0,0,26,5,2,getWidth2(),0,24 );
		
		ctx.setColor( 0x1A2326 );
		ctx.fillRect( 0,5,3,getHeight2()-19 );
		ctx.fillRect( getWidth2()-3,5,3,getHeight2()-19 );
		
		
		ctx.setColor( 0x11181B );
		ctx.fillRect( 3,5,3,getHeight2()-19 );
		ctx.fillRect( getWidth2()-6,5,3,getHeight2()-19 );				
		
		ctx.setColor( 0x0C1113 );
		ctx.fillRect( 6,5,4,getHeight2()-19 );	
		ctx.fillRect( getWidth2()-10,5,4,getHeight2()-19 );		
		
		ctx.setColor( 0 );
		ctx.fillRect( 10,0,getWidth2()-20,getHeight2()-14 );					
		
		ctx.drawImageRegion( closeButtonPath,0,5,26,14,0,getHeight2(),36 );
		
		ctx.drawImageRegionTiled( closeButtonPath,0,5,26,14,2,getWidth2(),getHeight2(),40 );		
		
		// A 16-by-14 piece from x 10, y 5 of the image is tiled across the width left between the
		// two 26-pixel corners.
		ctx.fillTiledAreaFlipped( 26,getHeight2()-14,getWidth2()-52,14,closeButtonPath,10,5,16,14,0 );
	}
}
