/**
 * An 8 by 8 label whose paint draws one region of the up-arrow image at its half-width,
 * half-height point.
 */
final class ArrowUpButton2 extends TextLabel {

    ArrowUpButton2(AuctionInfoWindow owner, String text) {
        super(text);
        this.setSize(8, 8);
    }

    public final void paint(DrawContext context) {
        context.drawImageRegionTiled("/arrowUp.png", 0, 0, 8, 4, 3, super.getWidth2() >> 1, super.getHeight2() >> 1, 3);
    }
}
