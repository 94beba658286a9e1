/**
 * An 8 by 8 label whose paint draws only a region of the up-arrow image at its centre, without
 * calling the label's own painting.
 */
final class ArrowUpWidget extends TextLabel {
    ArrowUpWidget(AuctionLotWindow owner, String text) {
        super(text);
        this.setSize(8, 8);
    }

    public final void paint(DrawContext context) {
        context.drawImageRegionTiled("/arrowUp.png", 0, 0, 8, 4, 3, this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
    }
}
