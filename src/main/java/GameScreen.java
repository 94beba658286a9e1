import javax.microedition.lcdui.Image;

/**
 * The in-game screen: the current scene (tile map and its sprites) around the player's
 * character, the on-screen message lines, and the HUD (ControlPane) below it.
 */
public final class GameScreen extends TileMapLayer implements Callback, ItemFilter, ActionListener {

	// server -> client: i16 sceneId, i16 x, i16 y (the player enters that scene at x, y)
	static final int SCENE_PACKET = 2001;
	// client -> server: i8 action (direction 0-3, -1 = stop), i16 x, i16 y
	static final int ACTION_PACKET = 2002;
	// server -> client: i32 gold (the character's gold, after entering and whenever it changes)
	static final int GOLD_PACKET = 2004;
	// server -> client: i32 UAH (the character's paid currency, after entering and whenever it changes)
	static final int UAH_PACKET = 2005;

	public static final GameScreen instance = new GameScreen();
	// root of the in-game screen; visible while the player is in the game
	static final InventoryPanel display = new InventoryPanel();
	// blinking notices: GM reply, finished quest, unread mail
	static Widget mainPanel;
	static Widget messagePanel;
	static Widget infoPanel;

	// 0 normal, 1 trade, 2 duel against the entity 'count'
	static int phase;
	static int count;
	// cast bar above the player: 'countdown' frames left of 20, 'state' frames done
	static int state;
	static int countdown;
	static int syncState;
	// message lines shown over the scene (settings: off, 3, 5, 7, full screen)
	static int availableSlots = 3;
	/**
	 * Display2.fps serves as the message line height in paint, so this is how many lines fit the
	 * screen, e.g. 320 / 16 = 20. It is fixed at class load.
	 */
	static int MAX_ACTIVE = Display2.screenHeight / Display2.fps;
	static int frameCounter;
	static int timerA;
	static long nextFrameTime;
	static boolean exitRequested;
	// entities marked with 'effect'
	static int[] levelCounts = new int[0];
	static Effect effect;
	static final int[] teamColors = {0xFFFF00, 0x00FF00, 0x00FFFF, 0xFF8000, 0xFF00FF};
	// collision box of a character: left, top, width, height around its position
	static int[] colorTable = {-8, -8, 16, 16};
	static final Renderer unitRenderer = new UnitRenderer();

	private static final String[] EFFECT_NAMES = {"EffectList", "Effect1", "Effect2", "Effect3", "Effect4"};
	private static final IntHashMap imageCache = new IntHashMap();
	private static final IntHashMap titles = new IntHashMap();
	private static int[] activeIds = new int[0];
	private static int paddingX;

	public ItemRecord2 battle;
	public Sprite playerSprite;
	public Image expImage;
	public String headerText = "";
	// while set, selectable entities listed in chatLines show their number next to the name
	public boolean inputLocked;
	public ObjectList chatLines = new ObjectList();
	public int nextId;
	public int slotStateA;
	public int slotStateB;

	private ControlPane controlPane;
	// while visible, the control pane is switched off
	private final Widget hudCover = new Widget();
	private ImageSprite2[] hudSlots = new ImageSprite2[12];
	private int layoutMode;
	private final ObjectList messages = new ObjectList();
	private int lastAction = -1;

	private GameScreen() {
		// Full screen until setUp leaves room for the control pane below.
		setSize(Display2.screenWidth, Display2.screenHeight);
		hudCover.setVisible(false);
	}

	// ---------------------------------------------------------------- entering the game

	final void clearGameData() {
		// setUp runs once, on the first entering; a null controlPane marks it as not done yet.
		if (controlPane == null) {
			setUp();
		}
		clear();
		battle = null;
		playerSprite = null;
		selected = null;
		phase = 0;
		countdown = 0;
		messages.removeAllElements();
		lastAction = -1;
		// item use cooldowns (potion groups) start over with each entering
		ItemCooldown.initialize();
		Display2.closeAll();
		display.setVisible(true);
		requestFocus();
	}

