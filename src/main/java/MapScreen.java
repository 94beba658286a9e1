import javax.microedition.lcdui.Image;

/**
 * Scrollable map view inside a WorldMapScreen. It draws a grid of 60-pixel cells, path segments
 * and hotspot nodes from the owner's static tables for the current map, and lets the user move a
 * selection between nodes. setMap chooses the table and the first selection. A selection sets a
 * target camera offset, which ensureInit approaches by at most 10 pixels per axis per call; once
 * the target is reached, ensureInit scrolls while the owner's arrow flags are set. Drawing and
 * hit-testing share a fixed 104-pixel shift between camera offset and map coordinates.
 */
final class MapScreen extends Widget implements EventListener {
    /**
     * Index into the owner's per-map tables (tile data, tile types, hotspots, objects); set by
     * setMap.
     */
    byte mapIndex;
    /**
     * Highlighted hotspot, read as {record id, x, y} in map pixels; it is drawn after the others
     * so it appears on top.
     */
    short[] selectedNode;
    /**
     * Holds the scroll offset, view size and content size; render and handle convert between
     * screen and map coordinates through its offset.
     */
    private Viewport camera;
    /**
     * Camera offset that ensureInit moves toward; equal to the camera offset when no scroll step
     * is pending.
     */
    private int targetX;
    private int targetY;
    final WorldMapScreen owner;

    /**
     * Fills the space between the owner's four arrow widgets: the width and height lose the arrow
     * sizes, and the origin sits just past the left and up arrows.
     */
    private MapScreen(WorldMapScreen owner, byte unused) {
        super();
        this.owner = owner;
        this.camera = new Viewport();
        this.setSize(owner.getInnerWidth() - WorldMapScreen.getArrowLeft(owner).getWidth2() - WorldMapScreen.getArrowRight(owner).getWidth2(), owner.getBodyHeight() - WorldMapScreen.getArrowUp(owner).getHeight2() - WorldMapScreen.getArrowDown(owner).getHeight2());
        this.setPosition(WorldMapScreen.getArrowLeft(owner).getWidth2(), WorldMapScreen.getArrowUp(owner).getHeight2());
        // The view size must be known before selectNode centres a node, because it uses half the
        // view width and height.
        this.camera.setViewSize(this.width, this.height);
        // Registers itself so pointer and key events reach handle.
        super.addKeyListener(this);
    }

    /**
     * Switches the map, sets the caption by whether the index is 0, sizes the camera content and
     * chooses a starting node.
     */
    final void setMap(byte index) {
        int dx;
        int bestDistance;
        this.mapIndex = index;
        this.owner.setCaption(index == 0 ? "\u041c\u0438\u0440\u043e\u0432\u0430\u044f \u043a\u0430\u0440\u0442\u0430" : "\u041f\u0440\u0435\u0438\u0441\u043f\u043e\u0434\u043d\u044f\u044f");
        // Each cell is 60 pixels, and 208 is twice the 104-pixel shift used in render; a table 12
        // cells wide gives 12*60 - 208 = 512 pixels of content width.
        this.camera.setContentSize(WorldMapScreen.getTileData()[index][0].length * 60 - 208, WorldMapScreen.getTileData()[index].length * 60 - 208);
        // == is left-associative, so this compares two booleans. It holds when map 1 is shown
        // during a battle of kind 8, or another map during any other kind; the hotspot stored
        // under the battle's id is then selected.
        if(index == 1 == (GameScreen.instance.battle.kind == 8)) {
            this.selectNode((short[]) WorldMapScreen.getHotspots()[index].get(GameScreen.instance.battle.id));
        }
        else {
            // otherwise pick the node closest to the map's centre
            this.selectedNode = null;
            bestDistance = Integer.MAX_VALUE;
            Stateful nodes = WorldMapScreen.getHotspots()[index].iterator();
            while(nodes.isEnabled()) {
                short[] node = (short[])nodes.getValue();
                // The centre is half the table size in pixels (columns*30, rows*30). With a 10 by
                // 8 table it is (300, 240), so a node at (320, 250) scores 20*20 + 10*10 = 500;
                // strict < keeps the first of equally close nodes.
                dx = node[1] - WorldMapScreen.getTileData()[index][0].length * 30;
                int dy = node[2] - WorldMapScreen.getTileData()[index].length * 30;
                int distance = dx * dx + dy * dy;
                if(distance < bestDistance) {
                    this.selectedNode = node;
                    bestDistance = distance;
                }
            }

            // selectNode jumps the camera straight there, with no gradual scroll.
            this.selectNode(this.selectedNode);
        }
    }

