/**
 * A plain holder for an item's stats, level range, tier, price, stock and position. The
 * constructor stores nothing.
 */
final class ItemInfo3 {

    int typeId;
    String title;
    int value;
    int minLevel;
    int maxLevel;
    byte tier;
    byte slotKind;
    int health;
    int mana;
    int attack;
    int armor;
    int speed;
    int price;
    int stock;
    int posX;
    int posY;

    ItemInfo3(ClanMenuDialog clanMenuDialog) {
    }
}