	private void setUp() {
		expImage = ResourceCache.loadImageUncached("/jindutiao01.png");
		controlPane = new ControlPane(this);
		display.setSize(Display2.screenWidth, Display2.screenHeight);
		// The scene takes the screen minus the control pane. This must happen before the slots
		// below, which are placed against this height.
		setSize(Display2.screenWidth, Display2.screenHeight - controlPane.getHeight2());
		display.addChild(this);
		display.addChild(controlPane);
		Image notices = ResourceCache.loadImageUncached("/notice.png");
		int size = notices.getWidth();
		mainPanel = addNotice(notices, 0, size);
		messagePanel = addNotice(notices, 1, size);
		infoPanel = addNotice(notices, 2, size);
		if (UiHelper.bigUi2) {
			Image cells = ResourceCache.loadImageUncached("/shortcut.png");
			int cellWidth = cells.getWidth() / 2;
			// Only slots 4-11 are made (0-3 stay null). They alternate the two halves of the cell
			// image and are right-aligned: slot 11 ends at the screen's right edge, slot 4 is
			// eight cells left of it.
			for (int i = 4; i < 12; i++) {
				ImageSprite2 slot = new ImageSprite2(cells, (i & 1) * cellWidth, 0, cellWidth, cells.getHeight());
				slot.setPosition(Display2.screenWidth - (12 - i) * cellWidth, height - cells.getHeight());
				slot.setFocusable(false);
				hudSlots[i] = slot;
				display.addChild(slot);
			}
		}
		// Registered here so it happens once, together with setUp.
		GameMidlet.addListener(new PacketHandler());
	}

	private static Widget addNotice(Image sheet, int row, int size) {
		// The sheet stacks square icons as wide as the image. Row r sits at y r * size and is
		// shown top-right with 2-pixel gaps, e.g. size 16: row 1 at y 20.
		LimitedSprite notice = new LimitedSprite(sheet, 0, row * size, size, size);
		notice.setPosition(Display2.screenWidth - size - 2, 2 + row * (size + 2));
		notice.setVisible(false);
		notice.setFocusable(false);
		display.addChild(notice);
		return notice;
	}

	// server packets that open screens or change the scene; an empty body only acknowledges
	// what the screen sent back
	public final boolean accepts(BinaryPacketReader packet) {
		// A 2102 goes to ChoiceMenu whatever its flags. Any other flagged packet is taken only for
		// these four types, shown as a dialog built from it.
		if (packet.flags != 0 && packet.type != 2102) {
			// 1010: the mall's top-up, answered with why it was not paid; 2006: a refused choice of a list (the teleport's cost)
			if (packet.type == 1997 || packet.type == 2009 || packet.type == 1010 || packet.type == 2006) {
				UiHelper.createDialogFromSource(packet);
				return true;
			}
			return false;
		}
		switch (packet.type) {
		case SCENE_PACKET:
			// Java evaluates arguments left to right, matching the field order sceneId, x, y.
			enterScene(packet.readShort(), packet.readShort(), packet.readShort());
			return true;
		case 1997:
			// the entity spoken to answers: an NPC opens its menu
			if (selected != null && selected.entityType == 2) {
				NpcData npc = ((PatternPlayer) selected.getOwner()).target;
				ChoiceMenu.open(npc.id, npc.group);
			}
			return true;
		case 2009:
			CharacterViewScreen.open(packet);
			return true;
		case 2102:
			ChoiceMenu.receive(packet);
			return true;
		case 2146:
			// the running arenas (the arena steward's Смотреть бои, and ArenaScreen's refresh); an empty list opens it too
			ArenaScreen.updateFromPacket(packet);
			return true;
		default:
			break;
		}
		// The types below read a body, so an empty one is not accepted.
		if (packet.available() == 0) {
			return false;
		}
		switch (packet.type) {
		case 1120:
			receiveChat(packet);
			return true;
		case GOLD_PACKET:
			ClassNames.gold = packet.readInt();
			return true;
		case UAH_PACKET:
			Account.current.rank = packet.readInt();
			return true;
		case 1251:
			CountdownPopup.openTimer(packet);
			return true;
		case 1257:
			BattleResultScreen.open(packet);
			return true;
		case 2006:
			ChoiceMenu2.load(packet);
			return true;
		case 2008:
			ClassChoiceScreen.show(packet);
			return true;
		case 2042:
			new ChoiceList(packet);
			return true;
		case 2043:
			// the server's prompt with a title and three buttons, answered with 2042 as the dialogue is
			SavedChoiceItem.read(packet);
			return true;
		case 2010:
			// game announcements (the stand-in sends them on entering)
			AnnouncementsDialog.create(packet).setVisible(true);
			return true;
		case 2045:
			BonusScreen.open(packet);
			return true;
		case 2111:
			// a duel invitation (the dialog answers 2113 accept / 2112 decline, so the invitation is their neighbour)
			InviteDialog.handleInvite(packet);
			return true;
		case 2114:
			// the duel ranking the game menu's Рейтинг asks for
			AuctionScreen.load(packet);
			return true;
		case 2141:
			CountdownDialog.show(packet);
			return true;
		case 2144:
			ResultScreen.open(packet);
			return true;
		case 5319:
			new MagicCardGame(packet).setVisible(true);
			return true;
		default:
			return false;
		}
	}

