import javax.microedition.lcdui.Image;

/**
 * Floating damage number or icon shown at a sprite. tick moves it by one or three pixels each call
 * and advances its stage every 5 ticks, reporting true once stage 4 is reached. paint draws an
 * icon for types 6 and up and digits for lower types. Icons and digit fonts are loaded lazily into
 * shared static tables that hold four variants per source image, one per stage, indexed as (kind
 * << 2) + stage.
 */
final class DamagePopup {
    private int x;
    private int y;
    private int type;
    private int frameCount;
    private int stage;
    private String text;
    private final boolean movingLeft;
    /**
     * 24 slots = six digit images (/n0.png to /n5.png) times four variants.
     */
    private static TileSet[] digitSprites = new TileSet[24];
    private static String[] iconPaths = new String[]{"/miss.png", "/block.png"};
    // four tinted variants per icon, one per stage
    private static Image[] icons = new Image[4 * DamagePopup.iconPaths.length];

    DamagePopup(Sprite sprite, int type, int damage) {
        this.x = sprite.x;
        // Starts at the sprite's x and at y plus half of cellData[1].
        this.y = sprite.y + sprite.cellData[1] / 2;
        this.type = type;
        this.text = String.valueOf(damage);
        // True for any sprite except the player's; tick then moves the popup up by decreasing y,
        // while the player's popup moves down.
        this.movingLeft = sprite != GameScreen.instance.playerSprite;
    }

    final void paint(DrawContext ctx) {
        if (this.type >= 6) {
            int kind = this.type;
            int frame = this.stage;
            int idx = kind;
            // Loaded once; icons[0] stays non-null afterwards.
            if (icons[0] == null) {
                byte slot = 0;
                for (int pathIndex = 0; pathIndex < iconPaths.length; pathIndex++) {
                    Image image = ResourceCache.loadImage(iconPaths[pathIndex], 0L);
                    Image[] icons = DamagePopup.icons;
                    byte slot1 = (byte) (slot + 1);
                    icons[slot] = image;
                    // Unless imageCode is 1 or the serial is "N73", three tinted copies fill the
                    // remaining slots; otherwise the plain image is repeated so the indexing stays
                    // the same.
                    if (Main.instance2.imageCode != 1 && !Main.instance2.serial.equals("N73")) {
                        Image[] icons1 = DamagePopup.icons;
                        byte slot2 = (byte) (slot1 + 1);
                        icons1[slot1] = Util.tintImage(image, -1073741824);
                        Image[] icons2 = DamagePopup.icons;
                        byte slot3 = (byte) (slot2 + 1);
                        icons2[slot2] = Util.tintImage(image, Integer.MIN_VALUE);
                        Image[] icons3 = DamagePopup.icons;
                        slot = (byte) (slot3 + 1);
                        icons3[slot3] = Util.tintImage(image, 1073741824);
                    } else {
                        Image[] icons1 = DamagePopup.icons;
                        byte slot2 = (byte) (slot1 + 1);
                        icons1[slot1] = image;
                        Image[] icons2 = DamagePopup.icons;
                        byte slot3 = (byte) (slot2 + 1);
                        icons2[slot2] = image;
                        Image[] icons3 = DamagePopup.icons;
                        slot = (byte) (slot3 + 1);
                        icons3[slot3] = image;
                    }
                }
            }
            // Maps icon types to rows of four: type 6 uses slots 0-3 and type 7 uses slots 4-7,
            // e.g. type 7 at stage 2 draws icons[(1 << 2) + 2] = icons[6].
            idx -= 6;
            ctx.drawImageAligned(DamagePopup.icons[(idx << 2) + frame], this.x, this.y, 3);
            return;
        }
        ctx.setFont(getDigitSprite(this.type, this.stage));
        ctx.drawString(this.text, this.x, this.y, 3);
        // Restores the default font so later text is not drawn with the digit glyphs.
        ctx.setFont(Main.defaultFont);
    }

    final boolean tick() {
        this.frameCount++;
        // Every fifth call advances the stage, so stage 4 arrives on the 20th call.
        if (this.frameCount == 5) {
            this.stage++;
            this.frameCount = 0;
        }
        this.y += this.movingLeft ? -1 : 1;
        // Type 2 gets 2 extra pixels, so it moves 3 px per tick in total.
        if (this.type == 2) {
            this.y += this.movingLeft ? -2 : 2;
        }
        if (this.stage >= 4) {
            return true;
        }
        return false;
    }

    /**
     * Each /nN.png is cut into ten square glyphs for "0123456789", each as wide as the image is
     * tall. The table is indexed like the icons, e.g. kind 2 at frame 3 gives slot (2 << 2) + 3 =
     * 11.
     */
    static TileSet getDigitSprite(int kind, int frame) {
        if (DamagePopup.digitSprites[0] == null) {
            int slot = 0;
            for (int row = 0; row < 6; ++row) {
                Image image;
                int height = (image = ResourceCache.loadImage(new StringBuffer().append("/n").append(row).append(".png").toString(), 0L)).getHeight();
                DamagePopup.digitSprites[slot++] = TileSet.fromImage(image, "0123456789", height, height);
                if (Main.instance2.imageCode != 1 && !Main.instance2.serial.equals("N73")) {
                    DamagePopup.digitSprites[slot++] = TileSet.fromImage(Util.tintImage(image, -1073741824), "0123456789", height, height);
                    DamagePopup.digitSprites[slot++] = TileSet.fromImage(Util.tintImage(image, Integer.MIN_VALUE), "0123456789", height, height);
                    DamagePopup.digitSprites[slot++] = TileSet.fromImage(Util.tintImage(image, 1073741824), "0123456789", height, height);
                } else {
                    // Reuses the plain TileSet for all three extra slots when tinting is skipped.
                    TileSet last = DamagePopup.digitSprites[slot - 1];
                    DamagePopup.digitSprites[slot++] = last;
                    DamagePopup.digitSprites[slot++] = last;
                    DamagePopup.digitSprites[slot++] = last;
                }
            }
        }
        return DamagePopup.digitSprites[(kind << 2) + frame];
    }
}
