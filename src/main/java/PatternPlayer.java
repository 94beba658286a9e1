/**
 * Steps an entity through a looping list of 3-byte records, each a two-byte length followed by a
 * note byte that is used as a move; negative notes act as pauses. start rewinds the pattern and
 * fast-forwards it by a step count. seekTo walks forward to find a target, then queues either the
 * forward or the reversed route as commands, whichever is shorter. Static helpers judge NPC ids
 * against the quest queue and the task store.
 */
public final class PatternPlayer {
	static int[] emptyInts = new int[0];
	NpcData target;
	byte volume;
	byte kind;
	byte instrument;
	boolean looping;
	byte channel;
	int noteIndex;
	int pitch = -1;
	byte speed = 100;
	private byte state = 0;
	boolean muted;
	private short elapsed;
	/**
	 * Sum of the lengths of records whose note is not negative, which is the number of real moves
	 * in one loop.
	 */
	private short totalLength;
	private byte[] data;
	private int dataPos = 0;
	private int tick = 0;
	private int noteLength;
	private byte currentNote = -1;
	int remaining;

	final boolean isStopped() {
		return this.state == 0;
	}

	final void start(Sprite entity, short steps) {
		this.state = 0;
		entity.clearCommands();
		entity.placeAt(this.target.y, this.target.range);
		if(this.data != null && this.data.length != 0) {
			// The global timerA is added, so the start position follows the shared timer plus the
			// given offset.
			steps = (short)(int)(steps + GameScreen.timerA);
			this.dataPos = 0;
			this.currentNote = this.data[this.dataPos + 2];
			this.elapsed = 0;
			this.noteLength = BinaryPacketReader.readShort(this.data, this.dataPos);
			this.tick = 0;

			for(int i = 0; i < steps; ++i) {
				GameScreen.instance.moveEntity(entity, this.nextNote());
			}

		}
	}

	final void setData(byte[] noteData) {
		this.data = noteData;
		this.totalLength = 0;

		for(int i = 0; i < noteData.length; i += 3) {
			if(noteData[i + 2] >= 0) {
				this.totalLength += BinaryPacketReader.readShort(noteData, i);
			}
		}

	}

	/**
	 * Returns the note in effect before advancing; after noteLength ticks it moves on to the next
	 * record, wrapping to the first.
	 */
	final byte nextNote() {
		if(this.data.length == 0) {
			return -1;
		} else {
			byte note = this.currentNote;
			++this.elapsed;
			++this.tick;
			if(this.tick >= this.noteLength) {
				this.dataPos += 3;
				if(this.dataPos >= this.data.length) {
					this.dataPos = 0;
				}

				this.currentNote = this.data[this.dataPos + 2];
				this.noteLength = BinaryPacketReader.readShort(this.data, this.dataPos);
				this.tick = 0;
			}

			return note;
		}
	}

	final void stop() {
		this.state = 1;
	}

	final void seekTo(Sprite entity, int targetX, int targetY) {
		if(entity.x != targetX || entity.y != targetY) {
			short savedElapsed = this.elapsed;
			int savedDataPos = this.dataPos;
			int savedTick = this.tick;
			int savedNoteLength = this.noteLength;
			byte savedNote = this.currentNote;
			int startX = entity.x;
			int startY = entity.y;
			int steps = 0;

			while(steps < this.totalLength && (entity.x != targetX || entity.y != targetY)) {
				byte note;
				if((note = this.nextNote()) >= 0) {
					GameScreen.instance.moveEntity(entity, note);
					entity.queueCommand(note);
					++steps;
				}
			}

			// A full loop without reaching the target means the target is off the path, so the
			// commands are dropped and the entity is placed directly.
			if(steps == this.totalLength) {
				entity.clearCommands();
				entity.placeAt(targetX, targetY);
				return;
			}

			// The target is nearer going backwards: rewind and queue reversed moves instead
			if(steps > this.totalLength / 2) {
				entity.clearCommands();
				int back;
				remaining = back = this.totalLength - steps;
				elapsed = savedElapsed;
				dataPos = savedDataPos;
				tick = savedTick;
				noteLength = savedNoteLength;
				currentNote = savedNote;

				while(back > 0) {
					PatternPlayer player = this;
					this.elapsed--;
					player.tick--;

					// Stepping back past a record's first tick moves to the previous record,
					// wrapping to the last one, and resumes at its final tick.
					if (player.tick < 0) {
						player.dataPos -= 3;

						if (player.dataPos < 0) {
							player.dataPos = player.data.length - 3;
						}

						player.currentNote = player.data[player.dataPos + 2];
						player.noteLength = BinaryPacketReader.readShort(player.data, player.dataPos);
						player.tick = player.noteLength - 1;
					}

					// XOR 1 swaps each note with its pair (0 and 1, 2 and 3); a pause stays
					// negative, e.g. -1 becomes -2, and is not counted.
					byte note = (byte) (player.currentNote ^ 1);

					if (note >= 0) {
						back--;
						entity.queueCommand(note);
					}
				}
			} else {
				remaining = steps;
			}

			// The entity returns to where it started so that the queued commands replay from
			// there.
			entity.placeAt(startX, startY);
		}
	}

