/*
 * Plays one animation from an ItemTable2 sheet whose packed ints store a range as start in the
 * high 16 bits and end in the low 16 bits. An animation index picks a run of sequences through
 * prices and priceIds. Each sequence picks a run of parts through durations, and each part is a
 * 10-short record in durationIds. update steps through the parts by their delays and counts loops.
 * The draw methods render a layer's pieces from levels, levelIds and skillIds, using the sheet's
 * image names or a caller's array.
 */
import javax.microedition.lcdui.Image;

public final class Effect {
    private ItemTable2 sheet;
    private short index;
    private short frameIndex;
    private short sequenceLength;
    private short partId;
    private short frame;
    private short partLength;
    private short layerId;
    private short delay;
    private short elapsed;
    /**
     * -1 repeats forever, a positive value counts the loops left, and 0 means finished.
     */
    private short loops = -1;
    private short baseIndex;
    private short startIndex;
    private short[] rect = new short[4];
    private short[] uvRect = new short[4];
    /**
     * bind with a null value removes the key instead of storing null.
     */
    private ObjectHashMap bindings = new ObjectHashMap();
    /**
     * While true, images come from prefetchImage and a piece whose image is null is skipped; stop
     * clears it.
     */
    private boolean playing = true;

    public final void bind(Object key, Object value) {
        if(value == null) {
            this.bindings.remove(key);
        } else {
            this.bindings.put(key, value);
        }

    }

    public Effect(ItemTable2 sheet, int index) {
        this.sheet = sheet;
        this.index = (short)index;
        // For example, prices[index] of 0x00050007 gives baseIndex 5 and sequenceLength 3.
        this.baseIndex = (short)(this.sheet.prices[index] >> 16);
        this.sequenceLength = (short)((this.sheet.prices[index] & '\uffff') - this.baseIndex + 1);
        this.partId = this.sheet.priceIds[this.baseIndex];
        this.frameIndex = 0;
        this.setFrame(this.frameIndex);
    }

    /**
     * The copy starts fresh at sequence 0, part 0, with loops -1, no bindings and playing true.
     */
    public final Effect copy() {
        return new Effect(this.sheet, this.index);
    }

    /**
     * A frame number outside 0 to sequenceLength-1 is ignored; a valid one always restarts at part
     * 0.
     */
    public final void setFrame(int frameNo) {
        if(frameNo >= 0 && frameNo <= this.sequenceLength - 1) {
            this.frameIndex = (short)frameNo;
            this.partId = this.sheet.priceIds[this.baseIndex + frameNo];
            this.startIndex = (short)(this.sheet.durations[this.partId] >> 16);
            this.partLength = (short)((this.sheet.durations[this.partId] & '\uffff') - this.startIndex + 1);
            this.layerId = this.sheet.durationIds[this.startIndex * 10];
            this.frame = 0;
            this.setPart(this.frame);
            // Only sequence 0 loads the four cell values, so getCellData keeps them after the
            // animation moves to later sequences.
            if (frameNo == 0) {
                this.uvRect[0] = this.sheet.durationIds[this.startIndex * 10 + 6];
                this.uvRect[1] = this.sheet.durationIds[this.startIndex * 10 + 7];
                this.uvRect[2] = this.sheet.durationIds[this.startIndex * 10 + 8];
                this.uvRect[3] = this.sheet.durationIds[this.startIndex * 10 + 9];
            }

        }
    }

