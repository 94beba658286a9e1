/**
 * A map dialog with three modes: 0 shows a MapScreen of one of two loaded maps, 1 a MapView of the
 * current location, and 2 a MapLegendPanel. The map data lives in static arrays that loadMap fills
 * and the static accessors expose. Pointer presses on four edge arrows set held-scroll flags,
 * which are also exposed through accessors. The function menu switches modes or maps, and the
 * travel option asks AutoPathDialog to move to the selected place.
 */
public final class WorldMapScreen extends DialogPanel implements ActionListener, EventListener {
	public static final IntHashMap regions = new IntHashMap();
	/**
	 * Maps region id to the tag integer read with each region name; getRegions returns this map,
	 * not regions.
	 */
	private static IntHashMap regionTags = new IntHashMap();
	private static byte[][][] tileTypes;
	private static short[][][] tileData;
	private static IntHashMap[] hotspots;
	private static ObjectList[] objects;
	private static TileSet tagFont = TileSet.fromImage(ResourceCache.loadImageUncached("/map-tag.png"), "0123456789", 12, 12);
	/**
	 * Indexed by worldPanel.mapIndex. In onAction2, the first entry of row 0 leads to setMap(1)
	 * and that of row 1 to setMap(0).
	 */
	private static final String[][] menuTexts = {
		{
			"Преисподняя",
			"Текущее местоположение",
			"Помощь",
			"Отмена"
		},
		{
			"Мировая карта",
			"Текущее местоположение",
			"Помощь",
			"Отмена"
		}
	};
	/**
	 * Function menu used outside mode 0; its first entry switches to mode 0.
	 */
	private static final String[] worldMenuItems = {
		"Карта Мира",
		"Помощь",
		"Отмена"
	};
	private TextLabel mobileButton = UiHelper.createOptionItem("Мобильная");
	private TextLabel functionsButton = UiHelper.createOptionItem("Функции");
	private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");
	private ImageSprite2 arrowUp = new ImageSprite2(ResourceCache.loadImageUncached("/arrowUp.png"));
	private ImageSprite2 arrowDown = new ImageSprite2(ResourceCache.loadImageUncached("/arrowDown.png"));
	private ImageSprite2 arrowLeft = new ImageSprite2(ResourceCache.loadImageUncached("/arrowLeft.png"));
	// right arrow reuses the left image with transform 2
	private ImageSprite2 arrowRight = new ImageSprite2(ResourceCache.loadImageUncached("/arrowLeft.png"), 2);
	private boolean scrollUpHeld;
	private boolean scrollDownHeld;
	private boolean scrollLeftHeld;
	private boolean scrollRightHeld;
	private byte mode;
	private byte previousMode;
	private MapScreen worldPanel;
	private MapView localPanel;
	private MapLegendPanel helpPanel;

	/**
	 * Parses once, or again when reload is set, from data or from /worldMap.bin when data is null.
	 * The stream holds a region count byte, then an id byte, name and tag int per region. For each
	 * of two maps it then holds width and height bytes, all tile type bytes and then all tile
	 * shorts in x-major order, a count of three-short hotspots and a count of four-short objects.
	 */
	public static void loadMap(boolean reload, byte[] data) {
		if (tileData==null||reload) {
			regions.clear();
			regionTags.clear();
			ByteInputStream input;
			for (byte count = (input=data==null?new ByteInputStream(ResourceCache.readBytes("/worldMap.bin")):new ByteInputStream(data)).readByte();
			count > 0; --count) {
				final byte regionId = input.readByte();
				regions.put(regionId, input.readString());
			regionTags.put(regionId, BoxCache.valueOf(input.readInt()));
			}

			tileTypes = new byte[2][][];
			tileData = new short[2][][];
			hotspots = new IntHashMap[2];
			objects = new ObjectList[2];
			for (int i = 0; i < tileData.length; ++i) {
				final int w = input.readByte();
				final int h = input.readByte();
				tileTypes[i] = new byte[w][h];
				tileData[i] = new short[w][h];
				for (int x = 0; x < w; ++x) {
					for (int y = 0; y < h; ++y) {
						tileTypes[i][x][y] = input.readByte();
					}
				}
				for (int x = 0; x < w; ++x) {
					for (int y = 0; y < h; ++y) {
						tileData[i][x][y] = input.readShort();
					}
				}
				hotspots[i] = new IntHashMap();
				for (int c2 = input.readShort(); c2 > 0; --c2) {
					short[] triple = {input.readShort(), input.readShort(), input.readShort()};
					// Hotspots are keyed by their first short. Entries without an ItemRecord2
					// record are dropped, and a repeated key keeps the last triple.
					if (ItemRecord2.get(triple[0]) == null) continue;
					hotspots[i].put(triple[0], triple);
				}
				objects[i] = new ObjectList();
				for (int c2 = input.readShort(); c2 > 0; --c2) {
					objects[i].addElement(new short[]{
						input.readShort(),
						input.readShort(),
						input.readShort(),
						input.readShort()
					});
				}
			}
			input.close();
		}
	}

