/*
 * Tile layer read from a packed map resource: image paths, sprite-source paths, a grid of cells
 * each listing image/offset pairs, placed sprites and a collision byte grid. load builds the map
 * and puts each placed sprite into the given view. loadTile records the range of 16-pixel tiles
 * that covers an area, and paintTile draws only tiles inside both that range and the graphics
 * clip, each clipped to its 16 by 16 square. Collision bytes are read and written by column and
 * row, and 1 marks a blocked cell.
 */
import java.io.DataInputStream;

public final class TileMap extends Layer {

    /**
     * Tile range set by loadTile, in 16-pixel tiles; paintTile draws no tile outside it.
     */
    private int viewTileX;
    private int viewTileY;
    private int viewTileWidth;
    private int viewTileHeight;
    /**
     * Indexed by the first byte of each cell pair.
     */
    private Object[] tileImages;
    // Each cell holds pairs of [imageIndex, offset]: bits 1-0 of the offset give the
    // x offset and the remaining bits the y offset, both counted in 16-pixel tiles.
    private byte[][][] cells;
    /**
     * Indexed [row][col]; a value of 1 blocks the cell in isPassable.
     */
    private byte[][] collision;

    private TileMap(int left, int top, int width, int height, int cellWidth, int cellHeight) {
        super(left, top, width, height, cellWidth, cellHeight);
    }

    public static TileMap load(TileMapLayer view, String packPath, int worldX, int worldY, int cellWidth, int cellHeight) {
        try {
            DataInputStream in = new DataInputStream(ResourceCache.openStream(packPath));
            // The stream holds the image count and paths, the sprite-source count and paths, 2
            // skipped bytes, width and height in tiles, the cells row by row, the placed sprites,
            // then the collision grid.
            int numImages = in.readUnsignedByte();
            Object[] images = new Object[numImages];
            for (int i = 0; i < images.length; i++) {
                images[i] = ResourceCache.loadImage("/" + in.readUTF(), 0L);
            }
            int numSprites = in.readUnsignedByte();
            ItemTable2[] spriteSources = new ItemTable2[numSprites];
            for (int i = 0; i < spriteSources.length; i++) {
                spriteSources[i] = Packet.load("/" + in.readUTF());
            }
            in.skipBytes(2);
            int width = in.readUnsignedByte();
            int height = in.readUnsignedByte();
            // Pixel size is the tile count times 16: 20 by 15 tiles give 320 by 240.
            TileMap map = new TileMap(worldX, worldY, width << 4, height << 4, 64, 64);
            map.tileImages = images;
            byte[][][] cellData = new byte[height][width][];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Each cell starts with its pair count, so a count of 2 reads 4 bytes and a
                    // count of 0 leaves the cell empty.
                    byte[] cell = new byte[in.readByte() << 1];
                    in.readFully(cell);
                    cellData[y][x] = cell;
                }
            }
            map.cells = cellData;
            int numPlaced = in.readUnsignedShort();
            while (numPlaced > 0) {
                short entityId = in.readShort();
                // Java evaluates arguments left to right, so the source index byte is read before
                // the second byte, followed by x and y.
                Sprite sprite = new Sprite(new Effect(spriteSources[in.readUnsignedByte()], in.readUnsignedByte()));
                short x = in.readShort();
                short y = in.readShort();
                sprite.placeAt(x, y);
                sprite.entityId = entityId;
                view.putEntity(-1, sprite);
                numPlaced--;
            }
            byte[][] collisionData = new byte[height][width];
            for (int y = 0; y < height; y++) {
                in.readFully(collisionData[y]);
            }
            map.collision = collisionData;
            in.close();
            return map;
        } catch (Throwable t) {
            Display2.logError(t);
            return null;
        }
    }

    /**
     * Draws the tiles that intersect the current clip of the given context.
     */
    public final void paintTile(DrawContext graphics) {
        if (cells == null) {
            return;
        }
        int w = graphics.getClipWidth();
        int h = graphics.getClipHeight();
        // Nothing is drawn when the clip is empty.
        if (w <= 0 || h <= 0) {
            return;
        }
        int clipX = graphics.getLogicalClipX();
        int clipY = graphics.getLogicalClipY();
        int rows = cells.length;
        int cols = cells[0].length;
        // The start and end tiles combine the loadTile range, the clip and the grid bounds; before
        // clamping, clip x 40 and width 50 give tiles 40 >> 4 = 2 to (40 + 50 + 15) >> 4 = 6.
        int startCol = Util.clampToPositive(viewTileX, clipX >> 4, 0);
        int startRow = Util.clampToPositive(viewTileY, clipY >> 4, 0);
        int endCol = Util.clampToMax(viewTileX + viewTileWidth - 1, (clipX + w + 16 - 1) >> 4, cols - 1);
        int endRow = Util.clampToMax(viewTileY + viewTileHeight - 1, (clipY + h + 16 - 1) >> 4, rows - 1);
        for (int row = startRow; row <= endRow; row++) {
            byte[][] cellRow = cells[row];
            int destY = row << 4;
            for (int col = startCol; col <= endCol; col++) {
                int destX = col << 4;
                byte[] cell = cellRow[col];
                int pairs = cell.length;
                // Each tile is clipped to its own square so an offset image shows only its part,
                // and the full clip is restored after every tile.
                graphics.intersectLogicalClip(destX, destY, 16, 16);
                for (int i = 0; i < pairs; ) {
                    int img = cell[i++];
                    int alignH = cell[i++];
                    // Offset byte 6 gives x offset (6 & 3) * 16 = 32 and y offset (6 >> 2) * 16 =
                    // 16, so the image is drawn 32 pixels left of and 16 above the tile.
                    int offsetX = (alignH & 3) << 4;
                    int offsetY = (alignH >> 2) << 4;
                    graphics.drawImage(tileImages[img], destX - offsetX, destY - offsetY);
                }
                graphics.setLogicalClip(clipX, clipY, w, h);
            }
        }
    }

    protected final void loadTile(int x, int y, int width, int height) {
        int startCol = x >> 4;
        int startRow = y >> 4;
        // The far edge is rounded up: x 20 and width 40 give startCol 1 and (20 + 40 + 15) >> 4 -
        // 1 = 3 columns.
        int numCols = ((x + width + 16 - 1) >> 4) - startCol;
        int numRows = ((y + height + 16 - 1) >> 4) - startRow;
        viewTileX = startCol;
        viewTileY = startRow;
        viewTileWidth = numCols;
        viewTileHeight = numRows;
    }

    public final boolean isPassable(int col, int row) {
        // Coordinates outside the grid count as blocked; any value other than 1 is passable.
        if (col < 0 || col >= collision[0].length || row < 0 || row >= collision.length) {
            return false;
        }
        return getCell(col, row) != 1;
    }

    /**
     * No bounds check here: callers must pass coordinates inside the grid, or the array access
     * throws.
     */
    public final int getCell(int col, int row) {
        return collision[row][col];
    }

    /**
     * Values written here change the result of isPassable for that cell.
     */
    public final void setCell(int col, int row, byte value) {
        collision[row][col] = value;
    }
}
