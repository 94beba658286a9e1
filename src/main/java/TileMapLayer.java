/**
 * Keeps the current tile map and a two-level index of sprites, first by an integer key and then by
 * each sprite's entityId. moveEntity shortens a sprite's step so its collision box stops at the
 * first impassable 16-pixel tile, then turns and translates the sprite. clear drops both the map
 * and the index.
 */
public class TileMapLayer extends InputState {
   protected TileMap tileMap;
   public IntHashMap entities;
   public Sprite selected;

   /**
    * The inner map for a key is created on first use. A sprite with the same entityId already
    * under that key is replaced.
    */
   public final void putEntity(int key, Sprite sprite) {
      IntHashMap bucket;
      if ((bucket = (IntHashMap)this.entities.get(key)) == null) {
         this.entities.put(key, bucket = new IntHashMap());
      }

      bucket.put(sprite.entityId, sprite);
   }

   /**
    * Returns null when the key has no inner map or the id is absent. An inner map emptied by this
    * call stays in place.
    */
   public final Sprite removeEntityAt(int key, int id) {
      IntHashMap bucket;
      return (bucket = (IntHashMap)this.entities.get(key)) == null ? null : (Sprite)bucket.remove(id);
   }

   public final Sprite getEntityAt(int key, int id) {
      IntHashMap bucket;
      return (bucket = (IntHashMap)this.entities.get(key)) == null ? null : (Sprite)bucket.get(id);
   }

   protected TileMapLayer() {
      this.entities = new IntHashMap();
   }

   /**
    * Returns false without turning the sprite when the sprite or map is missing or direction is
    * negative. Otherwise it sets the direction and returns true only if a non-zero step was
    * applied. Directions 0 and 1 move along y (minus, plus) and 2 and 3 along x.
    */
   public boolean moveEntity(Sprite sprite, byte direction) {
      if (sprite != null && direction >= 0 && this.tileMap != null) {
         int step = sprite.moveStep;
         // Sprites without a collision box move their full step without tile checks. tileIndices
         // holds the box's x offset, y offset, width and height.
         if (sprite.tileIndices != null) {
            // clip the step against impassable 16-pixel tiles in the direction of movement
            TileMap map = this.tileMap;
            int left = sprite.x + sprite.tileIndices[0];
            int top = sprite.y + sprite.tileIndices[1];
            int boxWidth = sprite.tileIndices[2];
            int boxHeight = sprite.tileIndices[3];
            int maxStep = sprite.moveStep;
            byte dir = direction;
            int allowed;
            if (maxStep == 0) {
               allowed = 0;
            } else {
               // A negative step is treated as a positive distance in the opposite direction; XOR
               // 1 swaps 0 with 1 and 2 with 3, and the sign is restored afterwards.
               if (maxStep < 0) {
                  maxStep = -maxStep;
                  dir ^= 1;
               }

               int distance;
               scan:
               switch(dir) {
               case 0:
                  // distance starts as the free pixels up to the tile edge above, and each pass
                  // allows 16 more pixels if the whole next row across the box is passable.
                  // Example: top 37 and step 10 give distance 5 and row 2, so row 1 is tested. If
                  // it is blocked the sprite moves 5 pixels; otherwise distance becomes 21 and is
                  // later capped to 10.
                  if ((distance = top & 15) < maxStep) {
                     int edge = top - distance;
                     int firstCol = left >> 4;
                     // endCol is exclusive. For example, a box at x 20 with width 16 spans columns
                     // 1 and 2, since (20 + 15) >> 4 is 2.
                     int endCol = (left + boxWidth - 1 >> 4) + 1;
                     int row = edge >> 4;

                     for(; distance < maxStep; distance += 16) {
                        for(int col = firstCol; col < endCol; ++col) {
                           if (!map.isPassable(col, row - 1)) {
                              break scan;
                           }
                        }

                        --row;
                     }
                  }
                  break;
               case 1:
                  // Moving down, distance is the gap from the box's bottom edge to the next tile
                  // boundary, and is zero when the edge is already aligned.
                  if ((distance = top + boxHeight & 15) != 0) {
                     distance = 16 - distance;
                  }

                  if (distance < maxStep) {
                     int edge = top + distance;
                     int firstCol = left >> 4;
                     int endCol = (left + boxWidth - 1 >> 4) + 1;
                     int row = edge + boxHeight >> 4;

                     for(; distance < maxStep; distance += 16) {
                        for(int col = firstCol; col < endCol; ++col) {
                           if (!map.isPassable(col, row)) {
                              break scan;
                           }
                        }

                        ++row;
                     }
                  }
                  break;
               case 2:
                  if ((distance = left & 15) < maxStep) {
                     int edge = left - distance;
                     int firstRow = top >> 4;
                     int endRow = (top + boxHeight - 1 >> 4) + 1;
                     int col = edge >> 4;

                     for(; distance < maxStep; distance += 16) {
                        for(int row = firstRow; row < endRow; ++row) {
                           if (!map.isPassable(col - 1, row)) {
                              break scan;
                           }
                        }

                        --col;
                     }
                  }
                  break;
               case 3:
                  if ((distance = left + boxWidth & 15) != 0) {
                     distance = 16 - distance;
                  }

                  if (distance < maxStep) {
                     int edge = left + distance;
                     int firstRow = top >> 4;
                     int endRow = (top + boxHeight - 1 >> 4) + 1;
                     int col = edge + boxWidth >> 4;

                     for(; distance < maxStep; distance += 16) {
                        for(int row = firstRow; row < endRow; ++row) {
                           if (!map.isPassable(col, row)) {
                              break scan;
                           }
                        }

                        ++col;
                     }
                  }
                  break;
               default:
                  throw new IllegalArgumentException("Wrong Dir");
               }

               // The last passable 16-pixel stride can overshoot, so the distance is capped at the
               // requested step.
               if (distance > maxStep) {
                  distance = maxStep;
               }

               allowed = sprite.moveStep < 0 ? -distance : distance;
            }

            step = allowed;
         }

         sprite.setDirection(direction);
         if (step == 0) {
            return false;
         } else {
            switch(direction) {
            case 0:
               sprite.translate(0, -step);
               break;
            case 1:
               sprite.translate(0, step);
               break;
            case 2:
               sprite.translate(-step, 0);
               break;
            case 3:
               sprite.translate(step, 0);
               break;
            default:
               break;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public final void clear() {
      this.tileMap = null;
      this.entities.clear();
   }

   public final TileMap getTileMap() {
      return this.tileMap;
   }
}
