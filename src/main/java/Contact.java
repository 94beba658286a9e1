/**
 * Holds a name, text fields, numeric attributes and a public item list. Each getter returns
 * exactly what its setter stored. Several accessors use a different field name: getBody reads
 * description, getTitle reads hint, getType reads tier, getGold reads cost and getSenderId reads
 * count.
 */
public final class Contact
{
	private String name = "";
	private String description = "";
	private String hint = "";
	private byte tier = 0;
	private byte enabled = 0;
	private int cost = 0;
	private int count = 0;
	private int id = 0;
	private String date = "";
	private long sendTime = 0L;
	/**
	 * Public and created empty, so it is non-null unless a caller reassigns it.
	 */
	public ObjectList items = new ObjectList();
	
	public final String getBody()
	{
		return this.description;
	}
	
	public final void setBody(String value)
	{
		this.description = value;
	}
	
	public final String getTitle()
	{
		return this.hint;
	}
	
	public final void setTitle(String value)
	{
		this.hint = value;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setName(String value)
	{
		this.name = value;
	}
	
	public final byte getType()
	{
		return this.tier;
	}
	
	public final void setType(byte value)
	{
		this.tier = value;
	}
	
	public final int getGold()
	{
		return this.cost;
	}
	
	public final void setGold(int value)
	{
		this.cost = value;
	}
	
	/**
	 * Only the byte value 1 counts as opened, and 0 or any other value gives false.
	 */
	public final boolean isOpened()
	{
		if (this.enabled == 1) {
			return true;
		}
		return false;
	}
	
	public final void setOpened(byte value)
	{
		this.enabled = value;
	}
	
	public final int getSenderId()
	{
		return this.count;
	}
	
	public final void setSenderId(int value)
	{
		this.count = value;
	}

	public final int getId()
	{
		return this.id;
	}
	
	/**
	 * The cast keeps only the low 32 bits of the long, so values beyond the int range wrap.
	 */
	public final void setId(long value)
	{
		this.id = (int) value;
	}
	
	public final String getDate()
	{
		return this.date;
	}
	
	public final void setDate(String value)
	{
		this.date = value;
	}
	
	public final void setSendTime(long value)
	{
		this.sendTime = value;
	}
}
