/*
 * Keeps cooldown timers as absolute end times compared against GameMidlet.startTime, in two
 * stores: a fixed map rebuilt by initialize with reserved negative ids plus one entry per item
 * tier, and per-group maps that loadState fills from server records. startTimed and startFixed arm
 * fixed entries, updateAll recalculates every timer's remaining progress in sixteenths each tick,
 * and render draws that progress as an overlay or, once a fixed timer ends, a four-frame finish
 * animation. The fixed-store methods use their lookup result directly, so initialize has to run
 * first.
 */
import javax.microedition.lcdui.Image;

public final class ItemCooldown {

    // -------------------------------------------------------------------------
    // Static state
    // -------------------------------------------------------------------------

    public static long bonusTotal;
    public static long bonusMax;
    /**
     * Lockout in milliseconds that startFixed extends every other non-default tier to.
     */
    public static long costUnit;

    static boolean paused = false;

    /**
     * Fixed timers: ids -1 to -4 and each tier id, created by initialize.
     */
    static final IntHashMap cooldowns = new IntHashMap();

    /**
     * Server timers: group id to a map from item id to timer.
     */
    private static IntHashMap groupCooldowns = new IntHashMap();

    /**
     * Single reused result of aggregateGroup, so each call overwrites what the previous call
     * returned.
     */
    private static ItemCooldown aggregate = new ItemCooldown();

    // -------------------------------------------------------------------------
    // Instance fields
    // -------------------------------------------------------------------------

    private long dayStart;

    /**
     * Absolute end on the GameMidlet.startTime clock.
     */
    private long endTime;

    /**
     * Full length in milliseconds, the denominator for progress.
     */
    private long duration;

    /**
     * Remaining time in sixteenths, 16 full down to 0 finished; never 0 while time remains.
     */
    private byte progress;

    /**
     * -1 when idle, otherwise the finish animation frame 0 to 3.
     */
    private byte phase = -1;

    /**
     * Server type: 2 counts in days, 1 is shown as hours, minutes and seconds by describe.
     */
    private byte kind;

    // -------------------------------------------------------------------------
    // Static init
    // -------------------------------------------------------------------------

    static void initialize() {
        // Ids -1 to -3 back the hero skill methods below.
        paused = false;
        cooldowns.clear();
        cooldowns.put(-1, new ItemCooldown());
        cooldowns.put(-2, new ItemCooldown());
        cooldowns.put(-3, new ItemCooldown());
        cooldowns.put(-4, new ItemCooldown());
        for (int i = 0, l = ItemTier.tierIds.length; i < l; i++) {
            int id = ItemTier.tierIds[i];
            cooldowns.put(id, new ItemCooldown());
        }
        groupCooldowns.clear();
    }

    /**
     * Skill 1 uses id -1, skill 2 id -2, every other skill shares -3.
     */
    static boolean isReadyFor(Hero hero) {
        switch (hero.getSkillOne()) {
            case 1:
                return isExpired(-1);
            case 2:
                return isExpired(-2);
            default:
                return isExpired(-3);
        }
    }

    /**
     * Other skills start -3 with zero length, which startFixed turns into an immediate finish
     * animation.
     */
    static void startCooldown(Hero hero) {
        switch (hero.getSkillOne()) {
            case 1:
                startFixed(-1, bonusTotal);
                return;
            case 2:
                startFixed(-2, bonusTotal);
                return;
            default:
                startFixed(-3, 0L);
        }
    }

    /**
     * Only type 2 heroes with skill 1 or 2 have a timer here; all others get null.
     */
    public static ItemCooldown findFor(Hero charInfo) {
        if (charInfo.type != 2) {
            return null;
        }
        switch (charInfo.getSkillOne()) {
            case 1:
                return (ItemCooldown) cooldowns.get(-1);
            case 2:
                return (ItemCooldown) cooldowns.get(-2);
            default:
                return null;
        }
    }

    public static ItemCooldown getGroupCooldown(int group, int id) {
        IntHashMap map = (IntHashMap) groupCooldowns.get(group);
        if (map == null) {
            return null;
        }
        return (ItemCooldown) map.get(id);
    }

