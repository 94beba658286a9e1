/**
 * Static registry of item tiers keyed by id, filled once in the static initializer with 23 fixed
 * entries. Each entry holds a code, rank, stage and tradable flag. forId looks an id up in that
 * table, tierIds is a snapshot of the keys taken after registration, and defaultTier is the entry
 * for id 0.
 */
public final class ItemTier {
   private static IntHashMap tierTable = new IntHashMap();
   public static final int[] tierIds;
   public static final ItemTier defaultTier;
   public final int code;
   public final int id;
   public final int rank;
   public final int stage;
   public final boolean tradable;

   private static void register(int code, int id, int rank, int stage, boolean tradable) {
      tierTable.put(id, new ItemTier(code, id, rank, stage, tradable));
   }

   public static ItemTier forId(int tierId) {
      return (ItemTier)tierTable.get(tierId);
   }

   private ItemTier(int code, int id, int rank, int stage, boolean tradable) {
      this.code = code;
      this.id = id;
      this.rank = rank;
      this.stage = stage;
      this.tradable = tradable;
   }
   
   static {
      register(2, 0, 5, 0, false);
      register(2, 1, 5, 0, false);
      register(3, 4, 1, 1, true);
      register(3, 6, 5, 2, true);
      register(2, 8, 4, 1, false);
      register(3, 10, 1, 1, true);
      register(2, 13, 4, 1, false);
      register(3, 16, 1, 1, true);
      register(3, 17, 4, 1, false);
      register(4, 19, 5, 2, true);
      register(5, 21, 5, 2, true);
      register(6, 23, 1, 1, true);
      register(3, 24, 1, 1, true);
      register(4, 26, 4, 1, false);
      register(0, 28, 1, 1, true);
      register(6, 29, 1, 1, true);
      register(3, 32, 7, 1, false);
      register(3, 35, 1, 1, true);
      register(3, 36, 3, 1, true);
      register(3, 39, 4, 1, false);
      register(3, 41, 2, 1, false);
      register(3, 43, 1, 1, true);
      register(3, 45, 4, 1, false);
      // Must come after every register call so the key array covers all 23 tiers; its order is
      // whatever IntHashMap.keys returns.
      tierIds = tierTable.keys();
      // Id 0 is registered with code 2, rank 5, stage 0 and not tradable.
      defaultTier = forId(0);
   }
}
