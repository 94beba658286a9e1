/*
 * Loads skill records from a binary stream into a static table keyed by skill id times 100 plus
 * level, so skill 12 at level 3 is stored under 1203. load reads records until the stream is
 * exhausted, either from a supplied byte array or from the /skill.sql resource, and tracks the
 * largest skill id seen in maxSkillId. A record's effectValue is its own maxLevel at level 1 and
 * otherwise the level-1 record's maxLevel, so level 1 of a skill must come before its higher
 * levels in the stream.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class SkillData {

    private static final IntHashMap cache = new IntHashMap();
    public static int maxSkillId;

    public static void load(boolean reload, byte[] data) {
        // Without reload a non-empty table is kept as is and the data argument is ignored.
        if (reload || cache.isEmpty()) {
            cache.clear();
            maxSkillId = 0;
            try {
                DataInputStream dis = new DataInputStream(data != null ? new ByteInputStream(data) : ResourceCache.openStream("/skill.sql"));

                // Reading stops once no bytes remain; any exception ends loading with no report,
                // leaving the records stored so far.
                while (dis.available() > 0) {
                    SkillData skillData = new SkillData(dis);
                    cache.put(skillData.skillId * 100 + skillData.level, skillData);
                    maxSkillId = Math.max(maxSkillId, skillData.skillId);
                }
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    public static SkillData find(int skillId, int level) {
        return (SkillData) cache.get(skillId * 100 + level);
    }

    public final short skillId;
    public final byte level;
    public final boolean active;
    public final String name;
    public final short baseCost;
    public final byte costStep;
    public final short duration;
    public final byte cooldownStep;
    public final short cooldown;
    public final byte maxLevel;
    public final short range;
    public final short castTime;
    public final int value;
    public final int value2;
    public final int value3;
    public final String description;
    public final int effectValue;

    /**
     * Fields are read in this fixed order, which must match the stream layout byte for byte.
     */
    private SkillData(DataInputStream dis) throws IOException {
        skillId = dis.readShort();
        level = dis.readByte();
        active = dis.readBoolean();
        name = dis.readUTF();
        baseCost = dis.readShort();
        costStep = dis.readByte();
        duration = dis.readShort();
        cooldownStep = dis.readByte();
        cooldown = dis.readShort();
        maxLevel = dis.readByte();
        range = dis.readShort();
        castTime = dis.readShort();
        value = dis.readInt();
        value2 = dis.readInt();
        value3 = dis.readInt();
        description = dis.readUTF();
        effectValue = (int) (level == 1 ? maxLevel : find(skillId, 1).maxLevel);
    }
}
