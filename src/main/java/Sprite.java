/**
 * Renderable sprite with position, animation and command queue.
 */
public final class Sprite {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private Object owner;

    // Attribute map
    private ObjectHashMap mover = new ObjectHashMap();

    // Current position
    public int x;
    public int y;

    public int[] tileIndices;

    // Copied from the animation in setAnimation()
    public short[] cellData;

    public int entityType;
    public int entityId;

    // Current animation
    Effect animation;

    public String label;

    public int moveStep;

    // Movement mode: 0 uses the command queue, 1 moves towards the target
    public int moveMode;

    // Movement target that step() walks towards
    private int targetX;
    private int targetY;

    // Copied from the animation in setAnimation()
    public byte speed = 1;

    // Facing direction
    private byte direction;

    // Variant passed to the resolver
    private int variant;

    // Chooses the animation id from direction and variant
    private Evaluator resolver;

    // Notified when the animation ends
    private Callback listener;

    // Strategy that draws this sprite
    private Renderer moveStrategy = Renderer.instance;

    // Queued direction commands
    private ObjectLinkedList commands = new ObjectLinkedList();

    // -------------------------------------------------------------------------
    // Attribute map  (key → value)
    // -------------------------------------------------------------------------

    public final Object getOwner() {
        return owner;
    }

    public final void setOwner(Object o) {
        this.owner = o;
    }

    /**
     * A null value removes the key, so getAttribute returns null for both removed and never-set
     * keys.
     */
    public final void setAttribute(Object key, Object value) {
        if (value == null) {
            mover.remove(key);
        } else {
            mover.put(key, value);
        }
    }

    public final Object getAttribute(Object key) {
        return mover.get(key);
    }

    // -------------------------------------------------------------------------
    // Position helpers
    // -------------------------------------------------------------------------

    /** Translates the position by (dx, dy) without changing the animation or frame. */
    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /** Sets position and target at once. */
    public final void placeAt(int px, int py) {
        this.targetX = px;
        this.x = px;
        this.targetY = py;
        this.y = py;
    }

