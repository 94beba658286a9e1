/*
 * Loads menu records from a given byte array or the bundled /menu.sql resource and groups them by
 * parent id, so get returns a parent's children in file order. nameIndex maps each nonzero linkId
 * to its parent id. Data loads once unless resetAll forces a reload; read errors end loading
 * silently with whatever was read.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class MenuRecord
{
	private static IntHashMap cache = new IntHashMap();
	public static final IntHashMap nameIndex = new IntHashMap();
	public final int menuId;
	private int parentId;
	private int linkId;
	public final int kind;
	public final String label;
	public final int extra;

	public static void load(boolean resetAll, byte[] data)
	{
		if (!resetAll && !cache.isEmpty()) return;
		cache.clear(); nameIndex.clear();
		try
		{
			DataInputStream in = new DataInputStream(data != null ? new ByteInputStream(data) : ResourceCache.openStream("/menu.sql"));
			while (in.available() > 0)
			{
				MenuRecord record = new MenuRecord(in);
				ObjectList list;
				// Fetch, append and put back so the first child creates the parent's list.
				if ((list = (ObjectList) cache.get(record.parentId)) == null) list = new ObjectList();
				list.addElement(record);
				cache.put(record.parentId, list);
				if (record.linkId != 0) nameIndex.put(record.linkId, BoxCache.valueOf(record.parentId));
			}
			in.close();
		}
		catch (Exception e) {}
	}

	public static ObjectList get(int id)
	{
		return (ObjectList) cache.get(id);
	}

	private MenuRecord(DataInputStream in)
			throws IOException
	{
		// Record layout: four ints, a UTF label, then one more int.
		menuId = in.readInt();
		parentId = in.readInt();
		linkId = in.readInt();
		kind = in.readInt();
		label = in.readUTF();
		extra = in.readInt();
	}
}
