/*
 * Reads /res.list (a count, then name and int version pairs) into ResourceCache's pack list and
 * version map, and skips it if missing or unreadable. It then opens the "mge.res" record store for
 * its slot and gives every index key a leading-slash copy. Finally it installs the store as the
 * active loader.
 */
import java.io.DataInputStream;
import java.io.InputStream;

final class ResourceLoader extends Thread
{
	private int slot;

	ResourceLoader(int slot)
	{
		this.slot = slot;
	}

	public final void run()
	{
		try
		{
			InputStream in;
			if ((in = ResourceCache.getResourceClass().getResourceAsStream("/res.list")) != null)
			{
				DataInputStream resIn;
				String name;
				for (int i = (resIn = new DataInputStream(in)).readInt(); i > 0; i--)
				{
					ResourceCache.getLoadedPacks().addElement(name = resIn.readUTF());
					ResourceCache.getVersions().put(name, BoxCache.valueOf(resIn.readInt()));
				}
				resIn.close();
			}
		}
		catch (Exception e)
		{
		}
		RecordStoreCache start = new RecordStoreCache("mge.res", slot);
		ObjectList chunkKeys;
		(chunkKeys = new ObjectList()).addAllFrom(start.recordIndex.keys());
		int dirty = 0;
		String name1;
		// keys stored without a leading slash are re-added with one
		for (Stateful iter = chunkKeys.iterator(); iter.isEnabled();)
			if ((name1 = (String) iter.getValue()).charAt(0) != '/')
			{
				start.recordIndex.put("/" + name1, start.recordIndex.get(name1));
				dirty = 1;
			}

		// Saves and reopens only when a key was added.
		if (dirty != 0)
		{
			start.save();
			start.reopen();
		}
		ResourceCache.setActiveLoader(start);
	}
}
