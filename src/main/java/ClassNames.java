/**
 * Holds character data: the shared `instance` is the local player's record, other instances are
 * owners of sprites, and static fields and arrays hold bonuses, capacities, gold and skill values.
 * isValidTarget compares a sprite's owner with `instance` by team, then applies the game phase,
 * battle flags and mode values. saveState rebuilds a sprite's animation for its owner and then
 * rewrites icon names from the owner's `data` bytes. setBonus sends numbered values into
 * `instance.level` or into the static fields.
 */
public final class ClassNames {
    public static final String[] genderSymbols = {"М", "Ж"};
    public static final String[] raceNames = {"Человек", "Мастер", "Карлик"};
    public static final String[] professionNames = {"Фехтовальщик", "Мастер", "Пастор"};
    /**
     * The record that isValidTarget compares other owners against and whose level setBonus key 2
     * writes.
     */
    public static final ClassNames instance = new ClassNames();
    public static boolean suppressAlerts;
    public static boolean hasInitialPassword;
    public static int gold;
    public static int pendingB;
    public static int pendingA;
    public static final byte[] kinds = new byte[16];
    /**
     * The static initializer sets every slot to -1, while the other 16-slot arrays start at zero.
     */
    public static final short[] powers = new short[16];
    public static final short[] points;
    public static final int[] effectCounts;
    public static final byte[] skillOnes;
    public byte type;
    public byte subtype;
    public byte level;
    public boolean useFixedLimit;
    public byte extraA;
    public byte extraB;
    public int stage;
    public byte clanRole;
    public byte hairId;
    public int groupId;
    public int rankIndex;
    public String clanName = "";
    public byte[] data;
    public byte team;
    public long timestamp;
    public boolean dead;
    public byte morale = 100;
    public byte fullness = 100;
    public static int usedA;
    public static int luckBonus;
    public static int capacityA;
    public static int usedB;
    public static int capacityB;
    public static int expBonus;
    public static int goldBonus;
    public static int levelLimit;
    int clanId;
    public static int skillPoints;

    /**
     * Indexed by `subtype` in saveState, so that call needs a subtype from 0 to 2.
     */
    private static final String[] prefixCodes = {"zs", "fs", "ms"};

    static {
        for (int i = 0; i < powers.length; i++) {
            powers[i] = -1;
        }
        points = new short[16];
        effectCounts = new int[16];
        skillOnes = new byte[16];
    }

    public final void setStage(byte stage) {
        this.stage = stage;
    }

    public final int getCapacity(int limit) {
        // Without a fixed limit, type 2 gets 40 and any other type gets 52; for example, type 1
        // with useFixedLimit false returns 52 whatever `limit` is.
        return this.useFixedLimit?limit:(this.type == 2?40:52);
    }

    public final byte getKind() {
        return resolveKind(this.type, this.subtype);
    }

    /**
     * Subtypes 0 and 1 map to themselves, and subtype 2 maps to 0 only for owner type 1 and to 1
     * otherwise; for example, resolveKind(3, 2) gives 1. Any other subtype falls through to -1.
     */
    public static byte resolveKind(int ownerType, int subtype) {
        byte kind = -1;
        switch(subtype) {
            case 0:
                kind = 0;
                break;
            case 1:
                kind = 1;
                break;
            case 2:
                kind = ownerType == 1?(byte)0:1;
        }

        return kind;
    }

