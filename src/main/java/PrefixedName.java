/**
 * Text with an optional character prefix; toString gives "p.text" for a non-zero prefix, else just
 * the text.
 */
final class PrefixedName {

  String text;
  char prefix;

  PrefixedName(PopupMenu popupMenu, String text, char prefix) {this.text = text;
    this.prefix = prefix; }

  public final String toString() { return this.prefix == 0 ? this.text : new StringBuffer().append(this.prefix).append(".").append(this.text).toString(); }

}
