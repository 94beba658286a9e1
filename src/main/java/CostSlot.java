/**
 * Draws one cost row of a SkillMenu, chosen by index: a framed icon, then " x " and the entry from
 * owner.levels. A focused row gets a different background and white text, and an unfocused row
 * gets a dimmer text color. Id 12 always uses icon 33, and other ids use owner.costs[index].
 */
final class CostSlot extends Widget
{
	private int index;
	private SkillMenu owner;
	
	CostSlot(SkillMenu skillMenu, int slotIndex)
	{
		owner = skillMenu;
		index = slotIndex;
	}
	
	public final void paint(DrawContext context)
	{
		if (isFocused())
		{
			setBgColor(1737242);
		}
		else
		{
			setBgColor(1587750);
		}
		super.paint(context);
	}
	
	public final void render(DrawContext context)
	{
		super.render(context);
		if (isFocused())
		{
			// The focused branch repeats the unfocused drawing with only the text color changed,
			// then returns early.
			if (owner.ids[index] == 12)
			{
				IconWidget.drawFramedIcon(context, 11, owner.rowHeight / 2, 6, 33, -1, false, 1);
			}
			else
			{
				IconWidget.drawFramedIcon(context, 11, owner.rowHeight / 2, 6, owner.costs[index], -1, false, 1);
			}
			context.setColor(16777215);
			context.drawString("  x  " + owner.levels[index], 31, owner.rowHeight / 2, 6);
			context.setFont(Display2.backend);
			return;
		}
		if (owner.ids[index] == 12)
		{
			IconWidget.drawFramedIcon(context, 11, owner.rowHeight / 2, 6, 33, -1, false, 1);
		}
		else
		{
			IconWidget.drawFramedIcon(context, 11, owner.rowHeight / 2, 6, owner.costs[index], -1, false, 1);
		}
		context.setColor(9022146);
		context.drawString("  x  " + owner.levels[index], 31, owner.rowHeight / 2, 6);
		context.setFont(Display2.backend);
	}
}