    /**
     * Advances scrolling by one step per call and always requests a repaint.
     */
    protected final void ensureInit() {
        super.ensureInit();
        int dx = this.targetX - this.camera.getOffsetX();
        int dy = this.targetY - this.camera.getOffsetY();
        if(dx == 0 && dy == 0) {
            // target reached: keep scrolling while an arrow is active
            if(WorldMapScreen.isScrollUp(this.owner)) {
                this.camera.scrollBy(0, -10);
                this.targetY = this.camera.getOffsetY();
                WorldMapScreen.setScrollUp(this.owner, this.targetY > 0);
            }
            else if(WorldMapScreen.isScrollDown(this.owner)) {
                this.camera.scrollBy(0, 10);
                this.targetY = this.camera.getOffsetY();
                WorldMapScreen.setScrollDown(this.owner, this.targetY + this.camera.getViewHeight() < this.camera.getContentHeight());
            }
            else if(WorldMapScreen.isScrollLeft(this.owner)) {
                this.camera.scrollBy(-10, 0);
                this.targetX = this.camera.getOffsetX();
                WorldMapScreen.setScrollLeft(this.owner, this.targetX > 0);
            }
            else if(WorldMapScreen.isScrollRight(this.owner)) {
                this.camera.scrollBy(10, 0);
                this.targetX = this.camera.getOffsetX();
                WorldMapScreen.setScrollRight(this.owner, this.targetX + this.camera.getViewWidth() < this.camera.getContentWidth());
            }

        }
        else {
            // Each step is clamped to ±10 per axis: a remaining dx of 25 moves 10, then 10, then 5
            // over three calls.
            this.camera.scrollBy(dx > 0 ? Math.min(dx, 10) : Math.max(dx, -10), dy > 0 ? Math.min(dy, 10) : Math.max(dy, -10));
        }

        this.repaint();
    }

