/**
 * Shows auction items as a horizontally centered ItemGrid2 of icons with an AuctionInfoPainter
 * below it. When the grid has more rows than visible columns, it also adds up and down arrow
 * labels around the grid. ForwardingListener and ListSelectionListener each receive this window
 * and are attached to the grid. Static accessors let other package code read the listener and read
 * or write the selected item. ensureInit detaches the arrow that points past the first or last
 * grid row, and onAction2 moves the grid selection when an arrow is pressed and the grid has
 * focus.
 */
public final class AuctionInfoWindow extends ScrollPane implements ActionListener {


	/**
	 * Set and read only through the static accessors.
	 */
	private SessionInfo selectedItem;

	private TextLabel prevButton, nextButton;

	ItemGrid2 iconGrid;

	
	/**
	 * True while nextButton is detached because the selection is on the last grid row.
	 */
	private boolean prevShown = false;
	/**
	 * True while prevButton is detached because the selection is on the first grid row.
	 */
	private boolean nextShown = false;
	
	private ItemSelectListener2 listener;
	
	public final void setListener(ItemSelectListener2 c) {
		listener = c;
	}
	

	public AuctionInfoWindow(SessionInfo[] items, int width, int height) {
		UiHelper.createOptionItem("\u0424\u0443\u043d\u043a\u0446\u0438\u0438");

		setLabel("\u0410\u0443\u043a\u0446\u0438\u043e\u043d");
		
		setSize(width, height);
		setPosition(0, 0);

		{
			SessionInfo[] inventories = items;
			final AuctionInfoWindow o = this;

			// A new window has no grid yet, so this branch does nothing during construction.
			if (o.iconGrid != null) {
				o.removeChild(o.iconGrid);
			}

			o.iconGrid = new ItemGrid2();

			o.iconGrid.tick(true);
			o.iconGrid.setAlignment(3);

			o.iconGrid.setListener(new ForwardingListener(o));
			
			int rows, cols, offsetX, offsetY;

			// Columns on medium and smaller screens: 2 when there are at most 21 items, else items
			// / 7 with integer division, so 22 items give 3 and 49 give 7.
			int size = inventories.length <= 21 ? 2 : inventories.length
					/ 7;

			if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
				offsetX = 0;
				offsetY = 10;
				rows = 2;
				cols = size;
			} else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
				offsetX = 2;
				offsetY = 13;
				rows = 3;
				cols = size = inventories.length <= 21 ? 3 : inventories.length
						/ 7;
			} else {
				offsetX = 5;
				offsetY = 20;
				rows = 2;
				cols = size = inventories.length <= 21 ? 3 : inventories.length
						/ 7;
			}

			// Cells are 38 in bigUi2 mode and 20 otherwise; offsetX also comes from the
			// screen-class branch above.
			o.iconGrid.setupGrid(7, cols, rows, UiHelper.bigUi2 ? 38 : 20,
					offsetX, inventories);

			// Horizontal centering: (window width − grid width) / 2 via a right shift, so 200 and
			// 160 give x = 20.
			o.iconGrid.setPosition(
					((o.getWidth2() - o.iconGrid.getWidth2()) >> 1), offsetY);

			
			o.iconGrid.setLabel("\u0418\u043a\u043e\u043d\u044b");

			o.iconGrid.enableBlink(true);
		
			o.iconGrid.addTickListener(new ListSelectionListener(o));
			
