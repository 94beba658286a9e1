/**
 * Stores eleven timers as absolute expiry times based on GameMidlet.startTime and derives a
 * movement mode from them. setTimer stores a value and then calls updateMode, which switches mode
 * between 0, 3 and 4, clearing the auto path and sending an action when it enters 3 or 4.
 * isAllowed reports which timers block a given item tier.
 */
public final class TimerState {
   static byte mode = 0;
   private static long[] timers = new long[11];
   static int savedX;
   static int savedY;

   public static void resetTimers() {
      for(int i = 0; i < timers.length; ++i) {
         timers[i] = 0L;
      }

      mode = 0;
   }

   public static void updateMode() {
      if (isIdle()) {
         // Returning to idle resets only modes 3 and 4; other mode values are left as they are.
         if (mode == 3 || mode == 4) {
            mode = 0;
            GameScreen.instance.applyEffectBytes(GameScreen.instance.playerSprite);
         }
      } else {
         // Timer 2 takes priority. Any other active timer leads to mode 3, which also clears the
         // player's queued commands.
         if (isActive((byte)2)) {
            if (mode != 4) {
               AutoPathDialog.clearPath();
               mode = 4;
               GameScreen.instance.applyEffectBytes(GameScreen.instance.playerSprite);
               if (GameScreen.instance.playerSprite != null) {
                  GameScreen.instance.sendAction(-1);
               }
            }
         } else if (mode != 3) {
            AutoPathDialog.clearPath();
            mode = 3;
            if (GameScreen.instance.playerSprite != null) {
               GameScreen.instance.sendAction(-1);
               GameScreen.instance.playerSprite.clearCommands();
            }
         }
      }

   }

   public static void setTimer(byte index, long duration) {
      // Neither a zero duration nor timers 8, 9 and 10 reset the warning flash.
      if (duration != 0L && index != 8 && index != 9 && index != 10) {
         WarningFlash.reset();
      }

      // A positive duration becomes an absolute time; for example, 5000 with a startTime of 100000
      // stores 105000. Zero and negative values are stored unchanged.
      timers[index] = duration <= 0L ? duration : GameMidlet.startTime + duration;
      // Starting timer 2 cancels timer 8.
      if (index == 2 && duration != 0L) {
         timers[8] = 0L;
      }

      updateMode();
      // Timer 4 also records the player's position at the moment it is set, after the mode update.
      if (index == 4) {
         savedX = GameScreen.instance.playerSprite.x;
         savedY = GameScreen.instance.playerSprite.y;
      }

   }

   // a negative timer never runs out
   private static boolean isActive(byte index) {
      return timers[index] < 0L || timers[index] > GameMidlet.startTime;
   }

   public static boolean isIdle() {
      return !isActive((byte)2) && !isActive((byte)0) && !isActive((byte)1) && !isActive((byte)4) && !isActive((byte)5) && !isActive((byte)6) && !isActive((byte)7) && !isActive((byte)8) && !isActive((byte)9) && !isActive((byte)10);
   }

   /**
    * The default tier is blocked by timers 1, 2, 4 and 5, and tier 10 by timers 1, 3 and 5. All
    * other tiers are blocked by timers 1, 2, 3 and 5; tier 13 additionally needs every timer idle,
    * and tier 28 needs timers 7 to 10 inactive.
    */
   public static boolean isAllowed(ItemTier tier) {
      if (tier == ItemTier.defaultTier) {
         return !isActive((byte)2) && !isActive((byte)1) && !isActive((byte)4) && !isActive((byte)5);
      } else if (tier.id == 10) {
         return !isActive((byte)1) && !isActive((byte)3) && !isActive((byte)5);
      } else {
         int blocked;
         if ((blocked = !isActive((byte)1) && !isActive((byte)2) && !isActive((byte)3) && !isActive((byte)5) ? 0 : 1) != 0) {
            return false;
         } else if (tier.id == 13) {
            return isIdle();
         } else {
            return tier.id == 28 ? !isActive((byte)7) && !isActive((byte)8) && !isActive((byte)9) && !isActive((byte)10) : true;
         }
      }
   }
}