    /**
     * Merges the group 12 timers of equipped slots with this skill and positive health: latest
     * end, summed durations, last kind. E.g. ends at now+5s and now+8s with 10s each give end
     * now+8s, duration 20s, progress (8000<<4)/20000 = 6. Null when none match.
     */
    public static ItemCooldown aggregateGroup(int group) {
        aggregate.endTime = 0L;
        aggregate.duration = 0L;
        boolean found = false;
        for (int i = 0; i < ItemTable.equipSlots.length; i++) {
            if (ItemTable.equipSlots[i].getSkillOne() == group && ItemTable.equipSlots[i].health > 0) {
                ItemCooldown cd = getGroupCooldown(12, i);
                if (cd != null) {
                    found = true;
                    aggregate.endTime = Math.max(aggregate.endTime, cd.endTime);
                    aggregate.duration += cd.duration;
                    aggregate.kind = cd.kind;
                }
            }
        }
        if (!found) {
            return null;
        }
        aggregate.refreshProgress();
        return aggregate;
    }

    // -------------------------------------------------------------------------
    // Timers
    // -------------------------------------------------------------------------

    static boolean isExpired(int id) {
        ItemCooldown cd = (ItemCooldown) cooldowns.get(id);
        return cd.endTime <= GameMidlet.startTime;
    }

    /**
     * Arms a timer partway through: 3000 left of 12000 gives progress 4; total must be non-zero.
     */
    static void startTimed(int id, long remaining, long total) {
        ItemCooldown cd = (ItemCooldown) cooldowns.get(id);
        cd.endTime = GameMidlet.startTime + remaining;
        cd.duration = total;
        cd.progress = (byte) (16L * remaining / total);
        cd.phase = -1;
    }

