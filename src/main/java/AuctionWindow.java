/**
 * Presents an auction dialog with three tab pages over shared static SessionInfo arrays, and turns
 * soft-key presses and confirm-dialog choices into outgoing packets. The constructor builds the
 * pages and starts on page 0 with the operation key labelled for search. onScroll swaps the soft
 * keys when the tab changes, and onAction2 dispatches on that key's current label to open option
 * menus whose handlers are separate listener classes. Those listeners reach private state through
 * the static accessors at the bottom, chiefly selectedItem, which the slot-1 action and the
 * purchase and cancel confirmations read. accepts refills overviewItems from a search-result
 * packet.
 */
public final class AuctionWindow extends DialogPanel implements ItemFilter, ActionListener, ScrollListener {

	/**
	 * Shared by every instance and the overview page; the constructor replaces it with 28 fresh
	 * entries and accepts resets every entry before refilling.
	 */
	public static SessionInfo overviewItems[]  = null;	//总览info
	/**
	 * Not assigned in this class; the bid page receives whatever value it holds at construction.
	 */
	public static SessionInfo auctionItems[]   = null;	//竞拍info
	public static SessionInfo saleItems[]      = null;	//竞卖info
 
	private TabPanel tabs = new TabPanel();
	private TextLabel operationButton;	//操作
	private TextLabel enableButton;	//开启
	private TextLabel setAuctionButton;		//设置拍卖
	
	UiComponent choiceDialog;

	/**
	 * Set from the page listeners through setSelectedItem; the slot-1 action and both confirm
	 * dialogs read it.
	 */
	private SessionInfo selectedItem;
	public static byte mode = 0;

	public AuctionWindow() {
		this(null);
	}

	private AuctionWindow(String s) {
		super(null);

		operationButton     = UiHelper.createOptionItem("\u041e\u043f\u0435\u0440\u0430\u0446\u0438\u044f");
		enableButton        = UiHelper.createOptionItem("\u0412\u043a\u043b");
		setAuctionButton    = UiHelper.createOptionItem("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0430\u0443\u043a\u0446\u0438\u043e\u043d");

		tabs.setLabel("TabPaneName");
		tabs.setListener(this);
		tabs.setLayout(1);

		tabs.setSize(getInnerWidth(), getBodyHeight());
		tabs.setPosition(0, 0);
		tabs.setBackgroundColor(0xffffff);
		tabs.setBgColor(0);

		operationButton.addPointerListener(this);
		setAuctionButton.addPointerListener(this);
		enableButton.addPointerListener(this);
		// The operation key starts in slot 0 with the search label, matching page 0, so its first
		// press opens the search menu.
		setSlot0(operationButton);
		operationButton.setLabel("ButtonName_搜索物品1");

		// 总览
		overviewItems = new SessionInfo[7 * 4];
		// Seven rows of four cells, 28 entries, so cell indexes in accepts range over 0 to 27.
		for (int i = 0; i < overviewItems.length; i++)
			overviewItems[i] = new SessionInfo();

		// Each page gets the tab panel's inner height minus tabs.rowHeight, leaving room for the
		// tab strip.
		AuctionInfoWindow infoWindow = new AuctionInfoWindow(overviewItems, tabs.getWidth2(), tabs.getHeight2() - tabs.rowHeight);
		infoWindow.setListener(new SearchItemListener(this));
		infoWindow.addTickListener(new IdlePanelListener2(this));
		tabs.addPage("\u041e\u0431\u0437\u043e\u0440", infoWindow);

		// 竞拍
		AuctionBidWindow bidWindow = new AuctionBidWindow(auctionItems, tabs.getWidth2(), tabs.getHeight2() - tabs.rowHeight);
		bidWindow.setListener(new CompetitionItemListener(this));
		bidWindow.addTickListener(new IdleStateListener(this));
		tabs.addPage("\u0410\u0443\u043a\u0446\u0438\u043e\u043d", bidWindow);

		// 竞卖
		AuctionLotWindow lotWindow = new AuctionLotWindow(saleItems, tabs.getWidth2(), tabs.getHeight2() - tabs.rowHeight);
		lotWindow.setListener(new ItemActionListener2(this));
		tabs.addPage("\u0410\u0443\u043a\u0446\u0438\u043e\u043d", lotWindow);

		setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
		getSlot2().addPointerListener(this);

		tabs.setMode(1);
		tabs.setBackgroundColor(0xeda100);
		tabs.clearFlag(0);
		tabs.setRenderer(TabPanel.emptyRenderer);
		addChild(tabs);
		tabs.requestFocus();

	}

