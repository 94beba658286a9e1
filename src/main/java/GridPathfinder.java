/**
 * Finds a four-way route across a grid built from a tile map, using a best-first search whose open
 * stack keeps the cheapest cell on top. The constructor creates one node per grid cell and fixes
 * the start and goal nodes. findPath records on each reached node its step cost, its Manhattan
 * distance to the goal and a link to the node it came from. It then follows those links back from
 * the goal and returns direction codes, two per step, in start-to-goal order.
 */
public final class GridPathfinder {
	public final TileMap map;
	private final ListNode3[][] nodes;
	private final int columns;
	private final int rows;
	private ListNode3 start;
	private ListNode3 goal;

	public GridPathfinder(TileMap map, int startX, int startZ, int goalX, int goalZ) {
		this.map = map;
		// The grid is a sixteenth of the map size, remainder dropped: a 160 by 100 map gives 10
		// columns and 6 rows.
		this.columns = map.getWidth() / 16;
		this.rows = map.getHeight() / 16;
		this.nodes = new ListNode3[this.rows][this.columns];

		for (int z = 0; z < this.rows; ++z) {
			for (int x = 0; x < this.columns; ++x) {
				// The flag is false only for cells whose map value is 1; popped nodes are expanded
				// only when their enabled field is set.
				this.nodes[z][x] = new ListNode3(this, x, z, map.getCell(x, z) != 1);
			}
		}

		// Arrays are indexed row first, so start and goal coordinates must lie inside the grid or
		// construction throws.
		this.start = this.nodes[startZ][startX];
		this.goal = this.nodes[goalZ][goalX];
	}

	public final ObjectLinkedList findPath() {

		ObjectStack open = new ObjectStack();
		open.addElement(this.start);
		ObjectStack closed = new ObjectStack();

		ListNode3 current;
		// The search stops once the goal is popped or the open stack empties.
		while (open.size() != 0 && (current = (ListNode3) open.pop()) != this.goal) {
			if (current.enabled) {

				ListNode3 west = current.left > 0 ? this.nodes[current.top][current.left - 1] : null;
				ListNode3 east = current.left < this.columns - 1 ? this.nodes[current.top][current.left + 1] : null;
				ListNode3 north = current.top > 0 ? this.nodes[current.top - 1][current.left] : null;
				ListNode3 south = current.top < this.rows - 1 ? this.nodes[current.top + 1][current.left] : null;
				ListNode3[] neighbours = new ListNode3[]{west, east, north, south};

				for (int i = 0; i < neighbours.length; ++i) {
					ListNode3 neighbour;
					if ((neighbour = neighbours[i]) != null) {
						int cost;
						// A cheaper route was found, so the neighbour leaves both stacks and the
						// check below re-adds it with the new cost.
						if ((cost = current.weight + 1) < neighbour.weight) {
							if (open.search(neighbour) != -1) {
								open.removeElement(neighbour);
							}

							if (closed.search(neighbour) != -1) {
								closed.removeElement(neighbour);
							}
						}

						if (open.search(neighbour) == -1 && closed.search(neighbour) == -1) {
							neighbour.weight = cost;
							// Manhattan distance to the goal, e.g. neighbour (2,3) and goal (5,1)
							// give 3 + 2 = 5.
							neighbour.depth = Math.abs(neighbour.left - this.goal.left) + Math.abs(neighbour.top - this.goal.top);
							neighbour.next = current;

							open.addElement(neighbour);
							// sink the new node below all cheaper nodes so the cheapest one is popped first
							if (open.size() > 1) {
								ListNode3 last = (ListNode3) open.elementAt(open.size() - 1);
								ListNode3 previous = (ListNode3) open.elementAt(open.size() - 2);
								if (last.weight + last.depth > previous.weight + previous.depth) {
									ListNode3[] moved = new ListNode3[open.size()];

									ListNode3 top = (ListNode3) open.pop();

									// Trace with costs plus distances 9,7,5 from bottom to top and
									// a new 6 on top: 6 is popped, 5 is moved aside, 7 stops the
									// loop, giving 9,7,6,5.
									int count = open.size();
									for (int j = 0; j < count; ++j) {
										ListNode3 peeked;
										if ((peeked = (ListNode3) open.peek()).weight + peeked.depth >= top.weight
												+ top.depth) {
											count = j;
											break;
										}

										moved[j] = (ListNode3) open.pop();
									}

									open.addElement(top);

									// Pushing back in reverse restores the moved nodes' order
									// above the new node.
									for (int j = count - 1; j >= 0; --j) {
										if (moved[j] != null) {
											open.addElement(moved[j]);
										}
									}
								}
							}
						}
					}
				}

				closed.addElement(current);
			}
		}

		ObjectLinkedList path = new ObjectLinkedList();
		// The walk moves the goal field back along the links, so after a call it no longer holds
		// the target cell; it stops at the start or at a node with no link.
		while (this.goal != this.start && this.goal.next != null) {
			ListNode3 parent;
			// Codes describe the move from parent to child: 0 when the parent's top is one
			// greater, 1 when one smaller, 2 when its left is one greater, 3 when one smaller.
			if ((parent = this.goal.next).top == this.goal.top + 1) {
				path.insert(0, BoxCache.valueOf((byte) 0));
				path.insert(0, BoxCache.valueOf((byte) 0));
			} else if (parent.top == this.goal.top - 1) {
				path.insert(0, BoxCache.valueOf((byte) 1));
				path.insert(0, BoxCache.valueOf((byte) 1));
			} else if (parent.left == this.goal.left + 1) {
				path.insert(0, BoxCache.valueOf((byte) 2));
				path.insert(0, BoxCache.valueOf((byte) 2));
			} else {
				if (parent.left != this.goal.left - 1) {
					// Any link to a node that is not orthogonally adjacent ends the call with this
					// exception.
					throw new RuntimeException("AStar Error");
				}

				path.insert(0, BoxCache.valueOf((byte) 3));
				path.insert(0, BoxCache.valueOf((byte) 3));
			}

			this.goal = parent;
		}

		return path;
	}
}
