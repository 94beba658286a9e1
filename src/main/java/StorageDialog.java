/**
 * Storage password dialog with three layouts chosen by mode: 1 asks for a masked password, 3 shows
 * a confirmation panel, 4 shows only a warning panel. In modes 1 and 3 the left button sends
 * packet 5312 with the password or an empty 5314. accepts handles incoming packets of those two
 * types: nonzero flags show a dialog built from the packet, while zero sends packet 5315 and hides
 * this dialog. The static getters give other classes read access to the private panels and the
 * hint text.
 */
public final class StorageDialog extends UiComponent implements ItemFilter, ActionListener
{
	private ScrollPane inputPanel;
	private TextInputForm passwordField;
	private String defaultHint;
	private ScrollPane optionsPanel;
	private int mode;
	
	public StorageDialog(final int mode, final String label, final String label2)
	{
		this.defaultHint = "Пароль по умолчанию: 888888";
		super.setLabel("Хранение в диалоговом окне");
		this.mode = mode;
		this.setBgColor(0);
		this.setOverlay(UiHelper.hintStyle);
		this.setPadding(new Insets(9, 7, 9, 7));
		// The size must be set first because the layouts below read the inner width and height.
		if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenOther)
		{
			this.setSize(230, 150);
		}
		else
		{
			this.setSize(170, 135);
		}
		if (mode == 1)
		{
			this.inputPanel = new ScrollPane();
			this.inputPanel.setSize(this.getInnerWidth(), this.getInnerHeight() - Display2.fps + 15);
			this.inputPanel.setPosition(0, 0);
			final PasswordFieldPanel header = new PasswordFieldPanel(this);
			// Max length 12, input mode 1 (digits only in TextInputForm's check), width 88, one
			// row.
			this.passwordField = new TextInputForm("", 12, 1, 88, 1, true);
			this.passwordField.setMask('*');
			this.passwordField.setSize(this.inputPanel.getInnerWidth() - header.getWidth2() - 2, Display2.fps);
			this.passwordField.setPosition(header.getWidth2() + 2, 0);
			this.passwordField.setBgColor(0);
			this.passwordField.setFgColor(65280);
			final PasswordHintPanel info = new PasswordHintPanel(this, header);
			this.inputPanel.addChild(header);
			this.inputPanel.addChild(this.passwordField);
			this.inputPanel.addChild(info);
			this.addChild(this.inputPanel);
			// Heights are recomputed from the children once they exist, and the dialog adds 18
			// pixels for the buttons.
			this.inputPanel.setHeight(header.getHeight2() + info.getHeight2() + (Display2.fps + 15));
			this.setHeight(this.inputPanel.getHeight2() + 18);
			this.setSlot0(UiHelper.createOptionItem(label));
			this.setSlot2(UiHelper.createOptionItem(label2));
			this.getSlot0().addPointerListener((ActionListener)this);
			this.getSlot2().addPointerListener((ActionListener)this);
			// Focusing the field right away starts its editing state.
			this.passwordField.requestFocus();
		}
		else if (mode == 3)
		{
			this.setSlot0(UiHelper.createOptionItem(label));
			this.setSlot2(UiHelper.createOptionItem(label2));
			this.optionsPanel = new ScrollPane();
			this.optionsPanel.setPosition(0, 0);
			this.optionsPanel.setSize(this.getInnerWidth(), this.getInnerHeight() - this.getSlot2().getHeight2());
			final AcceptPanel basePanel = new AcceptPanel(this);
			this.optionsPanel.addChild(basePanel);
			this.addChild(this.optionsPanel);
			this.getSlot0().addPointerListener((ActionListener)this);
			this.getSlot2().addPointerListener((ActionListener)this);
		}
		else if (mode == 4)
		{
			// Mode 4 sets no buttons, so onInit positions nothing; any other mode value leaves the
			// dialog empty.
			this.addChild(new WarehouseWarningPanel(this));
		}
	}
	
	public final void onInit()
	{
		// Buttons are laid out before super.onInit: slot 0 bottom-left, slot 2 bottom-right, slot
		// 1 centred 30 pixels above the bottom edge.
		if (this.slots[0] != null)
		{
			this.slots[0].initIfNeeded();
			this.slots[0].setPosition(0, this.getInnerHeight() - this.slots[0].getHeight2());
		}
		if (this.slots[2] != null)
		{
			this.slots[2].initIfNeeded();
			this.slots[2].setPosition(this.getInnerWidth() - this.slots[2].getWidth2(), this.getInnerHeight() - this.slots[0].getHeight2());
		}
		if (this.slots[1] != null)
		{
			this.slots[1].initIfNeeded();
			DialogPanel.clampPosition(this, (this.width - this.slots[1].getWidth2()) / 2, this.height - 30);
		}
		super.onInit();
	}
	
	public final void onAction2(final Widget widget)
	{
		if (widget == this.getSlot0())
		{
			if (this.mode == 1)
			{
				// The password needs at least 6 characters; shorter input only shows a message and
				// sends nothing.
				if (this.passwordField.getText().length() >= 6)
				{
					final Packet packet = Packet.create(5312);
					packet.writeString(this.passwordField.getText());
					packet.send(true);
				}
				else
				{
					UiHelper.createChooseDialog("Введите пароль длиной менее 6");
				}
			}
			else if (this.mode == 3)
			{
				(Packet.create(5314)).send(true);
			}
		}
		else if (widget == this.getSlot2())
		{
			// Slot 2 only hides the dialog in modes 1 and 3 and sends nothing.
			if (this.mode == 1)
			{
				this.setVisible(false);
			}
			else if (this.mode == 3)
			{
				this.setVisible(false);
			}
		}
	}
	
	private static Packet newEvent()
	{
		return Packet.create(5315);
	}
	
	public final boolean accepts(final BinaryPacketReader packet)
	{
		// The result is false for every packet, including the two types handled here.
		switch (packet.type)
		{
			case 5312:
			{
				// Nonzero flags leave the dialog open with a message from the packet; zero sends
				// 5315 and closes it.
				if (packet.flags != 0)
				{
					UiHelper.createDialogFromSource(packet);
				}
				else
				{
					StorageDialog.newEvent().send(true);
					this.setVisible(false);
				}
				break;
			}
			case 5314:
			{
				if (packet.flags != 0)
				{
					UiHelper.createDialogFromSource(packet);
				}
				else
				{
					StorageDialog.newEvent().send(true);
					this.setVisible(false);
				}
				break;
			}
		}
		return false;
	}
	
	static ScrollPane getInputPanel(final StorageDialog dialog)
	{
		return dialog.inputPanel;
	}
	
	static ScrollPane getOptionsPanel(final StorageDialog dialog)
	{
		return dialog.optionsPanel;
	}
	
	static String getDefaultHint(final StorageDialog dialog)
	{
		return dialog.defaultHint;
	}
}
