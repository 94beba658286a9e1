/*
 * Runs the in-game chat window as a single screen instance with one tab per chat channel id, from
 * -1 to 4. addChatMessage stores incoming messages in static per-channel lists, newest first.
 * setVisible(true) and ensureInit copy those lists into per-channel scroll panels, and
 * needsRefresh marks when a rebuild is due. setVisible(true) also chooses which channels get tabs
 * from the settings flags, so tab index i maps to activeChannels[i]. The soft keys open a
 * per-message function menu or a send/reply form, or close the window, and the form's result goes
 * out as a 1120 packet.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public final class ChatScreen extends DialogPanel implements ResultListener,
												             ActionListener, CommandListener, ScrollListener, IntCallback, EventListener
{
	/**
	 * Runs during class initialisation from the instance field below, after the static blocks that
	 * fill channelPanels, so every panel can be configured here; static fields declared after
	 * instance are still unset while it runs.
	 */
	private ChatScreen()
	{
		super(null);
		super.setBounds(0, 0, Display2.screenWidth, Display2.screenHeight);

		setSlot0(UiHelper.createOptionItem("Функции"));
		setSlot2(UiHelper.createOptionItem("Закрыть"));
		getSlot0().addPointerListener(this);
		getSlot0().setFocusable(false);
		getSlot2().addPointerListener(this);
        getSlot2().setFocusable(false);

		newsTab.addPointerListener(this);
		newsTab.setFocusable(false);

		replyTab.addPointerListener(this);
		replyTab.setFocusable(false);

		// Each panel reports to this screen, sits below the tab bar and scrolls vertically with a
		// drag slider.
		for(Stateful e = channelPanels.iterator(); e.isEnabled(); )
		{
			ScrollArrowPanel panel = (ScrollArrowPanel) e.getValue();
			panel.getListModel().addEntry(this);
			panel.setOverlay(TabPanel.emptyRenderer);
            panel.setMargin(new Insets(6, 6, 9, 6));
			panel.setSize(getInnerWidth(), this.getBodyHeight() - tabs.tabBar.getHeight2());
            panel.getListModel().setMargin(new Insets(0, 2, 0, 2));
			panel.getListModel().setVerticalScrollable(true);
			panel.getListModel().setVerticalBar(new DragSlider());
		}

		addKeyListener(this);
		// Tab changes arrive in onScroll, which calls selectChannel.
		tabs.setListener(this);
		tabs.setMode(1);
		tabs.setBackgroundColor(0x00eda100);
		tabs.clearFlag(0);
		tabs.setSize(getInnerWidth(), getBodyHeight());
		tabs.initIfNeeded();
		addChild(tabs);
	}

	// Игровые системные чат-каналы
	private static final Byte[] defaultChannels = {
		BoxCache.valueOf((byte) -1),
		BoxCache.valueOf((byte) 0),
		BoxCache.valueOf((byte) 1),
		BoxCache.valueOf((byte) 2),
		BoxCache.valueOf((byte) 3),
		BoxCache.valueOf((byte) 4)
	};
	/**
	 * Channel ids that currently have tabs, in tab order; setVisible(true) replaces it with -1
	 * plus each enabled channel.
	 */
	private static Byte[] activeChannels = {
		BoxCache.valueOf((byte) -1),
		BoxCache.valueOf((byte) 0),
		BoxCache.valueOf((byte) 1),
		BoxCache.valueOf((byte) 2),
		BoxCache.valueOf((byte) 3),
		BoxCache.valueOf((byte) 4)
	};
	/**
	 * Channel id, not tab index, used for the form title and written into the send packet; set by
	 * selectChannel, setActiveChannel and openWhisper.
	 */
	private static byte activeChannel = 0;
	/**
	 * One ScrollArrowPanel per channel id, filled in the static block below; its list shows that
	 * channel's TextBox entries.
	 */
	private static final IntHashMap channelPanels = new IntHashMap();
	/**
	 * Tab labels and form titles by channel id; addChatMessage also uses the label to highlight
	 * the private tab.
	 */
	private static IntHashMap channelTitles = new IntHashMap();
	static
	{
		/// Системное сообщение
		channelTitles.put(-1, "Система");
		/// Торг
		channelTitles.put(0, "Торг");
		/// Рядом
		channelTitles.put(1, "Рядом");
		/// Команда
		channelTitles.put(2, "Команда");
		/// Пати
		channelTitles.put(3, "Пати");
		/// Личка
		channelTitles.put(4, "Личка");
	}

	public static final IntHashMap altChannelTitles = new IntHashMap();
	static
	{
		/*
		 * Альтернативные заголовки каналов.
		 */
		/// Системное сообщение
		altChannelTitles.put(-1, "Система");
		/// Ля
		altChannelTitles.put(0, "Ля");
		/// Придавать
		altChannelTitles.put(1, "Придавать");
		/// Группа
		altChannelTitles.put(2, "Группа");
		/// Общественность
		altChannelTitles.put(3, "Общественность");
		/// Частный
		altChannelTitles.put(4, "Частный");
	}

	/// Хранилища чатов во всех каналов
	private static final IntHashMap channelLists = new IntHashMap();
	/**
	 * This block must stay above the instance field, since the constructor iterates channelPanels
	 * during class initialisation.
	 */
	static
	{
		// Each list holds the channel's TextBox messages with the newest at index 0.
		channelLists.put(-1, new ObjectLinkedList());
		channelLists.put(0, new ObjectLinkedList());
		channelLists.put(1, new ObjectLinkedList());
		channelLists.put(2, new ObjectLinkedList());
		channelLists.put(3, new ObjectLinkedList());
		channelLists.put(4, new ObjectLinkedList());

		channelPanels.put(-1,createChannelPanel());
		channelPanels.put(0,createChannelPanel());
		channelPanels.put(1,createChannelPanel());
		channelPanels.put(2, createChannelPanel());
		channelPanels.put(3, createChannelPanel());
		channelPanels.put(4, createChannelPanel());
	}

	private static ScrollArrowPanel createChannelPanel()
	{
		ScrollArrowPanel panel = new ScrollArrowPanel(new ItemList2());
		return panel;
	}

        public static final ChatScreen instance = new ChatScreen();

		private TextLabel newsTab = UiHelper.createOptionItem("Ввести");
		private TextLabel replyTab = UiHelper.createOptionItem("Ответ");

	/// Вкладки
	private TabPanel tabs = new TabPanel();

	/**
	 * Popup menus are compared by reference in onAction2 to tell which one fired, then nulled once
	 * a choice is made.
	 */
	private PopupMenu itemMenu;
	private PopupMenu subItemMenu;
	/**
	 * The selected message's items property: String arrays whose [0] is the menu label and whose
	 * [1] is the string sent in a 1122 packet.
	 */
	private ObjectList itemsList;
	/**
	 * Shown when the trade channel has nothing to offer; only its slot0 answer runs game command
	 * 26.
	 */
	private CommandBar warningDialog;
	private TextInputForm messageBox;
	/**
	 * Trade item picker on the form; its selected index reads recentItemIds, and it is null
	 * outside channel 0.
	 */
	private ChoiceGroup soundChoice;
	private Form messageForm;
	/**
	 * Kept so commandAction can tell these commands from the form's own.
	 */
	private Command smileyCommand;
	private Command pasteCommand;

	/// Вставленных позиций
	private ObjectList insertedItems = new ObjectList();

	/// Кодификатора последней вставленной позиция
	private int lastItemId;

	/// Предметы, доступные для выбора в канале торга
	public static final short[] itemIds =
	{
		3259,
		3280,
		3281,
		3282,
		3318,
		3328,
		3329,
		3330,

		9001,
		9002,
		9003,
		9004,
		9005,
		9006,
		9007,
		9008,
		9009,
		9010,
	};
	/**
	 * Item ids in the same order as the trade picker's labels, rebuilt each time openMessageForm
	 * runs for channel 0.
	 */
	private static final short[] recentItemIds = new short[itemIds.length];

	/**
	* Личные сообщения указатель цели: id игрок и имя игрока.
	*/
	private static String whisperTarget="";
	/**
	 * Receiver id written into whisper packets; set by openWhisper or from the focused message's
	 * playerID.
	 */
	private static int whisperPlayerId = 0;

	/// Индекс текущего канала
	private int activeIndex = -1;

	/// Обновить информацию
	private boolean needsRefresh = true;

	/**
	 * Applied as a negative first-line indent, so the first line of each message starts left of
	 * its wrapped lines.
	 */
	public static int chatOffset = UiHelper.hanCharWidth;
	/// Выбранное сообщение
	private static TextBox chatPanel;
	/**
	 * Overlay drawn on whichever message updateChannelState marks as selected.
	 */
	private static Widget chatListener = new CornerFrame();

	/// Ожидающий диалог вставки
	private Widget pendingDialog;

	public static final Image faceImage = ResourceCache.loadImageUncached("/face.png");
	/**
	 * Created on the first smiley command and reused afterwards.
	 */
	private static CharPickerCanvas smileyMenu;
	private static final char[] keyChars = "123456789*0#".toCharArray();

	public final void ensureInit()
	{
		// Rebuild only when needsRefresh was set by setVisible, selectChannel or a message
		// arriving on the selected tab.
		if (needsRefresh)
		{
			needsRefresh = false;

            // The focused message is kept only if it is still in the selected tab's channel list.
            Widget focused = findChatPanel();
			if (!((ObjectLinkedList) channelLists.get(activeChannels[tabs.getSelectedIndex()].byteValue())).contains(focused))
				focused = null;

            ItemList2 itemList = null;
			// Every active panel is emptied and refilled in list order, so new messages appear at
			// the top.
			for (byte channelId : activeChannels)
			{
				(itemList = ((ScrollArrowPanel)channelPanels.get(channelId)).getListModel()).removeAllChildren();
				ObjectLinkedList chatList = (ObjectLinkedList)channelLists.get(channelId);
				for (Stateful e = chatList.iterator(); e.isEnabled(); )
				{
					TextBox m = (TextBox)e.getValue();
					itemList.addChild(m);
				}
			}

			// activeChannels always contains -1, so the loop runs and itemList is set; without a
			// kept focus, the first row of the last panel filled gets focus.
			if (focused != null)
				focused.requestFocus();
			else if (itemList.getChildCount() > 0)
				itemList.getChild(0).requestFocus();

			// Turns the channel id back into its tab index so the visible page matches
			// activeChannel.
			tabs.selectPage(Util.indexOf6(activeChannels, BoxCache.valueOf(activeChannel)));
			// Soft keys follow the selected row of the active channel's panel.
			updateChannelState(((ScrollArrowPanel)channelPanels.get(activeChannel)).getListModel().findSelectedIndex());
		}

		super.ensureInit();
	}

	public final void setVisible(boolean f)
	{
		super.setVisible(f);
		// Set on both show and hide so the next ensureInit rebuilds the panels.
		needsRefresh=true;

		if (f)
		{
            ObjectList channels = new ObjectList();
			// Channel -1 is always kept; others need their settings flag at 1. Example: with flags
			// on for 0 and 4 only, activeChannels becomes {-1, 0, 4} with tabs Система, Торг,
			// Личка.
			for (byte ch : defaultChannels)
			{
				if (ch < 0 || GameSettingsScreen.sourceFlags[ch] == 1)
				{
					channels.addElement(BoxCache.valueOf(ch));
				}
			}
			channels.toArray(activeChannels = new Byte[channels.size()]);

			// очистить панели каналов
			for (Stateful e = channelPanels.iterator(); e.isEnabled(); )
			{
				ScrollArrowPanel panel =
				(ScrollArrowPanel)e.getValue();
				panel.getListModel().removeAllChildren();
				panel.accept(0);
			}

			tabs.onRelease();

			// заполнить панели сообщениями
			for (byte channelId : activeChannels)
			{
				ScrollArrowPanel panel = (ScrollArrowPanel)channelPanels.get(channelId);
				for (Stateful e = ((ObjectLinkedList)channelLists.get(channelId)).iterator(); e.isEnabled(); )
				{
					TextBox m = (TextBox)e.getValue();
					panel.getListModel().addChild(m);
				}

				// Pages are added in activeChannels order, which keeps tab index i tied to
				// activeChannels[i].
				tabs.addPage((String) channelTitles.get(channelId), panel);
			}

			// Reset so selectChannel(0) is not skipped by its same-index check.
			activeIndex = -1;
			tabs.selectPage(0);
			tabs.setPosition(0, 0);
			tabs.requestFocus();
			selectChannel(0);
			ensureInit();
			// Runs after ensureInit, so it overrides the send label's visibility set there and in
			// selectChannel.
			newsTab.setVisible(false);
		}
	}

	/**
	 * Dispatches pointer actions by source widget: the close key, the function key, the two popup
	 * menus, the send/reply key, the warning dialog buttons and the paste window's return button.
	 */
	public final void onAction2(Widget src)
	{
		if (src == getSlot2())
		{
			setVisible(false);
		}
		else if (src == getSlot0())
		{
			itemsList = (ObjectList) findChatPanel().getProperty("items");
			// A message with no attached items goes straight to the channel menu; otherwise a
			// popup offers the channel menu or the items.
			if (itemsList == null || itemsList.isEmpty())
			{
				GameScreen.instance.openChannelMenu(activeChannels[tabs.getSelectedIndex()].byteValue());
			}
			else
			{
				itemMenu = new PopupMenu();
				itemMenu.addItem("Взаимодействие", '1');
				itemMenu.addItem("Открыть пункт", '2');
				itemMenu.addItem("Закрыть", '0');
				itemMenu.onInit();
				itemMenu.centerOnScreen();
				itemMenu.setVisible(true);
				itemMenu.addPointerListener(this);
			}
		}
		else if (src == itemMenu)
		{
            String s = itemMenu.getSelectedText();
			if (s == "Взаимодействие")
			{
				GameScreen.instance.openChannelMenu(activeChannels[tabs.getSelectedIndex()].byteValue());
			}
			else if (s == "Открыть пункт")
			{
				// Several items get a submenu keyed '1', '2' and so on, with Close on '0'; a
				// single item is requested at once with its [1] string.
				if (itemsList.size() > 1)
				{
					subItemMenu = new PopupMenu();
                    char k = '1';
					for (Stateful e = itemsList.iterator(); e.isEnabled(); )
					{
						String[] item = (String[])e.getValue();
						subItemMenu.addItem(item[0], k++);
					}

					subItemMenu.addItem("Закрыть", '0');
					subItemMenu.onInit();
					subItemMenu.centerOnScreen();
					subItemMenu.setVisible(true);
					subItemMenu.addPointerListener(this);
				}
				else
					Packet.create(1122).writeString(((String[])itemsList.elementAt(0))[1]).send(true);
			}

			// Runs for every entry, including Close, so the menu is dismissed after any choice.
			itemMenu = null;
			src.setVisible(false);
		}
		else if (src == subItemMenu)
		{
            int i = subItemMenu.getSelectedIndex();
			// Close is appended after the items, so its index equals itemsList.size() and sends
			// nothing; with three items, Close is index 3.
			if (i < itemsList.size())
				Packet.create(1122).writeString(((String[])itemsList.elementAt(i))[1]).send(true);

			subItemMenu = null;
			src.setVisible(false);
		}
		else if (src == getSlot1()) {


			// On the private tab the reply goes to the sender of the focused message; with no
			// private messages, nothing opens.
			if (activeChannels[tabs.getSelectedIndex()].byteValue() == 4)
			{
                ObjectLinkedList channelList = (ObjectLinkedList)channelLists.get(4);
				if (channelList.isEmpty())
                    return;

                Widget panel = getChild();
				whisperTarget = (String) panel.getProperty("playerName");
				whisperPlayerId = ((Integer) panel.getProperty("playerID")).intValue();
			}

			openMessageForm();
		}
		else if (src.getParent() == warningDialog)
		{
			if (src == warningDialog.getSlot0())
				GameScreen.handleCommand(26);

			warningDialog = null;
		}
        else if (src == pendingDialog)
        {
            pendingDialog = null;
            GameMidlet.showScreen(messageForm);
            return;
        }
	}

	/**
	* Id предмета, который будет первым в списке торга.
	*/
	public final void setLastItem(int last)
	{
		lastItemId = last;
	}

	/**
	* Шоу окно ввода.
	*/
	public final void openMessageForm()
	{
        // The system channel cannot be written to.
        if (activeChannel == -1)
            return;


		// Inserted items belong to one message, so each new form starts with none.
		insertedItems.removeAllElements();

		ObjectList itemArray = null;

		String[] itemSoundNames = null;
		if (activeChannel == 0)
		{
			int itemCount = 0;
			int n = 0;
			itemArray = new ObjectList();

            // Owned items are listed in itemIds order as "name xcount"; n counts them and
            // recentItemIds[n] holds each id.
            for (short itemId : ChatScreen.itemIds)
            {
                int count = ItemTable.countItem(itemId);
                if (count > 0)
                {
                	itemArray.addElement(((Hero) ItemTable.itemDatabase.get(itemId)).name + " x" + count);
                	itemCount += count;

                	recentItemIds[n++] = itemId;

                	// The last used item moves to the front of both lists. Example: owning 3259,
                	// 3280 and 3281 with 3281 last turns labels [A, B, C] into [C, A, B] and
                	// recentItemIds into [3281, 3259, 3280, 3281]; the stale entry at index 3 is
                	// overwritten by the next owned item.
                	if (itemId == lastItemId)
                	{
                		itemArray.insertElementAt(0, (String) itemArray.removeElementAt(n - 1));

                		for (int i = recentItemIds.length - 1; i > 0; --i)
                			recentItemIds[i] = recentItemIds[i - 1];

                		recentItemIds[0] = itemId;
                	}
                }
            }

			// With nothing tradable owned, a dialog is shown instead of the form.
			if (itemCount <= 0)
			{
				warningDialog = UiHelper.createDialog("В настоящее время торга 0, перейти в магазин, чтобы купить.", "Да", null, "Нет");
				warningDialog.getSlot0().addPointerListener(this);
				return;
			}

			itemSoundNames = new String[itemArray.size()];
			itemArray.toArray(itemSoundNames);
		}

		messageBox = new TextInputForm("", 120, 0, getInnerWidth(), 2, true);
		messageBox.addListener(this);

        String title;
        switch (activeChannel)
        {
        	case 4: /// Личное сообщение
				// Private messages name the receiver in the title.
				title = "С помощью [" + whisperTarget + "] В личку:";
				break;
            default:
				title = (String)channelTitles.get(activeChannel) + "Каналы";
				break;
        }

		messageForm = messageBox.buildForm(title, "Отправить сообщение", "Отмена");
		if (itemSoundNames != null)
		{
			// The trade picker goes above the text field.
			messageForm.insert(0, soundChoice = new ChoiceGroup("Включить звук?", ChoiceGroup.POPUP, itemSoundNames, null));
		} else soundChoice = null;

		messageForm.addCommand(smileyCommand = new Command("Смайлики", Command.OK, 0));
		messageForm.addCommand(pasteCommand = new Command("Вставить...", Command.OK, 0));
		// Commands on the form reach commandAction, which forwards all but smiley and paste to
		// messageBox.
		messageForm.setCommandListener(this);
	}

	/**
	 * Opens a private message form for the given player id and name without switching tabs;
	 * activeChannel stays 4 until selectChannel or setActiveChannel changes it.
	 */
	public static void openWhisper(int i, String s)
	{
		whisperPlayerId = i;
		whisperTarget = s;
		instance.activeChannel = 4;
		instance.openMessageForm();
	}

	/**
	 * Key handler for the screen and every message entry; both checks run, so one event can close
	 * the screen and also move focus.
	 */
	public final void handle(Widget src, KeyEvent e)
	{
		if (e.hasFlag(1024))
		{
			setVisible(false);
		}

		if (e.hasFlag(36) && src instanceof TextBox)
		{
			tabs.requestFocus();
		}
	}

	/**
	 * Changes only the id used for sending; tabs and soft keys are not updated.
	 */
	public static void setActiveChannel(byte channelId)
	{
		activeChannel = channelId;
	}

	/**
	 * Makes the tab at the given index current: sets activeChannel, swaps the send or reply label
	 * into slot1 and scrolls the newest message into view.
	 */
	private void selectChannel(int step)
	{
		if (step == activeIndex)
			return;

		activeIndex = step;
		tabs.selectPage(step);
		// Out-of-range steps wrap: -1 becomes the last tab and activeChannels.length becomes 0.
		if (step < 0)
			step = activeChannels.length - 1;
		else if (step >= activeChannels.length)
			step = 0;

		activeChannel = activeChannels[step];
		setSlot1(activeChannels[step].byteValue() == 4 ? replyTab : newsTab);
		// While battle blocking is set, only the team channel, id 2, keeps a send label, and reply
		// is hidden.
		if (GameScreen.instance.battle.blocking)
		{
			newsTab.setVisible(activeChannels[step].byteValue() == 2);
			replyTab.setVisible(false);
		}
		else
		{
			newsTab.setVisible(activeChannels[step].byteValue() != -1);
		}

		invalidate();

		needsRefresh = true;
		ItemList2 it;
		if ((it = (ItemList2)((ScrollArrowPanel)channelPanels.get(
				activeChannel)).getListModel()).getChildCount() > 0)
			it.getChild(0).keepInView();
	}

	/**
	 * Empties every panel and stored list but leaves the tabs and needsRefresh unchanged.
	 */
	public static void clearAll()
	{
		for (Stateful e = channelPanels.iterator(); e.isEnabled(); )
		{
			ScrollArrowPanel panel = (ScrollArrowPanel) e.getValue();
			panel.getListModel().removeAllChildren();
		}

		for (Stateful e = channelLists.iterator(); e.isEnabled(); )
		{
			ObjectLinkedList chatList = (ObjectLinkedList) e.getValue();
			chatList.clear();
		}
	}

	public static void clearChannel(byte channelId)
	{
		((ScrollArrowPanel)channelPanels.get(channelId)).getListModel().removeAllChildren();

		ObjectLinkedList chatList = (ObjectLinkedList)channelLists.get(channelId);
		chatList.clear();
	}

	public static void addChatMessage(
            int channelId, int playerId, String playerName, int playerLine,
            String message, ObjectList items
    )
	{
		// A disabled channel drops both its stored history and the new message; channel -1 is
		// never filtered.
		if (channelId >= 0 && GameSettingsScreen.sourceFlags[channelId] == 0)
		{
			((ObjectLinkedList)channelLists.get(channelId)).clear();
			return;
		}

		// All panels share one width, so panel -1 sets it; the height starts unbounded and
		// computeHeight fits it to the text.
		TextBox entry = new TextBox(((ScrollArrowPanel)channelPanels.get(-1)).getListModel().getInnerWidth(), Integer.MAX_VALUE);
		entry.setFirstLineIndent(-chatOffset);
		entry.setFgColor(0x00ffffff);
		entry.setText(message);

        // playerID and playerName feed the reply target and the function key; items feed the
        // function menu.
        entry.setProperty("playerID", BoxCache.valueOf(playerId));
		entry.setProperty("playerName", playerName);
		entry.setProperty("playerLine", BoxCache.valueOf(playerLine));
		if (items != null && items.size() > 0)
			entry.setProperty("items", items);
		entry.computeHeight();
		// Key events on the entry go to handle.
		entry.addKeyListener(instance);
		ObjectLinkedList chatList = (ObjectLinkedList)channelLists.get(channelId);
		// Newest first, with the list trimmed once it grows past 100.
		chatList.insert(0, entry);
		if (chatList.size() > 100)
			chatList.trim(100);

		// On the selected tab the panel is only marked for rebuild; messages for other tabs wait
		// in their list, and only private ones highlight their tab.
		if (activeChannels[instance.tabs.getSelectedIndex()].byteValue() == channelId)
		{
			instance.needsRefresh = true;
			return;
		}
		if (4 == channelId)
		{
			/// Частный чат
			instance.tabs.highlightPage((String) channelTitles.get(channelId), 4);
		}
	}

	public final void accept(int index)
	{
		updateChannelState(index);
	}

	/**
	 * Moves the selection overlay to the focused message and sets soft key visibility for the
	 * selected tab and row index.
	 */
	private void updateChannelState(int index)
	{
        if (chatPanel != null)
        {
            chatPanel.setOverlay(null);
            chatPanel = null;
        }
		boolean changed = false;
		if (index >= 0)
		{
			changed = true;
            (chatPanel = findChatPanel()).setOverlay(chatListener);
			String s;
			// The function key stays hidden on the system tab, for messages with no player name
			// such as local whisper echoes, and for the player's own messages.
			if (activeChannels[tabs.getSelectedIndex()].byteValue() == -1 || (s = (String) chatPanel.getProperty("playerName")) == null || (GameScreen.instance.playerSprite != null && s.equals(GameScreen.instance.playerSprite.label)))
				changed = false;
		}

        getSlot0().setVisible(changed);

        Widget actionButton = getSlot1();
        if (actionButton != null)
		{
            // The send/reply key is hidden on system; on private it shows only with a valid target
            // and no battle blocking; elsewhere it shows for the team channel or outside blocking.
            switch (activeChannels[tabs.getSelectedIndex()].byteValue())
            {
                case -1:
                    actionButton.setVisible(false);
                    break;
                case 4:
                    actionButton.setVisible(changed && !GameScreen.instance.battle.blocking);
                    break;
                default:
                    actionButton.setVisible(activeChannels[tabs.getSelectedIndex()].byteValue() == 2 || !GameScreen.instance.battle.blocking);
                    break;
            }
        }
    }

	/**
	 * Walks up from getChild() through its parents to the nearest TextBox; returns null before
	 * instance exists or when none is in that chain.
	 */
	private static TextBox findChatPanel()
	{
		if (instance == null)
			return null;

		for (Widget f = instance.getChild(); f != null; f = f.getParent())
		{
			if (f instanceof TextBox)
				return (TextBox)f;
		}

		return null;
	}

	/**
	 * Only action 1 sends, and whitespace-only text is ignored. Packet 1120 holds the channel
	 * byte, the whisper receiver id or 0, the chosen trade item id or 0, the text, then each
	 * inserted item's bytes in insertion order.
	 */
	public final void onResult(byte action, TextInputForm m)
	{
		if (action == 1)
		{
            String text = m.getText();
			if (text.trim().length() > 0)
			{
                Packet p = Packet.create(1120);
				p.writeByte(activeChannel);
				p.writeInt(activeChannel == 4 ? whisperPlayerId : 0);
				p.writeShort(activeChannel == 0 ? recentItemIds[soundChoice.getSelectedIndex()] : 0);
				p.writeString(text);

				for (Stateful e = insertedItems.iterator(); e.isEnabled(); )
				{
					byte[] data = (byte[])e.getValue();
					p.writeBytes(data);
				}
				// отправить пакет
				p.send(false);

				// Whispers are also echoed locally with their item markers expanded; the echo has
				// no player name, so it offers no functions.
				if (activeChannel == 4)
				{
                    String channelMessage = "Вы" + whisperTarget + "Сказал:" + findChild(text);
					addChatMessage(4, 0, null, 0, channelMessage, null);
					GameScreen.addChatLine(4, channelMessage);
				}
			}
		}
	}

	/**
	 * Replaces each marker "/-N;" with an item tag built from the N-th inserted item, counting
	 * from 1. Example: "hi /-1;!" with one bag item becomes "hi <item icon=... name=...
	 * color=...>!". A bad number, an unknown source code or any other failure leaves the marker in
	 * place and resumes after its ';'.
	 */
	private String findChild(String message)
	{
        int start = 0;
        int openMark;
        int closeMark;
		while ((openMark = message.indexOf("/-", start)) >= 0)
		{
			if ((closeMark = message.indexOf(";", openMark)) < 0)
				break;

			try
			{
                int childIndex = Integer.parseInt(message.substring(openMark + 2, closeMark));
				if (childIndex <= 0 || childIndex > insertedItems.size())
					throw new RuntimeException();

                byte[] itemKey = (byte[]) insertedItems.elementAt(childIndex - 1);
                Hero item = null;
				// itemKey[0] picks the slot array and itemKey[1] the slot within it.
				switch (itemKey[0])
				{
					case 1:
                        item = ItemTable.bagSlots[itemKey[1]];
						break;
					case 10:
                        item = ItemTable.reserveSlots[itemKey[1]];
						break;
					case 11:
                        item = ItemTable.trashSlots[itemKey[1]];
						break;
					case 12:
                        item = ItemTable.equipSlots[itemKey[1]];
						break;
				}

                StringBuffer str = new StringBuffer(message.substring(0, openMark));
				str.append("<item");
				str.append(" icon=").append(item.attack);
				str.append(" name=").append(item.name);
				str.append(" color=").append(Integer.toHexString(ItemTable.getRarityColor(item.grade)));
				// Type 1 items also carry level, strength and grade fields.
				if (item.type == 1)
				{
					str.append(" lv=").append(item.priority);
					str.append(" work=").append(item.getStrength());
					str.append(" sing=").append(item.grade);
				}

				str.append(">");
				// Scanning resumes after the inserted tag, so its text is not searched for
				// markers.
				start = str.length();
				str.append(message.substring(closeMark + 1));
				message = str.toString();
			}
			catch (Throwable e)
			{
				start = closeMark + 1;
			}
		}

		return message;
	}

	/**
	 * Tab changes select the matching channel.
	 */
	public final void onScroll(Widget src, int index)
	{
		selectChannel(tabs.getSelectedIndex());
	}

	/**
	 * Handles only the message form's commands.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		if (d != messageForm)
			return;

		if (c == smileyCommand)
		{
			if (smileyMenu == null)
				smileyMenu = new CharPickerCanvas(this);

			CharPickerCanvas.setTextField(smileyMenu, messageBox.getTextField());
			GameMidlet.showScreen(smileyMenu);
		}
		else if (c == pasteCommand)
		{
			// The paste window's slot2 becomes pendingDialog, so pressing it brings onAction2 back
			// to the form; the handler gets this screen and the window.
			ItemTradeWindow window = ItemTradeWindow.createWindow((byte) 9);
            pendingDialog = window.getSlot2();
			pendingDialog.addPointerListener(this);
			window.setTradeHandler(new ItemInputHandler(this, window));
			GameMidlet.showScreen((Object) null);
		}
		else
			messageBox.commandAction(c, d);
	}

	/**
	 * Package-level accessors that give other classes in this package access to private state.
	 */
	static ObjectList getInsertedItems(ChatScreen screen)
	{
		return screen.insertedItems;
	}

	static TextInputForm getMessageBox(ChatScreen screen)
	{
		return screen.messageBox;
	}

	static char[] getKeyChars()
	{
		return keyChars;
	}
}
