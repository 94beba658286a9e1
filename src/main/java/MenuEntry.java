/**
 * A 20 px-high row as wide as SupportScreen.answeredList's interior that draws its index, a dot
 * and its name, with a rounded highlight and arrow image when focused. name must be set before
 * render, since render reads its length.
 */
public final class MenuEntry extends Widget
{
	String name;
	String hint;
	private int index;
	int order;

	public final void setOrder(int order)
	{
		this.order = order;
	}

	public MenuEntry(int i)
	{
		super.setPosition(0, 0);
		super.setSize(SupportScreen.answeredList.getInnerWidth(), 0x14);
		int index = i;
		MenuEntry self = this;
		this.index = index;
	}

	public final void render(DrawContext ctx)
	{
		super.render(ctx);
		if (isFocused())
		{
			ctx.setColor(0xE8954A);
			ctx.fillRoundRect(0, 0, width, height, 0xA, 0xA);
			ctx.drawImageTiled("/arrowUp.png", 0x5, 0, (height >> 1) - 2, 6);
		}

		ctx.setFont(Display2.backend);
		ctx.setColor(0x0);
		StringBuffer buffer = new StringBuffer();
		MenuEntry self = this;
		StringBuffer buffer1 = buffer.append(index).append("").append(".");
		MenuEntry self1 = this;
		String text;
		// Names over five characters are cut: index 2 with "Question" draws "2.Quest...".
		if(name.length() > 5)
		{
			StringBuffer buffer2 = new StringBuffer();
			MenuEntry self2 = this;
			text = buffer2.append(name.substring(0, 5)).append("...").toString();
		} else
		{
			MenuEntry self2 = this;
			text = name;
		}
		ctx.drawString(buffer1.append(text).toString(), 0x4, getHeight2() / 2, 6);
	}

	/**
	 * Only stores the hint; no child is searched.
	 */
	public final void findChild(String hint)
	{
		this.hint = hint;
	}

	public final void setName(String name)
	{
		this.name = name;
	}
}
