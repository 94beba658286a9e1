/*
 * Up-arrow button for the deck edit screen's selected slot panel: the arrow is drawn only while
 * that panel's scroll row is above 0, and a press moves the panel's selection up one row or clamps
 * it to the first item.
 */
import javax.microedition.lcdui.Image;

final class ArrowUpButton3 extends Widget
{
	private Image arrowImage;
		
	private DeckEditScreen screen;
	
	ArrowUpButton3(DeckEditScreen screen)
	{

		this.screen = screen;
		arrowImage = ResourceCache.loadImageUncached( "/arrowUp.png" );
		setSize( arrowImage.getWidth(), arrowImage.getHeight() );
				
	}
	
	
	public final void render(DrawContext ctx)//绘制(图像)
	{
		super.render(ctx);
		if( screen.slotPanels[screen.tabPanel.getSelectedIndex()].getScrollRow() >0 )
			ctx.drawImage(arrowImage, 0, 0 );
	}
	
	
	
	protected final void handleEvent(KeyEvent e)
	{
		if(e.isPointerPressedIn(screen.descriptionLabel, 0, 0, width, height))
		{
			// A full row up exists only if index minus column count is not negative, e.g. 4
			// columns, index 9 becomes 5; a sel column of 0 scrolls up instead.
			if(screen.slotPanels[screen.tabPanel.getSelectedIndex()].getSelIndex()-screen.slotPanels[screen.tabPanel.getSelectedIndex()].getCols()>=0)
			{
				if(screen.slotPanels[screen.tabPanel.getSelectedIndex()].getSelCol()==0)
					screen.slotPanels[screen.tabPanel.getSelectedIndex()].setScrollRow(screen.slotPanels[screen.tabPanel.getSelectedIndex()].getScrollRow()-1);
				else
					screen.slotPanels[screen.tabPanel.getSelectedIndex()].setSelCol(screen.slotPanels[screen.tabPanel.getSelectedIndex()].getSelCol()-1);
				screen.slotPanels[screen.tabPanel.getSelectedIndex()].setSelIndex(screen.slotPanels[screen.tabPanel.getSelectedIndex()].getSelIndex()-screen.slotPanels[screen.tabPanel.getSelectedIndex()].getCols());
				repaint();
				e.consume();
			}
			else
			{
				// Less than a row above, e.g. index 2 with 4 columns, so select item 0.
				screen.slotPanels[screen.tabPanel.getSelectedIndex()].setSelIndex(0);
				repaint();
				e.consume();
			}				
		}
		// Runs for every event, pressed or not, so focus always returns to the selected panel.
		screen.slotPanels[screen.tabPanel.getSelectedIndex()].requestFocus();
	}
}
