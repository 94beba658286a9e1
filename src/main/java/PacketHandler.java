/**
 * Dispatches incoming server packets by type code through accepts. Each payload is read field by
 * field, and the results go into static state of other classes (item slot arrays in ItemTable,
 * quest lists in QuestScreen, clan and group fields in ClassNames) or open dialogs. Static send
 * methods build outgoing Packets in a fixed field order. Slot arrays are sized by type 5300 and
 * filled by types 5305 and 5308 through slotAt and readItemFields, and quest tasks are cloned from
 * templates by copyTemplate. The busy flag and the dialog field carry state from one packet to
 * another.
 */
public final class PacketHandler implements ItemFilter {
	/**
	 * Holds the waiting dialog opened by type 1530, so that type 1532 can hide it and set it back
	 * to null once its state byte is neither 1 nor 2. It is instance state, so both packets must
	 * reach the same handler object.
	 */
	ConfirmDialog dialog = null;
	/**
	 * Set true when a zero-flags type 5305 payload starts being parsed. It is set false again only
	 * on the paths that open ItemTradeWindow (category 6 subtypes 1, 10 and 11, and category 22);
	 * every other category returns with it still true.
	 */
	public static boolean busy = false;

	/**
	 * Sends one byte as type 5308 with send(false); 5308 is also the type that accepts parses into
	 * inventory slots.
	 */
	public static void sendCommand(byte b) {
		Packet oos = Packet.create(5308);
		oos.writeByte(b);
		oos.send(false);
	}

	/**
	 * Sends an empty type 5342 packet; accepts handles type 5342 only by showing the message
	 * dialog when flags are nonzero.
	 */
	public static void sendReady() {
		Packet oos = Packet.create(5342);
		oos.send(true);
	}

	/**
	 * Same as sendNamedAction with the name taken from the label of the current GameScreen player
	 * sprite, so GameScreen.instance and its playerSprite must exist when this is called.
	 */
	public static void sendAction(byte b, byte b1, short s) {
		sendNamedAction(b, b1, s, GameScreen.instance.playerSprite.label);
	}

	/**
	 * Writes type 5306 as byte, byte, short, then the name string, in that order; accepts reads
	 * type 5306 through readObjectUpdate.
	 */
	public static void sendNamedAction(byte b, byte b1, short s, String name) {
		Packet oos = Packet.create(5306);
		oos.writeByte(b);
		oos.writeByte(b1);
		oos.writeShort(s);
		oos.writeString(name);
		oos.send(true);
	}

	/**
	 * Type 5301 with two bytes and a full int, where sendNamedAction narrows its third value to a
	 * short.
	 */
	public static void sendCountedAction(byte b, byte b1, int i) {
		Packet oos = Packet.create(5301);
		oos.writeByte(b);
		oos.writeByte(b1);
		oos.writeInt(i);
		oos.send(true);
	}

	/**
	 * Always passes true as the send flag; use sendPositionFlagged to choose it.
	 */
	public static void sendPosition(int x, int y, int z, int i1, int i2) {
		sendPositionFlagged(x, y, z, i1, i2, true);
	}

	/**
	 * x, y, i1 and i2 go out as single bytes, so only their low 8 bits survive (x = 300 is written
	 * as 44), while z is written as a full int.
	 */
	public static void sendPositionFlagged(int x, int y, int z, int i1, int i2, boolean flag) {
		Packet oos = Packet.create(5307);
		oos.writeByte(x);
		oos.writeByte(y);
		oos.writeInt(z);
		oos.writeByte(i1);
		oos.writeByte(i2);
		oos.send(flag);
	}

	/**
	 * Builds a new DialogData from the template stored under templateId in QuestScreen.taskTable;
	 * the id must be present, or the template is null and the first getter throws. The order is
	 * set to templateId and then overwritten with the template's own order. nameSuffix keeps the
	 * template title so the quest cases can append it to a title read from the packet. npcLines,
	 * playerLines and itemIds are assigned by reference, so the copy shares those lists with the
	 * template.
	 */
	private static DialogData copyTemplate(short templateId) {
		DialogData template = (DialogData) QuestScreen.taskTable.get(templateId);
		DialogData task = new DialogData();
		task.setOrder(templateId);
		task.setState(template.getState());
		task.setBeforeText(template.getBeforeText());
		task.setAfterText(template.getAfterText());
		task.setConditionsLabel(template.conditionsLabel);
		task.setOrder(template.getOrder());
		task.startId = template.startId;
		task.endId = template.endId;
		task.kind = template.kind;
		task.nameSuffix = template.title;
		task.setTitle(template.title);
		task.text = template.text;
		task.npcLines = template.npcLines;
		task.setMode(template.getMode());
		task.playerLines = template.playerLines;
		task.itemIds = template.itemIds;
		return task;
	}

	/**
	 * Returns the stored slot when the array exists, the index is in range and the slot is filled.
	 * Otherwise it returns a new item that is stored nowhere, so the caller still parses the
	 * record and keeps the reader aligned while the data is dropped. Example: slot 9 against a
	 * 6-slot array gets a throwaway item.
	 */
	private static Hero slotAt(Hero[] slots, byte slot) {
		if (slots != null && slot >= 0 && slot < slots.length && slots[slot] != null) {
			return slots[slot];
		}
		return ItemTable.newItem();
	}

	/**
	 * List variant of slotAt with the same range checks but no null check on the element, so a
	 * null entry is returned as it is.
	 */
	private static Hero slotAt(ObjectList slots, byte slot) {
		if (slots != null && slot >= 0 && slot < slots.size()) {
			return (Hero) slots.elementAt(slot);
		}
		return ItemTable.newItem();
	}

	/**
	 * Auction counterpart of slotAt: a missing array, an out-of-range index or an empty entry
	 * yields a new SessionInfo that is parsed and then dropped.
	 */
	private static SessionInfo lotAt(SessionInfo[] lots, byte index) {
		if (lots != null && index >= 0 && index < lots.length && lots[index] != null) {
			return lots[index];
		}
		return new SessionInfo();
	}

	/**
	 * Reads the shared item block through readItemData and then four trailing bytes (mode,
	 * agility, vitality, spirit). Every slot-filling case in accepts expects records in this exact
	 * layout, so a change here shifts all of them.
	 */
	private static void readItemFields(Hero item, BinaryPacketReader r) {
		readItemData(item, r);
		item.setMode(r.readByte());
		item.setAgility(r.readByte());
		item.setVitality(r.readByte());
		item.setSpirit(r.readByte());
	}

	/**
	 * Reads one item record in a fixed order: short id, int health, a short kept as the byte
	 * priority, int defense, byte strength, the name, then a short and an int both narrowed to
	 * byte, then seven bytes. Narrowing keeps only the low 8 bits, so a skillFour sent as 300
	 * becomes 44. Reordering any line shifts every later field.
	 */
	public static void readItemData(Hero item, BinaryPacketReader r) {
		item.setId(r.readShort());
		// Attack is copied from the item's own getSlot value; no bytes are read for it.
		item.setAttack(item.getSlot());
		item.setHealth(r.readInt());
		item.setPriority((byte) r.readShort());
		item.setDefense(r.readInt());
		item.setStrength((int) r.readByte());
		item.setName(r.readString());
		item.setSkillThree((byte) r.readShort());
		item.setSkillFour((byte) r.readInt());
		item.setType(r.readByte());
		item.setSkillSix(r.readByte());
		item.setSkillFive(r.readByte());
		item.setBonus(r.readByte());
		item.setGrade(r.readByte());
		item.setTier(r.readByte());
		item.setSkillOne(r.readByte());
	}

