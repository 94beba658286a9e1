/**
 * Plain mutable record of an item's count, name and byte attributes.
 */
public final class ItemInfo {
   public int count;
   public String name;
   public byte type;
   public byte level;
   public byte rank;
   public byte stance;
   public byte status;
}