	public static void open() {
		WorldMapScreen screen;
		(screen = new WorldMapScreen()).setMode2((byte)1);
		screen.setVisible(true);
	}

	private WorldMapScreen() {
		super(GameScreen.instance.battle.description);
		addKeyListener(this);
		setSlot2(closeButton);
		functionsButton.addPointerListener(this);
		mobileButton.addPointerListener(this);
		closeButton.addPointerListener(this);
		centerOnScreen();
		arrowUp.setFocusable(false);
		arrowDown.setFocusable(false);
		arrowLeft.setFocusable(false);
		arrowRight.setFocusable(false);
		arrowUp.addKeyListener(this);
		arrowDown.addKeyListener(this);
		arrowLeft.addKeyListener(this);
		arrowRight.addKeyListener(this);
		// Each arrow sits centred on an edge of the body area; they become children only in modes
		// 0 and 1.
		arrowUp.setPosition((getInnerWidth()-arrowUp.getWidth2())/2, 0);
		arrowDown.setPosition((getInnerWidth()-arrowDown.getWidth2())/2, getBodyHeight()-arrowDown.getHeight2());
		arrowLeft.setPosition(0, (getBodyHeight()-arrowLeft.getHeight2())/2);
		arrowRight.setPosition(getInnerWidth()-arrowRight.getWidth2(), (getBodyHeight()-arrowRight.getHeight2())/2);
	}

	/**
	 * Detaches every panel and arrow first, so each mode adds only its own children. Panels are
	 * created on first use and then reused. previousMode is overwritten on every call, including
	 * the return from mode 2.
	 */
	private void setMode2(byte newMode) {
		if (worldPanel!=null) worldPanel.detach();
		if (localPanel!=null) localPanel.detach();
		if (helpPanel!=null) helpPanel.detach();
		arrowUp.detach();
		arrowDown.detach();
		arrowLeft.detach();
		arrowRight.detach();
		previousMode = mode;
		mode = newMode;
		switch (mode) {
			case 0: {
				if (worldPanel == null) {
					worldPanel = new MapScreen(this);
				}
				MapScreen mapPanel;
				WorldMapScreen owner;
				WorldMapScreen owner1;
				// Picks map 1 when the map kind is 8 and map 0 otherwise. The kind comes from the
				// local panel's map data if that panel exists, else from the current battle.
				byte map = ((owner = (mapPanel=worldPanel).owner).localPanel!=null
				? MapView.getMapData((owner1=mapPanel.owner).localPanel)
				: GameScreen.instance.battle).kind == 8 ? (byte)1 : (byte)0;
				mapPanel.setMap(map);
				addChild(worldPanel);
				worldPanel.requestFocus();
				addChild(arrowUp);
				addChild(arrowDown);
				addChild(arrowLeft);
				addChild(arrowRight);
				setSlot0(functionsButton);
				setSlot1(mobileButton);
			}
			break;
			case 1: {
				if (localPanel == null) {
					localPanel = new MapView(this);
				}
				localPanel.setupMap();
				addChild(localPanel);
				localPanel.requestFocus();
				addChild(arrowUp);
				addChild(arrowDown);
				addChild(arrowLeft);
				addChild(arrowRight);
				setSlot0(functionsButton);
				setSlot1(mobileButton);
			}
			break;
			case 2: {
				if (helpPanel == null) {
					helpPanel = new MapLegendPanel(this);
				}
				helpPanel.refresh();
				addChild(helpPanel);
				setSlot0(null);
				setSlot1(null);
			}
			break;
		}
	}

	/**
	 * Flag 8 closes the dialog. A press on an arrow leaves exactly that arrow's held flag set; any
	 * other event, a release included, clears all four.
	 */
	public final void handle(Widget widget, KeyEvent event) {
		if (event.hasFlag(8)) setVisible(false);
		if (event.isPointerPressedIn(arrowUp)) {
			scrollDownHeld = false;
			scrollLeftHeld = false;
			scrollRightHeld = false;
			scrollUpHeld = false;
			scrollUpHeld = true;
		} else if (event.isPointerPressedIn(arrowDown)) {
			scrollDownHeld = false;
			scrollLeftHeld = false;
			scrollRightHeld = false;
			scrollUpHeld = false;
			scrollDownHeld = true;
		} else if (event.isPointerPressedIn(arrowLeft)) {
			scrollDownHeld = false;
			scrollLeftHeld = false;
			scrollRightHeld = false;
			scrollUpHeld = false;
			scrollLeftHeld = true;
		} else if (event.isPointerPressedIn(arrowRight)) {
			scrollDownHeld = false;
			scrollLeftHeld = false;
			scrollRightHeld = false;
			scrollUpHeld = false;
			scrollRightHeld = true;
		} else {
			scrollDownHeld = false;
			scrollLeftHeld = false;
			scrollRightHeld = false;
			scrollUpHeld = false;
		}
	}