	/**
	 * Reads an auction lot. It starts with an int kept as score2, which type 5338 uses to match
	 * lots. The middle follows readItemData's layout, but adds level and count2 before strength
	 * and reads vitality where readItemData reads skillOne. It ends with three ints for minimum
	 * bid, type2 and bid count. Callers read their own extra fields after it.
	 */
	public static void readUnitData(SessionInfo item, BinaryPacketReader r) {
		item.setScore2(r.readInt());
		item.setId(r.readShort());
		// the icon, and the count where the grids and the lot windows look for it (as readItemData)
		item.setAttack(item.getSlot());
		item.setCount(r.readInt());
		item.setHealth(item.getCount());
		item.setLevel(r.readShort());
		item.setCount2(r.readInt());
		item.setStrength((int) r.readByte());
		item.setName(r.readString());
		item.setSkillThree((byte) r.readShort());
		item.setSkillFour((byte) r.readInt());
		item.setType(r.readByte());
		item.setSkillSix(r.readByte());
		item.setSkillFive(r.readByte());
		item.setBonus(r.readByte());
		item.setGrade(r.readByte());
		item.setTier(r.readByte());
		item.setVitality(r.readByte());
		item.setMinBid(r.readInt());
		item.setType2(r.readInt());
		item.setBidCount(r.readInt());
	}

	/**
	 * Type 1172 with the clan id and one byte, sent with send(false). The 1171 case calls it with
	 * 2 when ClassNames.isAvailable() is true, and sendRequestFlagged exposes it to the package.
	 */
	private static void sendRequest(int clanId, byte requesterId) {
		Packet oos = Packet.create(1172);
		oos.writeInt(clanId);
		oos.writeByte(requesterId);
		oos.send(false);
	}

	/**
	 * Carries only the clan id. A type 1180 packet with zero flags makes accepts clear the local
	 * clan id, name and role.
	 */
	public static void sendLeaveClan(int clanId) {
		Packet oos = Packet.create(1180);
		oos.writeInt(clanId);
		oos.send(true);
	}

