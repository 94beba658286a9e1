public final class ValueResolver implements Evaluator {
   public static final ValueResolver instance = new ValueResolver();

   private ValueResolver() {
   }

   // The level goes into the upper bits above the base; limited owners cap the level at 2.
   public final int evaluate(Sprite sprite, byte base, int level) {
      switch(sprite.entityType) {
      case 1:
         ClassNames owner;
         if((owner = (ClassNames)sprite.getOwner()) != null) {
            if(owner.dead) {
               return 0;
            }

            if(owner.useFixedLimit) {
               return (Math.min(2, level) << 2) + base;
            }
         }

         // For example, base 3 and level 5 gives 23; with the fixed limit it gives (2 << 2) + 3 =
         // 11. A null owner is not capped. A dead owner and entity types other than 1 and 2 give
         // 0.
         return (level << 2) + base;
      case 2:
         return (level << 2) + base;
      default:
         return 0;
      }
   }
}