	private void enterScene(int sceneId, int x, int y) {
		// The old scene's entities and target go first. The player sprite goes with them and is
		// put back below or by ensureInit.
		clear();
		selected = null;
		battle = ItemRecord2.get(sceneId);
		if (battle != null) {
			tileMap = TileMap.load(this, "/" + battle.name, width, height, 64, 64);
		}
		// the scene's NPCs (npc.sql), each walking its own pattern
		Stateful npcs = NpcData.getByGroup(sceneId).iterator();
		while (npcs.isEnabled()) {
			NpcData data = (NpcData) npcs.getValue();
			PatternPlayer walker = new PatternPlayer();
			walker.target = data;
			Sprite npc = ResourceIndex.createSprite(data.race, 0);
			npc.setOwner(walker);
			// Type 2 is what case 1997 checks to recognise an NPC target.
			npc.entityType = 2;
			npc.entityId = data.id;
			npc.label = data.name;
			npc.setResolver(ValueResolver.instance);
			npc.setMoveStrategy(unitRenderer);
			walker.start(npc, (short) 0);
			npc.setDirection((byte) 1);
			putEntity(2, npc);
		}
		if (playerSprite != null) {
			playerSprite.placeAt(x, y);
			placePlayer();
		}
		// an auto-path going on through this scene walks its next leg
		AutoPathDialog.tryRoute();
	}

	private void placePlayer() {
		if (playerSprite.label == null) {
			playerSprite.label = CharacterSelectScreen.characters[CharacterSelectScreen.selectedIndex].label;
		}
		if (playerSprite.moveStep == 0) {
			// half a tile per step: the auto-path queues two steps per tile
			playerSprite.moveStep = 8;
		}
		putEntity(playerSprite.entityType, playerSprite);
	}

	// ---------------------------------------------------------------- frame update and input

	protected final void ensureInit() {
		// clear() drops the player from the entity map, so it is put back whenever it is missing.
		if (playerSprite != null && getEntityAt(playerSprite.entityType, playerSprite.entityId) != playerSprite) {
			placePlayer();
		}
		if (isPressed(256)) {
			interact();
		}
		if (isPressed(2048)) {
			openMenu();
		}
		// At most one update per 100 ms. The next time counts from now, so missed steps are not
		// caught up.
		if (GameMidlet.startTime >= nextFrameTime) {
			nextFrameTime = GameMidlet.startTime + 100L;
			update();
		}
		super.ensureInit();
	}

	private void update() {
		// Cycles through 0-9, one round per second at this rate.
		frameCounter = (frameCounter + 1) % 10;
		if (countdown > 0) {
			++state;
			--countdown;
		}
		if (playerSprite != null) {
			movePlayer();
		}
		controlPane.repaint();
		Stateful kinds = entities.iterator();
		while (kinds.isEnabled()) {
			Stateful it = ((IntHashMap) kinds.getValue()).iterator();
			while (it.isEnabled()) {
				Sprite sprite = (Sprite) it.getValue();
				sprite.fireAnimationEvent();
				updateEffects(sprite);
			}
		}
	}

