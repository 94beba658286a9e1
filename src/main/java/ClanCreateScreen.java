/**
 * Confirmation dialog for creating a group (mode 0) or a clan (mode 1). The mode selects the item
 * ids and the requirement pair from GameParams. Each item's cost and name are resolved through
 * ItemTable, and the owned count of the first item is cached. On Select the dialog closes, then
 * checks membership, the item count against requirements[0] and gold against requirements[1],
 * showing one message at the first failure or else issuing command 110 or 28.
 */
public final class ClanCreateScreen extends UiComponent implements ActionListener
{
	public short[] costs;
	public String[] names;
	/**
	 * Index 0 is the minimum owned count of the first item and index 1 is the minimum gold.
	 * onAction2 reads only these two.
	 */
	public int[] requirements;
	private int count;
	private short[] itemIds;
	private byte mode;
	
	public ClanCreateScreen(byte type)
	{
		super();
		count = 0;
		mode = -1;
		mode = type;
		setLabel("Name_交易时需要取消的窗口_4");
		if (mode == 0)
		{
			itemIds = GameParams.dropIds;
			requirements = GameParams.dropWeights;
		}
		else if (mode == 1)
		{
			itemIds = GameParams.buffIds;
			requirements = GameParams.buffWeights;
		}
		costs = new short[itemIds.length];
		names = new String[itemIds.length];
		for (int i = 0; i < costs.length; i++)
		{
			// An id missing from ItemTable gets cost 1 and a placeholder name ending in its index,
			// so every slot is filled.
			Hero item = (Hero) ItemTable.itemDatabase.get(itemIds[i]);
			if (item != null)
			{
				// The cost shown for each item is taken from its getAttack() value.
				costs[i] = item.getAttack();
				names[i] = item.getName();
			}
			else
			{
				costs[i] = 1;
				names[i] = "Не типа" + i;
			}
		}
		// Only the first item id is counted, and this value is what onAction2 compares with
		// requirements[0].
		count = ItemTable.countItem(itemIds[0]);
		setWidth(UiHelper.dialogWidth());
		setOverlay(UiHelper.hintStyle);
		Insets padding = new Insets(7, 7, 7, 7);
		setMargin(padding);
		RichTextBox textBox = new RichTextBox(getWidth2() - padding.left - padding.right, 260);
		textBox.setText(
				"Имеют следующие два условия для создания общества:");
		textBox.computeHeight();
		textBox.setPosition(0, 0);
		ResourceRowRenderer resourceRow = new ResourceRowRenderer(this, textBox.getWidth2());
		// The text box sits at (0, 0), so its x plus its height puts the resource row directly
		// below it.
		resourceRow.setPosition(0, textBox.getX() + textBox.getHeight2());
		// Total height is padding, text, resource row and one extra row for the buttons.
		setHeight(padding.top + padding.bottom + textBox.getHeight2() + resourceRow.getHeight2() + UiHelper.rowHeight);
		addChild(textBox);
		addChild(resourceRow);
		setSlot0(UiHelper.createOptionItem("Выбрать"));
		setSlot2(UiHelper.createOptionItem("Назад"));
		getSlot0().addPointerListener(this);
		getSlot2().addPointerListener(this);
		centerOnScreen();

	}
	
	@Override
	public final void onInit()
	{
		// Despite its name, this is the y of the bottom button row. Select is placed at the left
		// and Back is right-aligned.
		int selectedIndex = getInnerHeight() - UiHelper.rowHeight;
		if (slots[0] != null)
		{
			slots[0].initIfNeeded();
			slots[0].setPosition(0, selectedIndex);
		}
		if (slots[2] != null)
		{
			slots[2].initIfNeeded();
			slots[2].setPosition(getInnerWidth() - slots[2].getWidth2(), selectedIndex);
		}
		super.onInit();
	}
	
	public final void onAction2(Widget component)
	{
		if (component == getSlot0())
		{
			// The dialog is hidden before the checks, so any failure message appears after it has
			// already closed.
			setVisible(false);
			if (mode == 0)
			{
				// Mode 0 refuses when groupId is set, and mode 1 checks clanId instead. The item
				// count is checked before gold.
				if (ClassNames.instance.groupId != 0)
				{
					UiHelper.createChooseDialog("Вы присоединились к группе, необходимо выйти из общества для создания нового");
					return;
				}
				if (count < requirements[0])
				{
					UiHelper.createChooseDialog("Недостаточное количество господин кольцо");
					return;
				}
				else if (ClassNames.gold < requirements[1])
				{
					UiHelper.createChooseDialog("Недостаточное количество золотых монет");
					return;
				}
				GameScreen.handleCommand(110);
			}
			else if (mode == 1)
			{
				if (ClassNames.instance.clanId != 0)
				{
					UiHelper.createChooseDialog("Вы присоединились к группе, вы должны выйти из общества для создания нового");
					return;
				}
				if (count < requirements[0])
				{
					UiHelper.createChooseDialog("У команды недостаточное количество медалей, вы не можете создать клан.");
					return;
				}
				else if (ClassNames.gold < requirements[1])
				{
					UiHelper.createChooseDialog("Недостаточное количество золотых монет, вы не можете создать клан");
					return;
				}
				GameScreen.handleCommand(28);
			}
		}
		else if (component == getSlot2())
		{
			setVisible(false);
		}
	}
	
	// Accessor for the owned item count.
	static int getCount(ClanCreateScreen screen)
	{
		return screen.count;
	}
	
}
