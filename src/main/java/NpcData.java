import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class represents an NPC data.
 */
public final class NpcData {
	/** Mapping of NPC ID to the data */
	private static final IntHashMap npcsById = new IntHashMap();
	/** Mapping of map ID to the NPCs on that map */
	private static final IntHashMap npcsByGroup = new IntHashMap();

	/** Identifier of the NPC */
	public final short id;
	/** Name of the NPC */
	public final String name;
	/** Name of the NPC expanded */
	public final String[] nameParts;
	/**
	 * Race of the NPC
	 */
	public final byte race;
	/** Align of the NPC */
	public final byte group;
	/** Map ID the NPC is on */
	public final short mapId;
	/** Coordinate of the NPC */
	public final short x, y, range;
	/** Idle time */
	public final byte idleMin, idleMax;
	/** Move type */
	public final byte moveType, moveRange;
	/** Linked NPC identifiers */
	public final short[] linkedIds;
	/** Lines said */
	private ObjectList dialogLines = new ObjectList();
	/** Extended data. */
	public final byte[] extraData;
	/** Gender */
	public final byte gender;

	/** Loads NPC data table. */
	public static void load(boolean reload, byte[] npc) {
		// Loads only once unless reload is set. A load clears both maps first.
		if (!reload && !npcsById.isEmpty())
			return;
		// Clears data.
		npcsById.clear();
		npcsByGroup.clear();
		try {
			// Given bytes take priority over the bundled table.
			DataInputStream dis = new DataInputStream((npc != null) ? new ByteInputStream(npc) : ResourceCache.openStream("/npc.sql"));
			NpcData data;
			IntHashMap list;
			// Records are read until the stream is empty. Any exception ends loading silently, and
			// the records already read stay in the maps.
			while (dis.available() > 0) {
				// Reads NPC.
				data = new NpcData(dis);
				npcsById.put(data.id, data);
				// Maps to group.
				if ((list = (IntHashMap) npcsByGroup.get(data.mapId)) == null) {
					npcsByGroup.put(data.mapId, list = new IntHashMap());
				}
				list.put(data.id, data);
			}
			dis.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Gets specific NPC by ID.
	 * 
	 * @param id NPC ID
	 * @return NPC, or <code>null</code> if NPC does not exist.
	 */
	public static NpcData getById(int id) {
		return (NpcData) npcsById.get(id);
	}

	/**
	 * Constructs an <code>ObjectList</code> of NPC of specific group.
	 * 
	 * @param group Group ID
	 * @return A new array of NPC data, or empty if group ID does not exist
	 */
	public static ObjectList getByGroup(int group) {
		// A new list is returned on each call, so callers may change it.
		ObjectList list = new ObjectList();
		if (npcsByGroup.containsKey(group))
			list.addAllFrom((Iterable) npcsByGroup.get(group));
		return list;
	}

	private NpcData(DataInputStream dis) throws IOException {
		// NPC identifier
		this.id = dis.readShort();
		// NPC name
		String name;
		int pos;
		// Only the first '@' splits the name, e.g. "ab@cd" gives parts "ab" and "cd" and the name
		// "abcd".
		if ((pos = (name = dis.readUTF()).indexOf('@')) < 0) {
			this.nameParts = new String[]{this.name = name};
		} else {
			this.nameParts = new String[]{name.substring(0, pos), name.substring(pos + 1)};
			this.name = this.nameParts[0] + this.nameParts[1];
		}
		// Race, gender, group, map
		this.race = dis.readByte();
		this.gender = dis.readByte();
		// The stored group is one less than the byte in the data, so a 0 becomes -1.
		this.group = (byte) (dis.readByte() - 1);
		this.mapId = dis.readShort();
		// Position, tolerance.
		this.x = dis.readShort();
		this.y = dis.readShort();
		this.range = dis.readShort();
		// Idle time
		this.idleMin = dis.readByte();
		this.idleMax = dis.readByte();
		// Move type, range
		this.moveType = dis.readByte();
		this.moveRange = dis.readByte();
		// Consumes a short so that the fields after it line up.
		dis.readShort();
		// Links
		this.linkedIds = new short[dis.readShort()];
		for (int idx = 0; idx < this.linkedIds.length; idx++)
			this.linkedIds[idx] = dis.readShort();
		// Says
		String said;
		// Empty lines are still read from the stream but are not kept.
		int n = dis.readByte();
		for (; n > 0; n--)
			if ((said = dis.readUTF()).length() > 0)
				this.dialogLines.addElement(said);
		// Extra data
		this.extraData = new byte[dis.readUnsignedByte() * 3];
		dis.readFully(this.extraData);
	}

	/**
	 * Gets some content that NPC will say randomly.
	 */
	public final String getDialogText() {
		int n = this.dialogLines.size();
		if (n == 0)
			return "";
		// nextInt(n) yields 0 to n-1, so n must be positive, which the check above ensures.
		return (String) this.dialogLines.elementAt(Util.lock.nextInt(n));
	}
}