	private void movePlayer() {
		byte dir = -1;
		// The first held key wins, in this order. A held key while moving ends the auto-path.
		if (isHeld(2)) {
			dir = 0;
		} else if (isHeld(64)) {
			dir = 1;
		} else if (isHeld(4)) {
			dir = 2;
		} else if (isHeld(32)) {
			dir = 3;
		}
		if (dir >= 0) {
			if (playerSprite.isMoving()) {
				AutoPathDialog.clearPath();
			}
		} else {
			dir = playerSprite.pollCommand();
			if (dir == 10) {
				// auto-path: step onto the centre of the current tile first
				playerSprite.placeAt((playerSprite.x & ~15) + 8, (playerSprite.y & ~15) + 8);
				dir = playerSprite.pollCommand();
			}
		}
		// A move is sent only when the direction changes, and a stop (-1) only once after a move.
		// A blocked move or a busy TimerState counts as standing.
		if (dir >= 0 && TimerState.isIdle() && moveEntity(playerSprite, dir)) {
			playerSprite.setVariant(1);
			if (dir != lastAction) {
				sendAction(dir);
			}
		} else {
			playerSprite.setVariant(0);
			if (lastAction >= 0) {
				sendAction(-1);
			}
		}
	}

	private void interact() {
		Sprite target = nearestEntity(playerSprite, 32);
		if (target != null) {
			selected = target;
			Display2.postRunnable(new StartTask(this, target));
		}
	}

	// the nearest entity (other than map objects and the player) within 'range', or null
	private Sprite nearestEntity(Sprite from, int range) {
		if (from == null) {
			return null;
		}
		Sprite best = null;
		// Squared distances avoid a square root, e.g. range 32 accepts dx*dx + dy*dy up to 1024.
		// With <=, a later entity at equal distance wins.
		int bestDistance = range * range;
		Stateful kinds = entities.iterator();
		while (kinds.isEnabled()) {
			Stateful it = ((IntHashMap) kinds.getValue()).iterator();
			while (it.isEnabled()) {
				Sprite sprite = (Sprite) it.getValue();
				int dx = sprite.x - from.x;
				int dy = sprite.y - from.y;
				if (sprite != from && sprite.entityType > 0 && dx * dx + dy * dy <= bestDistance) {
					best = sprite;
					bestDistance = dx * dx + dy * dy;
				}
			}
		}
		return best;
	}

	final void sendAction(int action) {
		// Recorded first, so movePlayer sends only changes.
		lastAction = action;
		Packet.create(ACTION_PACKET).writeByte(action).writeShort(playerSprite.x).writeShort(playerSprite.y).send(false);
	}

	// stops the player before an interaction or a dialog
	final void tick(boolean halt) {
		// tick(false) does nothing.
		if (halt) {
			reset();
			if (playerSprite != null) {
				playerSprite.clearCommands();
			}
		}
	}

	final void unlockInput() {
		reset();
	}

	// puts a sprite held by a status effect into its standing pose
	final void applyEffectBytes(Sprite sprite) {
		if (sprite != null && TimerState.mode != 0) {
			sprite.clearCommands();
			sprite.setVariant(0);
		}
	}

	// an animation that ran out of loops: back to standing
	public final void onSelect(Sprite sprite, int variant) {
		if (variant != 0) {
			sprite.setVariant(0);
		}
		sprite.getAnimation().setLoops(-1);
	}

	final void toggleMode() {
		layoutMode ^= 1;
	}

	final void openChannelMenu(byte channel) {
		ChatScreen.setActiveChannel(channel);
		ChatScreen.instance.openMessageForm();
	}

	// ---------------------------------------------------------------- effects on sprites

	static String[] effectNames() {
		return EFFECT_NAMES;
	}

	// adds effect 'effectId' (played 'loops' times, at least once) to one of the four effect layers
	// of a sprite; it is removed when its loops end
	final void addEffectList(Sprite target, int layer, int effectId, byte loops, long delay) {
		// layer must be 0-3: -1 would hit the marker key, and beyond 3 the array ends.
		String key = EFFECT_NAMES[layer + 1];
		ObjectLinkedList list;
		if ((list = (ObjectLinkedList) target.getAttribute(key)) == null) {
			target.setAttribute(key, list = new ObjectLinkedList());
		}
		Effect added = ResourceIndex.createEffect(5, effectId);
		// A loops value of 0 or less still plays once.
		added.setLoops(Math.max(1, loops));
		list.add(added);
		// EFFECT_NAMES[0] is only a marker that some layer has effects; updateEffects returns
		// early on sprites without it.
		target.setAttribute(EFFECT_NAMES[0], list);
	}

