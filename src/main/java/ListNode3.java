// 链表节点
final class ListNode3 {
   final boolean enabled;
   final int left;
   final int top;
   int weight;
   ListNode3 next;
   int depth;

   /**
    * Keeps the grid coordinates and enabled flag, while weight, depth and next stay at their
    * defaults until they are set.
    */
   public ListNode3(GridPathfinder pathfinder, int left, int top, boolean enabled) {
      this.left = left;
      this.top = top;
      this.enabled = enabled;
   }
}
