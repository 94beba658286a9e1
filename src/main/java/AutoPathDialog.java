/**
 * 自动寻路对话框.
 */
public final class AutoPathDialog extends DialogPanel implements ActionListener {
	/**
	 * Single shared dialog, created lazily by show() and reused on later calls, with its list
	 * rebuilt each time.
	 */
	private static AutoPathDialog instance;
	/** 操作模式 */
	private byte mode;
	/** 目标地图id */
	private short target;
	private final ItemList2 pathList;
	private final ScrollArrowPanel scrollPanel;
	private TextLabel closeLabel = UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c");
	private TextLabel backLabel = UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434");
	/** 当前路线 */
	static ObjectLinkedList route = new ObjectLinkedList();

	/**
	 * 显示地图面板.
	 */
	public static void show() {
		if (instance == null) {
			instance = new AutoPathDialog();
		}

		// The list is rebuilt before the dialog becomes visible, so every opening starts at the
		// top-level map list even if the dialog was last closed while showing a map's entries.
		instance.loadMode((short) 0);
		instance.setVisible(true);
		instance.mode = 0;
	}

	/**
	 * 初始化窗口.
	 */
	private AutoPathDialog() {
		super((String) null);
		// Slot0 starts auto-pathing and slot1 opens the selected map's entries. Both report clicks
		// to onAction2, as do the close and back labels that loadMode swaps into slot2.
		this.setSlot0(UiHelper.createOptionItem("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438 \u043d\u0430\u0439\u0442\u0438 \u0441\u0432\u043e\u0439 \u043f\u0443\u0442\u044c"));
		this.getSlot0().addPointerListener(this);
		this.setSlot1(UiHelper.createOptionItem("\u0418\u043d\u0444\u043e"));
		this.getSlot1().addPointerListener(this);
		this.closeLabel.addPointerListener(this);
		this.backLabel.addPointerListener(this);
		this.pathList = new TaskListView(this);
		this.pathList.setVerticalBar(new DragSlider());
		this.pathList.setVerticalScrollable(true);
		// The list height is rounded down to a whole number of Display2.fps rows. For example,
		// with a body height of 200, an arrow height of 10 and fps 16, the value 168 becomes 160.
		this.pathList.setSize(this.getInnerWidth() - 28, (this.getBodyHeight() - 22 - ScrollArrowPanel.ARROW_HEIGHT) / Display2.fps * Display2.fps);
		this.scrollPanel = new ScrollArrowPanel(this.pathList);
		// Centres the scroll panel in the space below the 22-unit header. With the numbers above,
		// (168 - 160) / 2 = 4 gives y = 26.
		this.scrollPanel.setPosition(14, 22 + (this.getBodyHeight() - 22 - ScrollArrowPanel.ARROW_HEIGHT - this.pathList.getHeight2()) / 2);
		super.addChild((Widget) this.scrollPanel);
	}

	public final void paint(DrawContext ctx) {
		super.paint(ctx);
		ctx.drawImageBorder(this.margin.left, this.margin.top + 22, this.getInnerWidth(), this.getBodyHeight() - 22, "/input8.png", 4, 14, 14, -14);
	}

	protected final void ensureInit() {
		super.ensureInit();
		Widget sel;
		// Focus moves to the first row only when nothing is selected or the selected widget is not
		// a row of pathList, so an existing row selection is kept.
		if ((sel = super.getChild()) == null || sel.getParent() != this.pathList) {
			if (this.pathList.getChildCount() > 0) {
				this.pathList.getChild(0).requestFocus();
			}
		}
	}

