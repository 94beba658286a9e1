public final class PacketHandler implements ItemFilter {
	ConfirmDialog dialog = null;
	public static boolean busy = false;

	public static void sendCommand(byte b) {
		Packet oos = Packet.create(5308);
		oos.writeByte(b);
		oos.send(false);
	}

	public static void sendReady() {
		Packet oos = Packet.create(5342);
		oos.send(true);
	}

	public static void sendAction(byte b, byte b1, short s) {
		sendNamedAction(b, b1, s, GameScreen.instance.playerSprite.label);
	}

	public static void sendNamedAction(byte b, byte b1, short s, String name) {
		Packet oos = Packet.create(5306);
		oos.writeByte(b);
		oos.writeByte(b1);
		oos.writeShort(s);
		oos.writeString(name);
		oos.send(true);
	}

	public static void sendCountedAction(byte b, byte b1, int i) {
		Packet oos = Packet.create(5301);
		oos.writeByte(b);
		oos.writeByte(b1);
		oos.writeInt(i);
		oos.send(true);
	}

	public static void sendPosition(int x, int y, int z, int i1, int i2) {
		sendPositionFlagged(x, y, z, i1, i2, true);
	}

	public static void sendPositionFlagged(int x, int y, int z, int i1, int i2, boolean flag) {
		Packet oos = Packet.create(5307);
		oos.writeByte(x);
		oos.writeByte(y);
		oos.writeInt(z);
		oos.writeByte(i1);
		oos.writeByte(i2);
		oos.send(flag);
	}

	private static DialogData copyTemplate(short templateId) {
		DialogData template = (DialogData) QuestScreen.taskTable.get(templateId);
		DialogData task = new DialogData();
		task.setOrder(templateId);
		task.setState((byte) 1);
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

	private static Hero slotAt(Hero[] slots, byte slot) {
		if (slots != null && slot >= 0 && slot < slots.length && slots[slot] != null) {
			return slots[slot];
		}
		return ItemTable.newItem();
	}

	private static Hero slotAt(ObjectList slots, byte slot) {
		if (slots != null && slot >= 0 && slot < slots.size()) {
			return (Hero) slots.elementAt(slot);
		}
		return ItemTable.newItem();
	}

	private static SessionInfo lotAt(SessionInfo[] lots, byte index) {
		if (lots != null && index >= 0 && index < lots.length && lots[index] != null) {
			return lots[index];
		}
		return new SessionInfo();
	}

	private static void readItemFields(Hero item, BinaryPacketReader r) {
		readItemData(item, r);
		item.setPower(r.readByte());
		item.setAgility(r.readByte());
		item.setVitality(r.readByte());
		item.setSpirit(r.readByte());
	}

	public static void readItemData(Hero item, BinaryPacketReader r) {
		item.setId(r.readShort());
		item.setIconId(item.getId());
		item.setCount(r.readInt());
		item.setLevel(r.readShort());
		item.setPrice(r.readInt());
		item.setCategory((int) r.readByte());
		item.setName(r.readString());
		item.setDurability(r.readShort());
		item.setMaxDurability(r.readInt());
		item.setColor(r.readByte());
		item.setBound(r.readByte());
		item.setSlot(r.readByte());
		item.setRefine(r.readByte());
		item.setGrade(r.readByte());
		item.setQuality(r.readByte());
		item.setStars(r.readByte());
	}

	public static void readUnitData(SessionInfo item, BinaryPacketReader r) {
		item.setLotId(r.readInt());
		item.setId(r.readShort());
		item.setCount(r.readInt());
		item.setLevel(r.readShort());
		item.setPrice(r.readInt());
		item.setCategory((int) r.readByte());
		item.setName(r.readString());
		item.setDurability(r.readShort());
		item.setMaxDurability(r.readInt());
		item.setColor(r.readByte());
		item.setBound(r.readByte());
		item.setSlot(r.readByte());
		item.setRefine(r.readByte());
		item.setGrade(r.readByte());
		item.setQuality(r.readByte());
		item.setVitality(r.readByte());
		item.setMinBid(r.readInt());
		item.setTopBid(r.readInt());
		item.setBidCount(r.readInt());
	}

	private static void sendRequest(int clanId, byte requesterId) {
		Packet oos = Packet.create(1172);
		oos.writeInt(clanId);
		oos.writeByte(requesterId);
		oos.send(false);
	}

	public static void sendLeaveClan(int clanId) {
		Packet oos = Packet.create(1180);
		oos.writeInt(clanId);
		oos.send(true);
	}

	public final boolean accepts(BinaryPacketReader r) {
		switch (r.type) {
			case 1038:
				MailboxFrame.requestMailList();
				if (r.flags == 3) {
					String name = r.readString();
					MailDetailForm.openMail(name);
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
				while (r.available() > 0) {
					NameEntry entry = new NameEntry();
					entry.setName(r.readString());
					entry.setStatus(r.readByte());
					entries.addElement(entry);
				}
				new NameListDialog(entries).setVisible(true);
				return true;
			}
			case 1110:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					RankingData.total = r.readInt();
					RankingData.page = r.readByte();
					RankingData.entries = new RankingEntry[RankingData.entryCount = r.readByte()];
					for (int i = 0; i < RankingData.entryCount; i++) {
						RankingData.entries[i] = new RankingEntry();
						RankingData.entries[i].id = r.readInt();
						// this value is sent but not used
						r.readInt();
						RankingData.entries[i].level = r.readByte();
						RankingData.entries[i].job = r.readByte();
						RankingData.entries[i].name = r.readString();
						RankingData.entries[i].rank = r.readByte();
						RankingData.entries[i].grade = r.readByte();
						RankingData.entries[i].state = r.readByte();
					}
					RankingData.panel.refresh();
				}
				return true;
			case 1130:
				if (r.flags == 0) {
					new TimedMessage("Группа создана успешно").setVisible(true);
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
					ItemData userData = new ItemData();
					userData.setName(r.readString());
					userData.setLevel(r.readByte());
					userData.setJob(r.readString());
					userData.setClanName(r.readString());
					userData.setTitle(r.readString());
					userData.setLocation(r.readString());
					userData.setSpouseName(r.readString());
					userData.setSignature(r.readString());
					while (r.available() > 0) {
						userData.items.addElement(r.readString());
					}
					new PlayerInfoDialog(userData).setVisible(true);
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
					ClassNames.instance.clanId = 0;
					ClassNames.instance.clanName = "";
					ClassNames.instance.clanRole = 0;
				} else {
					new TimedMessage(r.readString());
				}
				return true;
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
					ItemsForm.load(r);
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
					if (ContactWindow.model == null) {
						ContactWindow.model = new TabPanel();
					}
					if (ContactWindow.friends == null) {
						ContactWindow.friends = new ItemList2();
					}
					if (ContactWindow.blacklist == null) {
						ContactWindow.blacklist = new ItemList2();
					}
					ContactWindow.friends.removeAllChildren();
					ContactWindow.blacklist.removeAllChildren();
					while (r.available() > 0) {
						int id = r.readInt();
						String name = r.readString();
						String status = r.readString();
						byte listType;
						if ((listType = r.readByte()) == 0) {
							ContactEntry entry = new ContactEntry(ContactWindow.friends.getChildCount() + 1);
							entry.setName(name);
							entry.setId(id);
							entry.setStatusText(status);
							ContactWindow.friends.addChild(entry);
							continue;
						}
						if (listType == 1) {
							ContactEntry entry = new ContactEntry(ContactWindow.blacklist.getChildCount() + 1);
							entry.setName(name);
							entry.setId(id);
							entry.setStatusText(status);
							ContactWindow.blacklist.addChild(entry);
						}
					}
					if (ContactWindow.instance == null) {
						(ContactWindow.instance = new ContactWindow(null)).setVisible(true);
					} else if (ContactWindow.instance.getState() == 2) {
						ContactWindow.refresh();
					} else {
						ContactWindow.rebuild();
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
					if (r.available() > 0) {
						CommentWindow.topic = r.readString();
					}
					if (s1.length() > 0) {
						CommentWindow.getInstance().appendMessage(s1);
					}
					CommentWindow.getInstance().setTitle(s);
					CommentWindow.getInstance().setSubtitle(s8);
					CommentWindow.getInstance().setMode(b1);
					if (b1 == 1 || b1 == 2) {
						GameScreen.mainPanel.setVisible(true);
					} else {
						if (dialog != null) {
							dialog.setVisible(false);
							dialog = null;
						}
						CommentWindow.show();
					}
				}
				return true;
			case 1533:
				return true;
			case 1536: {
				r.readString();
				String s1 = r.readString();
				CommentWindow.getInstance().appendMessage(s1);
				CommentWindow.getInstance().setSlot0((Widget) null);
				CommentWindow.getInstance().setSlot2((Widget) null);
				CommentWindow.getInstance().clearInput();
				CommentWindow.getInstance().refresh();
				CommentWindow.getInstance().setMode((byte) 4);
				return true;
			}
			case 1538:
				return true;
			case 1541: {
				String s2 = r.readString();
				String s1 = r.readString();
				r.readInt();
				CommentWindow.getInstance().appendMessage("[" + s2 + "<color:0>]:" + s1);
				return true;
			}
			case 1542:
				return true;
			case 1543: {
				r.readString();
				byte b1 = r.readByte();
				CommentWindow.getInstance().setMode(b1);
				return true;
			}
			case 2145:
				ShopScreen.handlePacket(r);
				return true;
			case 2500:
				if (r.flags == 0) {
					TaskPanel.acceptedCount = r.readByte();
					QuestScreen.taskQueue.removeAllElements();
					byte b1 = r.readByte();
					for (int i = 0; i < b1; i++) {
						short s3 = r.readShort();
						DialogData task = copyTemplate(s3);
						byte b2 = r.readByte();
						task.setTitle(r.readString() + task.nameSuffix);
						if (b2 == 0) {
							task.setState((byte) 2);
							QuestScreen.taskQueue.addElement(task);
						} else {
							task.setState((byte) 3);
							QuestScreen.taskQueue.insertElementAt(0, task);
						}
					}
					QuestScreen.refreshTaskMark();
				}
				return true;
			case 2501:
				if (r.flags == 0) {
					QuestScreen.taskStore.clear();
					while (r.available() > 0) {
						int taskId = r.readInt();
						ObjectList pending = new ObjectList();
						byte count = r.readByte();
						for (int i = 0; i < count; i++) {
							short templateId = r.readShort();
							DialogData task = copyTemplate(templateId);
							task.setEnabled(r.readBoolean());
							task.setLevel(taskId);
							if (i == 0) {
								pending.addElement(task);
							} else {
								insertSorted(pending, task);
							}
						}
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
						TaskListScreen.populateTasks(sorted, taskId);
						QuestScreen.taskStore.put(taskId, sorted);
						TaskListScreen.dirty = true;
					}
				}
				return true;
			case 2502:
				if (r.flags == 0) {
					while (r.available() > 0) {
						short s3 = r.readShort();
						byte b1 = r.readByte();
						String s5 = r.readString();
						for (int i = 0; i < QuestScreen.taskQueue.size(); i++) {
							DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(i);
							if (s3 == task.getOrder()) {
								if (b1 == 0) {
									task.setState((byte) 2);
								} else {
									task.setState((byte) 3);
								}
								task.setTitle(s5 + task.nameSuffix);
							}
						}
					}
					TaskPanel.needsRefresh = true;
					QuestScreen.refreshTaskMark();
				}
				return true;
			case 2503:
				if (r.flags != 0) {
					UiHelper.createChooseDialog(r.readString());
					if (r.flags == 2) {
						return true;
					}
					int taskId = r.readInt();
					ObjectList queue = QuestScreen.taskQueue;
					for (int i = 0; i < queue.size(); i++) {
						if (taskId == ((DialogData) queue.elementAt(i)).getOrder()) {
							DialogData task = (DialogData) queue.elementAt(i);
							queue.removeElement(task);
							task.setState((byte) 1);
							((ObjectList) QuestScreen.taskStore.get(task.getLevel())).addElement(task);
							TaskListScreen.dirty = true;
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
					while (i < QuestScreen.taskQueue.size()) {
						DialogData task = (DialogData) QuestScreen.taskQueue.elementAt(i);
						if (task.getOrder() != s3) {
							i++;
							continue;
						}
						Hero item = task.getScene();
						ObjectList list = task.npcLines;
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
					QuestScreen.openQuest(s4);
				}
				return true;
			case 5300:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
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
								ItemTable.auxSlots = new Hero[ItemTable.auxSize = r.readByte()];
								ItemTable.equipSlots = new Hero[ItemTable.auxSize];
								for (int i = 0; i < ItemTable.auxSize; i++) {
									ItemTable.auxSlots[i] = ItemTable.newItem();
									ItemTable.equipSlots[i] = ItemTable.newItem();
								}
								continue;
							case 19:
								AuctionWindow.bidLots = new SessionInfo[r.readByte()];
								for (int i = 0; i < AuctionWindow.bidLots.length; i++) {
									AuctionWindow.bidLots[i] = new SessionInfo();
								}
								continue;
							case 20:
								AuctionWindow.ownLots = new SessionInfo[r.readByte()];
								for (int i = 0; i < AuctionWindow.ownLots.length; i++) {
									AuctionWindow.ownLots[i] = new SessionInfo();
								}
								continue;
							default:
								continue;
						}
					}
				}
				return true;
			case 5302:
				GameScreen.syncState = 1;
				if (ItemTable.cursor.getIndex() > 0) {
					ItemTable.cursor.setIndex(0);
				}
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				}
				return true;
			case 5305:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					PacketHandler.busy = true;
					byte category = r.readByte();
					byte page = r.readByte();
					String title = r.readString();
					switch (category) {
						case 1: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.bagSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
							}
							if (!StorageDialog2.autoOpen) {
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
							if (ItemTable.storageSlots == null) {
								ItemTable.storageSlots = new Hero[ItemTable.storageSize];
							}
							for (int i = 0; i < ItemTable.storageSize; i++) {
								if (ItemTable.storageSlots[i] == null) {
									ItemTable.storageSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.storageSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						}
						case 4: {
							r.readByte();
							byte count = r.readByte();
							for (int i = 0; i < count - 1; i++) {
								byte slot;
								if ((slot = r.readByte()) != ItemTrade.ownSlot) {
									Hero slotItem = slotAt(ItemTable.tradeSlots, slot);
									readItemFields(slotItem, r);
									slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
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
										item.setIndex(r.readByte());
										readItemFields(item, r);
										if (item.getTradeSide() == 3) {
											primaryList.addElement(item);
											continue;
										}
										if (item.getTradeSide() == 2) {
											secondaryList.addElement(item);
										}
									}
									ItemTable.primaryGoods = ItemTradeWindow.buildPages(primaryList);
									ItemTable.secondaryGoods = ItemTradeWindow.buildPages(secondaryList);
									PacketHandler.busy = false;
									ItemTradeWindow.open((byte) 3, page, title);
									break;
								}
								case 11: {
									ItemTable.firstShopGoods.removeAllElements();
									ItemTable.secondShopGoods.removeAllElements();
									ItemTable.thirdShopGoods.removeAllElements();
									for (int i = 0; i < ItemTable.shopSize; i++) {
										Hero item = ItemTable.newItem();
										if (i < count) {
											item.setIndex(r.readByte());
											readItemFields(item, r);
											// the shop mask tells in which of the three lists the item is shown
											if (item.getShopMask() == 0) {
												ItemTable.firstShopGoods.addElement(item);
											} else if (item.getShopMask() == 1) {
												ItemTable.secondShopGoods.addElement(item);
											} else if (item.getShopMask() == 2) {
												ItemTable.thirdShopGoods.addElement(item);
											} else if (item.getShopMask() == 4) {
												ItemTable.firstShopGoods.addElement(item);
												ItemTable.secondShopGoods.addElement(item);
											} else if (item.getShopMask() == 5) {
												ItemTable.firstShopGoods.addElement(item);
												ItemTable.thirdShopGoods.addElement(item);
											} else if (item.getShopMask() == 6) {
												ItemTable.secondShopGoods.addElement(item);
												ItemTable.thirdShopGoods.addElement(item);
											} else if (item.getShopMask() == 7) {
												ItemTable.firstShopGoods.addElement(item);
												ItemTable.secondShopGoods.addElement(item);
												ItemTable.thirdShopGoods.addElement(item);
											}
										}
									}
									while (ItemTable.firstShopGoods.size() < 21) {
										ItemTable.firstShopGoods.addElement(ItemTable.newItem());
									}
									while (ItemTable.secondShopGoods.size() < 21) {
										ItemTable.secondShopGoods.addElement(ItemTable.newItem());
									}
									while (ItemTable.thirdShopGoods.size() < 21) {
										ItemTable.thirdShopGoods.addElement(ItemTable.newItem());
									}
									PacketHandler.busy = false;
									ItemTradeWindow.open((byte) 2, page, title);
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
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
							}
							return true;
						}
						case 10: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.reserveSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						}
						case 11: {
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.depositSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
							}
							return true;
						}
						case 15: {
							r.readByte();
							byte count = r.readByte();
							for (int i = 0; i < count; i++) {
								byte slot = r.readByte();
								if (i < 6) {
									Hero slotItem = slotAt(ItemTable.gearSlots, slot);
									readItemFields(slotItem, r);
									slotItem.setIndex(slot);
								} else {
									Hero item;
									readItemFields(item = ItemTable.newItem(), r);
									ItemTrade.tradeGold = item.getCount();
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
								slotItem.setIndex(slot);
							}
							return true;
						}
						case 22: {
							ItemTable.firstTabGoods.removeAllElements();
							ItemTable.secondTabGoods.removeAllElements();
							ItemTable.thirdTabGoods.removeAllElements();
							ItemTable.fourthTabGoods.removeAllElements();
							ItemTable.fifthTabGoods.removeAllElements();
							r.readByte();
							r.readByte();
							while (r.available() > 0) {
								Hero item = ItemTable.newItem();
								item.setIndex(r.readByte());
								readItemFields(item, r);
								switch (item.getMallTab()) {
									case 0:
										ItemTable.firstTabGoods.addElement(item);
										continue;
									case 1:
										ItemTable.secondTabGoods.addElement(item);
										continue;
									case 2:
										ItemTable.thirdTabGoods.addElement(item);
										continue;
									case 3:
										ItemTable.fourthTabGoods.addElement(item);
										continue;
									case 4:
										ItemTable.fifthTabGoods.addElement(item);
										continue;
									default:
										continue;
								}
							}
							PacketHandler.busy = false;
							ItemTradeWindow.open((byte) 7, page, title);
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
								slotItem.setIndex(slot);
							}
							return true;
						case 2:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.spareStack, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						case 3:
							ItemTable.storageSlots = new Hero[ItemTable.storageSize];
							for (int i = 0; i < ItemTable.storageSize; i++) {
								if (ItemTable.storageSlots[i] == null) {
									ItemTable.storageSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.storageSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						case 4:
							ItemTable.tradeSlots = new Hero[ItemTable.tradeSize];
							for (int i = 0; i < ItemTable.tradeSize; i++) {
								if (ItemTable.tradeSlots[i] == null) {
									ItemTable.tradeSlots[i] = ItemTable.newItem();
								}
							}
							for (int i = 0; i < count - 1; i++) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.tradeSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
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
								slotItem.setIndex(slot);
							}
							return true;
						case 11:
							ItemTable.depositSlots = new Hero[ItemTable.depositSize];
							for (int i = 0; i < ItemTable.depositSize; i++) {
								if (ItemTable.depositSlots[i] == null) {
									ItemTable.depositSlots[i] = ItemTable.newItem();
								}
							}
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.depositSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						case 12:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.equipSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
							}
							return true;
						case 16:
							while (r.available() > 0) {
								byte slot = r.readByte();
								Hero slotItem = slotAt(ItemTable.auxSlots, slot);
								readItemFields(slotItem, r);
								slotItem.setIndex(slot);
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
					for (int i = 0; i < ClassNames.kinds.length; i++) {
						ClassNames.kinds[i] = 0;
					}
					for (byte b = r.readByte(); b > 0; b--) {
						byte b1 = r.readByte();
						byte effectType = r.readByte();
						short effectId = r.readShort();
						short effectIcon = r.readShort();
						int effectCount = Math.min(r.readInt(), 99);
						byte effectLevel = r.readByte();
						if (b1 >= 0 && b1 < ClassNames.kinds.length && b1 < ClassNames.emptySlotIds.length
								&& b1 < ClassNames.points.length && b1 < ClassNames.effectCounts.length
								&& b1 < ClassNames.skillOnes.length) {
							ClassNames.kinds[b1] = effectType;
							ClassNames.emptySlotIds[b1] = effectId;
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
					if (a == 1 && i1 == 1) {
						new ItemTrade(null).setVisible(true);
					}
				}
				return true;
			case 5311:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					byte b = r.readByte();
					byte b1 = r.readByte();
					if (b == 0) {
						ItemTrade.partnerName = r.readString();
						if (!ClassNames.isAvailable()) {
							ConfirmDialog request = new ConfirmDialog(ItemTrade.partnerName + "Принять, чтобы торговать с вами, согласится?");
							request.setListener(new TradeAcceptListener(this));
							request.setLabel("Относящихся к торговле с вами");
							request.setVisible(true);
						} else {
							TradeRequest.send((byte) 1, (byte) 0, ItemTrade.partnerName, false);
						}
					} else if (b == 1) {
						if (b1 == 0) {
							ItemTrade.partnerName = r.readString();
							ConfirmDialog d = new ConfirmDialog(ItemTrade.partnerName + "Отказывается иметь дело с вами", null, "OK", null);
							d.setListener(new BackCommandListener(this));
							d.setVisible(true);
						} else if (b1 == 1) {
							ItemTrade.partnerName = r.readString();
							new ItemTrade(null).setVisible(true);
						}
					}
				}
				return true;
			case 5315:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					StorageDialog2.ownerName = r.readString();
					StorageDialog2.storageName = r.readString();
					StorageDialog2.rows = r.readByte();
					StorageDialog2.gold = r.readInt();
					int a = StorageDialog2.rows * 7 - ItemTable.spareStack.size();
					for (int i = 0; i < a; i++) {
						ItemTable.spareStack.addElement(ItemTable.newItem());
					}
					if (StorageDialog2.instance != null) {
						if (StorageDialog2.instance.subDialog != null) {
							StorageDialog2.instance.subDialog.setVisible(false);
						}
						StorageDialog2.instance.setVisible(false);
						StorageDialog2.instance = null;
					}
					StorageDialog2.create(StorageDialog2.storageName).setVisible(true);
				}
				return true;
			case 5317: {
				ClassNames.skillPoints = r.readInt();
				ObjectList list = new ObjectList();
				while (r.available() > 0) {
					short id = r.readShort();
					byte level1 = r.readByte();
					byte level2 = r.readByte();
					SkillData skill1 = SkillData.find(id, level1);
					SkillData skill2 = (level2 == 0) ? skill1 : SkillData.find(id, level1 + level2);
					Hero item = new Hero();
					item.setIconId(id);
					item.setId(id);
					item.setLevel(skill1.requiredLevel);
					item.setSkillLevel((int) level1);
					item.setBonusLevel(level2);
					item.setName(skill1.name);
					item.setCost((int) skill1.cost);
					item.setCooldown(skill1.cooldown);
					item.setEffect(skill2.effect);
					item.setCastTime(0);
					item.setRange(skill2.range);
					item.setState(1);
					item.setLevel(skill2.level);
					item.setCount(1);
					list.addElement(item);
				}
				list.copyInto(ItemTable.skillItems = new Hero[list.size()]);
				JobWindow.refresh();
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
						item.setCount(r.readInt());
						item.setName(r.readString());
						item.setLevel(r.readShort());
						list.addElement(item);
					}
					if (list.size() > 0) {
						ItemTradeWindow.rewardType = b1;
						ItemTradeWindow.rewardValue = i1;
						ItemTradeWindow.rewardItems = new Hero[list.size()];
						for (int i2 = 0; i2 < ItemTradeWindow.rewardItems.length; i2++) {
							ItemTradeWindow.rewardItems[i2] = (Hero) list.elementAt(i2);
						}
						final RoomListWindow2 bar = new RoomListWindow2((Hero[]) list.copyTo(new Hero[list.size()]), null, "Получить", s);
						bar.setItemListener(new TradeSelectListener(this));
						bar.setCommandListener(new BatchSendListener(this, bar, b1, i1));
						bar.setVisible(true);
					}
				}
				return true;
			case 5322:
				if (r.flags == 3) {
					String s = r.readString();
					ItemTradeWindow.showNotice(s);
				}
				return true;
			case 5324:
				Display2.showMessage("Относящихся к торговле с вами");
				return false;
			case 5325:
				if (r.flags != 0) {
					UiHelper.createDialogFromSource(r);
				} else {
					int price = r.readInt();
					if (r.readByte() != 5) {
						return false;
					}
					ObjectList names = new ObjectList();
					ObjectList ids = new ObjectList();
					ObjectList costs = new ObjectList();
					ObjectList durabilities = new ObjectList();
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
					SessionInfo bidLot = lotAt(AuctionWindow.bidLots, index);
					readUnitData(bidLot, r);
					bidLot.setTimeLeft(r.readInt());
					bidLot.setBidState(r.readByte());
					bidLot.setIndex(index);
				}
				return true;
			case 5334:
				while (r.available() > 0) {
					byte index = r.readByte();
					SessionInfo ownLot = lotAt(AuctionWindow.ownLots, index);
					readUnitData(ownLot, r);
					ownLot.setSellerName(r.readString());
					ownLot.setIndex(index);
				}
				return true;
			case 5337:
				return true;
			case 5338: {
				r.readByte();
				SessionInfo lot;
				readUnitData(lot = new SessionInfo(), r);
				int i = 0;
				while (i < AuctionWindow.lots.length) {
					if (lot.getLotId() != AuctionWindow.lots[i].getLotId()) {
						i++;
						continue;
					}
					AuctionWindow.lots[i].setCount(lot.getCount());
					if (lot.getCount() == 0) {
						AuctionWindow.lots[i].setId((short) 0);
					}
					AuctionWindow.lots[i].setBidCount(lot.getBidCount());
					AuctionWindow.lots[i].setTopBid(lot.getTopBid());
					break;
				}
				return true;
			}
			case 5340: {
				ObjectList stock = new ObjectList();
				while (r.available() > 0) {
					Hero item = ItemTable.newItem();
					item.setId(r.readShort());
					item.setCount(r.readInt());
					item.setName(r.readString());
					item.setLevel(r.readShort());
					stock.addElement(item);
				}
				if (stock.size() > 0) {
					Hero[] items = new Hero[stock.size()];
					for (int i = 0; i < items.length; i++) {
						items[i] = (Hero) stock.elementAt(i);
					}
					ItemTradeWindow.showItems(items);
				}
				return true;
			}
			case 5341:
				if (r.flags == 3) {
					String s = r.readString();
					ItemTradeWindow.showMessage(s);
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
			MessageInfo.name = s;
			MessageInfo.itemId = itemId;
			if (ItemTradeWindow.currencyMode == 0) {
				MessageInfo.price = price;
			} else {
				MessageInfo.price = altPrice;
			}
			MessageInfo.note = s1;
			MessageInfo m1 = new MessageInfo();
			m1.setVisible(true);
		} else if ((b0 == (byte) 11) || (b0 == (byte) 3)) {
			PlayerInfoScreen info = new PlayerInfoScreen();
			info.setJob(r.readByte());
			info.setName(r.readString());
			info.setLevel(r.readShort());
			int price = r.readInt();
			int altPrice = r.readInt();
			if (ItemTradeWindow.currencyMode == 0) {
				info.setGold(price);
			} else {
				info.setGold(altPrice);
			}
			info.setClanName(r.readString());
			info.setVipLevel(r.readByte());
			info.setTitle(r.readString());
			r.readByte();
			info.setRankLevel(r.readByte());
			info.setPkState(r.readByte());
			info.setWeaponName(r.readString());
			info.setWeaponId(r.readShort());
			info.setArmorName(r.readString());
			info.setArmorId(r.readShort());
			info.setHelmetName(r.readString());
			info.setHelmetId(r.readShort());
			info.setRingName(r.readString());
			info.setRingId(r.readShort());
			info.setSpouseName(r.readString());
			info.setMasterName(r.readString());
			info.setLocation(r.readString());
			info.setOnlineState(r.readByte());
			info.setSignature(r.readString());
			info.setHonorLevel(r.readByte());
			while (r.available() > 0) {
				info.addStatName(r.readString());
				info.addStatValue(r.readString());
			}
			info.build();
			info.setVisible(true);
		} else if (b0 == (byte) 1) {
			byte subType = r.readByte();
			ItemInfoScreen.mode = subType;
			if (subType == 2) {
				new TradeDialog(r, false);
			} else {
				ItemInfoScreen.itemName = r.readString();
				ItemInfoScreen.itemId = r.readShort();
				int price = r.readInt();
				int altPrice = r.readInt();
				if (ItemTradeWindow.currencyMode == 0) {
					ItemInfoScreen.price = price;
				} else {
					ItemInfoScreen.price = altPrice;
				}
				ItemInfoScreen.amount = r.readInt();
				ItemInfoScreen.remainingTime = r.readInt();
				ItemInfoScreen.tradeType = r.readByte();
				ItemInfoScreen.sellerName = r.readString();
				ItemInfoScreen infoScreen = new ItemInfoScreen();
				infoScreen.setVisible(true);
			}
		}
	}

	static void sendRequestFlagged(int i, byte b) {
		sendRequest(i, b);
	}
}
