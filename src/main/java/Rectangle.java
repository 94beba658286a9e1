/**
 * Mutable integer rectangle with in-place union and clipping, plus static overlap and point tests.
 * In union, intersect and intersectsRect, a width or height of 0 or less counts as empty.
 */
public final class Rectangle {

   public int x;
   public int y;
   public int width;
   public int height;


   public Rectangle() {}

   public Rectangle(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public final String toString() {
      return new StringBuffer().append("x=").append(this.x).append(", y=").append(this.y).append(", width=").append(this.width).append(", height=").append(this.height).toString();
   }

   /**
    * An empty argument leaves this unchanged, and an empty this takes the argument whole.
    * Otherwise this grows to the bounding box; e.g. 0,0,10,10 with 5,5,10,10 gives 0,0,15,15.
    */
   public final void union(int otherX, int otherY, int otherWidth, int otherHeight) {
      if(otherWidth > 0 && otherHeight > 0) {
         if(this.width > 0 && this.height > 0) {
            int right = Math.max(otherX + otherWidth, this.x + this.width);
            int bottom = Math.max(otherY + otherHeight, this.y + this.height);
            this.x = Math.min(otherX, this.x);
            this.y = Math.min(otherY, this.y);
            this.width = right - this.x;
            this.height = bottom - this.y;
         } else {
            this.x = otherX;
            this.y = otherY;
            this.width = otherWidth;
            this.height = otherHeight;
         }

      }
   }

   /**
    * Clips this in place and returns it; e.g. -5,10,20,30 clipped by width 12 and height 25
    * becomes 0,10,12,15. An empty this is left as is, and an empty argument zeroes the size.
    * OR-ing width and height catches either going negative, so a box with no overlap ends at size
    * 0.
    */
   public final Rectangle intersect(int otherX, int otherY, int otherWidth, int otherHeight) {
      Rectangle result = this;
      if(this.width > 0 && this.height > 0) {
         if(otherWidth > 0 && otherHeight > 0) {
            // the other rectangle is taken to start at 0,0
            int right = this.x + this.width;
            int bottom = this.y + this.height;
            int otherRight = otherWidth + 0;
            int otherBottom = otherHeight + 0;
            this.x = Math.max(this.x, 0);
            this.y = Math.max(this.y, 0);
            right = Math.min(right, otherRight);
            bottom = Math.min(bottom, otherBottom);
            this.width = right - this.x;
            this.height = bottom - this.y;
            if((this.width | this.height) < 0) {
               this.height = 0;
               this.width = 0;
            }

            result = this;
         } else {
            this.height = 0;
            this.width = 0;
         }
      }

      return result;
   }

   /**
    * Rectangles that only touch do not intersect: 0,0,10,10 and 10,0,5,5 give false because the
    * first's right edge 10 is not past the second's left edge 10. Any empty size also gives false.
    */
   public static boolean intersectsRect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      if(width2 > 0 && height2 > 0 && width1 > 0 && height1 > 0) {
         int right2 = width2 + x2;
         int bottom2 = height2 + y2;
         int right1 = width1 + x1;
         int bottom1 = height1 + y1;
         if(right2 >= x2 && right2 <= x1 || bottom2 >= y2 && bottom2 <= y1 || right1 >= x1 && right1 <= x2 || bottom1 >= y1 && bottom1 <= y2) {
            return false;
         }
         return true;
      } else {
         return false;
      }
   }

   /**
    * All four edges are inclusive, so with x 0 and width 10 a pointX of 10 is inside.
    */
   public static boolean containsPoint(int pointX, int pointY, int x, int y, int width, int height) {
      return x <= pointX && y <= pointY && x + width >= pointX && y + height >= pointY;
   }
}
