/**
 * Holds an index, a label and an amount as package-visible fields. The constructor ignores its
 * screen argument and sets nothing.
 */
final class ItemRecord {
    int index;
    String label;
    int amount;

    ItemRecord(ArenaRatingScreen screen) {
    }
}