	public final void onAction2(Widget widget) {
		if (widget==functionsButton) {
			UiHelper.createOptionMenuAt(functionsButton, mode==0
			? menuTexts[worldPanel.mapIndex]
			: worldMenuItems, this).setVisible(true);
		} else if (widget==mobileButton) {
			if (mode==0) {
				ItemRecord2 location;
				// Travel in mode 0 needs the selected node's first element to name a known
				// ItemRecord2 whose level does not exceed ClassNames.instance.level; otherwise a
				// dialog reports which check failed. The map dialog closes only when tryMove
				// succeeds.
				if ((location=ItemRecord2.get(worldPanel.selectedNode[0]))==null) {
					UiHelper.createChooseDialog("Не открытый");
				} else if (location.level>ClassNames.instance.level) {
					UiHelper.createChooseDialog("Класс"+location.level+"Для ввода");
				} else if(AutoPathDialog.tryMove(location.id, null)) {
					setVisible(false);
				}
			} else if (mode==1) {
				// In mode 1, travel needs a selected entry with a node, and it targets the current
				// map's id.
				if (MapView.getSelected(localPanel)!=null && MapView
				.getSelected(localPanel).node!=null) {
					if (AutoPathDialog.tryMove(MapView
					.getMapData(localPanel).id, MapView
					.getSelected(localPanel).node)) {
						setVisible(false);
					}
				}
			}
		} else if (widget==closeButton) {
			// Close from the legend returns to the mode shown before it instead of closing the
			// dialog.
			if (mode==2) setMode2(previousMode);
			else setVisible(false);
		} else {
			// Any other source is an item of a popup menu: its root screen is closed, then the
			// item's text picks the action. Texts are compared by reference, so they must be these
			// same literal strings.
			widget.getRootScreen().setVisible(false);
			String s;
			if ((s=UiHelper.getItemText(widget))=="Мировая карта") {
				worldPanel.setMap((byte)0);
			} else if (s=="Преисподняя") {
				worldPanel.setMap((byte)1);
			} else if (s=="Текущее местоположение") {
				setMode2((byte)1);
			} else if (s=="Карта Мира") {
				setMode2((byte)0);
			} else if (s=="Помощь") {
				setMode2((byte)2);
			}
		}
	}

	/**
	 * Returns the shared array itself, which is null until loadMap has run.
	 */
	static short[][][] getTileData() {
		return tileData;
	}

	static IntHashMap[] getHotspots() {
		return hotspots;
	}

	static byte[][][] getTileTypes() {
		return tileTypes;
	}

	static IntHashMap getRegions() {
		return regionTags;
	}

	static ObjectList[] getObjects() {
		return objects;
	}

	static TileSet getTagFont() {
		return tagFont;
	}

	static ImageSprite2 getArrowUp(WorldMapScreen screen) {
		return screen.arrowUp;
	}

	static ImageSprite2 getArrowDown(WorldMapScreen screen) {
		return screen.arrowDown;
	}

	static ImageSprite2 getArrowLeft(WorldMapScreen screen) {
		return screen.arrowLeft;
	}

	static ImageSprite2 getArrowRight(WorldMapScreen screen) {
		return screen.arrowRight;
	}

	static boolean isScrollUp(WorldMapScreen screen) {
		return screen.scrollUpHeld;
	}

	static boolean setScrollUp(WorldMapScreen screen, boolean held) {
		return screen.scrollUpHeld = held;
	}

	static boolean isScrollDown(WorldMapScreen screen) {
		return screen.scrollDownHeld;
	}

	static boolean setScrollDown(WorldMapScreen screen, boolean held) {
		return screen.scrollDownHeld = held;
	}

	static boolean isScrollLeft(WorldMapScreen screen) {
		return screen.scrollLeftHeld;
	}

	static boolean setScrollLeft(WorldMapScreen screen, boolean held) {
		return screen.scrollLeftHeld = held;
	}

	static boolean isScrollRight(WorldMapScreen screen) {
		return screen.scrollRightHeld;
	}

	static boolean setScrollRight(WorldMapScreen screen, boolean held) {
		return screen.scrollRightHeld = held;
	}

	static byte getPreviousMode(WorldMapScreen screen) {
		return screen.previousMode;
	}

	static MapScreen getWorldPanel(WorldMapScreen screen) {
		return screen.worldPanel;
	}
}