	private static void updateEffects(Sprite sprite) {
		if (sprite.getAttribute(EFFECT_NAMES[0]) == null) {
			return;
		}
		boolean any = false;
		for (int i = 1; i < EFFECT_NAMES.length; i++) {
			ObjectLinkedList list = (ObjectLinkedList) sprite.getAttribute(EFFECT_NAMES[i]);
			if (list != null) {
				// Goes backwards so removeAt does not shift an unvisited entry into the current
				// index.
				for (int j = list.size() - 1; j >= 0; j--) {
					if (((Effect) list.get(j)).update()) {
						list.removeAt(j);
					}
				}
				any |= list.size() > 0;
			}
		}
		// Once all layers are empty the marker is removed, so later frames return at once.
		if (!any) {
			sprite.setAttribute(EFFECT_NAMES[0], null);
		}
	}

	static String effectName(int id) {
		String name = (String) titles.get(id);
		// Unknown ids give an empty name.
		return name == null ? "" : name;
	}

	static int[] getActiveIds() {
		return activeIds;
	}

	static boolean isBattleMode() {
		return phase == 2;
	}

	static boolean isTradeMode() {
		return phase == 1;
	}

	// ---------------------------------------------------------------- messages

	// a chat line (1120): i8 channel, i32 playerId, str playerName, i8 line, str text (with the links
	// and smileys as markup), then {str itemName, str itemKey} for each item linked in the text
	private static void receiveChat(BinaryPacketReader packet) {
		int channel = packet.readByte();
		int playerId = packet.readInt();
		String name = packet.readString();
		int line = packet.readByte();
		String text = packet.readString();
		ObjectList items = new ObjectList();
		// Item pairs run to the end of the body; there may be none.
		while (packet.available() > 0) {
			items.addElement(new String[] {packet.readString(), packet.readString()});
		}
		ChatScreen.addChatMessage(channel, playerId, name, line, text, items);
		// The line goes both to the chat screen and to the lines over the scene.
		addChatLine(channel, text);
	}

	static void addChatLine(int channel, String text) {
		instance.addLine(false, channel, text);
	}

	final void showMessage(String text, boolean system) {
		addLine(system, -1, text);
	}

	private void addLine(boolean system, int channel, String text) {
		messages.addElement(new ListEntryView(this, system, GameMidlet.startTime, channel, new TextLabel(text), true));
		// Only the newest MAX_ACTIVE lines are kept.
		while (messages.size() > MAX_ACTIVE) {
			messages.removeElementAt(0);
		}
	}

	// width of the widest channel prefix; message text starts after it
	static int getPaddingX() {
		// Worked out once and cached; channel -1 is the system line.
		if (paddingX == 0) {
			for (int channel = -1; channel <= 4; channel++) {
				paddingX = Math.max(paddingX, Display2.backend.stringAdvance("[" + ChatScreen.altChannelTitles.get(channel) + "]"));
			}
		}
		return paddingX;
	}

	// ---------------------------------------------------------------- drawing

