/**
 * Shows owner.selectedName centered over a tiled owner.iconImage background. Each setVisible(true)
 * sets a deadline 1200 ms ahead, and ensureInit hides the popup once that time has passed.
 */
final class TimedPopup extends Widget
{
	private long hideTime;
	private SkillMenu owner;
	
	TimedPopup(SkillMenu skillMenu)
	{
		owner = skillMenu;
	}
	
	public final void render(DrawContext context)
	{
		super.render(context);
		context.setFont(Display2.backend);
		context.setColor(16777215);
		if (owner.selectedName != null)
		{
			context.drawString(owner.selectedName, getWidth2() / 2, getHeight2() / 2, 3);
		}
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		// The hide only happens when ensureInit runs, so it can lag behind the deadline.
		if ((isVisible()) && (System.currentTimeMillis() > hideTime))
		{
			setVisible(false);
		}
	}
	
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			hideTime = (System.currentTimeMillis() + 1200L);
		}
	}
	
	public final void paint(DrawContext context)
	{
		super.paint(context);
		context.fillTiledArea(0, 0, width, height, owner.iconImage);
	}
}
