/*
 * A down-arrow control on the deck edit screen for the item grid of the selected tab. render shows
 * the arrow only while that grid can still scroll down. handleEvent moves the grid's selection
 * down one row when the next button's area is pressed. Both methods look up the grid through
 * screen.tabPanel's selected index on every call, so they always act on the tab that is currently
 * shown.
 */
import javax.microedition.lcdui.Image;

final class ArrowDownButton2 extends Widget
{
	private Image arrowImage;

	private DeckEditScreen screen;

	ArrowDownButton2(DeckEditScreen screen)
	{
		this.screen = screen;
		arrowImage = ResourceCache.loadImageUncached( "/arrowDown.png" );
		setSize( arrowImage.getWidth(), arrowImage.getHeight() );
	}

	public final void render(DrawContext ctx)
	{
		super.render(ctx);
		// The arrow is hidden once the scroll row reaches getMaxScroll(), which tells the user
		// there is nothing further down.
		if( screen.slotPanels[screen.tabPanel.getSelectedIndex()].getScrollRow() < screen.slotPanels[screen.tabPanel.getSelectedIndex()].getMaxScroll() )
			ctx.drawImage(arrowImage, 0, 0 );
	}

	protected final void handleEvent(KeyEvent e)
	{
		ItemGrid2 grid = screen.slotPanels[screen.tabPanel.getSelectedIndex()];
		if(e.isPointerPressedIn(screen.nextButton, 0, 0, width, height))
		{
			// This keeps the move inside the grid. With 4 cols and 3 rows the last index is 11, so
			// selIndex 7 moves to 11, but selIndex 8 would give 12 and nothing happens.
			if(grid.getSelIndex()+grid.getCols()<=grid.getCols()*grid.getRows()-1)
			{
				// When the selection is at the last visible position, the grid scrolls one row
				// instead of moving the highlight.
				if(grid.getSelCol()==grid.getVisibleCols()-1)
					grid.setScrollRow(grid.getScrollRow()+1);
				else
					grid.setSelCol(grid.getSelCol()+1);
				grid.setSelIndex(grid.getSelIndex()+grid.getCols());
				repaint();
				e.consume();
			}
		}
		// Focus goes back to the grid whether or not the press was consumed.
		grid.requestFocus();
	}
}
