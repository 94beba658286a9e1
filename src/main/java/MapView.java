/**
 * Shows a scrollable map of NPC markers and lets the player move a selection between them by
 * tapping or by direction keys. setupMap loads either the current map or the one chosen in the
 * world panel, builds a marker per NPC, adds a player marker on the current map and picks an
 * initial selection. Positions are kept in map units four times screen pixels; the viewport
 * scrolls in those units and render divides by 4. Selection changes set a scroll target, and
 * ensureInit moves the viewport toward it step by step or scrolls continuously while an arrow flag
 * on the owner screen is set.
 */
final class MapView extends Widget implements EventListener {

	private ObjectList nodes;
	private Viewport viewport;
	private final int offsetX;
	private final int offsetY;

	private PathNode selected;
	private PathNode previous;
	private int blinkFrame;
	private ItemRecord2 mapData;

	private int targetX;
	private int targetY;

	private WorldMapScreen owner;

	private MapView(WorldMapScreen menu, byte unused) {
		owner = menu;

		nodes = new ObjectList();
		viewport = new Viewport();

		// Screen-pixel margins that keep markers and their labels clear of the map edge.
		offsetX = UiHelper.hanCharWidth * 3;
		offsetY = Display2.backend.getHeight() + 2 + 24;

		setSize(menu.getInnerWidth() - WorldMapScreen.getArrowLeft(menu).getWidth2() - WorldMapScreen.getArrowRight(menu).getWidth2(),
				menu.getBodyHeight() - WorldMapScreen.getArrowUp(menu).getHeight2() - WorldMapScreen.getArrowDown(menu).getHeight2());
		setPosition(WorldMapScreen.getArrowLeft(menu).getWidth2(), WorldMapScreen.getArrowUp(menu).getHeight2());
		// The viewport works in four-times units so node coordinates can be compared with its
		// offsets without conversion.
		viewport.setViewSize(width << 2, height << 2);

		addKeyListener(this);
	}

