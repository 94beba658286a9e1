/**
 * Fixed 10 by 14 widget at (6, 4) that draws the gold image over its base rendering.
 */
final class GoldIcon extends Widget {

    GoldIcon(MailboxFrame mailbox) {
        setSize(10, 14);
        setPosition(6, 4);
    }

    public final void render(DrawContext graphics) {
        super.render(graphics);
        graphics.drawImage("/gold.png", 0, 0);
    }
}
