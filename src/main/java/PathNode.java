/**
 * 寻路用的坐标节点.
 */
final class PathNode {
	/** X坐标 */
	int x;
	/** Y坐标 */
	int y;
	/** 坐标点 */
	NpcData node;
	/** 访问 */
	boolean hasTaskIcon;
	/** 空坐标点 */
	static final PathNode EMPTY = new PathNode(null);

	/**
	 * 构造函数.
	 *
	 * @param point 坐标点
	 */
	public PathNode(NpcData point) {
		this.node = point;
		if (point != null) {
			// Pixel x and y come from point.y and point.range; EMPTY keeps 0,0.
			this.x = point.y;
			this.y = point.range;
		}

	}
}