	final void setupMap() {
		if (WorldMapScreen.getWorldPanel(owner) == null) {
			mapData = GameScreen.instance.battle;
		} else {
			mapData = ItemRecord2.get(WorldMapScreen.getWorldPanel(owner).selectedNode[0]);
		}
		nodes.removeAllElements();
		owner.setCaption(mapData.description);
		// Content covers the map plus the margins converted to map units, both horizontal margins
		// but only the top one plus 4.
		viewport.setContentSize((mapData.width << 4) + (offsetX << 1 << 2), (mapData.height << 4) + (offsetY + 4 << 2));

		for (int pos : mapData.values) {
			NpcData node = NpcData.getById(pos);
			// NPCs whose x field equals the current battle map's id are left out.
			if (node.x != GameScreen.instance.battle.id) {
				PathNode pathNode = new PathNode(node);
				nodes.addElement(pathNode);
			}
		}

		// On the current map the shared empty node, whose node field is null, stands for the
		// player and is placed at the player sprite and selected.
		if (mapData == GameScreen.instance.battle) {
			PathNode.EMPTY.x = GameScreen.instance.playerSprite.x;
			PathNode.EMPTY.y = GameScreen.instance.playerSprite.y;
			nodes.addElement(PathNode.EMPTY);
			selectNode((PathNode) nodes.lastElement());
		} else {
			selected = null;
			// On another map the selection starts at the node nearest the map centre, which is
			// half of width<<4, hence width<<3.
			int minDistSq = Integer.MAX_VALUE;
			for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
				PathNode node = (PathNode) e.getValue();
				int dx = node.x - (mapData.width << 3);
				int dy = node.y - (mapData.height << 3);
				int distSq = dx * dx + dy * dy;
				if (distSq < minDistSq) {
					minDistSq = distSq;
					selected = node;
				}
			}
			selectNode(selected);
		}
		// Exchange sort by y ascending, so nodes lower on the map are painted after, and on top
		// of, those above them.
		for (int i = 0; i < nodes.size() - 1; ++i) {
			PathNode a = (PathNode) nodes.elementAt(i);
			for (int j = i + 1; j < nodes.size(); ++j) {
				PathNode b = (PathNode) nodes.elementAt(j);
				if (a.y > b.y) {
					nodes.setElementAt(j, a);
					a = b;
					nodes.setElementAt(i, b);
				}
			}
		}
	}

	protected final void ensureInit() {
		super.ensureInit();
		// Cycles 0, 1, 2 to pick a 12 px tall frame of the selection highlight.
		blinkFrame = ++blinkFrame >= 3 ? 0 : blinkFrame;
		int dx = targetX - viewport.getOffsetX();
		int dy = targetY - viewport.getOffsetY();
		// At the target, a pending arrow flag scrolls 40 units and is kept only while more content
		// lies that way; otherwise the viewport closes in by at most 10 units per axis per tick,
		// so a gap of 25 is covered as 10, 10, 5.
		if (dx == 0 && dy == 0) {
			if (WorldMapScreen.isScrollUp(owner)) {
				viewport.scrollBy(0, -40);
				targetY = viewport.getOffsetY();
				WorldMapScreen.setScrollUp(owner, targetY > 0);
			} else if (WorldMapScreen.isScrollDown(owner)) {
				viewport.scrollBy(0, 40);
				targetY = viewport.getOffsetY();
				WorldMapScreen.setScrollDown(owner, targetY + viewport.getViewHeight() < viewport.getContentHeight());
			} else if (WorldMapScreen.isScrollLeft(owner)) {
				viewport.scrollBy(-40, 0);
				targetX = viewport.getOffsetX();
				WorldMapScreen.setScrollLeft(owner, targetX > 0);
			} else if (WorldMapScreen.isScrollRight(owner)) {
				viewport.scrollBy(40, 0);
				targetX = viewport.getOffsetX();
				WorldMapScreen.setScrollRight(owner, targetX + viewport.getViewWidth() < viewport.getContentWidth());
			}
		} else {
			viewport.scrollBy(dx > 0 ? Math.min(dx, 10) : Math.max(dx, -10),
					dy > 0 ? Math.min(dy, 10) : Math.max(dy, -10));
		}
		repaint();
	}

	public final void render(DrawContext g) {
		g.setColor(0);
		g.drawRect(0, 0, width - 1, height - 1);
		// Offsets are in map units, so they are divided by 4 to get screen pixels.
		g.translate(-viewport.getOffsetX() / 4, -viewport.getOffsetY() / 4);
		for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
			PathNode icon = (PathNode) e.getValue();
			int x = icon.x / 4 + offsetX;
			int y = icon.y / 4 + offsetY;
			if (icon == selected) {
				g.drawImageRegion("/map-select.png", 0, blinkFrame * 12, 18, 12, x, y, 3);
			}
			if (icon.node == null) {
				g.drawImage("/map-me.png", x - 6, y - 9);
				continue;
			}
			switch (icon.node.race) {
				case 6:
					g.drawImage("/map-gw.png", x - 7, y - 15);
					break;
				case 8:
					g.drawImageAligned("/map-jump.png", x, y, 3);
					break;
				default:
					g.drawImage("/map-npc.png", x - 5, y - 11);
					int priority = PatternPlayer.getPriority(icon.node.id);
					if (priority >= 0) {
						g.drawImageRegion("/taskIcon2.png", priority * 13, 0, 13, 16, x, y - 11, 33);
						// Remembered so the selected label is drawn above the task icon instead of
						// over it.
						icon.hasTaskIcon = true;
					}
					break;
			}
		}

		if (selected == null) {
			return;
		}
		int x = selected.x / 4 + offsetX;
		int y = selected.y / 4 + offsetY;
		if (selected.node == null) {
			g.setColor(16776960);
			g.drawString(GameScreen.instance.playerSprite.label, x, y - 9, 33);
		} else {
			switch (selected.node.race) {
				case 6:
					g.setColor(16777215);
					g.drawString(selected.node.name + "(" + selected.node.gender + ")", x, y - 15, 33);
					break;
				case 8:
					g.setColor(16777215);
					g.drawString(selected.node.name, x, y - 7, 33);
					break;
				default:
					g.drawImage("/map-npc.png", x - 5, y - 11);
					g.setColor(16777215);
					if (!selected.hasTaskIcon) {
						y -= 11;
					} else {
						y = y - 11 - 16;
					}
					g.drawString(selected.node.name, x, y, 33);
					break;
			}
		}
	}

	private void selectNode(PathNode node) {
		if (node == null) {
			return;
		}
		selected = node;
		// Unlike moveSelection, this jumps straight to the node with no scroll animation.
		viewport.scrollTo(node.x + (offsetX << 2) - viewport.getViewWidth() / 2,
				node.y + (offsetY << 2) - viewport.getViewHeight() / 2);
		targetX = viewport.getOffsetX();
		targetY = viewport.getOffsetY();
		repaint();
	}

	private void moveSelection(PathNode node) {
		if (selected != null) {
			// Remembers the old selection only when the new node shares its position, so the
			// direction and tap searches skip it and cannot bounce straight back between two
			// stacked nodes.
			previous = selected != null && node.x == selected.x && node.y == selected.y ? selected : null;
		}
		selected = node;
		int oldOffsetX = viewport.getOffsetX();
		int oldOffsetY = viewport.getOffsetY();
		// Scrolling to the node lets the viewport clamp the target; restoring the old offset
		// afterwards leaves ensureInit to animate the move.
		viewport.scrollTo(node.x + (offsetX << 2) - viewport.getViewWidth() / 2,
				node.y + (offsetY << 2) - viewport.getViewHeight() / 2);
		targetX = viewport.getOffsetX();
		targetY = viewport.getOffsetY();
		viewport.scrollTo(oldOffsetX, oldOffsetY);
		repaint();
	}

	public final void handle(Widget source, KeyEvent event) {
		if (nodes.isEmpty()) {
			return;
		}
		if (event.isPointerPressedIn(source)) {
			// Converts the tap to map units: (relative x minus margin) times 4 plus the scroll
			// offset; a hit needs both axes within 36 units, about 9 pixels.
			int x = (event.getRelativeX(source) - offsetX << 2) + viewport.getOffsetX();
			int y = (event.getRelativeY(source) - offsetY << 2) + viewport.getOffsetY();

			for (int i = 0; i < nodes.size(); ++i) {
				PathNode node;
				if ((node = (PathNode) nodes.elementAt(i)) != selected && node != previous
						&& Math.abs(x - node.x) < 36 && Math.abs(y - node.y) < 36) {
					moveSelection(node);
					break;
				}
			}
		}
		PathNode nearest = null;
		int nearestDist = Integer.MAX_VALUE;

		// Each direction accepts only nodes within a 45 degree cone (sideways distance no more
		// than forward distance), picks the smallest forward distance and breaks ties by smaller
		// sideways distance; from (100,100), flag 2 accepts (90,60) with distance 40.
		if (event.isReleasedFlag(2)) {
			for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
				PathNode node = (PathNode) e.getValue();
				if (node != previous && node != selected && Math.abs(node.x - selected.x) <= selected.y - node.y
						&& (selected.y - node.y < nearestDist || (nearest != null && selected.y - node.y == nearestDist
								&& Math.abs(node.x - selected.x) < Math.abs(nearest.x - selected.x)))) {
					nearest = node;
					nearestDist = selected.y - node.y;
				}
			}
		} else if (event.isReleasedFlag(64)) {
			for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
				PathNode node = (PathNode) e.getValue();
				if (node != previous && node != selected && Math.abs(node.x - selected.x) <= node.y - selected.y
						&& (node.y - selected.y < nearestDist || (nearest != null && node.y - selected.y == nearestDist
								&& Math.abs(node.x - selected.x) < Math.abs(nearest.x - selected.x)))) {
					nearest = node;
					nearestDist = node.y - selected.y;
				}
			}
		} else if (event.isReleasedFlag(4)) {
			for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
				PathNode node = (PathNode) e.getValue();
				if (node != previous && node != selected && Math.abs(node.y - selected.y) <= selected.x - node.x
						&& (selected.x - node.x < nearestDist || (nearest != null && selected.x - node.x == nearestDist
								&& Math.abs(node.y - selected.y) < Math.abs(nearest.y - selected.y)))) {
					nearest = node;
					nearestDist = selected.x - node.x;
				}
			}
		} else if (event.isReleasedFlag(32)) {
			for (Stateful e = nodes.iterator(); e.isEnabled(); /**/) {
				PathNode node = (PathNode) e.getValue();
				if (node != previous && node != selected && Math.abs(node.y - selected.y) <= node.x - selected.x
						&& (node.x - selected.x < nearestDist || (nearest != null && node.x - selected.x == nearestDist
								&& Math.abs(node.y - selected.y) < Math.abs(nearest.y - selected.y)))) {
					nearest = node;
					nearestDist = node.x - selected.x;
				}
			}
		}
		if (nearest != null) {
			moveSelection(nearest);
		}
	}

	MapView(WorldMapScreen menu) {
		this(menu, (byte) 0);
	}

	static PathNode getSelected(MapView view) {
		return view.selected;
	}

	static ItemRecord2 getMapData(MapView view) {
		return view.mapData;
	}
}
