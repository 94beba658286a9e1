/**
 * On any item selection, empties the text of the deck edit screen's description label.
 */
final class ClearTextAction implements ItemSelectListener2
{

	private DeckEditScreen screen;
	ClearTextAction(DeckEditScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onItemSelected(ItemGrid2 grid, int itemIndex, Hero item)
	{
		screen.descriptionLabelText.setText("");
	}
}
