/*
 * Keeps the client's inventory as static slot arrays and turns item use into packets. useItemById
 * picks a bag or equipment slot and passes it to useOrMoveItem. That method sends an ordinary use
 * request through sendMoveItem, opens the chat form for chat item ids, or routes two special ids
 * to transferCountA and transferCountB. Those two fill counters in ClassNames from pending
 * amounts. actionQueue holds ids sent by sendMoveItem, and while it has entries, further unlisted
 * items are held back.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ItemTable {
	public static ObjectLinkedList actionQueue = new ObjectLinkedList();
	public static byte bagSize = 0;
	public static Hero[] bagSlots;
	public static byte spareSize = 0;
	public static ObjectList spareStack;
	public static byte depositSize = 0;
	public static Hero[] trashSlots;
	public static byte storageSize = 0;
	public static Hero[] gridSlots;
	public static byte tradeSize = 0;
	public static Hero[] hotbarSlots;
	public static byte chestSize = 0;
	public static Hero[] chestSlots;
	public static Hero[] craftSlots;
	public static ObjectList freeStackA = new ObjectList();
	public static ObjectList pickupStack = new ObjectList();
	public static ObjectList dropStack = new ObjectList();
	public static ObjectList moveStack = new ObjectList();
	public static ObjectList tradeStack = new ObjectList();
	public static ObjectList sellStack = new ObjectList();
	public static ObjectList buyStack = new ObjectList();
	public static ObjectList craftStack = new ObjectList();
	public static byte shopSize = 0;
	public static Hero[] shopSlots;
	public static byte guildSize = 0;
	public static Hero[] guildSlots;
	public static Hero[] idSlots;
	public static byte warehouseSize = 0;
	public static Hero[] warehouseSlots;
	public static byte reserveSize = 0;
	public static Hero[] reserveSlots;
	/**
	 * Parallel tables of 23 entries each: entry i of itemIds, itemSlotIndexes and tabNames
	 * together describe itemRecords[i], so they must keep the same length and order.
	 */
	private static short[] itemIds = new short[]{6, 1, 9, 10, 8, 5, 4, 16, 17, 18, 19, 11, 20, 21, 24, 26, 27, 28, 29, 30, 31, 32, 37};
	private static short[] itemSlotIndexes = new short[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 13, 14, 11, 12, 15, 16, 17, 18, 19, 20, 21, 22, 23, 26};
	private static String[] tabNames = new String[]{"Характеристика", "Рюкзак", "Умения", "Задача", "Почтовый ящик", "Команда", "Список", "Настройка панели", "Пополнение игры", "Call ГМ", "Служба поддержки", "Настройка системы", "Game Help", "Качество регулирования", "Радиолокационный переключатель", "Клавиши со стрелками на", "Под руководством ключевых", "Слева", "Право клавиши со стрелками", "Ввести", "Расширить поле сообщения", "Сокращение Новости Бар", "Игры на деньги"};
	// rounded up to a multiple of 7
	public static Hero[] itemRecords = new Hero[(itemIds.length + 6) / 7 * 7];
	public static Hero[] extraSlots;
	public static byte auxSize = 0;
	public static Hero[] auxSlots;
	public static byte equipSize = 0;
	public static Hero[] equipSlots;

	static {
		// With 23 entries, itemRecords gets (23 + 6) / 7 * 7 = 28 places; the first 23 hold count
		// 1, the id as attack and the slot index as power.
		for (int index = 0; index < itemIds.length; ++index) {
			itemRecords[index] = new Hero();
			itemRecords[index].attack = itemIds[index];
			itemRecords[index].health = 1;
			itemRecords[index].enabled = false;
			itemRecords[index].power = itemSlotIndexes[index];
			itemRecords[index].setName(tabNames[index]);
			itemRecords[index].setIntellect(14);
		}

		// The other 5 get power -1, so findRecordItem returns a padding record only for -1.
		for (int index = itemIds.length; index < itemRecords.length; ++index) {
			itemRecords[index] = new Hero();
			itemRecords[index].power = -1;
		}
	}

	public static final String[] professionNames = new String[]{"Фехтовальщик", "Мастер", "Пастор", "", "", "", "", "Общий"};
	public static final String[] categoryNames = new String[]{"Меч", "Закон", "Му", "", "", "", "", "Общий"};
	public static final String[] rarityNames = new String[]{"Общий", "Драгоценный", "Редкий", "Редкий", "Наследование", "Эпический"};
	public static IntHashMap itemDatabase = new IntHashMap();

	/**
	 * Depends only on whether actionQueue holds entries; the argument has no effect.
	 */
	public static boolean hasQueuedActions(boolean flag) {
		return actionQueue.size() > 0;
	}

	private ItemTable() {
	}

	/**
	 * Apart from the dead check, only slotIndex is read from the arguments, and it must index a
	 * loaded bagSlots; packet 5343 carries fixed values around it.
	 */
	public static void useItem(byte slotType, byte slotIndex, byte count, Sprite target, boolean sendFlag) {
		if (ClassNames.instance.dead) {
			GameScreen.instance.showMessage("Мертвые не могут использовать предметы", true);
		} else {
			ItemCooldown.startCooldown(bagSlots[slotIndex]);
			Packet packet;
			(packet = Packet.create(5343)).writeByte(1);
			packet.writeByte(slotIndex);
			packet.writeInt(1);
			packet.writeByte(0);
			packet.writeInt(0);
			packet.send(true);
		}
	}

	/**
	 * Fills counter A, where usedA may rise to capacityA, from pendingA, and uses another item
	 * from the slot when pending runs out; a negative slotIndex only flushes pending. With
	 * capacity 100, used 40, pending 25 and skipPairs[1] taken as 50, it sends 25, uses an item,
	 * sends 35, and 15 stays pending.
	 */
	private static void transferCountA(byte slotType, byte slotIndex, byte mode) {
		while (true) {
			int remaining;
			// Counter full: a new item is used only if nothing is pending, and pendingA is
			// credited as soon as the request goes out.
			if ((remaining = ClassNames.capacityA - ClassNames.usedA) <= 0) {
				if (slotIndex < 0) {
					return;
				}

				if (ClassNames.pendingA > 0) {
					GameScreen.instance.showMessage("Невозможно использовать элементы", true);
					return;
				}

				sendMoveItem(slotType, slotIndex, 1, GameScreen.instance.playerSprite, false, mode);
				ClassNames.pendingA = GameParams.skipPairs[1];
				return;
			}

			// Pending covers the gap: send only the gap, keep the rest, and set state 6 once
			// nothing remains.
			if (remaining <= ClassNames.pendingA) {
				Packet.create(5347).writeInt(remaining).writeInt(0).send(false);
				ClassNames.pendingA -= remaining;
				ClassNames.usedA = ClassNames.capacityA;
				if (ClassNames.pendingA == 0) {
					GameScreen.instance.slotStateA = 6;
				}

				return;
			}

			// Pending falls short: send all of it, then with a valid slot use another item and
			// loop again.
			if (ClassNames.pendingA > 0) {
				Packet.create(5347).writeInt(ClassNames.pendingA).writeInt(0).send(false);
				ClassNames.usedA += ClassNames.pendingA;
				ClassNames.pendingA = 0;
				if (slotIndex < 0) {
					GameScreen.instance.slotStateA = 6;
				}
			}

			if (slotIndex < 0) {
				return;
			}

			sendMoveItem(slotType, slotIndex, 1, GameScreen.instance.playerSprite, false, mode);
			ClassNames.pendingA = GameParams.skipPairs[1];
		}
	}

	/**
	 * Same algorithm for counter B with specialPairs[1]; packet 5347 carries the amount in its
	 * second int.
	 */
	private static void transferCountB(byte slotType, byte slotIndex, byte mode) {
		while (true) {
			int remaining;
			if ((remaining = ClassNames.capacityB - ClassNames.usedB) <= 0) {
				if (slotIndex < 0) {
					return;
				}

				if (ClassNames.pendingB > 0) {
					GameScreen.instance.showMessage("Невозможно использовать элементы", true);
					return;
				}

				sendMoveItem(slotType, slotIndex, 1, GameScreen.instance.playerSprite, false, mode);
				ClassNames.pendingB = GameParams.specialPairs[1];
				return;
			}

			if (remaining <= ClassNames.pendingB) {
				Packet.create(5347).writeInt(0).writeInt(remaining).send(false);
				ClassNames.pendingB -= remaining;
				ClassNames.usedB = ClassNames.capacityB;
				if (ClassNames.pendingB == 0) {
					GameScreen.instance.slotStateB = 6;
				}

				return;
			}

			if (ClassNames.pendingB > 0) {
				Packet.create(5347).writeInt(0).writeInt(ClassNames.pendingB).send(false);
				ClassNames.usedB += ClassNames.pendingB;
				ClassNames.pendingB = 0;
				if (slotIndex < 0) {
					GameScreen.instance.slotStateB = 6;
				}
			}

			if (slotIndex < 0) {
				return;
			}

			sendMoveItem(slotType, slotIndex, 1, GameScreen.instance.playerSprite, false, mode);
			ClassNames.pendingB = GameParams.specialPairs[1];
		}
	}

	/**
	 * slotType 1 selects bagSlots and 12 selects equipSlots; any other value throws
	 * RuntimeException.
	 */
	public static void useOrMoveItem(byte slotType, byte slotIndex, byte count, Sprite target, boolean sendFlag, byte mode) {
		if (ClassNames.instance.dead) {
			GameScreen.instance.showMessage("Мертвые не могут использовать предметы", true);
		} else {
			Hero item;
			if (slotType == 1) {
				item = bagSlots[slotIndex];
			} else {
				if (slotType != 12) {
					throw new RuntimeException();
				}

				item = equipSlots[slotIndex];
			}

			// Proceeds when the player is not expired, or when the target is the player's own
			// sprite and the item's skillOne is not 2.
			if (!ClassNames.instance.isExpired() || target == GameScreen.instance.playerSprite && item.getSkillOne() != 2) {
				if (item.power == GameParams.skipPairs[0]) {
					transferCountA(slotType, slotIndex, mode);
				} else if (item.power == GameParams.specialPairs[0]) {
					transferCountB(slotType, slotIndex, mode);
				} else if (Util.indexOf2(ChatScreen.itemIds, item.power) >= 0) {
					// The item's slot field, not its power, is passed as the chat item.
					sendItemPacket(item.slot);
				} else {
					sendMoveItem(slotType, slotIndex, 1, target, sendFlag, mode);
				}
			}
		}
	}

	private static void sendItemPacket(short itemSlot) {
		ChatScreen.setActiveChannel((byte) 0);
		ChatScreen.instance.setLastItem(itemSlot);
		ChatScreen.instance.openMessageForm();
	}

	/**
	 * True for ids that are neither chat item ids nor either special counter id.
	 */
	private static boolean isUnlisted(short itemId) {
		return Util.indexOf2(ChatScreen.itemIds, itemId) < 0 && itemId != GameParams.skipPairs[0] && itemId != GameParams.specialPairs[0];
	}

	/**
	 * Unlisted ids wait until actionQueue is empty, and every item must be off cooldown. Packet
	 * 5302 then carries the slot type, index, count, target type and id (0 and 0 with no target),
	 * and the mode.
	 */
	private static void sendMoveItem(byte slotType, byte slotIndex, int count, Sprite target, boolean sendFlag, byte mode) {
		Hero item;
		if (slotType == 1) {
			item = bagSlots[slotIndex];
		} else {
			if (slotType != 12) {
				throw new RuntimeException();
			}

			item = equipSlots[slotIndex];
		}

		if (!isUnlisted(item.power) || !hasQueuedActions(false)) {
			if (ItemCooldown.isReadyFor(item)) {
				ItemCooldown.startCooldown(item);
				actionQueue.add(BoxCache.valueOf(item.power));
				if (item.type == 2 && item.tier == 7) {
					GameScreen.state = 0;
					GameScreen.countdown = 20;
				}

				Packet packet;
				(packet = Packet.create(5302)).writeByte(slotType);
				packet.writeByte(slotIndex);
				packet.writeInt(count);
				if (target == null) {
					packet.writeByte(0);
					packet.writeInt(0);
				} else {
					packet.writeByte(target.entityType);
					packet.writeInt(target.entityId);
				}

				packet.writeByte(mode);
				packet.send(sendFlag);
			}
		}
	}

	/**
	 * The bag is searched first for the stack with the smallest positive count, stopping at 1: for
	 * counts 5, 3 and 1 in slots 0 to 2, slot 2 wins. Equipment is searched only when the bag has
	 * no match.
	 */
	public static void useItemById(short itemId, Sprite target, byte mode) {
		if (!isUnlisted(itemId) || !hasQueuedActions(false)) {
			byte foundIndex = -1;
			int slotType = -1;
			int lowestCount = Integer.MAX_VALUE;
			if (bagSlots != null) {
				for (byte index = 0; index < bagSlots.length; ++index) {
					if (bagSlots[index].power == itemId && bagSlots[index].health > 0 && bagSlots[index].health < lowestCount) {
						foundIndex = index;
						lowestCount = bagSlots[index].health;
						slotType = 1;
						if (lowestCount == 1) {
							break;
						}
					}
				}
			}

			if (foundIndex < 0 && equipSlots != null) {
				for (byte index = 0; index < equipSlots.length; ++index) {
					if (equipSlots[index].power == itemId && equipSlots[index].health > 0) {
						// An equipment slot with a group cooldown entry is taken at once, ahead of
						// smaller stacks.
						if (ItemCooldown.getGroupCooldown(12, index) != null) {
							foundIndex = index;
							slotType = 12;
							break;
						}

						if (equipSlots[index].health < lowestCount) {
							foundIndex = index;
							lowestCount = equipSlots[index].health;
							slotType = 12;
						}
					}
				}
			}

			// Ordinary ids are used only when a slot was found; special ids reach the counters
			// even with foundIndex -1, which then only flushes pending.
			if (itemId != GameParams.skipPairs[0] && itemId != GameParams.specialPairs[0] && foundIndex >= 0) {
				useOrMoveItem((byte) slotType, foundIndex, (byte) 1, target, false, mode);
			} else if (itemId == GameParams.skipPairs[0]) {
				transferCountA((byte) slotType, foundIndex, mode);
			} else if (itemId == GameParams.specialPairs[0]) {
				transferCountB((byte) slotType, foundIndex, mode);
			} else if (Util.indexOf2(ChatScreen.itemIds, itemId) >= 0) {
				sendItemPacket(itemId);
			}
		}
	}

	/**
	 * Totals are capped at 99: stacks of 60 and 50 give 99.
	 */
	public static int countItem(short itemId) {
		int total = 0;
		Hero[] slots;
		int length;
		if (bagSlots != null) {
			length = (slots = bagSlots).length;

			for (int index = 0; index < length; ++index) {
				Hero item;
				if ((item = slots[index]).power == itemId) {
					total += item.health;
				}
			}
		}

		if (equipSlots != null) {
			length = (slots = equipSlots).length;

			for (int index = 0; index < length; ++index) {
				Hero item;
				if ((item = slots[index]).power == itemId) {
					total += item.health;
				}
			}
		}

		return Math.min(total, 99);
	}

	/**
	 * Returns the slot object itself, or null, where the lookups below return a fresh Hero
	 * instead.
	 */
	public static Hero findBagItem(short itemId) {
		Hero[] slots;
		int length;
		if (bagSlots != null) {
			length = (slots = bagSlots).length;

			Hero item;
			for (int index = 0; index < length; ++index) {
				if ((item = slots[index]).power == itemId) {
					return item;
				}
			}
		}

		return null;
	}

	public static Hero copyBagItem(short itemId) {
		if (bagSlots != null) {
			for (int index = 0; index < bagSlots.length; ++index) {
				if (bagSlots[index].power == itemId) {
					return bagSlots[index].copy();
				}
			}
		}

		return new Hero();
	}

	public static Hero findRecordItem(short itemId) {
		if (itemRecords != null) {
			for (int index = 0; index < itemRecords.length; ++index) {
				if (itemRecords[index].power == itemId) {
					return itemRecords[index];
				}
			}
		}

		return new Hero();
	}

	public static Hero findAuxItem(int itemId) {
		if (idSlots != null) {
			for (int index = 0; index < idSlots.length; ++index) {
				if (idSlots[index].power == itemId) {
					return idSlots[index];
				}
			}
		}

		return new Hero();
	}

	public static Hero copyEquipItem(int itemId) {
		if (equipSlots != null) {
			for (int index = 0; index < equipSlots.length; ++index) {
				if (equipSlots[index].power == itemId) {
					return equipSlots[index].copy();
				}
			}
		}

		return new Hero();
	}

	public static Hero newItem() {
		return new Hero();
	}

	public static Hero[] newItemArray(int size) {
		return new Hero[size];
	}

	// places a decimal point before the last three digits and trims trailing zeros
	public static String formatPrice(int value) {
		// For example, 1500 gives "1.5", 2000 gives "2" and 7 gives "0.007".
		StringBuffer buffer;
		(buffer = new StringBuffer()).append(value);

		int index;
		// Pads to at least four characters so a digit stays before the point.
		for (index = 4 - buffer.length(); index > 0; --index) {
			buffer.insert(0, '0');
		}

		buffer.insert(buffer.length() - 3, '.');

		char current;
		// Cuts zeros from the end; a point is cut too and stops the loop, since it is not '0'.
		for (index = buffer.length() - 1; index >= 0; --index) {
			if ((current = buffer.charAt(index)) == '0' || current == '.') {
				buffer.setLength(index);
			}

			if (current != '0') {
				break;
			}
		}

		return buffer.toString();
	}

	/**
	 * Rarity values outside 0 to 5 get the same color as 0.
	 */
	public static int getRarityColor(byte rarity) {
		switch (rarity) {
			case 0:
				return 16777215;
			case 1:
				return 39167;
			case 2:
				return 10354943;
			case 3:
				return 16753124;
			case 4:
				return 65280;
			case 5:
				return 16744448;
			default:
				return 16777215;
		}
	}

	/**
	 * Without reset, items load only while the database is empty, so repeated calls do nothing.
	 * Records come from data if it is given, and otherwise from /item.sql.
	 */
	public static void loadItems(boolean reset, byte[] data) {
		if (reset) {
			itemDatabase.clear();
		}

		if (itemDatabase.isEmpty()) {
			DataInputStream stream = new DataInputStream(data != null ? new ByteInputStream(data) : ResourceCache.openStream("/item.sql"));

			try {
				// The record key is the leading short. An IOException ends loading quietly and
				// keeps the records already read.
				while (stream.available() > 0) {
					Hero item = new Hero();
					item.slot = stream.readShort();
					item.setName(stream.readUTF());
					item.attack = stream.readShort();
					item.setSkillFive(stream.readByte());
					item.tier = stream.readByte();
					item.setSkillOne(stream.readByte());
					item.priority = stream.readByte();
					item.setStrength((int) stream.readByte());
					item.weight = stream.readShort();
					item.setSkillFour(stream.readByte());
					// trailing byte of each record is not used
					stream.readByte();
					itemDatabase.put(item.slot, item);
				}
			} catch (IOException e) {
			}
		}
	}
}