	// 把秒数格式化为 时/分/秒 文本
	public static String formatTime(long seconds) {
		// Negative input clamps to zero, which yields only the padded seconds part. Hours and
		// minutes appear only when non-zero, each padded to two digits and followed by its label;
		// e.g. 3725 gives 01, 02 and 05 with their labels, while 65 gives just 01 and 05.
		if (seconds < 0L) {
			seconds = 0L;
		}
		StringBuffer buffer = new StringBuffer();
		int hours = (int) (seconds / 3600L);
		if (hours > 0) {
			if (hours < 10) {
				buffer.append("0");
			}
			buffer.append(hours);
			buffer.append("\u0412\u0440\u0435\u043c\u044f");
			// Removing whole hours first leaves a remainder below 3600 for the minutes step.
			seconds -= (long) (hours * 3600);
		}
		int minutes = (int) (seconds / 60L);
		if (minutes > 0) {
			if (minutes < 10) {
				buffer.append("0");
			}
			buffer.append(minutes);
			buffer.append("\u0422\u043e\u0447\u043a\u0438");
			seconds -= (long) (minutes * 60);
		}
		if (seconds < 10L) {
			buffer.append("0");
		}
		buffer.append(seconds);
		buffer.append("\u0421\u0435\u043a\u0443\u043d\u0434\u044b");
		return buffer.toString();
	}

	@Override
	public final void onAction2(Widget from) {
		// Closing hides the window and sends packet 0x14db, which carries no payload.
		if (from == getSlot2()) {
			setVisible(false);
			//发送关闭拍卖信息包
			Packet pkt = Packet.create(0x14db);
			pkt.send(false);
			return;
		}

		// Slot 0 is one key whose current label selects the menu to open; a label not matched
		// below does nothing.
		if (from == getSlot0()) {
			if (from.getLabel().equals("ButtonName_拍卖操作")) {
				String[] list = new String[] { "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0430\u0443\u043a\u0446\u0438\u043e\u043d",
						"\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
						"\u041e\u0442\u043c\u0435\u043d\u0430" };
				choiceDialog = UiHelper.createOptionMenuAt(getSlot0(), list, new AuctionMenuListener(this));
				choiceDialog.setVisible(true);
				return;
			}
			
			if (from.getLabel().equals("ButtonName_拍卖设置")) {
				new AuctionForm(null, (byte) 1).setVisible(true);
				return;
			}
			
			if (from.getLabel().equals("ButtonName_搜索物品1")) {
				showSearchMenu();
				return;
			}

			if (from.getLabel().equals("ButtonName_搜索物品0")) {
				showChoiceMenu(new String[] { "\u0410\u0443\u043a\u0446\u0438\u043e\u043d", "\u041a\u0443\u043f\u0438\u0442\u044c",
						"\u041f\u043e\u0438\u0441\u043a", "\u041e\u0442\u043c\u0435\u043d\u0430" });
				return;
			}

			if (from.getLabel().equals("ButtonName_竞拍物品")) {
				showChoiceMenu(new String[] { "\u0410\u0443\u043a\u0446\u0438\u043e\u043d", "\u041a\u0443\u043f\u0438\u0442\u044c",
						"\u041e\u0442\u043c\u0435\u043d\u0430" });
				return;
			}
		} else if (from == getSlot1()) {
			// With no selection the press is ignored; otherwise packet 0x14d9 carries the selected
			// item's getScore2 value.
			if (selectedItem != null) {
				// 发送竞拍单件信息包
				Packet pkt = Packet.create(0x14d9);
				pkt.writeInt(selectedItem.getScore2());
				pkt.send(true);
				return;
			}
		}

	}

	private void showChoiceMenu(String[] items) {
		choiceDialog = UiHelper.createOptionMenuAt(getSlot0(), items, new AuctionMenuHandler(this));
		choiceDialog.setVisible(true);
	}

	private void showSearchMenu() {
		String[] list = new String[] { "\u041f\u043e\u0438\u0441\u043a \u043e\u0440\u0443\u0436\u0438\u044f",
				"\u041f\u043e\u0438\u0441\u043a \u0431\u0440\u043e\u043d\u0438",
				"\u042e\u0432\u0435\u043b\u0438\u0440\u043d\u044b\u0435 \u0438\u0437\u0434\u0435\u043b\u0438\u044f \u041f\u043e\u0438\u0441\u043a",
				"\u041f\u043e\u0438\u0441\u043a \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u0430",
				"\u041f\u043e\u0438\u0441\u043a \u0440\u0430\u0441\u0445\u043e\u0434\u043d\u044b\u0445 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u043e\u0432",
				"\u041e\u0442\u043c\u0435\u043d\u0430" };
		choiceDialog = UiHelper.createOptionMenuAt(getSlot0(), list, new SearchMenuHandler(this));
		choiceDialog.setVisible(true);
	}