	public static boolean isCaptured(Sprite entity) {
		Object owner;
		// True when the owner is a PatternPlayer whose kind is 10 or above; isCapturedBy also
		// needs its channel to differ from the local team.
		return (owner = entity.getOwner()) instanceof PatternPlayer && ((PatternPlayer)owner).kind >= 10;
	}

	public static boolean isCapturedBy(Sprite entity) {
		Object owner;
		if(!((owner = entity.getOwner()) instanceof PatternPlayer)) {
			return false;
		} else {
			PatternPlayer player;
			return (player = (PatternPlayer)owner).kind >= 10 && player.channel != ClassNames.instance.team;
		}
	}

	public static boolean isRemovable(int taskId) {
		ObjectList tasks;
		// A non-empty task list gives true at once; otherwise the NPC must exist and one of its
		// linked ids must match a queued dialog's order.
		if((tasks = (ObjectList)QuestScreen.taskStore.get(taskId)) != null && tasks.size() > 0) {
			return true;
		} else {
			NpcData npc;
			if((npc = NpcData.getById(taskId)) == null) {
				return false;
			} else {
				Stateful iterator = QuestScreen.taskQueue.iterator();

				while(iterator.isEnabled()) {
					DialogData dialog = (DialogData)iterator.getValue();
					if(Util.indexOf2(npc.linkedIds, dialog.order) >= 0) {
						return true;
					}
				}

				return false;
			}
		}
	}

	public final boolean isPercussion() {
		switch(this.instrument) {
			case 9:
			case 23:
			case 27:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Checks run in order and the first hit wins: a finished linked dialog gives 0, then the
	 * earliest ORDER_CODES kind with an enabled task gives that code + 1, then an unfinished
	 * linked dialog gives 1, then any disabled task gives 8; the result is -1 if the NPC or task
	 * list is missing or nothing matches.
	 */
	public static int getPriority(int taskId) {
		NpcData npc;
		if((npc = NpcData.getById(taskId)) == null) {
			return -1;
		}
		{
			Stateful iterator = QuestScreen.taskQueue.iterator();

			DialogData dialog;
			while(iterator.isEnabled()) {
				if((dialog = (DialogData)iterator.getValue()).isFinished() && Util.indexOf2(npc.linkedIds, dialog.order) >= 0) {
					return 0;
				}
			}

			ObjectList tasks;
			if((tasks = (ObjectList)QuestScreen.taskStore.get(taskId)) == null) {
				return -1;
			} else {
				byte orderIndex;
				for(orderIndex = 0; orderIndex < DialogData.ORDER_CODES.length; ++orderIndex) {
					iterator = tasks.iterator();

					while(iterator.isEnabled()) {
						if((dialog = (DialogData)iterator.getValue()).isEnabled() && dialog.kind == DialogData.ORDER_CODES[orderIndex]) {
							return DialogData.ORDER_CODES[orderIndex] + 1;
						}
					}
				}

				iterator = QuestScreen.taskQueue.iterator();

				while(iterator.isEnabled()) {
					if(!(dialog = (DialogData)iterator.getValue()).isFinished() && Util.indexOf2(npc.linkedIds, dialog.order) >= 0) {
						return 1;
					}
				}

				iterator = tasks.iterator();

				while(iterator.isEnabled()) {
					if(!(dialog = (DialogData)iterator.getValue()).isEnabled()) {
						return 8;
					}
				}

				return -1;
			}
		}
	}
}
