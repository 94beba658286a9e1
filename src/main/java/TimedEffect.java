/**
 * Per-sprite effect state that tick drives once per frame, where a true result tells the caller
 * the effect is finished. Inactive effects only steer the sprite's animation frames against
 * deadline and the GameMidlet.startTime clock. Active ones move the sprite toward a point over
 * count steps, may spawn follower sprites along the way, and then play an end phase. Spawned
 * sprites are appended to the shared static pending list, each one owned by its own copy of this
 * effect.
 */
final class TimedEffect {
   static int MAX_COUNT = 10;
   /**
    * Sprites spawned by tick. Each is already owned by a TimedEffect copy, and this class only
    * appends to the list.
    */
   static ObjectList pending = new ObjectList();
   boolean active;
   byte kind;
   int posX;
   int posY;
   Sprite target;
   int count;
   int duration;
   long deadline;
   int level;
   int slot;
   long cooldown;
   private long seed;

   /**
    * Copies the fields one by one. The result's target refers to the same Sprite.
    */
   public final TimedEffect copy() {
      TimedEffect result;
      (result = new TimedEffect()).active = this.active;
      result.kind = this.kind;
      result.posX = this.posX;
      result.posY = this.posY;
      result.target = this.target;
      result.count = this.count;
      result.duration = this.duration;
      result.deadline = this.deadline;
      result.level = this.level;
      result.slot = this.slot;
      result.cooldown = this.cooldown;
      result.seed = this.seed;
      return result;
   }

   final boolean tick(Sprite sprite) {
      Effect animation;
      int phase = (animation = sprite.getAnimation()).getFrameIndex();
      int step = animation.getLoops();
      boolean done = animation.isLoopsDone();
      TimedEffect follower;
      // Inactive, phase 2: step 0 sets frame 1 with loops -1 and keeps going. Otherwise the effect
      // ends once the deadline has passed and the animation is on its last frame.
      if(!this.active) {
         switch(phase) {
         case 2:
            if(step == 0) {
               animation.setFrame(1);
               animation.setLoops(-1);
               return false;
            }

            return this.deadline < GameMidlet.startTime && animation.isLastFrame();
         case 3:
            if(step == 0) {
               animation.setFrame(1);
               animation.setLoops(-1);
               return false;
            } else {
               // In phase 3, when step is 1 and the deadline has passed on the last frame, the
               // animation moves to frame 2 for one loop. The result then follows isLoopsDone.
               if(step == 1 && this.deadline < GameMidlet.startTime && animation.isLastFrame()) {
                  animation.setFrame(2);
                  animation.setLoops(1);
               }

               return done;
            }
         default:
            return done;
         }
      } else {
         // count 0 means movement has finished. Outside phase 2 the effect ends at once. Before it
         // ends, animation 11 adds effect 13 to a target that still exists and is either type 1
         // and not dead, or type 2 and not looping.
         if(this.count == 0) {
            if(phase != 2) {
               if(animation.getIndex() == 11 && this.target != null && GameScreen.instance.getEntityAt(this.target.entityType, this.target.entityId) != null && (this.target.entityType == 1 && !((ClassNames)this.target.getOwner()).dead || this.target.entityType == 2 && !((PatternPlayer)this.target.getOwner()).looping)) {
                  GameScreen.instance.addEffectList(this.target, 0, 13, (byte)0, 0L);
               }

               return true;
            }

            // Phase 2, step 0: with no cooldown, frame 1 starts for one loop. Otherwise the first
            // call sets deadline to now plus cooldown, and later calls start the loop once the
            // clock reaches it. For example, cooldown 500 at time 10000 gives deadline 10500.
            if(step == 0) {
               if(this.cooldown == 0L) {
                  animation.setFrame(1);
                  animation.setLoops(1);
               } else if(this.deadline == 0L) {
                  this.deadline = GameMidlet.startTime + this.cooldown;
               } else if(GameMidlet.startTime >= this.deadline) {
                  animation.setFrame(1);
                  animation.setLoops(1);
               }

               return false;
            }

            return done;
         }

         --this.count;
         // A non-zero kind follows the target's current position on every step, and kind 0 keeps
         // the fixed posX and posY. A non-zero kind therefore needs a non-null target.
         if(this.kind != 0) {
            this.posX = this.target.x;
            this.posY = this.target.y;
         }

         // Each step covers 1/(count+1) of the remaining distance. For example, from x 0 toward
         // 100 with count 4: 100/4 = 25, then (100+50)/3 = 50, then (100+50)/2 = 75, then 100/1 =
         // 100, which lands exactly on the goal.
         sprite.x = (this.posX + sprite.x * this.count) / (this.count + 1);
         sprite.y = (this.posY + sprite.y * this.count) / (this.count + 1);
         int elapsed = this.duration - this.count;
         switch(animation.getIndex()) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
            // Animations 0 to 7 spawn one clone at elapsed 4 if the sprite has an INDEX attribute.
            // The follower copy restarts its count at duration, and the clone gets a fresh id from
            // nextId.
            if(elapsed == 4 && sprite.getAttribute("INDEX") != null) {
               follower = this.copy();
               follower.count = follower.duration;
               Sprite clone;
               (clone = sprite.copy()).entityId = GameScreen.instance.nextId++;
               clone.placeAt(this.level, this.slot);
               clone.setOwner(follower);
               pending.addElement(clone);
            }
            break;
         case 11:
            // Animation 11 spawns sprite 11 plus elapsed from set 5 for each elapsed value up to
            // 3. The "Fire" attribute records each spawn so it happens only once. Animation 31
            // below does the same with "Du", up to elapsed 4, using sprite 31 plus elapsed.
            if(elapsed <= 3 && sprite.getAttribute("Fire" + elapsed) == null) {
               follower = this.copy();
               follower.count = follower.duration;
               Sprite fire;
               (fire = ResourceIndex.createSprite(5, elapsed + 11)).entityId = GameScreen.instance.nextId++;
               fire.placeAt(this.level, this.slot);
               fire.setOwner(follower);
               sprite.setAttribute("Fire" + elapsed, fire);
               pending.addElement(fire);
            }
            break;
         case 31:
            if(elapsed <= 4 && sprite.getAttribute("Du" + elapsed) == null) {
               follower = this.copy();
               follower.count = follower.duration;
               Sprite trail;
               (trail = ResourceIndex.createSprite(5, elapsed + 31)).entityId = GameScreen.instance.nextId++;
               trail.placeAt(this.level, this.slot);
               trail.setOwner(follower);
               sprite.setAttribute("Du" + elapsed, trail);
               pending.addElement(trail);
            }
         }

         return false;
      }
   }
}
