/*
 * Holds the static quest data: a task table parsed from a bundled binary resource or received
 * bytes, the player's task queue and per-NPC task lists. It also shows the quest dialog for an
 * NPC. openQuest and openTaskById choose between this tabbed screen and a QuestScreen2 detail
 * view, and the static send methods build task packets 2503 to 2506. loadTasks must fill taskTable
 * before openTaskById looks dialogs up by id.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class QuestScreen extends DialogPanel implements ActionListener {
	TabPanel menu = new TabPanel();
	private NpcTaskPanel npcMission;
	private TaskListScreen taskList;
	/**
	 * Per-NPC lists of DialogData keyed by NPC id, read by openQuest.
	 */
	public static IntHashMap taskStore = new IntHashMap();
	/**
	 * The player's tasks. openTaskById prefers an entry here over the table entry with the same
	 * order, and refreshTaskMark scans it.
	 */
	public static ObjectList taskQueue = new ObjectList();
	/**
	 * All task definitions keyed by their order number, filled by loadTasks.
	 */
	public static IntHashMap taskTable = new IntHashMap();
	public static boolean opened = false;
	public static int currentTaskId = 0;
	public static short[] rewardIds;
	public static short rewardId;

	/**
	 * Parses only into an empty table, so repeated calls do nothing unless tf clears the table
	 * first. It reads data when given, otherwise the bundled /task.sql. Each record holds order,
	 * title, kind, one skipped byte, mode, state, text, before and after texts and conditions,
	 * then two counted lists of item ids each with an int, a counted short list, and start and end
	 * ids. An IOException stops parsing and keeps the records read so far.
	 */
	public static void loadTasks(boolean tf, byte[] data) {
		if (tf)
			taskTable.clear();
		if (taskTable.isEmpty()) {
			final DataInputStream taskStream = new DataInputStream(data != null ? new ByteInputStream(data)
					: ResourceCache.openStream("/task.sql"));
			try {
				while (taskStream.available() > 0) {
					final short order;
					final DialogData td;
					(td = new DialogData()).setOrder(order = taskStream.readShort());
					td.setTitle(taskStream.readUTF());
					td.setKind(taskStream.readByte());
					// This byte is part of the record format but unused; reading it keeps the
					// stream aligned.
					taskStream.readByte();
					td.setMode(taskStream.readByte());
					td.setState(taskStream.readByte());
					td.text = taskStream.readUTF();
					td.setBeforeText(taskStream.readUTF());
					td.setAfterText(taskStream.readUTF());
					td.conditionsLabel = taskStream.readUTF();
					td.setConditionsLabel(td.conditionsLabel);
					final byte numReq = taskStream.readByte();
					for (int i = 0; i < numReq; i++) {
						final Hero hero;
						(hero = new Hero()).setSlot(taskStream.readShort());
						// Copies the display fields from the item database entry for that id. Only
						// the int read next is specific to this task.
						final Hero copy = (Hero) ItemTable.itemDatabase.get(hero.getSlot());
						hero.setType(copy.getType());
						hero.setTier(copy.getTier());
						hero.setSkillOne(copy.getSkillOne());
						hero.setName(copy.getName());
						hero.setAttack(copy.getAttack());
						hero.setHealth(taskStream.readInt());
						td.npcLines.addElement(hero);
					}
					final byte numOffer = taskStream.readByte();
					for (int i = 0; i < numOffer; i++) {
						final Hero hero;
						(hero = new Hero()).setSlot(taskStream.readShort());
						final Hero copy = (Hero) ItemTable.itemDatabase.get(hero.getSlot());
						hero.setType(copy.getType());
						hero.setTier(copy.getTier());
						hero.setSkillOne(copy.getSkillOne());
						hero.setName(copy.getName());
						hero.setAttack(copy.getAttack());
						hero.setHealth(taskStream.readInt());
						td.playerLines.addElement(hero);
					}
					td.itemIds = new short[taskStream.readByte()];
					for (int i = 0; i < td.itemIds.length; i++)
						td.itemIds[i] = taskStream.readShort();
					td.startId = taskStream.readShort();
					td.endId = taskStream.readShort();
					taskTable.put(order, td);
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Marks the table entry as stage 3, then switches to the queued copy with the same order when
	 * one exists. A dialog at its end opens QuestScreen2; any other sends a take request with its
	 * order.
	 */
	public static void openTaskById(int dialogueId, int npcId) {
		currentTaskId = npcId;
		DialogData dialog;
		(dialog = (DialogData) taskTable.get(dialogueId)).setStage((byte) 3);

		for (int i = 0; i < taskQueue.size(); i++)
			if (((DialogData) taskQueue.elementAt(i)).getOrder() == dialogueId) {
				dialog = (DialogData) taskQueue.elementAt(i);
				break;
			}
		if (dialog.isEndOfDialog()) {
			new QuestScreen2(0, dialog).setVisible(true);
		} else {
			sendTaskTake(npcId, dialog.getOrder());
		}
	}

	public static void openQuest(int npcId, String title) {
		currentTaskId = npcId;
		final ObjectList dialogs;

		NpcTaskPanel.fillTasks(dialogs = (ObjectList) taskStore.get(npcId), currentTaskId);
		// A single task already at stage 3 skips the tab screen and opens its detail view
		// directly.
		if (dialogs.size() == 1 && ((DialogData) dialogs.elementAt(0)).getStage() == 3) {
			final DialogData dialog = (DialogData) dialogs.elementAt(0);
			new QuestScreen2(0, dialog).setVisible(true);
			return;
		}

		QuestScreen dialog = new QuestScreen(npcId, title);
		// With no NPC tasks, starts on page 1, which is the task-list page when the NPC page was
		// added first.
		if (dialogs.size() == 0)
			dialog.menu.selectPage(1);
		dialog.setVisible(true);
		opened = true;
	}

	/**
	 * True only when the current NPC exists and lists taskId among its linked ids.
	 */
	public static boolean hasTask(int taskId) {
		final NpcData npc;
		if ((npc = NpcData.getById(currentTaskId)) != null && Util.indexOf2(npc.linkedIds, (short) taskId) >= 0)
			return true;
		return false;
	}

	public QuestScreen(int npcId, String title) {
		super("Вход");
		currentTaskId = npcId;
		String titleCopy = title;
		QuestScreen self = this;
		self.menu.setLayout(2);
		self.menu.setSize(self.getInnerWidth(), self.getBodyHeight());
		self.menu.setPosition(0, 0);
		self.menu.setBackgroundColor(16777215);
		self.menu.clearFlag(0);
		// The NPC page is added only for positive ids, and buildTaskList then adds the task-list
		// page after it, which fixes the page order.
		if (currentTaskId > 0) {
			String titleCopy2 = titleCopy;
			QuestScreen self1 = self;
			self.npcMission = new NpcTaskPanel(self1, titleCopy2);
			self1.menu.addPage("NPC миссия", self1.npcMission);
		}
		self.buildTaskList();
		opened = false;
		self.addChild(self.menu);
		self.menu.requestFocus();
		self.setSlot2(UiHelper.createOptionItem("Закрыть"));
		self.getSlot2().addPointerListener(this);
	}

	private void buildTaskList() {
		this.taskList = new TaskListScreen(this, this.npcMission);
		this.menu.addPage("Новое задание", this.taskList);
	}

	public static void sendTaskAction(int dialogueId, short i, boolean taskAction) {
		final Packet task;
		(task = Packet.create(2503)).writeInt(dialogueId);
		task.writeShort(i);
		task.send(taskAction);
	}

	public static void sendTaskTake(int dialogueId, short kind) {
		final Packet task;
		(task = Packet.create(2505)).writeInt(dialogueId);
		task.writeShort(kind);
		task.send(true);
	}

	public static void sendTaskCancel(int dialogueId, short kind) {
		final Packet task;
		(task = Packet.create(2504)).writeInt(dialogueId);
		task.writeShort(kind);
		task.send(false);
	}

	/**
	 * Packet layout: task id as a short, the selected index as a byte, the reward count as a byte,
	 * then each reward id as a short.
	 */
	public static void sendTaskReward(short taskId, short[] rewards, byte selected) {
		final Packet task;
		(task = Packet.create(2506)).writeShort(taskId);
		task.writeByte(selected);
		task.writeByte(rewards.length);
		for (int i = 0; i < rewards.length; i++)
			task.writeShort(rewards[i]);
		task.send(false);
	}

	public static void showTaskInfo(final Hero[] units, final short selectedItem, final DialogData d) {
		final SkillMenu selectDialog;
		(selectDialog = new SkillMenu(units, "Инфо", "Получить", "Получить статьи:")).setListener(new ItemSelectListener3());
		selectDialog.setCallback(new ListSaveListener(selectDialog, selectedItem, d));
		selectDialog.setVisible(true);
	}

	public static void findChild(String select) {
		final ConfirmDialog dialog;
		(dialog = new ConfirmDialog(select)).setListener(new ExitConfirmListener(dialog));
		dialog.setVisible(true);
	}

	public final void onAction2(Widget from) {
		if (from.equals(this.getSlot2())) {
			this.setVisible(false);
		}
	}

	/**
	 * Hides the message panel, then shows it again as soon as any queued task reports isFinished.
	 */
	public static void refreshTaskMark() {
		GameScreen.messagePanel.setVisible(false);
		final Stateful iterator = taskQueue.iterator();
		while (iterator.isEnabled()) {
			DialogData dialog;
			if ((dialog = (DialogData) iterator.getValue()).isFinished()) {
				GameScreen.messagePanel.setVisible(true);
				break;
			}
		}
	}

}
