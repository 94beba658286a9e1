/**
 * Adds an option label to the root menu's left slot when a widget is shown, unless text is null or
 * the slot's id is 2001 or 12. Hiding always clears that slot. The label sits 7 pixels in from the
 * bottom-left corner.
 */
final class InfoAction implements ScreenListener
{
	private String text;
	private int[] ids;
	private int index;
	private SkillMenu owner;
	
	InfoAction(SkillMenu skillMenu, String s, int[] idList, int slotIndex)
	{
		owner = skillMenu;
		text = s;
		ids = idList;
		index = slotIndex;
	}
	
	public final void onShow(Widget widget)
	{
		if ((text != null) && (ids[index] != 2001) && (ids[index] != 12))
		{
			TextLabel label = UiHelper.createOptionItem(text);
			SkillMenu.rootOf(owner).setSlot0(label);
			owner.getSlot0().setPosition(7, SkillMenu.rootOf(owner).getInnerHeight() - label.getHeight2() - 7);
			owner.getSlot0().setFocusable(false);
			owner.getSlot0().addPointerListener(SkillMenu.rootOf(owner));
		}
	}
	
	public final void onHide(Widget widget)
	{
		SkillMenu.rootOf(owner).setSlot0(null);
	}
}
