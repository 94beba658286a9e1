/**
 * Turns an HTML fragment into a flat list of text strings and Tag objects, and decodes character
 * entities. parse scans from left to right: text before the next '<' is split into lines with a br
 * Tag between each pair of lines, and each '<...>' span goes to Tag.parse. decodeEntities replaces
 * the names in the shared entities table, plus decimal and hex numeric references, and relies on
 * the small scanning helpers below it.
 */
final class HtmlParser {
  /**
   * Maps bare entity names, without the '&' and ';', to their text; the static block fills it and
   * the code only reads it after that.
   */
  private static ObjectHashMap entities = new ObjectHashMap();

  static {
    entities.put("amp", "&");
    entities.put("gt", ">");
    entities.put("lt", "<");
  }

  static ObjectLinkedList parse(String html) {
    ObjectLinkedList result = new ObjectLinkedList();
    if(html == null) {
      return result;
    }

    // parse html tags
    while(html.length() > 0) {
      int tagStart;
      // 60 is '<'; if there is none, the whole rest of the input counts as text.
      if((tagStart = html.indexOf(60)) < 0) {
        tagStart = html.length();
      }

      if(tagStart != 0) {
        String content = html.substring(0, tagStart);
        Stateful lines = Util.splitLines(content).iterator();
        while(lines.isEnabled()) {
          String line = (String)lines.getValue();
          result.add(line);
          result.add(new Tag("br"));
        }
        // Drops the br added after the final line, so breaks fall only between lines.
        result.removeAt(result.size() - 1);
        html = html.substring(tagStart);
      } else {
        int tagEnd;
        if((tagEnd = html.indexOf(62)) < 0) {
          // A '<' with no closing '>' ends parsing, and the remaining text, including the '<', is
          // entity-decoded and kept as text.
          result.add(decodeEntities(html));
          break;
        }

        // Tag.parse gets only the text between the brackets, so "<b>x" passes "b" and leaves "x"
        // for the next pass.
        result.add(Tag.parse(html.substring(1, tagEnd)));
        html = html.substring(tagEnd + 1);
      }
    }

    // For non-null input the list is never empty; an empty string yields [""].
    if(result.size() <= 0) {
      result.add("");
    }

    return result;
  }

  static String decodeEntities(String text) {
    if(text.indexOf(38) < 0) {
      return text;
    }
    StringBuffer buffer = new StringBuffer(text);
    boolean modified = false;
    int entityStart = 0;

    int entityEnd;
    // Scans for '&' (38) and then the next ';' (59), and stops once either is missing.
    while((entityStart = indexOfChar(buffer, 38, entityStart)) >= 0 && (entityEnd = indexOfChar(buffer, 59, entityStart)) >= 0) {
      char[] chars = new char[entityEnd - (entityStart + 1)];
      buffer.getChars(entityStart + 1, entityEnd, chars, 0);
      String content = new String(chars);
      String entityName;
      if((entityName = (String)entities.get(content)) == null) {
        if(content.length() >= 2 && content.charAt(0) == '#') {
          int charCode;
          if(content.length() >= 3 && content.charAt(1) == 'x' && isHexDigits(content.substring(2))) {
            // At most four hex digits after "#x", so the value fits in a char; only a lowercase x
            // is recognised.
            if(content.length() <= 6) {
              entityName = String.valueOf((char) Integer.parseInt(content.substring(2), 16));
            }
          } else if(isDigits(content.substring(1)) && (charCode = Integer.parseInt(content.substring(1))) <= 0xffff) {
            entityName = String.valueOf((char) charCode);
          }
        }
      }

      if(entityName != null) {
        buffer.delete(entityStart, entityEnd + 1);
        buffer.insert(entityStart, entityName);
        // Skips past the inserted text so it is not decoded again: "&amp;lt;" becomes "&lt;", not
        // "<".
        entityStart += entityName.length();
        modified = true;
      } else {
        // An unknown entity is left as it is, and the search resumes just after its '&'.
        ++entityStart;
      }
    }

    if(modified) {
      return buffer.toString();
    }
    // When nothing was replaced, the same input instance is returned.
    return text;
  }

  private static int indexOfChar(StringBuffer buffer, int targetChar, int startIndex) {
    for(int i = startIndex; i < buffer.length(); ++i) {
      if(buffer.charAt(i) == targetChar) {
        return i;
      }
    }
    return -1;
  }

  private static boolean isHexDigits(String str) {
    // An empty string counts as not a number, so "&#;" and "&#x;" stay undecoded.
    if(str.length() <= 0) {
      return false;
    }
    for(int i = 0; i < str.length(); ++i) {
      char ch;
      if((ch = str.charAt(i)) >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F' || ch >= 'a' && ch <= 'f') continue;
      return false;
    }
    return true;
  }

  private static boolean isDigits(String s) {
    if(s.length() <= 0) {
      return false;
    }
    for(int i = 0; i < s.length(); ++i) {
      char c;
      if((c = s.charAt(i)) >= '0' && c <= '9') continue;
      return false;
    }
    return true;
  }
}
