/**
 * Hint-styled panel with a wrapped title above up to three option items, each added only for a
 * non-empty string. The first constructor argument is used as the width, and one option row is
 * reserved when any option exists. onInit then puts the options on the last inner row, slot 0 at
 * the left and slot 2 right-aligned, before the parent's init runs.
 */
public class CommandBar extends UiComponent{
	private final RichTextBox label;
	
	public CommandBar(int commandBarType,String title, String option01,String option02,String option03)
	{
		margin = new Insets( 8,8,8,8 );
		super.width = commandBarType;
		
		
	
		label = new RichTextBox( getInnerWidth(),Integer.MAX_VALUE );
		label.setText( title );
		label.computeHeight();
		label.setPosition( 0,0 );
		super.addChild( label );			
		
		if(option01 != null && option01.length() > 0)
			super.setSlot0( UiHelper.createOptionItem( option01 ) );
		if(option02 != null && option02.length() > 0)
			super.setSlot1( UiHelper.createOptionItem( option02 ) );
		if(option03 != null && option03.length() > 0)
			super.setSlot2( UiHelper.createOptionItem( option03 ) );
		

		int lines = 0;

		if(option01 != null && option01.length() >0
				|| option02 != null && option02.length() > 0
				|| option03 != null && option03.length() > 0	)
			lines = 1;
		// Height adds 16 for the 8-pixel top and bottom margins, e.g. a 30-pixel title with any
		// option gives 46 plus rowHeight.
		super.setSize( commandBarType, label.getHeight2() + 16 + (UiHelper.rowHeight * lines) );
		
		super.setOverlay( UiHelper.hintStyle );
	}
	
	
	public final void onInit()
	{
		int y = getInnerHeight() - UiHelper.rowHeight;
		if(super.slots[ 0 ] != null)
		{
			super.slots[ 0 ].initIfNeeded();
			super.slots[ 0 ].setPosition( 0,y );
		}

		if(super.slots[ 2 ] != null)
		{
			super.slots[ 2 ].initIfNeeded();
			super.slots[ 2 ].setPosition( getInnerWidth() - super.slots[ 2 ].getWidth2(),y );
		}

		if(super.slots[ 1 ] != null)
		{
			super.slots[ 1 ].initIfNeeded();
			DialogPanel.clampPosition( this, (getInnerWidth() - super.slots[ 1 ].getWidth2()) / 2,y );
		}

		super.onInit();
	}

}