    /**
     * Returns false for a sprite whose owner is not a ClassNames, and true at once when the owner
     * is on a different team from `instance`. A same-team owner is then judged by
     * GameScreen.phase: phase 1 never, and phase 2 only for the sprite whose entityId equals
     * GameScreen.count.
     */
    public static boolean isValidTarget(Sprite sprite) {
        Object owner;
        if((owner = sprite.getOwner()) instanceof ClassNames) {
            ClassNames other = (ClassNames)owner;
            if(instance.team != other.team) {
                return true;
            }
        } else {
            return false;
        }

        switch(GameScreen.phase) {
            case 1:
                return false;
            case 2:
                return sprite.entityId == GameScreen.count;
            default:
                // In any other phase it is false for team members, for a battle that is blocking
                // and not passable, for a solid battle, or when mode value 0 is 0. Otherwise it is
                // true unless mode value 1 is 1 and both share the same positive groupId.
                return TeamMenu.isMemberOf(sprite)?false:(GameScreen.instance.battle.blocking && !GameScreen.instance.battle.passable?false:(GameScreen.instance.battle.solid?false:(GameModeDialog.modeValues[0] == 0?false:GameModeDialog.modeValues[1] != 1 || instance.groupId <= 0 || instance.groupId != ((ClassNames)owner).groupId)));
        }
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Keys 2 to 6, 31, 32 and 42 are recognised and any other key is ignored; key 2 truncates the
     * value to a byte.
     */
    public static void setBonus(int key, int value) {
        switch(key) {
            case 2:
                instance.level = (byte)value;
                break;
            case 3:
                usedA = value;
                break;
            case 4:
                capacityA = value;
                break;
            case 5:
                usedB = value;
                break;
            case 6:
                capacityB = value;
                break;
            case 31:
                luckBonus = value;
                break;
            case 32:
                goldBonus = value;
                break;
            case 42:
                expBonus = value;
        }

    }

    /**
     * Variant, direction, loop count and frame are read before the animation is replaced, so the
     * new animation resumes in the same pose.
     */
    public static void saveState(Sprite sprite) {
        ClassNames content = (ClassNames) sprite.getOwner();
        int variant = sprite.getVariant();
        byte direction = sprite.getDirection();
        short loops = sprite.getAnimation().getLoops();
        int frame = sprite.getAnimation().getFrame();
        sprite.setAnimation(CharacterSelectScreen.spriteFor(content));
        sprite.setVariant(variant);
        sprite.setDirection(direction);
        sprite.getAnimation().setLoops(loops);
        sprite.getAnimation().setPart(frame);
        String[] names = Util.copyStrings(sprite.getAnimation().getSheet().skillNames);
        // The names are stored under the "im" attribute before the icons are replaced, so the
        // replacements land in that stored array.
        sprite.setAttribute("im", names);
        // With no data the names stay as the sheet gave them.
        if (content.data == null) {
            return;
        }
        // data[0] picks the icon for the "/wq_<code>_" entry, using the code chosen by subtype,
        // and data[1] picks the "/fg_" entry.
        replaceIcon(names, new StringBuffer().append("/wq_").append(prefixCodes[content.subtype]).append("_").toString(), content.data[0]);
        replaceIcon(names, "/fg_", content.data[1]);
    }

    /**
     * Sets the owner's bytes first, so saveState uses them when it rewrites the icons.
     */
    public static void saveWithData(Sprite sprite, byte[] bytes) {
        ClassNames content = (ClassNames) sprite.getOwner();
        content.data = bytes;
        saveState(sprite);
    }

    /**
     * Only the first name starting with the prefix is replaced; for example, prefix "/fg_" and id
     * 7 give "/fg_7.png". If no name matches, the array is left as it was.
     */
    private static void replaceIcon(String[] names, String prefix, int id) {
        for(int i = 0; i < names.length; ++i) {
            if(names[i].startsWith(prefix)) {
                names[i] = new StringBuffer().append(prefix).append(id).append(".png").toString();
                return;
            }
        }

    }

    /**
     * Reads a length first, then fills a buffer of exactly that many bytes.
     */
    public static byte[] readBytes(BinaryPacketReader reader) {
        byte[] bytes = new byte[reader.readLength()];
        reader.readBytes(bytes);
        return bytes;
    }

    /**
     * Copies only type, subtype, level, useFixedLimit, extraA, extraB and data; team, groupId,
     * clanName, stage and the other fields keep their defaults in the copy.
     */
    public final ClassNames copy() {
        ClassNames copy;
        (copy = new ClassNames()).type = this.type;
        copy.subtype = this.subtype;
        copy.level = this.level;
        copy.useFixedLimit = this.useFixedLimit;
        copy.extraA = this.extraA;
        copy.extraB = this.extraB;
        if(this.data != null) {
            copy.data = Util.copyBytes(this.data);
        }

        return copy;
    }

    /**
     * False only when settings value 6 is not 1 and the phase is 0.
     */
    public static boolean isAvailable() {
        if (SettingsScreen.values[6] != 1 && GameScreen.phase == 0) {
            return false;
        }
        return true;
    }

    public final boolean isExpired() {
        // True when the stored timestamp is later than GameMidlet.startTime.
        return this.timestamp > GameMidlet.startTime;
    }
}
