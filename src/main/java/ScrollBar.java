/**
 * DragSlider that draws caps from UiHelper.scrollBarImage at both ends and a filled track between
 * them, plus a thumb only when rangeEnd exceeds rangeStart.
 */
final class ScrollBar extends DragSlider {
    ScrollBar() {
        this.setSize(UiHelper.scrollBarWidth, UiHelper.scrollBarHeight);
        this.setArrowSize(UiHelper.scrollBarWidth, UiHelper.scrollBarHeight);
    }

    public final void render(DrawContext ctx) {
        ctx.drawImageAligned(UiHelper.scrollBarImage, 0, 0, 20);
        ctx.drawImageTiled(UiHelper.scrollBarImage, 1, 0, this.height, 36);
        ctx.setColor(4795136);
        ctx.fillRect(0, UiHelper.scrollBarHeight + 1, this.width, this.height - (UiHelper.scrollBarHeight << 1) - 2);
        if (this.rangeEnd > this.rangeStart) {
            ctx.setColor(16164608);
            int viewH = this.height - (UiHelper.scrollBarHeight << 1) - 4;
            // The thumb is the track divided by the number of range values, but never less than
            // scrollBarHeight, and its offset scales with rangeLength's place in the range. For
            // example, a track of 100 with range 0..4 and rangeLength 2 gives size 20 and offset
            // 80 * 2 / 4 = 40.
            int thumbSize = Math.max(viewH / (this.rangeEnd - this.rangeStart + 1), UiHelper.scrollBarHeight);
            ctx.fillRect(1, UiHelper.scrollBarHeight + 1 + 1
                + (viewH - thumbSize) * (this.rangeLength - this.rangeStart) / (this.rangeEnd - this.rangeStart),
                this.width - 2, thumbSize);
        }
    }
}
