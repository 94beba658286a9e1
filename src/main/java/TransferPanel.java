/**
 * Header row spanning the parent's inner width: an icon at x 2 and the contact's name at x 30,
 * both centred vertically. Height is Display2.fps but at least 24 pixels.
 */
final class TransferPanel extends Widget {
    private ScrollPane parentPanel;
    private Contact contact;
    
    TransferPanel(final MailReadScreen screen, final ScrollPane parent, final Contact contact) {
        this.parentPanel = parent;
        this.contact = contact;
        setPosition(0, 0);
        setSize(parent.getInnerWidth(), Math.max(24, Display2.fps));
    }

    public final void render(final DrawContext ctx) {
        super.render(ctx);
        
        ctx.drawImageAligned("/from.png", 2, getHeight2() >> 1, 6);

        ctx.setColor(0xffffff);
        ctx.setFont(Display2.backend);
        ctx.drawString(this.contact.getName(), 30, getHeight2() >> 1, 6);
    }
}