    /**
     * A part record holds the layer at offset 0, the delay at offset 1 and the rect at offsets 2
     * to 5; a part past the end is ignored, and elapsed restarts at 0.
     */
    public final void setPart(int part) {
        if(part <= this.partLength - 1) {
            this.frame = (short)part;
            this.layerId = this.sheet.durationIds[(this.startIndex + part) * 10];
            this.delay = this.sheet.durationIds[(this.startIndex + part) * 10 + 1];
            this.elapsed = 0;
            this.rect[0] = this.sheet.durationIds[(this.startIndex + part) * 10 + 2];
            this.rect[1] = this.sheet.durationIds[(this.startIndex + part) * 10 + 3];
            this.rect[2] = this.sheet.durationIds[(this.startIndex + part) * 10 + 4];
            this.rect[3] = this.sheet.durationIds[(this.startIndex + part) * 10 + 5];
        }
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getSequenceLength() {
        return this.sequenceLength;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final int getPartLength() {
        return this.partLength;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final boolean isLastFrame() {
        return this.frame == this.partLength - 1;
    }

    public final short getLoops() {
        return this.loops;
    }

    public final void setLoops(int loops) {
        this.loops = (short)loops;
    }

    /**
     * Returns true once the loops are used up. Each call either raises elapsed toward the delay or
     * moves to the next part. At the last part, a finite loop count is lowered and the animation
     * wraps to part 0. After setPart clears elapsed, the advancing call bumps it to 1, so that
     * call counts as the new part's first tick.
     */
    public final boolean update() {
        if(this.loops == 0) {
            return true;
        } else {
            if(this.elapsed < this.delay) {
                ++this.elapsed;
            } else {
                if(this.frame >= this.partLength - 1) {
                    if(this.loops != -1) {
                        --this.loops;
                        if(this.loops == 0) {
                            return true;
                        }
                    }

                    // the increment below brings the animation back to part 0
                    this.frame = 0;
                    --this.frame;
                }

                ++this.frame;
                this.setPart(this.frame);
                ++this.elapsed;
            }

            return false;
        }
    }

    /**
     * Clears `playing` whatever the argument, so later draws use loadImageUncached and draw every
     * piece.
     */
    public final void stop(boolean stopped) {
        this.playing = false;
    }

    /**
     * levels[id] gives the first and last entry; each entry in levelIds is 3 shorts (part, x, y),
     * and each part in skillIds is 6 shorts: an image index and five values passed on to
     * drawImageRegionTiled. A null names array falls back to the sheet's names.
     */
    private void drawParts(DrawContext ctx, String[] names, int x, int y, int id) {
        if (names == null) {
            names = this.sheet.skillNames;
        }

        ctx.translate(x, y);
        int first = this.sheet.levels[id] >> 16 & '\uffff';
        int last = this.sheet.levels[id] & '\uffff';
        for (int entry = first; entry <= last; ++entry) {
            short partIndex = this.sheet.levelIds[entry * 3];
            short imageIndex = this.sheet.skillIds[partIndex * 6];
            Image img = this.playing ? ResourceCache.prefetchImage(names[imageIndex]) : ResourceCache.loadImageUncached(names[imageIndex]);
            // While playing, a piece whose image is not yet available is skipped for this draw.
            if (!this.playing || img != null) {
                short drawX = this.sheet.levelIds[entry * 3 + 1];
                short drawY = this.sheet.levelIds[entry * 3 + 2];
                ctx.drawImageRegionTiled(img, this.sheet.skillIds[partIndex * 6 + 1], this.sheet.skillIds[partIndex * 6 + 2], this.sheet.skillIds[partIndex * 6 + 3], this.sheet.skillIds[partIndex * 6 + 4], this.sheet.skillIds[partIndex * 6 + 5], drawX, drawY, 3);
            }
        }

        // Undoes the translate so the caller's origin stays unchanged.
        ctx.translate(-x, -y);
    }

    /**
     * Draws the layer passed in, not the current part's layer.
     */
    public final void draw(DrawContext ctx, int x, int y, int id) {
        this.drawParts(ctx, this.sheet.skillNames, x, y, id);
    }

    public final void drawWithImages(DrawContext ctx, String[] names, int x, int y) {
        this.drawParts(ctx, names, x, y, this.layerId);
    }

    public final void drawAt(DrawContext ctx, int x, int y) {
        this.drawParts(ctx, this.sheet.skillNames, x, y, this.layerId);
    }

    public final short[] getRect() {
        return this.rect;
    }

    public final int getTypeId() {
        return this.sheet.effectIds[this.index];
    }

    public final ItemTable2 getSheet() {
        return this.sheet;
    }

    public final short getLayerId() {
        return this.layerId;
    }

    public final boolean isLoopsDone() {
        return this.loops == 0;
    }

    /**
     * Two effects are equal when they use the same sheet instance and the same animation index;
     * frame, part and loop state are not compared.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof Effect)) return false;
        Effect that = (Effect) other;
        return (this.sheet == that.sheet && this.index == that.index);
    }

    public final short[] getCellData() {
        return this.uvRect;
    }

    /**
     * Switches to another animation but keeps the current sequence number if the new animation has
     * that many sequences, otherwise starts at sequence 0; the part always restarts.
     */
    public final void setAnimationId(int index) {
        this.index = (short)index;
        this.baseIndex = (short)(this.sheet.prices[index] >> 16);
        this.sequenceLength = (short)((this.sheet.prices[index] & '\uffff') - this.baseIndex + 1);
        if(this.frameIndex >= this.sequenceLength) {
            this.frameIndex = 0;
        }

        this.setFrame(this.frameIndex);
    }
}
