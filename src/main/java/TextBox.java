/**
 * Rewrites incoming text before handing it to RichTextBox. setText expands shorthand into markup,
 * and handleTag builds widgets for icon and face tags, passing any other tag to the parent. Equip
 * and item tags are checked against the subtype and level in ClassNames.instance, and values that
 * do not match are colored red.
 */
public final class TextBox extends RichTextBox
{
	/**
	 * Caches the finished color tag for each rarity byte, so each rarity is formatted only once,
	 * shared by all boxes.
	 */
	private static IntHashMap colorCache = new IntHashMap();
	
	public TextBox(int width, int height)
	{
		super(width, height);
	}
	
	protected final Widget handleTag(Tag tag)
	{
		// Icon tags need an integer id attribute. A face tag reads the value stored under its own
		// name, so face 3 selects the 18x18 cell at x 36 in the face image. Non-numeric values
		// throw NumberFormatException.
		if (Util.equalsIgnoreCase(tag.name, "icon"))
			return new IconWidget(Integer.parseInt(tag.getValue("id")), -1, true);
		else if (Util.equalsIgnoreCase(tag.name, "face"))
			return new ImageSprite2(ChatScreen.faceImage, (Integer.parseInt(tag.getValue(tag.name)) - 1) * 18, 0, 18, 18);
		else
			return super.handleTag(tag);
	}
	
	// Turns "/N;" smiley codes into face tags and expands equip/item tags into colored markup.
	private static String formatMarkup(String text)
	{
		int from = 0;
		int start;
		int end;

		int faceId;
		StringBuffer buffer;
		// 47 and 59 are the '/' and ';' characters, so a code needs a slash followed later by a
		// semicolon.
		while ((start = text.indexOf(47, from)) >= 0 && (end = text.indexOf(59, start)) >= 0)
		{
			try
			{
				// Only 1 to 12 is accepted, so "hi /3; x" becomes "hi <face:3> x". Anything else,
				// including text like "/abc;", throws and is caught, and scanning skips past the
				// semicolon.
				if ((faceId = Integer.parseInt(text.substring(start + 1, end))) > 0 && faceId <= 12)
				{
					(buffer = new StringBuffer(text.substring(0, start))).append(new StringBuffer().append("<face:").append(faceId).append(">").toString());
					// Scanning resumes after the inserted tag so that tag is not scanned again.
					from = buffer.length();
					buffer.append(text.substring(end + 1));
					text = buffer.toString();
				}
				else
					throw new RuntimeException();
			}
			catch (Throwable e)
			{
				from = end + 1;
			}
		}

		from = 0;

		// 60 and 62 are '<' and '>'. The face tags inserted above also pass through this loop, but
		// they match neither branch and are left unchanged.
		while ((start = text.indexOf(60, from)) >= 0 && (end = text.indexOf(62, start)) >= 0)
		{
			Tag tag;
			if ((tag = Tag.parse(text.substring(start + 1, end))).name.equals("equip"))
			{
				buffer = new StringBuffer(text.substring(0, start));
				// A missing or malformed lv, work or sing attribute makes parseByte throw, and the
				// exception propagates out of setText.
				byte level = Byte.parseByte(tag.getValue("lv"));
				byte work = Byte.parseByte(tag.getValue("work"));
				byte rarity = Byte.parseByte(tag.getValue("sing"));
				String colorTag;
				// The result is the rarity color, " [", the name, then in white a dash, the
				// category and the level, each turning red when it does not match.
				if ((colorTag = (String)colorCache.get(rarity)) == null)
					colorCache.put(rarity, colorTag = new StringBuffer().append("<color:").append(Integer.toHexString(ItemTable.getRarityColor(rarity))).append('>').toString());

				buffer.append(colorTag);
				buffer.append(" [");
				buffer.append(tag.getValue("name"));
				buffer.append("<color:ffffff>-");
				// Work 7 passes for any subtype; any other category must equal
				// ClassNames.instance.subtype to stay white.
				if (work != 7 && work != ClassNames.instance.subtype)
				{
					buffer.append("<color:ff0000>");
					buffer.append(categoryName(work));
					buffer.append("</color>");
				}
				else
					buffer.append(categoryName(work));

				// Only a level above ClassNames.instance.level turns red; equal or lower stays
				// white.
				if (level > ClassNames.instance.level)
				{
					buffer.append("<color:ff0000>");
					buffer.append(level);
					buffer.append("</color>");
				}
				else
					buffer.append(level);

				buffer.append("</color>] </color>");
				from = buffer.length();
				buffer.append(text.substring(end + 1));
				text = buffer.toString();
			}
			else if (tag.name.equals("item"))
			{
				(buffer = new StringBuffer(text.substring(0, start))).append(new StringBuffer().append("<icon id=").append(tag.getValue("icon")).append(">").toString());
				buffer.append(new StringBuffer().append("<color:").append(tag.getValue("color")).append(">").toString());
				buffer.append(new StringBuffer().append("<underline:").append(tag.getValue("color")).append(">").toString());
				buffer.append(tag.getValue("name"));
				if (tag.getValue("lv") != null)
				{
					byte level = Byte.parseByte(tag.getValue("lv"));
					byte work = Byte.parseByte(tag.getValue("work"));
					buffer.append("<color:ffffff>-");
					if (work != 7 && work != ClassNames.instance.subtype)
					{
						buffer.append("<color:ff0000>");
						buffer.append(categoryName(work));
						buffer.append("</color>");
					}
					else
						buffer.append(categoryName(work));

					if (level > ClassNames.instance.level)
					{
						buffer.append("<color:ff0000>");
						buffer.append(level);
						buffer.append("</color>");
					}
					else
						buffer.append(level);

					buffer.append("</color>");
				}

				buffer.append("</underline>");
				buffer.append("</color> ");
				from = buffer.length();
				buffer.append(text.substring(end + 1));
				text = buffer.toString();
			}
			else
				from = end + 1;
		}

		return text;
	}
	
	private static String categoryName(byte work)
	{
		// Out-of-range categories, including negative ones, give an empty name instead of an array
		// exception.
		if (work >= 0 && work < ItemTable.categoryNames.length)
			return String.valueOf(ItemTable.categoryNames[work]);
		return "";
	}
	
	public final void setText(String text)
	{
		// Markup is expanded before the parent parses it, so callers pass raw text containing the
		// shorthand codes.
		super.setText(formatMarkup(text));
	}
}