    static void startFixed(int id, long duration) {
        ItemCooldown cd = (ItemCooldown) cooldowns.get(id);
        // Zero or negative length ends the timer now and starts its finish animation at frame 0.
        if (duration <= 0L) {
            cd.endTime = GameMidlet.startTime;
            cd.progress = 0;
            cd.phase = 0;
            return;
        }
        cd.endTime = GameMidlet.startTime + duration;
        cd.duration = duration;
        cd.progress = 16;
        cd.phase = -1;
        // Arming a real non-default tier locks every other non-default tier until at least
        // now+costUnit; with costUnit 2000 a tier ending at now+500 moves to now+2000, one ending
        // at now+5000 is kept.
        if (id == ItemTier.defaultTier.id || ItemTier.forId(id) == null) {
            return;
        }
        long cap = GameMidlet.startTime + costUnit;
        for (int i = 0, l = ItemTier.tierIds.length; i < l; i++) {
            int other = ItemTier.tierIds[i];
            if (other == id || other == ItemTier.defaultTier.id) {
                continue;
            }
            ItemCooldown otherCd = (ItemCooldown) cooldowns.get(other);
            if (otherCd.endTime < cap) {
                otherCd.endTime = cap;
                otherCd.duration = costUnit;
                otherCd.progress = 16;
                otherCd.phase = -1;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Network
    // -------------------------------------------------------------------------

    static void loadState(BinaryPacketReader r) {
        // Reads records until the packet is empty: group, item id, type and clear-flag bytes, then
        // duration and remaining time as ints in seconds, scaled to milliseconds.
        while (r.available() > 0) {
            byte group = r.readByte();
            byte itemId = r.readByte();
            byte type = r.readByte();
            byte clear = r.readByte();
            long duration = r.readInt() * 1000L;
            long end = r.readInt() * 1000L;
            // The group map is created even for a removal record.
            IntHashMap map = (IntHashMap) groupCooldowns.get(group);
            if (map == null) {
                map = new IntHashMap();
                groupCooldowns.put(group, map);
            }
            // A clear flag of 0 deletes the entry instead of arming it.
            if (clear == 0) {
                map.remove(itemId);
                continue;
            }
            ItemCooldown cd = (ItemCooldown) map.get(itemId);
            if (cd == null) {
                cd = new ItemCooldown();
                map.put(itemId, cd);
            }
            cd.kind = type;
            cd.duration = duration;
            // The second int is time left from now, not an absolute end.
            cd.endTime = GameMidlet.startTime + end;
            cd.progress = 16;
            cd.phase = -1;
            if (type == 2) {
                // Day timers cache the day count of the full duration as their progress
                // denominator.
                cd.dayStart = Util.ceilDays(duration, 86400000L);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Update
    // -------------------------------------------------------------------------

    static void updateAll() {
        // Fixed timers recalculate while running; the update that reaches 0 sets phase 0, the next
        // three advance it to frames 1 to 3 and the fourth returns it to -1.
        Stateful it = cooldowns.iterator();
        while (it.isEnabled()) {
            ItemCooldown cd = (ItemCooldown) it.getValue();
            if (cd.progress > 0) {
                cd.refreshProgress();
                if (cd.progress == 0) {
                    cd.phase = 0;
                }
            } else if (cd.phase >= 0 && ++cd.phase >= 4) {
                cd.phase = -1;
            }
        }
        Stateful gs = groupCooldowns.iterator();
        while (gs.isEnabled()) {
            IntHashMap map = (IntHashMap) gs.getValue();
            Stateful mi = map.iterator();
            while (mi.isEnabled()) {
                ItemCooldown cd = (ItemCooldown) mi.getValue();
                // Group timers have no finish animation: when progress drops to 0, reset is called
                // on the iterator at that entry.
                cd.refreshProgress();
                if (cd.progress <= 0) {
                    mi.reset();
                }
            }
        }
    }

    /**
     * Kind 1 example: duration 60000 and 15000 left give (15000<<4)/60000 = 4; 1000 left gives 0,
     * raised to 1 so a running timer still shows.
     */
    private void refreshProgress() {
        long left = this.endTime - GameMidlet.startTime;
        if (left <= 0L) {
            this.progress = 0;
            return;
        }
        if (left >= this.duration) {
            this.progress = 16;
            return;
        }
        long elapsed;
        if (this.kind == 2) {
            // Day timers count progress in whole days from Util.ceilDays rather than milliseconds.
            elapsed = this.dayStart == 0L ? 0L : (Util.ceilDays(left, 86400000L) << 4) / this.dayStart;
        } else {
            elapsed = this.duration == 0L ? 0L : (left << 4) / this.duration;
        }
        if (elapsed == 0L) {
            elapsed = 1L;
        }
        this.progress = (byte) elapsed;
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    public final void render(DrawContext c, int x, int y, int size) {
        // Fills from the bottom up: size 32 and progress 4 give an 8-pixel strip starting at y+24.
        if (this.progress > 0) {
            Image img = GameScreen.getCachedImage(-1610612736);
            c.fillTiledArea(x, y + (16 - this.progress) * size / 16, size, this.progress * size / 16, img);
            return;
        }
        if (this.phase >= 0) {
            // /cd.png holds four equal frames side by side; the current phase frame is drawn
            // centred on the icon.
            Image img = ResourceCache.loadImageUncached("/cd.png");
            c.drawImageRegion(img, img.getWidth() / 4 * this.phase, 0, img.getWidth() / 4, img.getHeight(),
                    x + size / 2, y + size / 2, 3);
        }
    }

    // -------------------------------------------------------------------------
    // Label
    // -------------------------------------------------------------------------

    public final String describe() {
        // Kind 2 gives the day count, kind 1 the remaining time, capped at duration, split into
        // hours, minutes and seconds, any other kind an empty string.
        StringBuffer sb = new StringBuffer("Избыток");
        if (this.kind == 2) {
            return sb.append(Util.ceilDays(this.endTime - GameMidlet.startTime, 86400000L)).append("День").toString();
        }
        if (this.kind != 1) {
            return "";
        }
        long display = this.endTime - GameMidlet.startTime;
        if (display > this.duration) {
            display = this.duration;
        }
        long secs = display / 1000L;
        // E.g. 3725 seconds appends 1 hour, then 2 minutes, then 5 seconds, with no separators.
        if (secs >= 3600L) {
            sb.append(secs / 3600L).append("Час");
            secs %= 3600L;
        }
        if (secs >= 60L) {
            sb.append(secs / 60L).append("Точка");
            secs %= 60L;
        }
        return sb.append(secs).append("Второй").toString();
    }
}