    /**
     * Draws in map coordinates: after both translations a map point (px, py) lands at (px - 104 -
     * offsetX, py - 104 - offsetY) in the widget.
     */
    public final void render(DrawContext context) {
        context.setColor(0);
        context.drawRect(0, 0, this.width - 1, this.height - 1);
        context.translate(-this.camera.getOffsetX(), -this.camera.getOffsetY());
        context.translate(-104, -104);
        Image grid = ResourceCache.loadImageUncached("/map-grid.png");
        Image border = ResourceCache.loadImageUncached("/map-border.png");
        short[][] tiles = WorldMapScreen.getTileData()[this.mapIndex];
        // The outermost rows and columns of the table are never drawn; they only act as
        // neighbours, so the row±1 and col±1 lookups stay inside the array. Cell (row, col) is
        // drawn at (60*col, 60*row).
        int rows = tiles.length - 2;
        int cols = tiles[0].length - 2;
        int y = 60;
        // First pass paints the background of every empty cell (value <= 0). Finishing these
        // before the border pass keeps border pieces that reach into the next cell, at x+57 or
        // x-3, from being covered by that cell's background.
        for(int row = 1; row <= rows; ++row) {
            int x = 60;
            for(int col = 1; col <= cols; ++col) {
                if(tiles[row][col] <= 0) {
                    context.drawImageRegion(grid, 0, 60, 60, 60, x, y, 0);
                }

                x += 60;
            }

            y += 60;
        }

        y = 60;
        for(int row = 1; row <= rows; ++row) {
            int x = 60;
            for(int col = 1; col <= cols; ++col) {
                if(tiles[row][col] <= 0) {
                    // empty cell: draw the border edges facing filled neighbours
                    if(tiles[row][col + 1] > 0) {
                        if(tiles[row - 1][col] > 0) {
                            context.drawImageRegion(border, 2, 2, 6, 6, x - 3, y + 6, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 6, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y + 57, 0);
                            context.drawImageRegion(border, 10, 0, 20, 10, x + 5, y + 3, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 46, y + 35, 0);
                            context.drawImageRegionTiled(border, 11, 11, 21, 21, 6, x + 35, y + 3, 0);
                        }
                        else if(tiles[row + 1][col] > 0) {
                            context.drawImageRegion(border, 2, 2, 6, 6, x - 3, y + 48, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 48, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y - 3, 0);
                            context.drawImageRegion(border, 10, 0, 20, 10, x + 5, y + 46, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 46, y + 5, 0);
                            context.drawImageRegionTiled(border, 11, 11, 21, 21, 0, x + 35, y + 35, 0);
                        }
                        else {
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y - 3, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 48, y + 57, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 46, y + 5, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 46, y + 35, 0);
                        }
                    }
                    else if(tiles[row][col - 1] > 0) {
                        if(tiles[row - 1][col] > 0) {
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 57, y + 6, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 6, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y + 57, 0);
                            context.drawImageRegion(border, 10, 0, 20, 10, x + 35, y + 3, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 4, y + 35, 0);
                            context.drawImageRegionTiled(border, 11, 11, 21, 21, 3, x + 3, y + 3, 0);
                        }
                        else if(tiles[row + 1][col] > 0) {
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y - 3, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 48, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 57, y + 48, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 4, y + 4, 0);
                            context.drawImageRegion(border, 10, 0, 20, 10, x + 35, y + 46, 0);
                            context.drawImageRegionTiled(border, 11, 11, 21, 21, 5, x + 3, y + 35, 0);
                        }
                        else {
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y - 3, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y + 27, 0);
                            context.drawImageRegion(border, 2, 2, 6, 6, x + 6, y + 57, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 4, y + 4, 0);
                            context.drawImageRegionTiled(border, 10, 0, 20, 10, 5, x + 4, y + 35, 0);
                        }
                    }
                    else if(tiles[row - 1][col] > 0) {
                        context.drawImageRegion(border, 2, 2, 6, 6, x - 3, y + 6, 0);
                        context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 6, 0);
                        context.drawImageRegion(border, 2, 2, 6, 6, x + 57, y + 6, 0);
                        context.drawImageRegion(border, 10, 0, 20, 10, x + 5, y + 3, 0);
                        context.drawImageRegion(border, 10, 0, 20, 10, x + 35, y + 3, 0);
                    }
                    else if(tiles[row + 1][col] > 0) {
                        context.drawImageRegion(border, 2, 2, 6, 6, x - 3, y + 48, 0);
                        context.drawImageRegion(border, 2, 2, 6, 6, x + 27, y + 48, 0);
                        context.drawImageRegion(border, 2, 2, 6, 6, x + 57, y + 48, 0);
                        context.drawImageRegion(border, 10, 0, 20, 10, x + 5, y + 46, 0);
                        context.drawImageRegion(border, 10, 0, 20, 10, x + 35, y + 46, 0);
                    }
                }
                else {
                    // filled cell: the grid piece joins it to neighbours of the same region
                    if(tiles[row - 1][col] == tiles[row][col] && tiles[row + 1][col] == tiles[row][col]) {
                        context.drawImageRegion(grid, 120, 60, 60, 60, x, y, 0);
                    }
                    else if(tiles[row - 1][col] == tiles[row][col]) {
                        context.drawImageRegion(grid, 180, 60, 60, 60, x, y, 0);
                    }
                    else if(tiles[row + 1][col] == tiles[row][col]) {
                        context.drawImageRegion(grid, 180, 0, 60, 60, x, y, 0);
                    }
                    else if(tiles[row][col - 1] == tiles[row][col] && tiles[row][col + 1] == tiles[row][col]) {
                        context.drawImageRegion(grid, 60, 60, 60, 60, x, y, 0);
                    }
                    else if(tiles[row][col - 1] == tiles[row][col]) {
                        context.drawImageRegion(grid, 120, 0, 60, 60, x, y, 0);
                    }
                    else if(tiles[row][col + 1] == tiles[row][col]) {
                        context.drawImageRegion(grid, 60, 0, 60, 60, x, y, 0);
                    }
                    else {
                        context.drawImageRegion(grid, 0, 0, 60, 60, x, y, 0);
                    }

                    // The cell's type value is a key into the regions table, whose Integer is the
                    // id of the cached image tiled over the cell.
                    context.fillTiledArea(x, y, 60, 60, GameScreen.getCachedImage(((Integer) WorldMapScreen.getRegions().get(WorldMapScreen.getTileTypes()[this.mapIndex][row][col])).intValue()));
                }

                x += 60;
            }

            y += 60;
        }

        Image pathImage = ResourceCache.loadImageUncached("/map-path.png");
        // Each object is a segment {x1, y1, x2, y2}. Equal y values mean a horizontal 4-pixel
        // strip padded 2 pixels past each end, so 100 to 180 at y 50 covers x 98..181 and y
        // 48..51.
        Stateful entries = WorldMapScreen.getObjects()[this.mapIndex].iterator();
        while(entries.isEnabled()) {
            short[] path = (short[])entries.getValue();
            if(path[1] == path[3]) {
                context.fillTiledArea(path[0] - 2, path[1] - 2, path[2] - path[0] + 4, 4, pathImage);
            }
            else {
                // Otherwise the segment is drawn as a vertical strip 4 pixels wide starting at y1
                // - 2, with height y2 - y1 + 4.
                context.fillTiledAreaFlipped(path[0] - 2, path[1] - 2, 4, path[3] - path[1] + 4, pathImage, 0, 0, 9, 4, 5);
            }
        }

        Image nodeImage = ResourceCache.loadImageUncached("/map-node.png");
        // All other nodes come first, then the selected one, so its label box is painted over its
        // neighbours.
        entries = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
        while(entries.isEnabled()) {
            short[] node = (short[])entries.getValue();
            if(node != this.selectedNode) {
                this.drawNode(context, nodeImage, node);
            }
        }

        this.drawNode(context, nodeImage, this.selectedNode);
        // drawNode leaves the tag font set, so the default font is restored for later drawing.
        context.setFont(Main.defaultFont);
    }

    /**
     * Draws one node's icon, its name label and a row of marker digits beneath it.
     */
    private void drawNode(DrawContext context, Image nodeImage, short[] node) {
        context.setFont(Main.matrixFont);
        ItemRecord2 record = ItemRecord2.get(node[0]);
        // Picks a 16-pixel column of the node image: 0 for the battle's own location, 3 when the
        // record's level exceeds ClassNames.instance.level, otherwise 1 if AutoPathDialog.canReach
        // allows it and 2 if not. frame << 4 is frame*16, so frame 2 reads from x 32.
        int frame = record.id == GameScreen.instance.battle.id ? 0 : (record.level > ClassNames.instance.level ? 3 : (AutoPathDialog.canReach(record.id) ? 1 : 2));
        context.drawImageRegion(nodeImage, frame << 4, 0, 16, 16, node[1], node[2], 3);
        String name = record.description;
        // Half the name's width in the matrix font set above; the labels are centred on the node's
        // x using it.
        int halfWidth = context.getFont().stringAdvance(name) / 2;
        if(node == this.selectedNode) {
            // Selected node: a filled box 17 pixels high, with its bottom 16 pixels above the
            // node, padded 2 pixels on each side of the text and bordered by one-pixel side lines.
            // A pointer image sits just above the node, and the name is centred in the box.
            context.drawImageRegion(ResourceCache.loadImageUncached("/map-pop.png"), 18, 17, 7, 8, node[1], node[2] - 8, 33);
            context.setColor(6497024);
            context.fillRect(node[1] - halfWidth - 2, node[2] - 16 - 17, (halfWidth << 1) + 4, 17);
            context.drawLine(node[1] - halfWidth - 3, node[2] - 16 - 17 + 1, node[1] - halfWidth - 3, node[2] - 16 - 2);
            context.drawLine(node[1] + halfWidth + 2, node[2] - 16 - 17 + 1, node[1] + halfWidth + 2, node[2] - 16 - 2);
            context.setColor(16777215);
            context.drawString(name, node[1], node[2] - 16 - 8, 3);
        }
        else {
            // white outline around the black label
            context.setColor(16777215);
            // Eight offset copies, every neighbour in a 3x3 block except the centre, form the
            // outline before the black text is drawn over them.
            for(int offsetX = -1; offsetX <= 1; ++offsetX) {
                for(int offsetY = -1; offsetY <= 1; ++offsetY) {
                    if(offsetX != 0 || offsetY != 0) {
                        context.drawString(name, node[1] - halfWidth + offsetX, node[2] - 8 + offsetY, 36);
                    }
                }
            }

            context.setColor(0);
            context.drawString(name, node[1] - halfWidth, node[2] - 8, 36);
        }

        // One slot per marker digit 0-9; each set index is later printed as that digit.
        boolean[] markers = new boolean[10];
        Stateful groups = QuestScreen.taskStore.iterator();
        while(groups.isEnabled()) {
            ObjectList group = (ObjectList)groups.getValue();
            Stateful tasks = group.iterator();
            while(tasks.isEnabled()) {
                DialogData task = (DialogData)tasks.getValue();
                // Tasks that start at this node: an enabled task sets the slot given by its kind's
                // order code minus one, and a disabled task sets slot 6.
                if(task.startId == node[0]) {
                    if(task.isEnabled()) {
                        markers[DialogData.ORDER_CODES[Util.indexOf5(DialogData.ORDER_CODES, task.kind)] - 1] = true;
                    }
                    else {
                        markers[6] = true;
                    }
                }
            }
        }

        Stateful queued = QuestScreen.taskQueue.iterator();
        while(queued.isEnabled()) {
            DialogData task = (DialogData)queued.getValue();
            // Queued tasks: finished ones that end here set slot 6, and unfinished ones whose item
            // ids include this node's id set slot 7.
            if(task.isFinished() && task.endId == node[0]) {
                markers[6] = true;
            }
            else if(!task.isFinished() && Util.indexOf2(task.itemIds, node[0]) >= 0) {
                markers[7] = true;
            }
        }

        int[] values = record.values;
        int count = values.length;
        // Slot 8 is set when any listed NpcData's x refers to a record that is solid and not
        // blocking; the loop stops at the first match and skips missing NpcData or records.
        for(int i = 0; i < count; ++i) {
            NpcData npc = NpcData.getById(values[i]);
            if(npc != null) {
                ItemRecord2 target = ItemRecord2.get(npc.x);
                if(target != null && target.solid && !target.blocking) {
                    markers[8] = true;
                    break;
                }
            }
        }

        context.setFont(WorldMapScreen.getTagFont());
        StringBuffer buffer = new StringBuffer();
        // Set slots are joined in ascending order, so slots 0, 6 and 8 give "068", drawn under the
        // node; nothing is drawn when no slot is set.
        for(int i = 0; i < markers.length; ++i) {
            if(markers[i]) {
                buffer.append(i);
            }
        }

        if(buffer.length() > 0) {
            context.drawString(buffer.toString(), node[1], node[2] + 8, 17);
        }
    }

    /**
     * Selects a node and jumps the camera so the node is centred: offset = node coordinate - 104 -
     * half the view size, so x 400 in a 200-wide view gives 196. The targets are read back from
     * the camera, so ensureInit finds nothing pending.
     */
    private void selectNode(short[] node) {
        this.selectedNode = node;
        this.camera.scrollTo(-104 + this.selectedNode[1] - this.camera.getViewWidth() / 2, -104 + this.selectedNode[2] - this.camera.getViewHeight() / 2);
        this.targetX = this.camera.getOffsetX();
        this.targetY = this.camera.getOffsetY();
        this.repaint();
    }

    /**
     * Uses the same centring, but puts the camera back at its old offset so that only the target
     * changes and ensureInit scrolls there in steps of up to 10 pixels.
     */
    private void selectNodeAndCenter(short[] node) {
        this.selectedNode = node;
        int oldX = this.camera.getOffsetX();
        int oldY = this.camera.getOffsetY();
        this.camera.scrollTo(-104 + this.selectedNode[1] - this.camera.getViewWidth() / 2, -104 + this.selectedNode[2] - this.camera.getViewHeight() / 2);
        this.targetX = this.camera.getOffsetX();
        this.targetY = this.camera.getOffsetY();
        // restore the old position so the camera scrolls there gradually
        this.camera.scrollTo(oldX, oldY);
        this.repaint();
    }

    /**
     * Handles a pointer press first, then one directional flag per event; the comparisons below
     * treat flags 2, 64, 4 and 32 as up, down, left and right.
     */
    public final void handle(Widget source, KeyEvent event) {
        Stateful candidates;
        if(event.isPointerPressedIn(source)) {
            // Converts the press to map coordinates, the inverse of render's translation; the
            // first hotspot within 29 pixels on both axes is selected.
            int pointerX = event.getRelativeX(source) + 104 + this.camera.getOffsetX();
            int pointerY = event.getRelativeY(source) + 104 + this.camera.getOffsetY();
            Stateful nodes = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
            while(nodes.isEnabled()) {
                short[] node = (short[])nodes.getValue();
                if(Math.abs(pointerX - node[1]) < 30 && Math.abs(pointerY - node[2]) < 30) {
                    this.selectNodeAndCenter(node);
                    break;
                }
            }
        }

        // These starting values also serve the right-hand branch, which does not reset them.
        int bestDistance = 0x7FFFFFFF;
        short[] best = null;
        // Up: a candidate qualifies when it lies above by at least its horizontal distance, a
        // 45-degree cone. From (100, 200), (130, 150) qualifies (30 <= 50) but (160, 150) does
        // not; the smallest vertical gap wins, and equal gaps go to the smaller horizontal offset.
        if(event.hasFlag(2)) {
            candidates = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
            best = null;
            bestDistance = 0x7FFFFFFF;
            while(candidates.isEnabled()) {
                short[] candidate = (short[])candidates.getValue();
                if(candidate != this.selectedNode) {
                    if(Math.abs(candidate[1] - this.selectedNode[1]) <= this.selectedNode[2] - candidate[2]) {
                        if(this.selectedNode[2] - candidate[2] < bestDistance) {
                            bestDistance = this.selectedNode[2] - candidate[2];
                            best = candidate;
                        }
                        else if(best != null && this.selectedNode[2] - candidate[2] == bestDistance && Math.abs(candidate[1] - this.selectedNode[1]) < Math.abs(best[1] - this.selectedNode[1])) {
                            bestDistance = this.selectedNode[2] - candidate[2];
                            best = candidate;
                        }
                    }
                }
            }
        }
        else if(event.hasFlag(64)) {
            candidates = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
            best = null;
            bestDistance = 0x7FFFFFFF;
            while(candidates.isEnabled()) {
                short[] candidate = (short[])candidates.getValue();
                if(candidate != this.selectedNode) {
                    if(Math.abs(candidate[1] - this.selectedNode[1]) <= candidate[2] - this.selectedNode[2]) {
                        if(candidate[2] - this.selectedNode[2] < bestDistance) {
                            bestDistance = candidate[2] - this.selectedNode[2];
                            best = candidate;
                        }
                        else if(best != null && candidate[2] - this.selectedNode[2] == bestDistance && Math.abs(candidate[1] - this.selectedNode[1]) < Math.abs(best[1] - this.selectedNode[1])) {
                            bestDistance = candidate[2] - this.selectedNode[2];
                            best = candidate;
                        }
                    }
                }
            }
        }
        else if(event.hasFlag(4)) {
            candidates = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
            best = null;
            bestDistance = 0x7FFFFFFF;
            while(candidates.isEnabled()) {
                short[] candidate = (short[])candidates.getValue();
                if(candidate != this.selectedNode) {
                    if(Math.abs(candidate[2] - this.selectedNode[2]) <= this.selectedNode[1] - candidate[1]) {
                        if(this.selectedNode[1] - candidate[1] < bestDistance) {
                            bestDistance = this.selectedNode[1] - candidate[1];
                            best = candidate;
                        }
                        else if(best != null && this.selectedNode[1] - candidate[1] == bestDistance && Math.abs(candidate[2] - this.selectedNode[2]) < Math.abs(best[2] - this.selectedNode[2])) {
                            bestDistance = this.selectedNode[1] - candidate[1];
                            best = candidate;
                        }
                    }
                }
            }
        }
        else {
            // An event without any of the four direction flags ends here, including a pointer
            // press that already changed the selection.
            if(!event.hasFlag(32)) {
                return;
            }

            // Right: the mirror of left.
            candidates = WorldMapScreen.getHotspots()[this.mapIndex].iterator();
            while(candidates.isEnabled()) {
                short[] candidate = (short[])candidates.getValue();
                if(candidate != this.selectedNode) {
                    if(Math.abs(candidate[2] - this.selectedNode[2]) <= candidate[1] - this.selectedNode[1]) {
                        if(candidate[1] - this.selectedNode[1] < bestDistance) {
                            bestDistance = candidate[1] - this.selectedNode[1];
                            best = candidate;
                        }
                        else if(best != null && candidate[1] - this.selectedNode[1] == bestDistance && Math.abs(candidate[2] - this.selectedNode[2]) < Math.abs(best[2] - this.selectedNode[2])) {
                            bestDistance = candidate[1] - this.selectedNode[1];
                            best = candidate;
                        }
                    }
                }
            }
        }

        // If no node lies in the chosen direction, the selection stays as it is.
        if(best == null) {
            return;
        }

        this.selectNodeAndCenter(best);
    }

    /**
     * Package-level entry point that delegates to the private constructor.
     */
    MapScreen(WorldMapScreen owner) {
        this(owner, (byte) 0);
    }
}