    /** Sets the movement target used by step(). */
    public final void setTarget(int toX, int toY) {
        this.targetX = toX;
        this.targetY = toY;
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    public Sprite(Effect a) {
        // With a null animation, speed stays 1 and cellData stays null.
        setAnimation(a);
    }

    // -------------------------------------------------------------------------
    // Copy / animation
    // -------------------------------------------------------------------------

    /**
     * Creates a new sprite from a copy of this sprite's animation.
     */
    public final Sprite copy() {
        // Only the animation is copied. Position, direction, attributes, commands, resolver and
        // listener start fresh.
        return new Sprite(animation == null ? null : animation.copy());
    }

    /**
     * Sets the animation and copies its speed and cell data.
     */
    public final void setAnimation(Effect a) {
        this.animation = a;
        if (a != null) {
            // getTypeId is narrowed to a byte.
            this.speed = (byte) a.getTypeId();
            // A new array on each call, filled from the first 4 entries of getCellData, which must
            // hold at least 4.
            this.cellData = new short[4];
            for (int i = 0; i < 4; i++) {
                this.cellData[i] = a.getCellData()[i];
            }
        }
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    public final void render(DrawContext context) {
        // Drawing is delegated to the strategy, Renderer.instance unless replaced.
        moveStrategy.draw(context, this);
    }

    // -------------------------------------------------------------------------
    // State accessors
    // -------------------------------------------------------------------------

    public final byte getDirection() {
        return direction;
    }

    /**
     * The animation id changes only when both a resolver and an animation are set, and
     * setAnimationId is skipped for an unchanged id.
     */
    public final void setDirection(byte dir) {
        this.direction = dir;
        if (resolver != null && animation != null) {
            int current = animation.getIndex();
            int computed = resolver.evaluate(this, dir, variant);
            if (current != computed) {
                animation.setAnimationId(computed);
            }
        }
    }

    public final int getFrameIndex() {
        return animation == null ? 0 : animation.getFrame();
    }

    public final int getVariant() {
        return variant;
    }

    public final void setVariant(int variant) {
        this.variant = variant;
        if (resolver != null && animation != null) {
            int current = animation.getIndex();
            int computed = resolver.evaluate(this, direction, variant);
            if (current != computed) {
                animation.setAnimationId(computed);
            }
        }
    }

    public final void setResolver(Evaluator resolver) {
        this.resolver = resolver;
    }

    // -------------------------------------------------------------------------
    // Command queue
    // -------------------------------------------------------------------------

    public final void queueCommand(int direction) {
        // Directions are stored as boxed bytes, so values outside byte range are truncated.
        commands.add(BoxCache.valueOf((byte) direction));
    }

    public final void clearCommands() {
        commands.clear();
    }

    /**
     * Returns the first queued command, or -1 if empty.
     */
    public final byte pollCommand() {
        // -1 doubles as the empty marker, so a queued -1 cannot be told apart from an empty queue.
        if (commands.isEmpty()) {
            return -1;
        }
        return ((Byte) commands.removeAt(0)).byteValue();
    }

    /**
     * Hands over the current queue and leaves an empty one. Later queueCommand calls do not touch
     * the returned list.
     */
    public final ObjectLinkedList takeCommands() {
        ObjectLinkedList old = commands;
        commands = new ObjectLinkedList();
        return old;
    }

    public final Effect getAnimation() {
        return animation;
    }

    // -------------------------------------------------------------------------
    // Direction helpers
    // -------------------------------------------------------------------------

    public final void followSprite(Sprite who) {
        if (who == null) {
            return;
        }
        faceToward(who.x, who.y);
    }

    public final void faceToward(int px, int py) {
        int dx = px - x;
        int dy = py - y;
        // The same position keeps the current direction.
        if (dx == 0 && dy == 0) {
            return;
        }
        // Horizontal wins ties. Direction 3 is +x, 2 is -x, 1 is +y and 0 is -y.
        if (Math.abs(dx) >= Math.abs(dy)) {
            setDirection(dx > 0 ? (byte) 3 : (byte) 2);
        } else {
            setDirection(dy > 0 ? (byte) 1 : (byte) 0);
        }
    }

    // -------------------------------------------------------------------------
    // One step of movement towards the target; the argument is unused
    // -------------------------------------------------------------------------

    public final boolean step(int ignored) {
        // Returns true when already at the target, which also keeps the divisor below from being
        // zero.
        if (x == targetX && y == targetY) {
            return true;
        }
        faceToward(targetX, targetY);

        // Split a step of 16 between the axes in proportion to the remaining distance
        int stepX = 16 * Math.abs(x - targetX) / (Math.abs(x - targetX) + Math.abs(y - targetY));
        // For example, a remaining (30, 10) gives steps 12 and 4. A short axis can get 0: (100, 3)
        // gives stepY 0 until x arrives.
        int stepY = 16 * Math.abs(y - targetY) / (Math.abs(x - targetX) + Math.abs(y - targetY));

        // Each axis is clamped so a step never passes the target.
        if (x < targetX) {
            x += stepX;
            if (x > targetX) {
                x = targetX;
            }
        } else if (x > targetX) {
            x -= stepX;
            if (x < targetX) {
                x = targetX;
            }
        }

        if (y < targetY) {
            y += stepY;
            if (y > targetY) {
                y = targetY;
            }
        } else if (y > targetY) {
            y -= stepY;
            if (y < targetY) {
                y = targetY;
            }
        }

        return x == targetX && y == targetY;
    }

    /** Replaces the renderer strategy for this sprite. */
    public final void setMoveStrategy(Renderer renderer) {
        this.moveStrategy = renderer;
    }

    // -------------------------------------------------------------------------
    // Animation event
    // -------------------------------------------------------------------------

    /**
     * Notifies the listener when the animation reports that it has ended.
     */
    public final void fireAnimationEvent() {
        if (animation == null) {
            return;
        }
        // update() runs on every call. The listener fires only on a call that reports the end, and
        // receives the current variant.
        boolean ended = animation.update();
        if (ended && listener != null) {
            listener.onSelect(this, variant);
        }
    }

    public final void setListener(Callback callback) {
        this.listener = callback;
    }

    // -------------------------------------------------------------------------
    // Query
    // -------------------------------------------------------------------------

    /** In mode 0, true while commands are queued; in mode 1, true while away from the target. */
    public final boolean isMoving() {
        // Any moveMode other than 0 or 1 never counts as moving.
        if (moveMode == 0) {
            return commands.size() > 0;
        } else if (moveMode == 1) {
            return x != targetX || y != targetY;
        }
        return false;
    }
}
