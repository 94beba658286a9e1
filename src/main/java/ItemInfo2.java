/**
 * Holds an id, a title and a position; the constructor ignores its argument.
 */
final class ItemInfo2 {
	int id;
	String title;
	int x;
	int y;

	ItemInfo2(TeamListWindow owner) {
	}
}