	/**
	 * 加载地图列表数据.
	 *
	 * @param mapId	地图id
	 */
	private void loadMode(short mapId) {
		// target 0 means the top-level map list. Any other value is the map whose entries are
		// shown, and onAction2 reads it to choose between the two modes.
		this.target = mapId;
		this.getSlot1().setVisible(mapId == 0);
		CountedItem selectedRoute;
		Stateful iter;
		CountedItem route;
		CountedItem front;
		this.setSlot2(mapId == 0 ? this.closeLabel : this.backLabel);
		this.pathList.removeAllChildren();
		if (mapId == 0) {
			selectedRoute = null;
			ObjectList pathEntries = new ObjectList();
			ItemRecord2 currentMap = GameScreen.instance.battle;
			iter = ItemRecord2.registry.iterator();

			while(iter.isEnabled()) {
				ItemRecord2 map;
				// A map is listed only when its solid, passable and blocking flags are all false
				// and its level does not exceed the player's level.
				if (!(map = (ItemRecord2) iter.getValue()).solid && !map.passable && !map.blocking && map.level <= ClassNames.instance.level) {
					route = new CountedItem(map);
					route.setFgColor(16777215);
					// count ends as the number of queued tasks whose itemIds contain this map's
					// id. For example, two of five tasks naming the map give 2.
					Stateful taskIter = QuestScreen.taskQueue.iterator();

					while(taskIter.isEnabled()) {
						DialogData task;
						if (Util.indexOf2((task = (DialogData) taskIter.getValue()).itemIds, map.id) >= 0) {
							++route.count;
						}
					}

					// The current map is kept out of pathEntries, so it is not sorted and can be
					// added as the first row.
					if (map == currentMap) {
						route.setFgColor(65280);
						selectedRoute = route;
						route.checked = true;
					} else {
						pathEntries.addElement(route);
						route.checked = currentMap != null && findLink(currentMap.id, map.id) != null;
					}
					// The colour is set again from checked, so the current map and directly linked
					// maps share one colour and all others keep the default.
					route.setFgColor(route.checked ? 65280 : 16777215);
				}
			}

			// 按得分从高到低排序
			for(int i = 0; i < pathEntries.size() - 1; ++i) {
				// front tracks whatever now sits at slot i, so later comparisons use the
				// swapped-in item. For example, scores 3, 7, 5 end as 7, 5, 3.
				front = (CountedItem) pathEntries.elementAt(i);
				for(int j = i + 1; j < pathEntries.size(); ++j) {
					CountedItem current = (CountedItem) pathEntries.elementAt(j);
					if (front.getScore() < current.getScore()) {
						CountedItem swap = front;
						front = current;
						pathEntries.setElementAt(i, current);
						pathEntries.setElementAt(j, swap);
					}
				}
			}

			if (selectedRoute != null) {
				this.pathList.addChild(selectedRoute);
			}

			Stateful pathIter = pathEntries.iterator();

			while(pathIter.isEnabled()) {
				CountedItem marker = (CountedItem) pathIter.getValue();
				this.pathList.addChild(marker);
			}
		} else {
			ItemRecord2 params;
			// In entry mode the map's values array holds NpcData ids. An unknown map id leaves the
			// list empty.
			if ((params = ItemRecord2.get(mapId)) != null) {
				int[] values;
				int length = (values = params.values).length;

				for(int i = 0; i < length; ++i) {
					NpcData npc;
					if ((npc = NpcData.getById(values[i])).x != GameScreen.instance.battle.id) {
						this.pathList.addChild(new CoordinateLabel(npc));
					}
				}
			}
		}

		// The auto-path button is hidden while the current battle map is solid, in both modes.
		this.getSlot0().setVisible(!GameScreen.instance.battle.solid);
	}

	/**
	 * 在对话框中点击的事件响应.
	 */
	public final void onAction2(Widget widget) {
		if (widget == this.backLabel) {
			this.loadMode((short) 0);
		} else if (widget == this.closeLabel) {
			this.setVisible(false);
		} else if (widget == this.getSlot1()) {
			this.getSlot1().setVisible(false);
			// Slot1 is only visible at top level, so the selected row is a CountedItem here and
			// its map id becomes the new target.
			this.loadMode(((CountedItem) this.getChild()).it.id);
		} else if (widget == this.getSlot0() && tryMove(this.target == 0 ? ((CountedItem) this.getChild()).it.id : this.target, this.target == 0 ? null : ((CoordinateLabel) this.getChild()).player)) {
			this.setVisible(false);
		}

	}

	/**
	 * 判断能否从当前地图到达目标地图.
	 *
	 * @param mapId	地图id
	 * @return 是当前地图或有直达传送点[是]true,否false
	 */
	public static boolean canReach(short mapId) {
		ItemRecord2 map;
		// True for the current map itself, or when the current map has a direct link to mapId.
		return (map = GameScreen.instance.battle).id == mapId || findLink(map.id, mapId) != null;
	}