	@Override
	public final void onScroll(Widget from, int to) {
		// Tab changes arrive under the label set in the constructor; only page 0 keeps a soft key,
		// and it resets the operation key to the search label so onAction2 opens the search menu.
		if (from.getLabel().equals("TabPaneName")) {
			if (to == 0) {
				setSlot0(operationButton);
				setSlot1(null);
				operationButton.setLabel("ButtonName_搜索物品1");
				return;
			}

			if (to == 1) {
				setSlot0(null);
				setSlot1(null);
				return;
			}

			if (to == 2) {
				setSlot0(null);
				setSlot1(null);
				return;
			}
		}

		// Confirm dialogs report the chosen option as to, with 0 taken as confirmation; any other
		// value just closes the dialog.
		if (from.getLabel().equals("SecondOKDialogName_取消拍卖")) {
			if (to == 0) {
				// 发送取消拍卖信息包
				int score = selectedItem.getScore2();
				Packet pkt = Packet.create(0x14d8);
				pkt.writeInt(score);
				pkt.send(true);
			}

			from.setVisible(false);
			return;
		}

		if (from.getLabel().equals("SecondOKDialogName_一口价")) {
			if (to == 0) {
				// The purchase goes ahead only when ClassNames.gold is at least the item's
				// getCount2 value; e.g. gold 500 against 600 shows the refusal message and sends
				// nothing.
				if (ClassNames.gold < selectedItem.getCount2()){
					UiHelper.createChooseDialog("\u041d\u0435 \u043c\u043e\u0436\u0438\u0442\u0435 \u043a\u0443\u043f\u0438\u0442\u044c");
				}else {
					// Sends the item's score and count with class byte 1 as packet 0x14d7.
					sendLotPurchase(selectedItem.getScore2(), selectedItem.getCount2(), (byte) 1);
				}
			}
			from.setVisible(false);
			return;
		}
	}

	public static void sendAuctionBid(byte id, byte itemtype, int itemid, byte param4, byte page, byte index, int score, int count) {
		// The order and widths of these writes form the layout of packet 0x14d0, so reordering
		// them changes the message.
		Packet pkt = Packet.create(0x14d0);
		pkt.writeByte(id);
		pkt.writeByte(itemtype);
		pkt.writeInt(itemid);
		pkt.writeByte(19);
		pkt.writeByte(page);
		pkt.writeByte(index);
		pkt.writeInt(score);
		pkt.writeInt(count);
		pkt.send(true);
	}

	public static void sendAuctionAction(byte page, byte index, byte id, String text, byte classid, byte gender) {
		Packet pkt = Packet.create(0x14d3);
		pkt.writeByte(page);
		pkt.writeByte(index);
		pkt.writeByte(id);
		pkt.writeString(text);
		pkt.writeByte(classid);
		pkt.writeByte(gender);
		pkt.send(true);
	}

	public static void sendLotRequest(int unione, int unitwo) {
		Packet pkt = Packet.create(0x14d5);
		pkt.writeInt(unione);
		pkt.writeInt(unitwo);
		pkt.send(true);
	}

	public static void sendLotPurchase(int unione, int unitwo, byte classid) {
		Packet pkt = Packet.create(0x14d7);
		pkt.writeInt(unione);
		pkt.writeInt(unitwo);
		pkt.writeByte(classid);
		pkt.send(true);
	}

	public final boolean accepts(BinaryPacketReader reader) {
        // Only type 5331 is consumed; any other type returns false.
        switch (reader.type) {
            case 5331:
                // the lots found: {i8 cell, LotData, str seller, i32 seconds left}*; the other cells are empty
                for (int i = 0; i < overviewItems.length; i++) {
                    overviewItems[i] = new SessionInfo();
                }
                while (reader.available() > 0) {
                    // The cell byte indexes the array directly, so it must lie in 0 to 27; a
                    // larger or negative value throws ArrayIndexOutOfBoundsException. Each record
                    // is read in full, so the loop ends exactly when the packet runs out.
                    SessionInfo lot = overviewItems[reader.readByte()];
                    PacketHandler.readUnitData(lot, reader);
                    lot.setName2(reader.readString());
                    lot.setDurationSeconds(reader.readInt());
                }
                return true;
        }

        return false;
    }

	/**
	 * Static accessors let the listener classes read and change private state; setSelectedItem
	 * returns the item it stored.
	 */
	static SessionInfo getSelectedItem(AuctionWindow w) {
		return w.selectedItem;
	}

	static SessionInfo setSelectedItem(AuctionWindow w, SessionInfo item) {
		return w.selectedItem = item;
	}

	static TextLabel getOperationButton(AuctionWindow w) {
		return w.operationButton;
	}

	static TextLabel getEnableButton(AuctionWindow w) {
		return w.enableButton;
	}

	static TextLabel getSetAuctionButton(AuctionWindow w) {
		return w.setAuctionButton;
	}

	static void openSearchMenu(AuctionWindow w) {
		w.showSearchMenu();
	}
}
