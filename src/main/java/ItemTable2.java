/**
 * Holds six public array pairs, each a name or number array beside a short array; nothing here
 * fills them or keeps their lengths matched.
 */
public final class ItemTable2 {

   public String[] itemNames;
   public short[] itemIds;
   public String[] skillNames;
   public short[] skillIds;
   public String[] effectNames;
   public short[] effectIds;
   public int[] prices;
   public short[] priceIds;
   public int[] durations;
   public short[] durationIds;
   public int[] levels;
   public short[] levelIds;

}
