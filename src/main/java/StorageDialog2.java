/**
 * Builds and reuses a single storage dialog that shows the items of ItemTable.spareStack in a
 * scrollable grid. findChild sizes and lays out the grid, scroll pane, header, arrows and three
 * option slots from the screen type. ensureInit then keeps the second slot's label and the arrows
 * in step with the grid selection. onAction2 acts on that label: "Хранение" opens a trade window
 * and "Извлечь" opens a quantity dialog. The static instance, isOpen and rows are shared with
 * other code.
 */
public final class StorageDialog2 extends DialogPanel implements ActionListener, EventListener {
	private ScrollPane panel;
	private int width5 = 152, height4 = 94;
	private Widget header;
	ItemGrid2 itemGrid;
	private int columns = 7;
	public static StorageDialog2 instance;
	private ImageSprite2 arrowUp = new ImageSprite2(
			ResourceCache.loadImageUncached("/arrowUp.png"));
	private ImageSprite2 arrowDown = new ImageSprite2(
			ResourceCache.loadImageUncached("/arrowDown.png"));
	public static String label9, hint;
	public static int rows, maxSlots;

	/**
	 * Each call reuses the singleton but builds a fresh grid, pane, header and slots, so its
	 * layout follows the current screen type. The static rows must be set before the call, because
	 * setupGrid reads it.
	 */
	public static StorageDialog2 findChild(String title) {
		if (instance == null)
			instance = new StorageDialog2(title);

		StorageDialog2 dialog = instance;
		isOpen = true;

		dialog.itemGrid = new ItemGrid2();
		dialog.itemGrid.tick(true);

		ItemGrid2 grid = dialog.itemGrid;
		grid.alignment = 3;

		// Copies spareStack into slots3 in order. slots3 was sized from spareStack when the dialog
		// was constructed.
		for (int index = 0; index < ItemTable.spareStack.size(); ++index)
			dialog.slots3[index] = (Hero) ItemTable.spareStack.elementAt(index);

		// Small and medium screens keep the fixed 152 by 94 pane. Larger screens pass 5 rather
		// than 0 as setupGrid's fifth argument and size the pane from the grid.
		if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
			dialog.itemGrid.setupGrid(dialog.columns, rows, 4,
					UiHelper.bigUi2 ? 38 : 20, 0, dialog.slots3);
			dialog.width5 = 152;
			dialog.height4 = 94;
		} else {
			dialog.itemGrid.setupGrid(dialog.columns, rows, 4,
					UiHelper.bigUi2 ? 38 : 20, 5, dialog.slots3);

			// On the large screen the pane spans the dialog's inner width less 12. Other large
			// types hug the grid width plus 12. Height is the grid height plus 15 in both cases.
			if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
				dialog.width5 = dialog.getInnerWidth() - 12;
				dialog.height4 = dialog.itemGrid.getHeight2() + 15;
			} else {
				dialog.width5 = dialog.itemGrid.getWidth2() + 12;
				dialog.height4 = dialog.itemGrid.getHeight2() + 15;
			}
		}

		dialog.panel = new ScrollPane();
		dialog.panel.setBgColor(0);
		dialog.panel.setOverlay(TabPanel.emptyRenderer);
		dialog.panel.setSize(dialog.width5, dialog.height4);
		// Centres the pane horizontally and places it below the up arrow. For example, an inner
		// width of 176 and a pane of 152 give x = (176 - 152) >> 1 = 12.
		dialog.panel.setPosition(
				(dialog.getInnerWidth() - dialog.panel.getWidth2()) >> 1,
				dialog.arrowUp.getHeight2() + 5);

		dialog.panel.setMargin(new Insets(6, 6, 6, 6));
		dialog.itemGrid.setPosition(
				(dialog.panel.getInnerWidth() - dialog.itemGrid.getInnerWidth()) >> 1,
				(dialog.panel.getInnerHeight() - dialog.itemGrid.getHeight2()) >> 1);
		dialog.panel.addChild(dialog.itemGrid);
		dialog.header = new SelectedItemWidget(dialog);
		dialog.header.setFocusable(false);
		dialog.header.setSize(dialog.width5, 25);
		dialog.header.setPosition(dialog.panel.getX(),
				dialog.getBodyHeight() - dialog.header.getHeight2() - 2);
		dialog.addChild(dialog.panel);
		dialog.addChild(dialog.header);
		dialog.setSlot0(UiHelper.createOptionItem("Обновление"));
		dialog.getSlot0().addPointerListener((ActionListener) dialog);

		dialog.setSlot1(UiHelper.createOptionItem("Хранение"));
		dialog.getSlot1().addPointerListener((ActionListener) dialog);

		dialog.setSlot2(UiHelper.createOptionItem("Закрыть"));
		dialog.getSlot2().addPointerListener((ActionListener) dialog);

		// Centres each arrow on the dialog's middle column. The up arrow sits just above the
		// pane's top edge and the down arrow just below its bottom edge.
		dialog.arrowUp.centerAt(dialog.getWidth2() >> 1,
				(dialog.panel.getY() - (dialog.arrowUp.getHeight2() >> 1)) - 2);
		dialog.arrowDown.centerAt(dialog.getWidth2() >> 1,
				dialog.panel.getY() + dialog.panel.getHeight2()
						+ (dialog.arrowDown.getHeight2() >> 1));
		dialog.arrowUp.addPointerListener((ActionListener) dialog);
		dialog.arrowDown.addPointerListener((ActionListener) dialog);
		dialog.arrowUp.setFocusable(false);
		dialog.arrowDown.setFocusable(false);

		dialog.itemGrid.addTickListener(new PageListener(dialog));
		dialog.itemGrid.requestFocus();

		return StorageDialog2.instance;
	}

	private StorageDialog2(String title) {
		super(title);
	}

	/**
	 * Opens a separate StorageDialog, not this class, centred on screen.
	 */
	public static void showDialog(int index, String title, String text) {
		StorageDialog dialog;
		(dialog = new StorageDialog(index, title, text)).centerOnScreen();
		dialog.setVisible(true);
	}

	private Hero[] slots3 = new Hero[ItemTable.spareStack.size()];

	public static boolean isOpen = false;

	/**
	 * After the base init, and only while the grid has focus, two things follow the selection.
	 * Slot 1 reads "Хранение" when the selected item's health is 0, otherwise "Извлечь". A
	 * replaced slot is a new widget, so it needs its listener added again.
	 */
	@Override
	protected final void ensureInit() {
		super.ensureInit();

		if (itemGrid.isFocused()) {
			if (itemGrid.getSelectedItem().getHealth() == 0) {
				if (((TextLabel) getSlot1()).getText().equals("Извлечь")) {
					setSlot1(UiHelper.createOptionItem("Хранение"));
					getSlot1().addPointerListener((ActionListener) this);
				} else if (((TextLabel) getSlot1()).getText().equals("Хранение")) {
				}
			} else if (((TextLabel) getSlot1()).getText().equals("Хранение")) {
				setSlot1(UiHelper.createOptionItem("Извлечь"));
				getSlot1().addPointerListener((ActionListener) this);
			} else if (((TextLabel) getSlot1()).getText().equals("Извлечь")) {
			}
			if (arrowDown == null || arrowUp == null)
				return;
			// the up arrow is taken off on the first row, the down arrow on the last
			if ((itemGrid.getSelIndex() / itemGrid.getCols()) == 0) {
				if (!arrowUpVisible) {
					this.removeChild(arrowUp);
					arrowUpVisible = true;
				}
			} else if (arrowUpVisible) {
				this.removeChild(arrowUp);
				this.addChild(arrowUp);
				arrowUpVisible = false;
			}

			if ((itemGrid.getRows() - 1) == itemGrid.getSelIndex()
					/ itemGrid.getCols()) {
				if (!arrowDownVisible) {
					this.removeChild(arrowDown);
					arrowDownVisible = true;
				}
			} else if (arrowDownVisible) {
				this.removeChild(arrowDown);
				this.addChild(arrowDown);
				arrowDownVisible = false;
			}

		}
	}

	/**
	 * Without grid focus, the up arrow does nothing and the down arrow only makes the grid
	 * focusable.
	 */
	@Override
	public final void onAction2(Widget source) {
		if (source == arrowUp) {
			if (itemGrid.isFocused()) {
				itemGrid.moveUp((KeyEvent) null);
				return;
			}
		} else if (source == arrowDown) {
			if (itemGrid.isFocused()) {
				itemGrid.moveDown(null);
				return;
			} else {
				itemGrid.setFocusable(true);
				return;
			}
		} else if (source == getSlot0()) {
			showDialog(3, "OK", "Отмена");
			return;
		} else if (source == getSlot1()) {
			// The label set by ensureInit picks the branch. "Хранение" clears PacketHandler.busy
			// and opens trade window type 5 for the selected slot. "Извлечь" opens a quantity
			// dialog bounded by the selected item's health.
			if (((TextLabel) getSlot1()).getText().equals("Хранение")) {
				PacketHandler.busy = false;
				tradeWindow = ItemTradeWindow.createWindow((byte) 5);
				tradeWindow.setSlot(itemGrid.getSelIndex());
				return;
			} else if (((TextLabel) getSlot1()).getText().equals("Извлечь")) {
				QuantityDialog quantityDialog;
				(quantityDialog = new QuantityDialog(itemGrid.getSelectedItem()
						.getHealth())).setListener(new ItemActionHandler(this));
				quantityDialog.setVisible(true);
				return;
			}
		} else if (source == getSlot2()) {
			// Clearing instance makes the next findChild construct a new dialog.
			setVisible(false);
			instance = null;
			return;
		}
	}

	ItemTradeWindow tradeWindow;

	static ImageSprite2 getArrowUp(StorageDialog2 storageDialog) {
		return storageDialog.arrowUp;
	}

	static ImageSprite2 getArrowDown(StorageDialog2 storageDialog) {
		return storageDialog.arrowDown;
	}

	/**
	 * Each flag is true while its arrow has been removed from the dialog, the reverse of what the
	 * names suggest.
	 */
	private boolean arrowDownVisible = false;
	private boolean arrowUpVisible = false;

	/**
	 * Hides the source widget when the event carries either flag or is a pointer press inside slot
	 * 2.
	 */
	@Override
	public final void handle(Widget source, KeyEvent event) {
		if (event.hasFlag(2097408)
				|| event.hasFlag(4096)
				|| event.isPointerPressedIn(getSlot2())) {
			((UiComponent) source).setVisible(false);
		} else if (event.isPointerPressedIn(arrowUp)) {
		} else if (event.isPointerPressedIn(arrowDown)) {
		}
	}
}