			o.addChild(o.iconGrid);
			
		}
		

		{
			final AuctionInfoWindow o = this;


			Widget m = null;
			m = new AuctionInfoPainter(o);
			m.setLabel("\u041d\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u043d\u0430 \u043d\u043e\u0433\u0438 \u0438 \u0437\u043e\u043b\u043e\u0442\u044b\u0435 \u043c\u043e\u043d\u0435\u0442\u044b");

			// Places the painter just under the grid with a gap of 4, 6 or 14 depending on screen
			// class.
			if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
				m.setPosition(1, o.iconGrid.getY() + o.iconGrid.getHeight2() + 4);
			} else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
				m.setPosition(1, o.iconGrid.getY() + o.iconGrid.getHeight2() + 6);
			} else {
				m.setPosition(1, o.iconGrid.getY() + o.iconGrid.getHeight2()
						+ 14);
			}

			// Fills the window width minus 2 and all inner height remaining below the painter's
			// top.
			m.setSize(o.getWidth2() - 2, o.getInnerHeight() - m.getY());
			m.setFocusable(false);
			o.addChild(m);
		}


		{
			final AuctionInfoWindow o = this;

			// When this is false, no arrows are created, and ensureInit and onAction2 never match
			// them.
			if (iconGrid.getRows() > o.iconGrid.getVisibleCols()) {
				o.prevButton = new ArrowIcon(o, "");
				o.nextButton = new ArrowUpButton2(o, "");

				// The up arrow is centered half its width above the grid's top edge; the down
				// arrow mirrors this below the bottom edge.
				o.prevButton.centerAt(
						(o.getWidth2() >> 1),
						o.iconGrid.getY()
								- (o.prevButton.getWidth2() >> 1));
				o.nextButton.centerAt(
						(o.getWidth2() >> 1),
						o.iconGrid.getY()
								+ o.iconGrid.getHeight2()
								+ (o.nextButton.getWidth2() >> 1));

				o.prevButton.addPointerListener(o);
				o.nextButton.addPointerListener(o);

				o.prevButton.setChild("DOWN", o.iconGrid);
				o.nextButton.setChild("UP", o.iconGrid);

				// Keeping the arrows unfocusable leaves key focus on the grid; they still react to
				// pointer presses.
				o.prevButton.setFocusable(false);
				o.nextButton.setFocusable(false);

				o.addChild(o.prevButton);
				o.addChild(o.nextButton);

			}

		}
	}


	public final void ensureInit() {
		if (nextButton == null || prevButton == null) {
			return;
		}

		final AuctionInfoWindow o = this;

		// Row index is selection index / columns; a result of 0 means the first row, where the up
		// arrow is hidden once.
		if ((o.iconGrid.getSelIndex() / o.iconGrid.getCols()) == 0) {
			if (!nextShown) {
				o.removeChild(o.prevButton);

				nextShown = true;

			}
		} else if (nextShown) {
			// On leaving the first row, prevButton is detached and attached again, and the flag is
			// cleared so the next return to row 0 hides it.
			o.removeChild(o.prevButton);

			o.addChild(o.prevButton);

			nextShown = false;

		}

		// Compares the selection's row with the last row; 4 rows and 6 columns put index 20 on row
		// 3, the last one.
		if ((o.iconGrid.getRows() - 1) == (o.iconGrid.getSelIndex() / o.iconGrid
				.getCols())) {
			if (!prevShown) {
				o.removeChild(o.nextButton);
				prevShown = true;

			}
		} else if (prevShown) {
			o.removeChild(o.nextButton);

			o.addChild(o.nextButton);

			prevShown = false;

		}
	}

	public final void onAction2(Widget c) {
		final AuctionInfoWindow o = this;

		// Presses only move the selection while the grid has focus.
		if (c == o.prevButton) {
			if (o.iconGrid.isFocused()) {
				o.iconGrid.moveUp(null);
			}
		} else if (c == o.nextButton) {
			if (o.iconGrid.isFocused()) {
				o.iconGrid.moveDown(null);

			}
		}
	}

	static ItemSelectListener2 getListener(AuctionInfoWindow o) {
		return o.listener;
	}

	/**
	 * Stores the item and returns it.
	 */
	static SessionInfo setSelectedItem(AuctionInfoWindow o, SessionInfo b) {
		return o.selectedItem = b;
	}

	static SessionInfo getSelectedItem(AuctionInfoWindow o) {
		return o.selectedItem;
	}
}
