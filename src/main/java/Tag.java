/**
 * Parses tag text into a name plus attributes, stored under lowercased keys with URL-decoded
 * values and the keys also kept in first-seen order so toString rebuilds them in that order. The
 * text is split on spaces: the first word is the name, and each following token is split at its
 * first ':' or '='. toString writes the tag back in angle brackets with URL-encoded values.
 */
public final class Tag {

	public final String name;
	private ObjectList attributeNames;
	private ObjectHashMap attributeValues;

	public final String getValue(String name) {
		// Keys are stored lowercased, so lookups ignore case.
		return (String) attributeValues.get(name.toLowerCase());
	}

	public final String getValueOrDefault(String name, String defaultValue) {
		String key;
		if (attributeValues.containsKey(key = name.toLowerCase())) {
			return (String) attributeValues.get(key);
		}
		return defaultValue;
	}

	public static Tag parse(String source) {
		String trimmed;
		int spaceIndex;
		// Entities are decoded first; with no space, a separator makes the tag its own single
		// attribute, so "color=red" gives name "color" and attribute color with value "red".
		if ((spaceIndex = (trimmed = HtmlParser.decodeEntities(source)).indexOf(32)) < 0) {
			int noSpaceSep;
			if ((noSpaceSep = indexOfAny(trimmed, ":=")) < 0) {
				return new Tag(trimmed);
			}
			Tag tag = new Tag(trimmed.substring(0, noSpaceSep));
			tag.attributeNames.addElement(tag.name.toLowerCase());
			// Here the value is lowercased after URL decoding, while spaced tokens are lowercased
			// before decoding.
			tag.attributeValues.put(tag.name.toLowerCase(), Util.urlDecode(trimmed.substring(noSpaceSep + 1)).toLowerCase());
			return tag;
		}
		Tag tag = new Tag(trimmed.substring(0, spaceIndex));
		String[] keyValue = new String[2];
		Stateful iter = Util.splitByString(trimmed.substring(spaceIndex + 1), " ").iterator();
		while (iter.isEnabled()) {
			int sep;
			String token;
			// A token without a separator becomes a key with an empty value.
			if ((sep = indexOfAny(token = (String) iter.getValue(), ":=")) < 0) {
				keyValue[0] = token.toLowerCase();
				keyValue[1] = "";
			} else {
				keyValue[0] = token.substring(0, sep).toLowerCase();
				keyValue[1] = token.substring(sep + 1).toLowerCase();
			}
			// A repeated key keeps its first position in the order list, but the later value
			// replaces the earlier one in the map.
			if (!tag.attributeNames.contains(keyValue[0])) {
				tag.attributeNames.addElement(keyValue[0]);
			}
			tag.attributeValues.put(keyValue[0], Util.urlDecode(keyValue[1]));
		}
		return tag;
	}

	Tag(String name) {
		attributeNames = new ObjectList();
		attributeValues = new ObjectHashMap();
		this.name = name;
	}

	/**
	 * Returns the position of the first character of str found in chars, or -1 when none occurs,
	 * including for an empty string.
	 */
	private static int indexOfAny(String str, String chars) {
		for (int i = 0; i < str.length(); ++i) {
			if (chars.indexOf(str.charAt(i)) >= 0) {
				return i;
			}
		}
		return -1;
	}

	public final String toString() {
		int i;
		StringBuffer sb;
		for (i = 0, sb = new StringBuffer("<"), sb.append(name); i < attributeNames.size(); ++i) {
			sb.append(' ');
			sb.append((String) attributeNames.elementAt(i));
			sb.append('=');
			sb.append(Util.urlEncode((String) attributeValues.get(attributeNames.elementAt(i))));
		}
		sb.append(">");
		return sb.toString();
	}
}