	/**
	 * Dispatches on r.type and must read r in the order the payload was written, so every case
	 * consumes fields in sequence even when it drops them (the bare readByte and readString
	 * calls). Many cases pass the reader to UiHelper.createDialogFromSource when flags are nonzero
	 * instead of parsing the payload. It returns true for every listed type except type 5307 with
	 * zero flags, type 5324, and type 5325 whose kind byte is not 5; unlisted types return false.
	 */
	public final boolean accepts(BinaryPacketReader r) {
		switch (r.type) {
			case 1038:
				MailboxFrame.requestMailList();
				// The mail list is requested for every flags value; only flags 3 carries a name
				// for the confirm dialog.
				if (r.flags == 3) {
					String name = r.readString();
					MailReadScreen.showConfirmDialog(name);
				}
				return true;
			case 1101:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1102:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					String name = r.readString();
					// The invitation dialog appears only when ClassNames.isAvailable() is false
					// and no CountdownDialog is open. Otherwise the name is sent straight back as
					// type 1111 without asking the player.
					if (!ClassNames.isAvailable() && CountdownDialog.instance == null) {
						UiHelper.createTitledDialog(1, name + "Приглашаем Вас присоединиться к команде, согласны?", name, "Согласен", null, "Отказался");
					} else {
						Packet oos = Packet.create(1111);
						oos.writeString(name);
						oos.send(false);
					}
				}
				return true;
			case 1103:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1106:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1107:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1108:
				UiHelper.createChooseDialog(r.readString());
				return true;
			case 1109: {
				ObjectList entries = new ObjectList();
				// Reads nickname and level pairs until the payload runs out; an empty payload
				// still opens the panel, with no entries.
				while (r.available() > 0) {
					PlayerProfile entry = new PlayerProfile();
					entry.setNickname(r.readString());
					entry.setLevel(r.readByte());
					entries.addElement(entry);
				}
				new RecommendPanel(entries).setVisible(true);
				return true;
			}
			case 1110:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					TeamMenu.teamCount = r.readInt();
					TeamMenu.selectedIndex = r.readByte();
					// The member count byte is stored in selectionMode and also sizes teamMembers.
					// Each member is then read as int, int, byte, byte, string and three bytes.
					TeamMenu.teamMembers = new ItemInfo[TeamMenu.selectionMode = r.readByte()];
					for (int i = 0; i < TeamMenu.selectionMode; i++) {
						TeamMenu.teamMembers[i] = new ItemInfo();
						TeamMenu.teamMembers[i].count = r.readInt();
						// this value is sent but not used
						r.readInt();
						TeamMenu.teamMembers[i].level = r.readByte();
						TeamMenu.teamMembers[i].type = r.readByte();
						TeamMenu.teamMembers[i].name = r.readString();
						TeamMenu.teamMembers[i].rank = r.readByte();
						TeamMenu.teamMembers[i].stance = r.readByte();
						TeamMenu.teamMembers[i].status = r.readByte();
					}
					// TeamMenu.instance must already exist when this packet arrives.
					TeamMenu.instance.refreshMenu();
				}
				return true;
			case 1130:
				if (r.flags == 0) {
					new TimedMessage("Группа создана успешно").setVisible(true);
					// A successful creation makes the player rank 1 of the new group; type 1133
					// later overwrites both fields and type 1145 resets them to 0.
					ClassNames.instance.rankIndex = 1;
					ClassNames.instance.groupId = r.readInt();
				} else {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1131:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1132:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					String name = r.readString();
					// Same pattern as type 1102 but without the CountdownDialog check; the
					// automatic reply is type 1141.
					if (!ClassNames.isAvailable()) {
						UiHelper.createTitledDialog(2, name + "Приглашаем Вас присоединиться к группе, согласны?", name, "Согласен", null, "Отказался");
					} else {
						Packet oos = Packet.create(1141);
						oos.writeString(name);
						oos.send(false);
					}
				}
				return true;
			case 1133:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					ClassNames.instance.groupId = r.readInt();
					ClassNames.instance.rankIndex = r.readByte();
				}
				return true;
			case 1136:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1138:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					String s6 = r.readString();
					new TimedMessage(s6 + "Регистрация группы").setVisible(true);
				}
				return true;
			case 1141:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1143:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// Eight fixed fields come first, then every remaining string is appended to
					// items.
					ItemData userData = new ItemData();
					userData.setName(r.readString());
					userData.setQuantity(r.readByte());
					userData.setDescription(r.readString());
					userData.setTooltip(r.readString());
					userData.setTag(r.readString());
					userData.setIcon(r.readString());
					userData.setCode(r.readString());
					userData.setImage(r.readString());
					while (r.available() > 0) {
						userData.items.addElement(r.readString());
					}
					new PlayerInfoDialog(userData).setVisible(true);
				}
				return true;
			case 1145:
				if (r.flags == 0) {
					ClassNames.instance.groupId = 0;
					ClassNames.instance.rankIndex = 0;
				}
				return true;
			case 1151:
				if (r.flags == 0) {
					new TimedMessage("Друг успешно добавлен").setVisible(true);
				} else {
					ConfirmDialog infoDlg = new ConfirmDialog(r.readString(), null, "OK", null);
					infoDlg.setListener(new PanelCommandListener(this, infoDlg));
					infoDlg.setVisible(true);
				}
				return true;
			case 1160:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					short param = r.readShort();
					if (param == 100) {
						// Value 100 sets ForgeDialog.skipConfirm before the command runs, so the
						// flag is already set when handleCommand acts on it.
						ForgeDialog.skipConfirm = true;
					}
					GameScreen.handleCommand(param);
				}
				return true;
			case 1170:
				if (r.flags != 0) {
					new TimedMessage(r.readString());
				}
				return true;
			case 1171: {
				int clanId = r.readInt();
				String name = r.readString();
				// clanId and name are read before the check, so the payload is consumed on both
				// paths; the dialog listener keeps clanId for the answer it sends.
				if (!ClassNames.isAvailable()) {
					ConfirmDialog guildDlg = new ConfirmDialog(name + "Приглашение вступить в клан, принять?", "Принятые", null, "Отказался");
					guildDlg.setListener(new GuildJoinConfirm(this, clanId));
					guildDlg.setVisible(true);
				} else {
					sendRequest(clanId, (byte) 2);
				}
				return true;
			}
			case 1173:
				if (r.flags == 0) {
					// The leading int and string are skipped; only the final byte picks the
					// message, 0 or 1, and any other value shows nothing.
					r.readInt();
					r.readString();
					switch (r.readByte()) {
						case 0:
							new TimedMessage("Отказался от приглашения");
							break;
						case 1:
							new TimedMessage("Приглашение принято");
							break;
						default:
							break;
					}
				}
				return true;
			case 1180:
				if (r.flags == 0) {
					new TimedMessage("Бросить клан");
					// Clears the three fields that type 1184 sets.
					ClassNames.instance.clanId = 0;
					ClassNames.instance.clanName = "";
					ClassNames.instance.clanRole = 0;
				} else {
					new TimedMessage(r.readString());
				}
				return true;
			// Cases that hand the reader on (ClanInfoDialog, TeamListWindow, ArenaRatingScreen,
			// BattleGroupDialog and others below) leave the payload layout to those classes.
			case 1182:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					new ClanInfoDialog(r);
				}
				return true;
			case 1183:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					TeamListWindow.showTeamList(r);
				}
				return true;
			case 1184:
				ClassNames.instance.clanId = r.readInt();
				ClassNames.instance.clanName = r.readString();
				ClassNames.instance.clanRole = r.readByte();
				return true;
			case 1185:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					ArenaRatingScreen.open(r);
				}
				return true;
			case 1208:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					BattleGroupDialog.open(r);
				}
				return true;
			case 1209:
				UiHelper.createChooseDialog(r.readString());
				return true;
			case 1210:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					String titleValue = r.readString();
					String bodyValue = r.readString();
					String detail = r.readString();
					// The three strings are joined with newlines into one dialog as wide as the
					// screen.
					CommandBar innerBar = new CommandBar(Display2.screenWidth, titleValue + "\n" + bodyValue + "\n" + detail, null, "OK", null);
					innerBar.getSlot1().addPointerListener(new CloseListener(this, innerBar));
					innerBar.centerOnScreen();
					innerBar.setVisible(true);
				}
				return true;
			case 1211:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					ItemsForm.show(r);
				}
				return true;
			case 1213:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					BattleFieldMenu.show(r);
				}
				return true;
			case 1214:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1258:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					RoomListWindow.handleRoomData(r);
				}
				return true;
			case 1521:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// The tab panel and both lists are created on first use and then emptied, so
					// each packet replaces the previous contents instead of adding to them.
					if (SupportScreen.menu == null) {
						SupportScreen.menu = new TabPanel();
					}
					if (SupportScreen.answeredList == null) {
						SupportScreen.answeredList = new ItemList2();
					}
					if (SupportScreen.unansweredList == null) {
						SupportScreen.unansweredList = new ItemList2();
					}
					SupportScreen.answeredList.removeAllChildren();
					SupportScreen.unansweredList.removeAllChildren();
					while (r.available() > 0) {
						int id = r.readInt();
						String name = r.readString();
						String status = r.readString();
						byte listType;
						// listType 0 goes to answeredList and 1 to unansweredList; any other value
						// reads the record and drops it. Entries are numbered from the target
						// list's child count plus one, so the first answered entry is 1 and the
						// next 2.
						if ((listType = r.readByte()) == 0) {
							MenuEntry entry = new MenuEntry(SupportScreen.answeredList.getChildCount() + 1);
							entry.setName(name);
							entry.setOrder(id);
							entry.findChild(status);
							SupportScreen.answeredList.addChild(entry);
							continue;
						}
						if (listType == 1) {
							MenuEntry entry = new MenuEntry(SupportScreen.unansweredList.getChildCount() + 1);
							entry.setName(name);
							entry.setOrder(id);
							entry.findChild(status);
							SupportScreen.unansweredList.addChild(entry);
						}
					}
					// The first packet creates and shows the screen; later ones switch tabs, to
					// the first tab when the screen's mode is 2 and to the second otherwise.
					if (SupportScreen.activeInstance == null) {
						(SupportScreen.activeInstance = new SupportScreen()).setVisible(true);
					} else if (SupportScreen.activeInstance.getMode() == 2) {
						SupportScreen.openFirstTab();
					} else {
						SupportScreen.openSecondTab();
					}
				}
				return true;
			case 1527:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 1530:
				if (r.flags == 0) {
					String s = r.readString();
					String s1 = r.readString();
					// Kept in the dialog field so type 1532 can close it; the listener gets the
					// first string.
					dialog = new ConfirmDialog(s1, null, "Продолжать ждать", "Закрыть");
					dialog.setListener(new ChoiceActionListener(this, s));
					dialog.setVisible(true);
				}
				return true;
			case 1532:
				if (r.flags == 0) {
					String s = r.readString();
					String s1 = r.readString();
					String s8 = r.readString();
					byte b1 = r.readByte();
					// The notice string is optional and is read only when bytes remain after the
					// state byte.
					if (r.available() > 0) {
						CommentWindow.lastNotice = r.readString();
					}
					// An empty message is skipped rather than added as a blank line.
					if (s1.length() > 0) {
						CommentWindow.getInstance().addMessage(s1);
					}
					CommentWindow.getInstance().setTitle(s);
					CommentWindow.getInstance().setComment(s8);
					CommentWindow.getInstance().setState(b1);
					// States 1 and 2 show the main panel and leave the waiting dialog up; any
					// other state hides the dialog from type 1530, clears the field and refreshes
					// the buttons.
					if (b1 == 1 || b1 == 2) {
						GameScreen.mainPanel.setVisible(true);
					} else {
						if (dialog != null) {
							dialog.setVisible(false);
							dialog = null;
						}
						CommentWindow.refreshButtons();
					}
				}
				return true;
			// Types 1533, 1538, 1542, 2504, 5337 and 5344 are accepted without reading anything.
			case 1533:
				return true;
			case 1536: {
				// The first string is skipped; the message is added, two slots are cleared and the
				// window ends in state 4.
				r.readString();
				String s1 = r.readString();
				CommentWindow.getInstance().addMessage(s1);
				CommentWindow.getInstance().setSlot0(null);
				CommentWindow.getInstance().setSlot2(null);
				CommentWindow.getInstance().closeDialog();
				CommentWindow.getInstance().showComments();
				CommentWindow.getInstance().setState((byte) 4);
				return true;
			}
			case 1538:
				return true;
			case 1541: {
				String s2 = r.readString();
				String s1 = r.readString();
				r.readInt();
				// Shown as the sender in brackets, a colour tag, a colon and the text; the
				// trailing int is read only to finish the record.
				CommentWindow.getInstance().addMessage("[" + s2 + "<color:0>]:" + s1);
				return true;
			}
			case 1542:
				return true;
			case 1543: {
				r.readString();
				byte b1 = r.readByte();
				CommentWindow.getInstance().setState(b1);
				return true;
			}
			case 2145:
				ArenaScreen.updateFromPacket(r);
				return true;
			case 2500:
				if (r.flags == 0) {
					// The queue is rebuilt from scratch. A zero flag byte appends the task at
					// stage 2, and any other value inserts it at the front at stage 3, so stage 3
					// tasks end up first in reverse arrival order. Example: records A(0), B(1),
					// C(1) give C, B, A.
					TaskListScreen.taskCount = r.readByte();
					QuestScreen.taskQueue.removeAllElements();
					byte b1 = r.readByte();
					for (int i = 0; i < b1; i++) {
						short s3 = r.readShort();
						DialogData task = copyTemplate(s3);
						byte b2 = r.readByte();
						// The received text goes before the template title kept in nameSuffix, so
						// "New " and "Quest" give "New Quest".
						task.setTitle(r.readString() + task.nameSuffix);
						if (b2 == 0) {
							task.setStage((byte) 2);
							QuestScreen.taskQueue.addElement(task);
						} else {
							task.setStage((byte) 3);
							QuestScreen.taskQueue.insertElementAt(0, task);
						}
					}
					QuestScreen.refreshTaskMark();
				}
				return true;
			case 2501:
				if (r.flags == 0) {
					QuestScreen.taskStore.clear();
					// Each group is an owner id and a task count, then that many template id and
					// enabled pairs. setLevel stores the owner id so type 2503 can find the owning
					// list again.
					while (r.available() > 0) {
						int taskId = r.readInt();
						ObjectList pending = new ObjectList();
						byte count = r.readByte();
						for (int i = 0; i < count; i++) {
							short templateId = r.readShort();
							DialogData task = copyTemplate(templateId);
							task.setEnabled(r.readBoolean());
							task.setLevel(taskId);
							// insertSorted keeps pending ascending by order; the pass below then
							// rebuilds it in descending order.
							if (i == 0) {
								pending.addElement(task);
							} else {
								insertSorted(pending, task);
							}
						}
						// Each task is inserted after every task already in sorted with a larger
						// order, so sorted ends descending. Example: pending orders 1, 4, 7 yield
						// 7, 4, 1, and of two equal orders the later one goes first.
						ObjectList sorted = new ObjectList();
						if (pending.size() > 0) {
							sorted.addElement(pending.elementAt(0));
							pending.removeElementAt(0);
							while (pending.size() > 0) {
								DialogData task = (DialogData) pending.elementAt(0);
								int position = 0;
								for (int j = 0; j < sorted.size(); j++) {
									int dist = task.getOrder();
									DialogData other = (DialogData) sorted.elementAt(j);
									if (dist < other.getOrder()) {
										position++;
									}
								}
								sorted.insertElementAt(position, task);
								pending.removeElementAt(0);
							}
						}
						// The sorted list is both handed to NpcTaskPanel and kept in taskStore
						// under the owner id; types 2503 and 2505 later change these stored lists.
						NpcTaskPanel.fillTasks(sorted, taskId);
						QuestScreen.taskStore.put(taskId, sorted);
						NpcTaskPanel.refreshFlag = true;
					}
				}
				return true;
			case 2502:
				if (r.flags == 0) {
					while (r.available() > 0) {
						short s3 = r.readShort();
						byte b1 = r.readByte();
						String s5 = r.readString();
						// Every queued task with a matching order gets the new stage and title; no
						// match leaves the queue unchanged. The stage mapping is the one type 2500
						// uses: 0 gives 2, anything else 3.
						for (int i = 0; i < QuestScreen.taskQueue.size(); i++) {
							DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(i);
							if (s3 == task.getOrder()) {
								if (b1 == 0) {
									task.setStage((byte) 2);
								} else {
									task.setStage((byte) 3);
								}
								task.setTitle(s5 + task.nameSuffix);
							}
						}
					}
					TaskListScreen.refreshNeeded = true;
					QuestScreen.refreshTaskMark();
				}
				return true;
			case 2503:
				if (r.flags != 0) {
					UiHelper.createChooseDialog(r.readString());
					// Flags 2 only shows the message. Other nonzero values also carry a task id;
					// matching queued tasks go back to stage 1 in the taskStore list of the owner
					// id set by type 2501, and that list must exist.
					if (r.flags == 2) {
						return true;
					}
					int taskId = r.readInt();
					ObjectList queue = QuestScreen.taskQueue;
					for (int i = 0; i < queue.size(); i++) {
						if (taskId == ((DialogData) queue.elementAt(i)).getOrder()) {
							DialogData task = (DialogData) queue.elementAt(i);
							queue.removeElement(task);
							task.setStage((byte) 1);
							((ObjectList) QuestScreen.taskStore.get(task.getLevel())).addElement(task);
							NpcTaskPanel.refreshFlag = true;
						}
					}
				}
				return true;
			case 2504:
				return true;
			case 2505:
				if (r.flags == 0) {
					short s3 = r.readShort();
					int i = 0;
					// Only the first queued task with this order is handled, then the loop breaks.
					while (i < QuestScreen.taskQueue.size()) {
						DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(i);
						if (task.getOrder() != s3) {
							i++;
							continue;
						}
						Hero item = task.getScene();
						ObjectList list = task.npcLines;
						// A task with no npc lines and no scene is removed from the queue.
						// Otherwise the scene, if any, goes first and the npc lines follow.
						// Example: a scene and two lines give an array of 3 with the scene at
						// index 0.
						if (list.size() <= 0 && item == null) {
							QuestScreen.taskQueue.removeElement(task);
							QuestScreen.refreshTaskMark();
						} else {
							int offset = 0;
							if (item != null) {
								offset++;
							}
							Hero[] items = ItemTable.newItemArray(list.size() + offset);
							if (offset == 1) {
								items[0] = item;
							}
							for (int ii = offset; ii < items.length; ii++) {
								items[ii] = (Hero) list.elementAt(ii - offset);
							}
							QuestScreen.showTaskInfo(items, task.getOrder(), task);
						}
						break;
					}
					// Whatever happened to the queue, every entry with this order is removed from
					// the current task's stored list; j-- rechecks the index that the next element
					// has just moved into.
					ObjectList taskList = (ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId);
					if (taskList != null) {
						for (int j = 0; j < taskList.size(); j++) {
							if (s3 == ((DialogData) taskList.elementAt(j)).getOrder()) {
								taskList.removeElementAt(j);
								j--;
							}
						}
					}
				} else {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 2506:
				if (r.flags == 3) {
					String s4 = r.readString();
					QuestScreen.findChild(s4);
				}
				return true;
			case 5300:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// Each sub-record is a tag byte followed by one size byte. Tags 1, 2, 5, 10,
					// 12, 16, 19 and 20 also allocate storage filled with empty items; the rest
					// only store a size for types 5305 and 5308 to allocate later. An unknown tag
					// consumes only itself.
					while (r.available() > 0) {
						switch (r.readByte()) {
							case 1:
								ItemTable.bagSlots = new Hero[ItemTable.bagSize = r.readByte()];
								for (int i = 0; i < ItemTable.bagSize; i++) {
									ItemTable.bagSlots[i] = ItemTable.newItem();
								}
								continue;
							case 2:
								// the server sends the number of rows, seven slots each
								ItemTable.spareSize = (byte) ((ItemTable.spareSize = r.readByte()) * 7);
								// spareSize now holds rows times seven, so 3 rows give 21 slots;
								// the byte cast keeps this correct up to 18 rows (126 slots).
								ItemTable.spareStack = new ObjectList();
								for (int i = 0; i < ItemTable.spareSize; i++) {
									ItemTable.spareStack.addElement(ItemTable.newItem());
								}
								continue;
							case 3:
								ItemTable.storageSize = r.readByte();
								continue;
							case 4:
								ItemTable.tradeSize = r.readByte();
								continue;
							case 5:
								ItemTable.chestSlots = new Hero[ItemTable.chestSize = r.readByte()];
								for (int i = 0; i < ItemTable.chestSize; i++) {
									if (ItemTable.chestSlots[i] == null) {
										ItemTable.chestSlots[i] = ItemTable.newItem();
									}
								}
								continue;
							case 6:
								ItemTable.shopSize = r.readByte();
								continue;
							case 7:
								ItemTable.warehouseSize = r.readByte();
								continue;
							case 8:
								ItemTable.guildSize = r.readByte();
								continue;
							case 10:
								ItemTable.reserveSlots = new Hero[ItemTable.reserveSize = r.readByte()];
								for (int i = 0; i < ItemTable.reserveSize; i++) {
									ItemTable.reserveSlots[i] = ItemTable.newItem();
								}
								continue;
							case 11:
								ItemTable.depositSize = r.readByte();
								continue;
							case 12:
								ItemTable.equipSlots = new Hero[ItemTable.equipSize = r.readByte()];
								for (int i = 0; i < ItemTable.equipSize; i++) {
									ItemTable.equipSlots[i] = ItemTable.newItem();
								}
								continue;
							case 16:
								// Tag 16 also replaces equipSlots with an array of the aux size,
								// so whichever of tags 12 and 16 comes later decides the equip
								// slot count.
								ItemTable.auxSlots = new Hero[ItemTable.auxSize = r.readByte()];
								ItemTable.equipSlots = new Hero[ItemTable.auxSize];
								for (int i = 0; i < ItemTable.auxSize; i++) {
									ItemTable.auxSlots[i] = ItemTable.newItem();
									ItemTable.equipSlots[i] = ItemTable.newItem();
								}
								continue;
							case 19:
								AuctionWindow.auctionItems = new SessionInfo[r.readByte()];
								for (int i = 0; i < AuctionWindow.auctionItems.length; i++) {
									AuctionWindow.auctionItems[i] = new SessionInfo();
								}
								continue;
							case 20:
								AuctionWindow.saleItems = new SessionInfo[r.readByte()];
								for (int i = 0; i < AuctionWindow.saleItems.length; i++) {
									AuctionWindow.saleItems[i] = new SessionInfo();
								}
								continue;
							default:
								continue;
						}
					}
				}
				return true;
			case 5302:
				// Sets sync state 1 and drops queued actions for every flags value, before any
				// message dialog.
				GameScreen.syncState = 1;
				if (ItemTable.actionQueue.size() > 0) {
					ItemTable.actionQueue.clear();
				}
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5305:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// busy is raised before the header is read; the field's comment tells where it
					// is cleared.
					PacketHandler.busy = true;
					byte category = r.readByte();
					byte page = r.readByte();
					String title = r.readString();
					// Most categories skip two header bytes and then read slot-tagged item records
					// until the payload ends. Categories 4 and 15 skip one and read a record
					// count, and 6 and 22 build new lists. Slot numbers outside the target storage
					// are parsed into throwaway items.
					switch (category) {
						case 1: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.bagSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 2: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.spareStack, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							// If the storage dialog is not open, it is shown only when no instance
							// exists. If it is already open, type 5315 is sent, and the 5315 case
							// of accepts rebuilds the dialog with new row data.
							if (!StorageDialog2.isOpen) {
								if (StorageDialog2.instance == null) {
									StorageDialog2.showDialog(1, "OK", "Назад");
								}
							} else {
								Packet oos3 = Packet.create(5315);
								oos3.send(true);
							}
							return true;
						}
						case 3: {
							r.readByte();
							r.readByte();
							// Unlike type 5308, which always reallocates gridSlots, this keeps an
							// existing array and only fills its empty slots.
							if (ItemTable.gridSlots == null) {
								ItemTable.gridSlots = new Hero[ItemTable.storageSize];
							}
							for (int i = 0; i < ItemTable.storageSize; i++) {
								if (ItemTable.gridSlots[i] == null) {
									ItemTable.gridSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.gridSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 4: {
							r.readByte();
							byte count = r.readByte();
							// Reads count - 1 records, so count 5 reads four. A slot equal to
							// TradeScreen.defaultSize is still parsed, into a discarded item, so
							// the reader stays aligned.
							for (int i = 0; i < count - 1; i++) {
								byte slot;
								if ((slot = r.readByte()) != TradeScreen.defaultSize) {
									// hotbarSlots is allocated by type 5308 category 4; before
									// that, slotAt hands back throwaway items.
									Hero slotItem = slotAt(ItemTable.hotbarSlots, slot);
									readItemFields(slotItem, r);
									slotItem.setElement(slot);
								} else {
									readItemFields(ItemTable.newItem(), r);
								}
							}
							return true;
						}
						case 5: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.chestSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 6: {
							byte subType = r.readByte();
							byte count = r.readByte();
							switch (subType) {
								case 1:
								case 10: {
									ObjectList primaryList = new ObjectList();
									ObjectList secondaryList = new ObjectList();
									while (r.available() > 0) {
										Hero item = ItemTable.newItem();
										item.setElement(r.readByte());
										readItemFields(item, r);
										// Only item types 3 and 2 are kept, in the two lists
										// turned into shopSlots and craftSlots; other types are
										// parsed and dropped. Subtypes 1 and 10 open the window in
										// mode 3.
										if (item.getType() == 3) {
											primaryList.addElement(item);
											continue;
										}
										if (item.getType() == 2) {
											secondaryList.addElement(item);
										}
									}
									ItemTable.shopSlots = ItemTradeWindow.toItemArray(primaryList);
									ItemTable.craftSlots = ItemTradeWindow.toItemArray(secondaryList);
									PacketHandler.busy = false;
									ItemTradeWindow.createWindowForMode((byte) 3, page, title);
									break;
								}
								case 11: {
									ItemTable.sellStack.removeAllElements();
									ItemTable.buyStack.removeAllElements();
									ItemTable.craftStack.removeAllElements();
									// Loops shopSize times but reads a record only for the first
									// count iterations; the items created after that are never
									// stored.
									for (int i = 0; i < ItemTable.shopSize; i++) {
										Hero item = ItemTable.newItem();
										if (i < count) {
											item.setElement(r.readByte());
											// After the record is read, strength 0, 1 and 2 put
											// the item in one list each, 4, 5 and 6 in two, and 7
											// in all three; 3 and any other value keep it out of
											// all three.
											readItemFields(item, r);
											// the shop mask tells in which of the three lists the item is shown
											if (item.getStrength() == 0) {
												ItemTable.sellStack.addElement(item);
											} else if (item.getStrength() == 1) {
												ItemTable.buyStack.addElement(item);
											} else if (item.getStrength() == 2) {
												ItemTable.craftStack.addElement(item);
											} else if (item.getStrength() == 4) {
												ItemTable.sellStack.addElement(item);
												ItemTable.buyStack.addElement(item);
											} else if (item.getStrength() == 5) {
												ItemTable.sellStack.addElement(item);
												ItemTable.craftStack.addElement(item);
											} else if (item.getStrength() == 6) {
												ItemTable.buyStack.addElement(item);
												ItemTable.craftStack.addElement(item);
											} else if (item.getStrength() == 7) {
												ItemTable.sellStack.addElement(item);
												ItemTable.buyStack.addElement(item);
												ItemTable.craftStack.addElement(item);
											}
										}
									}
									// Each of the three lists is padded with empty items to at
									// least 21 entries; longer lists are left as they are.
									while (ItemTable.sellStack.size() < 21) {
										ItemTable.sellStack.addElement(ItemTable.newItem());
									}
									while (ItemTable.buyStack.size() < 21) {
										ItemTable.buyStack.addElement(ItemTable.newItem());
									}
									while (ItemTable.craftStack.size() < 21) {
										ItemTable.craftStack.addElement(ItemTable.newItem());
									}
									PacketHandler.busy = false;
									ItemTradeWindow.createWindowForMode((byte) 2, page, title);
									break;
								}
								default:
									break;
							}
							return true;
						}
						case 7: {
							r.readByte();
							r.readByte();
							// Warehouse and guild arrays are rebuilt at the sizes stored by type
							// 5300, so slots not sent in this packet come back empty.
							ItemTable.warehouseSlots = new Hero[ItemTable.warehouseSize];
							for (int i = 0; i < ItemTable.warehouseSize; i++) {
								if (ItemTable.warehouseSlots[i] == null) {
									ItemTable.warehouseSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.warehouseSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 8: {
							r.readByte();
							r.readByte();
							ItemTable.guildSlots = new Hero[ItemTable.guildSize];
							for (int i = 0; i < ItemTable.guildSize; i++) {
								if (ItemTable.guildSlots[i] == null) {
									ItemTable.guildSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.guildSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						// Reserve, trash, equip and aux categories write into existing arrays:
						// trashSlots is made by type 5308 category 11, reserveSlots by type 5300
						// or 5308 category 10, and the other two by type 5300.
						case 10: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.reserveSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 11: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.trashSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 12: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.equipSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 15: {
							r.readByte();
							byte count = r.readByte();
							for (int i = 0; i < count; i++) {
								byte slot = r.readByte();
								// The first six records fill extraSlots by slot number. Any later
								// record is parsed into a new item whose health becomes
								// TradeScreen.otherTraderGold, so with count 7 the seventh record
								// sets it.
								if (i < 6) {
									Hero slotItem = slotAt(ItemTable.extraSlots, slot);
									readItemFields(slotItem, r);
									slotItem.setElement(slot);
								} else {
									Hero item;
									readItemFields(item = ItemTable.newItem(), r);
									TradeScreen.otherTraderGold = item.getHealth();
								}
							}
							return true;
						}
						case 16: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.auxSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						}
						case 22: {
							ItemTable.freeStackA.removeAllElements();
							ItemTable.pickupStack.removeAllElements();
							ItemTable.dropStack.removeAllElements();
							ItemTable.moveStack.removeAllElements();
							ItemTable.tradeStack.removeAllElements();
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								Hero item = ItemTable.newItem();
								item.setElement(r.readByte());
								readItemFields(item, r);
								// The five lists are emptied first so they hold only this packet's
								// items; modes 0 to 4 pick the list and any other mode drops the
								// item.
								switch (item.getMode()) {
									case 0:
										ItemTable.freeStackA.addElement(item);
										continue;
									case 1:
										ItemTable.pickupStack.addElement(item);
										continue;
									case 2:
										ItemTable.dropStack.addElement(item);
										continue;
									case 3:
										ItemTable.moveStack.addElement(item);
										continue;
									case 4:
										ItemTable.tradeStack.addElement(item);
										continue;
									default:
										continue;
								}
							}
							PacketHandler.busy = false;
							ItemTradeWindow.createWindowForMode((byte) 7, page, title);
							break;
						}
						default:
							break;
					}
				}
				return true;
			case 5306:
				readObjectUpdate(r);
				return true;
			case 5307:
				if (r.flags != 0) {
					// Flags 3 shows a two-button dialog built here; other nonzero flags use the
					// generic message dialog, and zero flags return false.
					if (r.flags == 3) {
						String body = "UAH не достаточно, чтобы купить. Вам нужно пополнить";
						final CommandBar cmd = new CommandBar(UiHelper.dialogWidth(), body, "Есть", null, "Нет");
						cmd.getSlot0().addPointerListener(new CloseWindowAction(this, cmd));
						cmd.getSlot2().addPointerListener(new TargetActionListener(this, cmd));
						cmd.centerOnScreen();
						cmd.setVisible(true);
					} else {
						UiHelper.createDialogFromSource(r);
					}
					return true;
				}
				return false;
			case 5308:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// The header differs from type 5305: category, a skipped byte, a skipped
					// string, a skipped byte, then the record count, which only category 4 uses.
					byte category = r.readByte();
					r.readByte();
					r.readString();
					r.readByte();
					byte count = r.readByte();
					switch (category) {
						case 1:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.bagSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 2:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.spareStack, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						// Category 3 always replaces gridSlots, so slots not sent come back empty.
						case 3:
							ItemTable.gridSlots = new Hero[ItemTable.storageSize];
							for (int i = 0; i < ItemTable.storageSize; i++) {
								if (ItemTable.gridSlots[i] == null) {
									ItemTable.gridSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.gridSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 4:
							// hotbarSlots is sized from tradeSize stored by type 5300, and exactly
							// count - 1 records are read, so count 4 reads three.
							ItemTable.hotbarSlots = new Hero[ItemTable.tradeSize];
							for (int i = 0; i < ItemTable.tradeSize; i++) {
								if (ItemTable.hotbarSlots[i] == null) {
									ItemTable.hotbarSlots[i] = ItemTable.newItem();
								}
							}
							for (int i = 0; i < count - 1; i++) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.hotbarSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 5:
							ItemTable.chestSlots = new Hero[ItemTable.chestSize];
							for (int i = 0; i < ItemTable.chestSize; i++) {
								if (ItemTable.chestSlots[i] == null) {
									ItemTable.chestSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.chestSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 7:
							ItemTable.warehouseSlots = new Hero[ItemTable.warehouseSize];
							for (int i = 0; i < ItemTable.warehouseSize; i++) {
								if (ItemTable.warehouseSlots[i] == null) {
									ItemTable.warehouseSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.warehouseSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 8:
							ItemTable.guildSlots = new Hero[ItemTable.guildSize];
							for (int i = 0; i < ItemTable.guildSize; i++) {
								if (ItemTable.guildSlots[i] == null) {
									ItemTable.guildSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.guildSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 10:
							ItemTable.reserveSlots = new Hero[ItemTable.reserveSize];
							for (int i = 0; i < ItemTable.reserveSize; i++) {
								if (ItemTable.reserveSlots[i] == null) {
									ItemTable.reserveSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.reserveSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 11:
							// trashSlots takes its size from depositSize.
							ItemTable.trashSlots = new Hero[ItemTable.depositSize];
							for (int i = 0; i < ItemTable.depositSize; i++) {
								if (ItemTable.trashSlots[i] == null) {
									ItemTable.trashSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.trashSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						// Equip and aux categories reuse the arrays from type 5300 without
						// clearing them, so slots not sent keep their earlier items.
						case 12:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.equipSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						case 16:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.auxSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setElement(slot);
							}
							return true;
						default:
							break;
					}
				}
				return true;
			case 5309:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					// All kinds are zeroed first, so indexes missing from this packet read as kind
					// 0 afterwards; the other four arrays keep their old values.
					for (int i = 0; i < ClassNames.kinds.length; i++) {
						ClassNames.kinds[i] = 0;
					}
					for (byte b = r.readByte(); b > 0; b--) {
						byte b1 = r.readByte();
						byte effectType = r.readByte();
						short effectId = r.readShort();
						short effectIcon = r.readShort();
						// Counts are capped at 99, so 250 is stored as 99.
						int effectCount = Math.min(r.readInt(), 99);
						byte effectLevel = r.readByte();
						// A record whose index is outside any of the five arrays is still read in
						// full and then ignored.
						if (b1 >= 0 && b1 < ClassNames.kinds.length && b1 < ClassNames.powers.length
								&& b1 < ClassNames.points.length && b1 < ClassNames.effectCounts.length
								&& b1 < ClassNames.skillOnes.length) {
							ClassNames.kinds[b1] = effectType;
							ClassNames.powers[b1] = effectId;
							ClassNames.points[b1] = effectIcon;
							ClassNames.effectCounts[b1] = effectCount;
							ClassNames.skillOnes[b1] = effectLevel;
						}
					}
				}
				return true;
			case 5310:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					byte a = r.readByte();
					byte i1 = r.readByte();
					// The trade screen opens only when both bytes are 1.
					if (a == 1 && i1 == 1) {
						new TradeScreen(null).setVisible(true);
					}
				}
				return true;
			case 5311:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					byte b = r.readByte();
					byte b1 = r.readByte();
					// b 0 is an incoming request. b 1 with b1 0 shows a refusal, and with b1 1
					// opens the trade screen. Other combinations read nothing further.
					if (b == 0) {
						TradeScreen.ownerName = r.readString();
						if (!ClassNames.isAvailable()) {
							ConfirmDialog request = new ConfirmDialog(TradeScreen.ownerName + "Принять, чтобы торговать с вами, согласится?");
							request.setListener(new TradeAcceptListener(this));
							// This label is the string type 5324 passes to Display2.closeNamed to
							// close the request.
							request.setLabel("Относящихся к торговле с вами");
							request.setVisible(true);
						} else {
							// When ClassNames.isAvailable() is true, the request is answered
							// through PurchaseScreen.sendPurchaseRequest with no dialog.
							PurchaseScreen.sendPurchaseRequest((byte) 1, (byte) 0, TradeScreen.ownerName, false);
						}
					} else if (b == 1) {
						if (b1 == 0) {
							TradeScreen.ownerName = r.readString();
							ConfirmDialog d = new ConfirmDialog(TradeScreen.ownerName + "Отказывается иметь дело с вами", null, "OK", null);
							d.setListener(new BackCommandListener(this));
							d.setVisible(true);
						} else if (b1 == 1) {
							TradeScreen.ownerName = r.readString();
							new TradeScreen(null).setVisible(true);
						}
					}
				}
				return true;
			case 5315:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					StorageDialog2.label9 = r.readString();
					StorageDialog2.hint = r.readString();
					StorageDialog2.rows = r.readByte();
					StorageDialog2.maxSlots = r.readInt();
					// Pads spareStack to rows times seven: with 4 rows and 21 existing entries, 7
					// are added, and a stack already that long is left unchanged.
					int a = StorageDialog2.rows * 7 - ItemTable.spareStack.size();
					for (int i = 0; i < a; i++) {
						ItemTable.spareStack.addElement(ItemTable.newItem());
					}
					// Any open storage dialog and its trade window are hidden and dropped before a
					// new one is found by hint and shown.
					if (StorageDialog2.instance != null) {
						if (StorageDialog2.instance.tradeWindow != null) {
							StorageDialog2.instance.tradeWindow.setVisible(false);
						}
						StorageDialog2.instance.setVisible(false);
						StorageDialog2.instance = null;
					}
					StorageDialog2.findChild(StorageDialog2.hint).setVisible(true);
				}
				return true;
			case 5317: {
				// Each record is skill id, base level and bonus level. With bonus 0 both lookups
				// use the base level. Otherwise description, range and final level come from the
				// entry at base plus bonus, so level 3 with bonus 2 reads level 5.
				ClassNames.skillPoints = r.readInt();
				ObjectList list = new ObjectList();
				while (r.available() > 0) {
					short id = r.readShort();
					byte level1 = r.readByte();
					byte level2 = r.readByte();
					SkillData skill1 = SkillData.find(id, level1);
					SkillData skill2 = (level2 == 0) ? skill1 : SkillData.find(id, level1 + level2);
					Hero item = new Hero();
					item.setAttack(id);
					item.setId(id);
					item.setExp(skill1.maxLevel);
					item.setLevel((int) level1);
					item.setBonus(level2);
					item.setName(skill1.name);
					item.setTurns((int) skill1.baseCost);
					item.setCount(skill1.cooldown);
					item.setTitle(skill2.description);
					item.setRating(0);
					item.setScore(skill2.range);
					item.setReserve(1);
					// This second setLevel replaces the base level set above with skill2's level.
					item.setLevel(skill2.level);
					item.setHealth(1);
					list.addElement(item);
				}
				// idSlots is replaced by a new array holding exactly the parsed skills before the
				// skill window is refreshed.
				list.toArray(ItemTable.idSlots = new Hero[list.size()]);
				SkillWindow.refresh();
				return true;
			}
			case 5318:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5321:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					String s = r.readString();
					byte b1 = r.readByte();
					int i1 = r.readInt();
					ObjectList list = new ObjectList();
					while (r.available() > 0) {
						Hero item = ItemTable.newItem();
						item.setId(r.readShort());
						item.setHealth(r.readInt());
						item.setName(r.readString());
						item.setLevel(r.readShort());
						list.addElement(item);
					}
					// Nothing opens for an empty list. The parsed items are kept in
					// ItemTradeWindow.reserveItems, a separate array goes to the menu, and the
					// callback keeps the kind byte and count int read above.
					if (list.size() > 0) {
						ItemTradeWindow.kind = b1;
						ItemTradeWindow.count = i1;
						ItemTradeWindow.reserveItems = new Hero[list.size()];
						for (int i2 = 0; i2 < ItemTradeWindow.reserveItems.length; i2++) {
							ItemTradeWindow.reserveItems[i2] = (Hero) list.elementAt(i2);
						}
						final SkillMenu bar = new SkillMenu((Hero[]) list.copyTo(new Hero[list.size()]), null, "Получить", s);
						bar.setListener(new TradeSelectListener(this));
						bar.setCallback(new BatchSendListener(this, bar, b1, i1));
						bar.setVisible(true);
					}
				}
				return true;
			case 5322:
				if (r.flags == 3) {
					String s = r.readString();
					ItemTradeWindow.showInfo(s);
				}
				return true;
			case 5324:
				// Closes the dialog that the 5311 case labelled with setLabel, matched by the same
				// string.
				Display2.closeNamed("Относящихся к торговле с вами");
				return false;
			case 5325:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					int price = r.readInt();
					// Only a kind byte of 5 is handled; any other value returns false with the
					// rest of the payload unread.
					if (r.readByte() != 5) {
						return false;
					}
					ObjectList names = new ObjectList();
					ObjectList ids = new ObjectList();
					ObjectList costs = new ObjectList();
					ObjectList durabilities = new ObjectList();
					// Each record is a short id, name, short durability and int cost. The four
					// lists stay index-aligned and are then unboxed into arrays.
					while (r.available() > 0) {
						ids.addElement(BoxCache.valueOf(r.readShort()));
						names.addElement(r.readString());
						durabilities.addElement(BoxCache.valueOf(r.readShort()));
						costs.addElement(BoxCache.valueOf(r.readInt()));
					}
					String[] nameArr = new String[names.size()];
					int[] idArr = new int[names.size()];
					int[] costArr = new int[names.size()];
					short[] durabilityArr = new short[names.size()];
					for (int i = 0; i < names.size(); i++) {
						nameArr[i] = (String) names.elementAt(i);
						idArr[i] = ((Short) ids.elementAt(i)).shortValue();
						durabilityArr[i] = (Short) durabilities.elementAt(i);
						costArr[i] = (Integer) costs.elementAt(i);
					}
					// Only the first record's cost appears in the message; a first cost of 0 opens
					// a cancel-only dialog instead of the confirmation.
					String msg = "Ремонт" + price + "Взять золото" + costArr[0] + "Продолжить?";
					ChoiceDialog confirmDlg;
					if (costArr[0] == 0) {
						confirmDlg = new ChoiceDialog("Предмет нуждается в ремонте", "", "Отмена");
						confirmDlg.setListener(new CancelListener(this, confirmDlg));
						confirmDlg.setVisible(true);
					} else {
						confirmDlg = new ChoiceDialog(msg, "OK", "Отмена");
						confirmDlg.setListener(new ConfirmResultListener(this, confirmDlg));
						confirmDlg.setVisible(true);
					}
				}
				return true;
			case 5329:
				while (r.available() > 0) {
					byte index = r.readByte();
					// Each record is an index byte, a lot read by readUnitData, then duration
					// seconds and bid state; unknown indexes are parsed into throwaway lots.
					SessionInfo bidLot = lotAt(AuctionWindow.auctionItems, index);
					readUnitData(bidLot, r);
					bidLot.setDurationSeconds(r.readInt());
					bidLot.setBidState(r.readByte());
					bidLot.setElement(index);
				}
				return true;
			case 5334:
				while (r.available() > 0) {
					byte index = r.readByte();
					// Same for the player's own lots, with a second name string after the lot
					// fields.
					SessionInfo ownLot = lotAt(AuctionWindow.saleItems, index);
					readUnitData(ownLot, r);
					ownLot.setName2(r.readString());
					ownLot.setElement(index);
				}
				return true;
			case 5337:
				return true;
			// the auction's requests (put up, re-price, bid or buy out, cancel): an error says why not
			case 5328:
			case 5333:
			case 5335:
			case 5336:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5338: {
				r.readByte();
				SessionInfo lot;
				readUnitData(lot = new SessionInfo(), r);
				// Only the first overview lot with the same score2 is updated, and a count of 0
				// also resets its id to 0; with no match the parsed lot is dropped.
				int i = 0;
				while (i < AuctionWindow.overviewItems.length) {
					if (lot.getScore2() != AuctionWindow.overviewItems[i].getScore2()) {
						i++;
						continue;
					}
					AuctionWindow.overviewItems[i].setCount(lot.getCount());
					AuctionWindow.overviewItems[i].setHealth(lot.getCount());
					if (lot.getCount() == 0) {
						AuctionWindow.overviewItems[i].setId((short) 0);
					}
					AuctionWindow.overviewItems[i].setBidCount(lot.getBidCount());
					AuctionWindow.overviewItems[i].setType2(lot.getType2());
					break;
				}
				return true;
			}
			case 5340: {
				ObjectList stock = new ObjectList();
				// Same four-field record as type 5321; nothing opens when the payload is empty.
				while (r.available() > 0) {
					Hero item = ItemTable.newItem();
					item.setId(r.readShort());
					item.setHealth(r.readInt());
					item.setName(r.readString());
					item.setLevel(r.readShort());
					stock.addElement(item);
				}
				if (stock.size() > 0) {
					Hero[] items = new Hero[stock.size()];
					for (int i = 0; i < items.length; i++) {
						items[i] = (Hero) stock.elementAt(i);
					}
					ItemTradeWindow.showArticles(items);
				}
				return true;
			}
			case 5341:
				if (r.flags == 3) {
					String s = r.readString();
					ItemTradeWindow.findChild(s);
				}
				return true;
			case 5342:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5344:
				return true;
			case 5349:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5351:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5354:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5355:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					new SynthesisScreen(r);
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Inserts task after every entry with a smaller order and before the rest, keeping bucket
	 * ascending; a task equal to existing ones goes in front of them. Example: orders 2, 5, 8 and
	 * a new 5 give 2, new 5, 5, 8.
	 */
	private static void insertSorted(ObjectList bucket, DialogData task) {
		int offset = 0;
		for (int i = 0; i < bucket.size(); i++) {
			int score = task.getOrder();
			DialogData other = (DialogData) bucket.elementAt(i);
			if (score > other.getOrder()) {
				offset++;
			}
		}
		bucket.insertElementAt(offset, task);
	}

	/**
	 * Parses type 5306 payloads. After zero flags, the first byte selects the layout: 10 fills the
	 * static ItemInfoScreen2 fields, 11 and 3 build a PlayerInfoScreen, and 1 leads to TradeDialog
	 * for subtype 2 or to ItemInfoScreen otherwise; other values do nothing. Each layout carries
	 * two prices, and ItemTradeWindow.layoutMode picks the first when it is 0 and the second
	 * otherwise.
	 */
	private static void readObjectUpdate(BinaryPacketReader r) {
		if (r.flags != 0) {
			UiHelper.createDialogFromSource(r);
			return;
		}
		byte b0 = r.readByte();
		if (b0 == (byte) 10) {
			r.readByte();
			String s = r.readString();
			short itemId = r.readShort();
			int price = r.readInt();
			int altPrice = r.readInt();
			String s1 = r.readString();
			ItemInfoScreen2.title = s;
			ItemInfoScreen2.amountRaw = itemId;
			if (ItemTradeWindow.layoutMode == 0) {
				ItemInfoScreen2.amountScaled = price;
			} else {
				ItemInfoScreen2.amountScaled = altPrice;
			}
			ItemInfoScreen2.description = s1;
			ItemInfoScreen2 m1 = new ItemInfoScreen2();
			m1.setVisible(true);
		} else if ((b0 == (byte) 11) || (b0 == (byte) 3)) {
			PlayerInfoScreen info = new PlayerInfoScreen();
			info.setMode(r.readByte());
			info.setTitle(r.readString());
			info.setExtra(r.readShort());
			int price = r.readInt();
			int altPrice = r.readInt();
			if (ItemTradeWindow.layoutMode == 0) {
				info.setScore(price);
			} else {
				info.setScore(altPrice);
			}
			info.setSubtitle(r.readString());
			info.setFlags(r.readByte());
			info.setCaption(r.readString());
			r.readByte();
			info.setLevel(r.readByte());
			info.setSpacing(r.readByte());
			info.setInfo(r.readString());
			info.setAttackBonus(r.readShort());
			info.setTextLine1(r.readString());
			info.setGunBonus(r.readShort());
			info.setTextLine2(r.readString());
			info.setAntivirusCount(r.readShort());
			info.setAntivirusText(r.readString());
			info.setMofangCount(r.readShort());
			info.setMofangText(r.readString());
			info.setText1(r.readString());
			info.setText2(r.readString());
			info.setLevelNumber(r.readByte());
			info.setWomanText(r.readString());
			info.setAttributeType(r.readByte());
			// Remaining bytes are read as pairs of strings passed to setTopText and setBottomText
			// until the payload ends.
			while (r.available() > 0) {
				info.setTopText(r.readString());
				info.setBottomText(r.readString());
			}
			info.buildScreen();
			info.setVisible(true);
		} else if (b0 == (byte) 1) {
			byte subType = r.readByte();
			ItemInfoScreen.itemType = subType;
			// Subtype 2 hands the rest of the reader to TradeDialog; other subtypes are read here
			// field by field.
			if (subType == 2) {
				new TradeDialog(r, false);
			} else {
				ItemInfoScreen.itemName = r.readString();
				ItemInfoScreen.weight = r.readShort();
				int price = r.readInt();
				int altPrice = r.readInt();
				if (ItemTradeWindow.layoutMode == 0) {
					ItemInfoScreen.sellPrice = price;
				} else {
					ItemInfoScreen.sellPrice = altPrice;
				}
				ItemInfoScreen.waitTime = r.readInt();
				ItemInfoScreen.capacity = r.readInt();
				ItemInfoScreen.level = r.readByte();
				ItemInfoScreen.description = r.readString();
				ItemInfoScreen infoScreen = new ItemInfoScreen();
				infoScreen.setVisible(true);
			}
		}
	}

	/**
	 * Package-level entry to the private sendRequest with the same arguments.
	 */
	static void sendRequestFlagged(int i, byte b) {
		sendRequest(i, b);
	}
}
