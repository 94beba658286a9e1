/**
 * Row for an item record showing its description, its count when positive, and a yellow outline
 * when focused.
 */
final class CountedItem extends Widget{

	ItemRecord2 it;
	int count;
	boolean checked;
	CountedItem( ItemRecord2 m )
	{

		it = m;

		super.height = Display2.fps;
	}


	public final void render( DrawContext ctx )
	{
		if(isFocused())
		{
			ctx.setColor( 0xFFFF00 );
			ctx.drawRect( 0,0,width - 1,height - 1 );
		}

		ctx.setColor( fgColor );
		ctx.drawString( it.description,2,height / 2,6 );

		if(count > 0)
			ctx.drawString( String.valueOf( count ),width / 2,height / 2,6 );

	}

	/**
	 * Count dominates and checked adds 1, e.g. count 3 checked scores 301.
	 */
	public final int getScore(){
		return (count*100) + (checked?1:0);
	}

}