	/**
	 * 能否到达目标地图.
	 *
	 * @param mapId	地图id
	 * @param destination	目的地坐标点
	 * @return 可到达目标地图[是]true,否false
	 */
	public static boolean tryMove(short mapId, NpcData destination) {
		// Any earlier route is dropped first, so a refused request also leaves the route empty.
		clearPath();

		ItemRecord2 map;
		NpcData firstLevelTeleport = null;
		// Staying on the current map needs no link. Any other map needs a direct link from
		// findLink; without one, a message dialog is shown and false is returned.
		if ((map = GameScreen.instance.battle).id != mapId && (firstLevelTeleport = findLink(map.id, mapId)) == null) {
			UiHelper.createChooseDialog("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0434\u0430\u043b\u0435\u043a\u043e, \u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438 \u043d\u0430\u0439\u0442\u0438 \u0441\u0432\u043e\u0439 \u043f\u0443\u0442\u044c \u043a \u0437\u0435\u043b\u0435\u043d\u044b\u043c \u043b\u043e\u0433\u043e\u0442\u0438\u043f\u0430\u043c \u043d\u0430 \u043a\u0430\u0440\u0442\u0435. ");
			return false;
		} else {

			// The link is queued ahead of the destination, and tryRoute takes entries from the
			// front.
			if (firstLevelTeleport != null) {
				route.add(firstLevelTeleport);
			}

			if (destination != null) {
				route.add(destination);
			}

			// If neither entry was queued, tryRoute finds the route empty and clears it, yet true
			// is still returned.
			tryRoute();
			return true;
		}
	}

	/**
	 * 找到目标地图传送点.
	 *
	 * @param source	地图id
	 * @param destMapId	目标地图id
	 * @return 找到[是]返回地图对象，否则null
	 */
	private static NpcData findLink(short source, short destMapId) {
		// Returns the first entry in the source group whose race is 8 and whose x equals
		// destMapId. The inner loop skips other races, the outer loop skips a mismatched x, and
		// running out of entries returns null.
		Stateful iter = NpcData.getByGroup(source).iterator();

		NpcData link;
		do {
			do {
				if (!iter.isEnabled()) {
					return null;
				}
			} while((link = (NpcData) iter.getValue()).race != 8);
		} while(link.x != destMapId);

		return link;
	}

	/**
	 * 判断当前是否不能开始自动寻路.
	 *
	 * @return 不能寻路[是]true,否false
	 */
	private static boolean isNavigationBlocked() {
		return !TimerState.isIdle() || ClassNames.instance.dead || ChoiceMenu2.isOpen(1);
	}

	/**
	 * 加载地图，更新当前位置为起点，第一个目标点的传送点为终点.
	 */
	static void tryRoute() {
		// A blocked state or an empty route ends pathing through clearPath instead of starting a
		// search.
		if (!isNavigationBlocked() && !route.isEmpty()) {
			ObjectLinkedList dest = new ObjectLinkedList();
			// If either sprite coordinate's low four bits are not 8, BoxCache.valueOf((byte) 10)
			// is put first in dest. For example, 40 & 15 = 8 passes, while 41 & 15 = 9 does not.
			if ((GameScreen.instance.playerSprite.x & 15) != 8 || (GameScreen.instance.playerSprite.y & 15) != 8) {
				dest.add(BoxCache.valueOf((byte) 10));
			}

			NpcData link;
			// Each call removes one entry from the front of route. An entry whose mapId is not the
			// current battle map cancels the whole route.
			if ((link = (NpcData) route.removeAt(0)).mapId != GameScreen.instance.battle.id) {
				clearPath();
			} else {
				// Shifting right by 4 gives a 16-unit cell index, for example 40 >> 4 = 2. The
				// entry's y and range fields are shifted the same way for the end cell.
				int startX = GameScreen.instance.playerSprite.x >> 4;
				int startY = GameScreen.instance.playerSprite.y >> 4;
				int endX = link.y >> 4;
				int endY = link.range >> 4;

				// The search runs on a MapLoadThread that is handed a wait dialog; this method
				// returns once the thread has started.
				TileMap map = GameScreen.instance.getTileMap();
				MapLoadThread lt;
				(lt = new MapLoadThread(map, startX, startY, endX, endY, dest, UiHelper.createChooseDialog("<center> \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435"))).start();
			}
		} else {
			clearPath();
		}

	}

	/**
	 * 清理路径,结束地图寻路状态.
	 */
	public static void clearPath() {
		route.clear();
		// TimerState modes 3 and 4 are left as they are. Any other mode is reset to 0 and the
		// sprite's queued commands are dropped, if a sprite exists.
		if (TimerState.mode != 3 && TimerState.mode != 4) {
			TimerState.mode = 0;
			if (GameScreen.instance.playerSprite != null) {
				GameScreen.instance.playerSprite.clearCommands();
			}

		}
	}

	// 供列表条目使用的辅助方法
	static short getTarget(AutoPathDialog dialog) {
		// Static accessors give other classes in the package access to the private target field
		// and the blocked check.
		return dialog.target;
	}

	static boolean navigationBlocked() {
		return isNavigationBlocked();
	}
}
