/**
 * Fixed 10x14 widget at (15,13) that paints the gold image over its base rendering.
 */
final class GoldIcon2 extends Widget {

    GoldIcon2(MailboxFrame mailbox) {
        setSize(10, 14);
        setPosition(15, 13);
    }

    public final void render(DrawContext dc) {
        super.render(dc);
        dc.drawImage("/gold.png", 0, 0);
    }
}
