public final class Contact
{
	private String name = "";
	private String description = "";
	private String hint = "";
	private byte tier = 0;
	private byte enabled = 0;
	private int cost = 0;
	private int count = 0;
	public ObjectList inventory = new ObjectList();
	
	public final String getDescription()
	{
		return this.description;
	}
	
	public final void setDescription(String value)
	{
		this.description = value;
	}
	
	public final String getHint()
	{
		return this.hint;
	}
	
	public final void setHint(String value)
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
	
	public final byte getTier()
	{
		return this.tier;
	}
	
	public final void setTier(byte value)
	{
		this.tier = value;
	}
	
	public final int getCost()
	{
		return this.cost;
	}
	
	public final void setCost(int value)
	{
		this.cost = value;
	}
	
	public final boolean isEnabled()
	{
		if (this.enabled == 1) {
			return true;
		}
		return false;
	}
	
	public final void setEnabled(byte value)
	{
		this.enabled = value;
	}
	
	public final int getCount()
	{
		return this.count;
	}
	
	public final void setCount(int value)
	{
		this.count = value;
	}
}
