/**
 * Holds a name and a value string; the constructor takes a dialog but sets no field.
 */
final class StringPair {

	String name;
	String value;

	StringPair(AnnouncementsDialog menu) {

	}
}
