/**
 * Support dialog with three tabs: answered tickets, unanswered tickets and a form for a new
 * question. The static menu, answeredList and unansweredList must be assigned before construction,
 * since the constructor lays them out without creating them. Hiding the screen nulls them and
 * activeInstance. ensureInit sets the soft-key slots for the selected tab, using three flags so
 * buttons are rebuilt only on a tab change. onAction2 turns slot presses into packets 1520 and
 * 1522 or dialogs, and accepts handles replies of those two types.
 */
public final class SupportScreen extends DialogPanel implements ItemFilter, ActionListener {
	public static TabPanel menu;
	public static ItemList2 answeredList;
	public static ItemList2 unansweredList;
	private ScrollPane answersPanel;
	private ScrollPane noAnswerPanel;
	private ScrollPane questionsPanel = new ScrollPane();
	private boolean hasAnsweredFlag = false;
	private boolean hasUnansweredFlag = false;
	private boolean hasSentFlag = false;
	private byte mode = 0;
	public static SupportScreen activeInstance = null;

	public final void setMode3(byte mode) {
		this.mode = mode;
	}

	public final byte getMode() {
		return this.mode;
	}

	protected final void ensureInit() {
		super.ensureInit();
		// Tab 0 takes no slot0 and shows an Info button in slot1 only while the answered list has
		// entries. hasAnsweredFlag stops the button being recreated on later passes, and the other
		// two flags are cleared so revisiting their tabs rebuilds their slots.
		if (menu.getSelectedIndex() == 0) {
			if (this.getSlot0() != null) {
				this.setSlot0(null);
			}

			if (answeredList.getChildCount() > 0) {
				if (!this.hasAnsweredFlag) {
					this.setSlot1(UiHelper.createOptionItem("Инфо"));
					this.getSlot1().addPointerListener((ActionListener) this);
					this.hasAnsweredFlag = true;
					this.hasUnansweredFlag = false;
					this.hasSentFlag = false;
				}
			} else if (!this.hasAnsweredFlag) {
				this.setSlot1(null);
				this.hasAnsweredFlag = true;
				this.hasUnansweredFlag = false;
				this.hasSentFlag = false;
			}
		} else if (menu.getSelectedIndex() == 1) {
			if (this.getSlot0() != null) {
				this.setSlot0(null);
			}

			if (unansweredList.getChildCount() > 0) {
				if (!this.hasUnansweredFlag) {
					this.setSlot1(UiHelper.createOptionItem("Инфо"));
					this.getSlot1().addPointerListener((ActionListener) this);
					this.hasUnansweredFlag = true;
					this.hasAnsweredFlag = false;
					this.hasSentFlag = false;
				}
			} else if (!this.hasUnansweredFlag) {
				this.setSlot1(null);
				this.hasUnansweredFlag = true;
				this.hasAnsweredFlag = false;
				this.hasSentFlag = false;
			}
		} else if (menu.getSelectedIndex() == 2 && !this.hasSentFlag) {
			if (this.hasUnansweredFlag || this.hasAnsweredFlag) {
				this.hasUnansweredFlag = false;
				this.hasAnsweredFlag = false;
			}

			if (this.getSlot1() != null) {
				this.setSlot1(null);
			}

			this.setSlot0(UiHelper.createOptionItem("Послать"));
			this.getSlot0().addPointerListener((ActionListener) this);
			this.hasSentFlag = true;
		}

	}

	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		// Hiding drops the shared static widgets, so a later SupportScreen must be given fresh
		// ones.
		if (!visible) {
			activeInstance = null;
			menu = null;
			answeredList = null;
			unansweredList = null;
		}
	}

	/**
	 * Focuses the first answered entry, or the tab bar when that list is empty; unlike
	 * openSecondTab, it leaves the selected page unchanged.
	 */
	public static void openFirstTab() {
		if (answeredList.getChildCount() > 0) {
			answeredList.getChild(0).requestFocus();
		} else {
			menu.tabBar.requestFocus();
		}
	}

	public static void openSecondTab() {
		menu.selectPage(1);
		if (unansweredList.getChildCount() > 0) {
			unansweredList.getChild(0).requestFocus();
		} else {
			menu.tabBar.requestFocus();
		}
	}

	private TextInputForm titleInput;
	private TextInputForm contentInput;

	public SupportScreen() {
		this("Служба поддержки");
	}

	public SupportScreen(String caption) {
		super(caption);
		menu.setLayout(2);
		menu.setPosition(0, 0);
		menu.setSize(this.getInnerWidth(), this.getBodyHeight());
		menu.setBackgroundColor(16777215);
		menu.clearFlag(0);
		menu.setBgColor(0);
		this.answersPanel = new ScrollPane();
		this.answersPanel.setPosition(0, 0);
		this.answersPanel.setSize(menu.container.getWidth2(), menu.container.getHeight2() - menu.rowHeight);
		this.answersPanel.setMargin(new Insets(10, 10, 10, 10));
		answeredList.setSize(this.answersPanel.getInnerWidth(), this.answersPanel.getInnerHeight());
		answeredList.setVerticalScrollable(true);
		answeredList.setVerticalBar(new DragSlider());
		answeredList.detach();
		this.answersPanel.addChild(answeredList);
		this.noAnswerPanel = new ScrollPane();
		this.noAnswerPanel.setPosition(0, 0);
		this.noAnswerPanel.setSize(menu.container.getInnerWidth(), menu.container.getHeight2());
		this.noAnswerPanel.setMargin(new Insets(10, 10, 10, 10));
		unansweredList.setSize(this.noAnswerPanel.getInnerWidth(), this.noAnswerPanel.getInnerHeight());
		unansweredList.setPosition(0, 0);
		unansweredList.setVerticalScrollable(true);
		unansweredList.setVerticalBar(new DragSlider());
		unansweredList.detach();
		this.noAnswerPanel.addChild(unansweredList);
		this.questionsPanel.setSize(menu.container.getWidth2(), menu.container.getHeight2() - menu.rowHeight);
		this.questionsPanel.setMargin(new Insets(4, 8, 0, 8));
		Widget label;
		(label = new NameLabelScreen(this)).setSize(50, Display2.fps + 2);
		label.setFocusable(false);
		this.questionsPanel.addChild(label);
		this.titleInput = new TextInputForm("", 20, 0, 130, 1, true);
		this.titleInput.setFgColor(16777215);
		this.titleInput.setBgColor(0);
		this.titleInput.setPosition(0, label.getY() + label.getHeight2());
		this.titleInput.setSize(this.questionsPanel.getInnerWidth(), Display2.fps + 2);
		this.questionsPanel.addChild(this.titleInput);
		(label = new ContentLabelScreen(this)).setPosition(0, this.titleInput.getY() + this.titleInput.getHeight2());
		label.setSize(50, Display2.fps + 2);
		label.setFocusable(false);
		this.questionsPanel.addChild(label);
		this.contentInput = new TextInputForm("", 120, 0, 50, 2, true);
		this.contentInput.setFgColor(16777215);
		this.contentInput.setBgColor(0);
		this.contentInput.setPosition(0, label.getY() + label.getHeight2());
		// The content box fills what remains of the panel below its label.
		this.contentInput.setSize(this.questionsPanel.getInnerWidth(), this.questionsPanel.getInnerHeight() - this.contentInput.getY());
		this.questionsPanel.addChild(this.contentInput);
		// Links the two inputs under the keys DOWN and UP so focus can move between title and
		// content.
		this.titleInput.setChild("DOWN", this.contentInput);
		this.contentInput.setChild("UP", this.titleInput);
		menu.addPage("Ответили", this.answersPanel);
		menu.addPage("Нет ответа", this.noAnswerPanel);
		menu.addPage("Вопросы", this.questionsPanel);
		menu.setMode(2);
		menu.setRenderer(UiHelper.dimStyle);
		menu.detach();
		this.addChild(menu);
		menu.requestFocus();
		// Slot2 always holds Back, which onAction2 maps to hiding the screen.
		this.setSlot2(UiHelper.createOptionItem("Назад"));
		this.getSlot2().addPointerListener((ActionListener) this);
	}

	public final void onAction2(Widget source) {
		if (source == this.getSlot2()) {
			this.setVisible(false);
		} else {
			Packet packet;
			if (source == this.getSlot1()) {
				if (menu.getSelectedIndex() == 0) {
					// Sends packet 1522 with the order of the first focused answered entry;
					// accepts handles a 1522 reply.
					for (int i = 0; i < answeredList.getChildCount(); ++i) {
						if (answeredList.getChild(i).isFocused()) {
							MenuEntry entry = (MenuEntry)answeredList.getChild(i);
							int order = entry.order;
							(packet = Packet.create(1522)).writeInt(order);
							packet.send(true);
							break;
						}
					}
				} else if (menu.getSelectedIndex() == 1) {
					// For an unanswered entry, no packet is sent; a ConfirmDialog2 of kind 2 shows
					// the first focused entry's order, name and hint with a notice.
					for (int i = 0; i < unansweredList.getChildCount(); ++i) {
						if (unansweredList.getChild(i).isFocused()) {
							MenuEntry entry = (MenuEntry)unansweredList.getChild(i);
							int order = entry.order;
							String name = entry.name;
							String hint = entry.hint;
							(new ConfirmDialog2(2, order, name, hint, "<color=0000ff> ГМ будет в течение 24 часов, чтобы ответить на ваши вопросы!")).setVisible(true);
							break;
						}
					}
				}
			} else if (source == this.getSlot0()) {
				// getTextWidth 0 asks for a title and 1 asks for at least two; a title measure of
				// 5 with a content measure of 3 fails on content, with the six-minimum notice.
				if (this.titleInput.getTextWidth() < 2) {
					if (this.titleInput.getTextWidth() == 0) {
						UiHelper.createChooseDialog("Пожалуйста, введите название");
					} else {
						UiHelper.createChooseDialog("Название вводить не менее  2 символов");
					}
				} else if (this.contentInput.getTextWidth() < 6) {
					if (this.contentInput.getTextWidth() == 0) {
						UiHelper.createChooseDialog("Пожалуйста, введите содержание");
					} else {
						UiHelper.createChooseDialog("Содержание не менее 6 символов");
					}
				} else {
					(packet = Packet.create(1520)).writeString(this.titleInput.getText());
					packet.writeString(this.contentInput.getText());
					packet.send(true);
				}
			}
		}
	}

	/**
	 * Returns true for the two support packet types so they count as handled, and false for any
	 * other type. Flags 0 means success; otherwise packet.getText() holds the string the reader
	 * peeked from the payload.
	 */
	public final boolean accepts(BinaryPacketReader packet) {
		switch (packet.type) {
			case 1520:
				if (packet.flags == 0) {
					(new TimedMessage("Проблема была представлена. ГМ будет в течение 24 часов, чтобы ответить на ваши вопросы! ", 3000)).setVisible(true);
					if (activeInstance != null) {
						activeInstance.setMode3((byte)1);
					}

					this.titleInput.setText("");
					this.contentInput.setText("");
				} else {
					(new TimedMessage(packet.getText())).setVisible(true);
				}
				return true;
			case 1522:
				if (packet.flags == 0) {
					// A successful 1522 reply carries the ticket order as an int, then the answer
					// text, shown in a ConfirmDialog2 of kind 1; a failed reply shows nothing.
					int order = packet.readInt();
					String answer = packet.readString();
					(new ConfirmDialog2(1, order, "GМ. ответ", answer, "")).setVisible(true);
				}
				return true;
			default:
				return false;
		}
	}

}