	public final void paint(DrawContext g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		int viewX = 0;
		int viewY = 0;
		if (playerSprite != null) {
			viewX = playerSprite.x - width / 2;
			viewY = playerSprite.y - height / 2;
		}
		if (tileMap != null) {
			// The view is read back after scrolling, and sprites are shifted by that view rather
			// than the requested one, so map and sprites line up.
			tileMap.scrollTo(viewX, viewY);
			tileMap.render(g);
			viewX = tileMap.getViewX();
			viewY = tileMap.getViewY();
		}
		Sprite[] sprites = sortedSprites();
		g.translate(-viewX, -viewY);
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].render(g);
		}
		g.translate(viewX, viewY);
		// Draws the newest 'shown' lines, oldest at the top, each Display2.fps pixels apart,
		// starting at (2, 2).
		int shown = Math.min(availableSlots, messages.size());
		for (int i = 0; i < shown; i++) {
			((ListEntryView) messages.elementAt(messages.size() - shown + i)).render(g, 2, 2 + i * Display2.fps);
		}
	}

	// all sprites of the scene, from back (small y) to front
	private Sprite[] sortedSprites() {
		ObjectList all = new ObjectList();
		Stateful kinds = entities.iterator();
		while (kinds.isEnabled()) {
			all.addAllFrom((IntHashMap) kinds.getValue());
		}
		Sprite[] sprites = new Sprite[all.size()];
		all.toArray(sprites);
		// Insertion sort: only a strictly greater y moves back, so sprites with equal y keep their
		// map order. Later ones draw over earlier ones.
		for (int i = 1; i < sprites.length; i++) {
			Sprite sprite = sprites[i];
			int j = i;
			for (; j > 0 && sprites[j - 1].y > sprite.y; j--) {
				sprites[j] = sprites[j - 1];
			}
			sprites[j] = sprite;
		}
		return sprites;
	}

	// a translucent colour (ARGB) as a small image, for tiled backgrounds
	static Image getCachedImage(int argb) {
		Image image;
		// One 16x16 image per distinct colour, never removed.
		if ((image = (Image) imageCache.get(argb)) == null) {
			imageCache.put(argb, image = Util.createSolidImage(16, 16, argb));
		}
		return image;
	}

	// ---------------------------------------------------------------- HUD (ControlPane, InventoryPanel)

	static Widget getHud(GameScreen screen) {
		return screen.hudCover;
	}

	static int getLayoutMode(GameScreen screen) {
		return screen.layoutMode;
	}

	static ImageSprite2[] readEntity(GameScreen screen) {
		return screen.hudSlots;
	}

	// switches the control pane off and on
	static void toggleView(GameScreen screen) {
		screen.hudCover.setVisible(!screen.hudCover.isVisible());
	}

	// drops the current target and any auto-path
	static void resetState(GameScreen screen) {
		screen.selected = null;
		screen.reset();
		AutoPathDialog.clearPath();
	}

	// targets the nearest entity
	static void updateState(GameScreen screen) {
		screen.selected = screen.nearestEntity(screen.playerSprite, Math.max(screen.width, screen.height));
	}

	// shortcut slot 'slot' (0-15): its icon, the item count and, if asked, its key 1-8
	static void drawSlotIcon(GameScreen screen, DrawContext g, int x, int y, int size, int slot, boolean showKey) {
		if (ClassNames.kinds[slot] != 0) {
			IconWidget.drawIcon(g, x + size / 2, y + size / 2, 3, ClassNames.points[slot], UiHelper.bigUi2 ? 1 : 0);
			// Only kind 1 shows a count, anchored at the bottom-right corner (40 is BOTTOM|RIGHT,
			// 20 TOP|LEFT).
			if (ClassNames.kinds[slot] == 1) {
				g.drawString(String.valueOf(ClassNames.effectCounts[slot]), x + size - 1, y + size - 1, 40);
			}
		}
		if (showKey) {
			// Slots 8-15 repeat keys 1-8.
			g.drawString(String.valueOf(slot % 8 + 1), x + 1, y + 1, 20);
		}
	}

	// ---------------------------------------------------------------- the game menu

	// the game menu's entries, in order; openMenuEntry opens each one's screen
	static final String[] MENU = {"Настройки", "Помощь", "Почтовый ящик", "Друзья", "Команда", "Чат", "Каналы чата", "Служба поддержки", "Карта", "Поиск пути", "Советы новичку", "Кланы", "Группы", "Задания", "Навыки", "Рюкзак", "Рюкзак в порядке", "Магазин", "Рейтинг", "Режим PK"};

	private void openMenu() {
		tick(true);
		UiComponent menu = UiHelper.createOptionMenuAt(display, MENU, this);
		// longer than the screen: the list shows what fits and scrolls to the focused entry
		ScrollPane list = (ScrollPane) menu.getChildren()[0];
		int frame = menu.getHeight2() - list.getHeight2();
		// Rounded down to whole rows, e.g. screen 320, frame 40, rows of 24: 280 / 24 = 11 rows,
		// 264 pixels.
		int fit = (Display2.screenHeight - frame) / UiHelper.rowHeight * UiHelper.rowHeight;
		if (list.getHeight2() > fit) {
			list.setHeight(fit);
			list.setVerticalScrollable(true);
			list.setVerticalBar(new DragSlider());
			menu.setHeight(fit + frame);
			// The shortened menu sits on the screen's bottom edge.
			menu.setY(Display2.screenHeight - menu.getHeight2());
		}
		menu.setVisible(true);
	}

	public final void onAction2(Widget item) {
		item.getRootScreen().setVisible(false);
		// Entries are matched by their text, so MENU and openMenuEntry must use the same strings.
		openMenuEntry(UiHelper.getItemText(item));
	}

	static void openMenuEntry(String entry) {
		// These are exact matches, so Рюкзак and Рюкзак в порядке do not collide. Unknown text
		// does nothing.
		if (entry.equals("Настройки")) {
			MainMenuScreen.openSettings();
		} else if (entry.equals("Рюкзак")) {
			// the bag, as the ControlPane's bag hot spot opens it
			ItemTradeWindow.createWindow((byte) 0);
		} else if (entry.equals("Магазин")) {
			// the item mall, as the chat's "go to the shop" opens it
			handleCommand(26);
		} else if (entry.equals("Рюкзак в порядке")) {
			// the bag's auto-sort settings
			new RugSettingsMenu().setVisible(true);
		} else if (entry.equals("Задания")) {
			// the quest log alone (no NPC): the tab of accepted quests
			new QuestScreen(0, null).setVisible(true);
		} else if (entry.equals("Навыки")) {
			// the skills the character knows (the server's last 5317)
			new SkillScreen().setVisible(true);
		} else if (entry.equals("Группы")) {
			// the group list asks the server for its rows (1142); "Моя группа" there opens GuildWindow
			new GroupListWindow().setVisible(true);
		} else if (entry.equals("Кланы")) {
			// the server answers with the clan list (1183), which opens TeamListWindow
			Packet.create(1183).send(true);
		} else if (entry.equals("Карта")) {
			WorldMapScreen.open();
		} else if (entry.equals("Поиск пути")) {
			AutoPathDialog.show();
		} else if (entry.equals("Советы новичку")) {
			new NewbieHelpScreen().setVisible(true);
		} else if (entry.equals("Чат")) {
			ChatScreen.instance.setVisible(true);
		} else if (entry.equals("Каналы чата")) {
			new GameSettingsScreen().setVisible(true);
		} else if (entry.equals("Служба поддержки")) {
			// the server answers with the ticket lists (1521), which open the support screen
			Packet.create(1521).send(false);
		} else if (entry.equals("Помощь")) {
			MainMenuScreen.openHelp();
		} else if (entry.equals("Друзья")) {
			new FriendListScreen().setVisible(true);
		} else if (entry.equals("Команда")) {
			// the window shows itself on refreshing the roster it holds (pushed by the server, 1110)
			TeamMenu.instance.pendingRefresh = true;
			TeamMenu.instance.refreshMenu();
		} else if (entry.equals("Почтовый ящик")) {
			new MailboxFrame(null).setVisible(true);
		} else if (entry.equals("Рейтинг")) {
			// the server answers with the duel ranking (2114), which opens the ranking board
			Packet.create(2114).send(true);
		} else if (entry.equals("Режим PK")) {
			// starts from the PK settings of the 1024 reply (or the last ones sent)
			new GameModeDialog().setVisible(true);
		}
	}

	// ---------------------------------------------------------------- commands

	// in-game commands sent by the server (1160) and by NPC menus
	static void handleCommand(int code) {
		// Codes not listed are ignored.
		switch (code) {
		case 28:
			new ClanCreateDialog().setVisible(true);
			break;
		case 99:
		case 100:
		case 101:
		case 102:
			// forge: 99 gem synthesis, 100 enhance, 101 repair, 102 decompose
			ForgeDialog.open(code - 98);
			break;
		case 104:
			// a trainer's skills (the server's answer to its menu entry): the window teaches the class the trainer's name says
			SkillWindow.open(instance.selected);
			break;
		case 110:
			new GroupCreateForm().setVisible(true);
			break;
		case 26:
			// the item mall: the server answers the open request (5308 22) with its goods (5305 cat 22)
			PacketHandler.sendCommand((byte) 22);
			break;
		case 107:
			// a shop NPC's selling service (menu kinds 16/21): the bag in selling mode
			ItemTradeWindow.createWindow((byte) 1);
			break;
		case 111:
			// the registrar's group affairs (menu kind 30, chairman and vice-president): an announcement
			new PostAdDialog().setVisible(true);
			break;
		default:
			break;
		}
	}
}
