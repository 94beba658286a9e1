/**
 * Draws one Contact as a grid row as wide as the list's inner width, in two stacked bands, each
 * Display2.fps tall. Each band gets corner pieces and tiled edges from image regions, then a
 * filled body in the band colour. Focused rows use select1/select2 with orange tones and a white
 * title; other rows use select3/select4 with darker tones and a black title. The top band shows an
 * icon chosen by isOpened and a negative getGold, then the title. The bottom band shows the name,
 * cut to three characters plus "..." when longer than six (so "Alexandra" becomes "Ale..."), and
 * the date right-aligned.
 */
final class SelectionCanvas extends Widget
{
    private Contact entry;
    private ItemGrid owner;

    SelectionCanvas(ItemGrid gridPanel, Contact colorEntry)
    {
        this.owner = gridPanel;
        this.entry = colorEntry;
        setSize(gridPanel.list.getInnerWidth(), MailboxFrame.rowHeight);
    }

    private void drawSelection(DrawContext g, String ref1, String ref2, int c1, int c2, int f1, Contact color)
    {
        int h = Display2.fps;
	g.drawImageRegion(ref1, 0, 0, 3, 3, 0, 0, 0);
        g.drawImageRegion(ref1, 0, 2, 3, 3, 0, h, 36);
        g.drawImageRegionTiled(ref1, 0, 0, 3, 3, 2, width, 0, 24);
        g.drawImageRegionTiled(ref1, 0, 2, 3, 3, 2, width, h, 40);

        g.setColor(c1);
        g.fillRect(3, 0, width - 6, h);
        g.fillRect(0, 3, width, h - 6);

        if (color.isOpened())
        {
            if (color.getGold() < 0)
                IconWidget.drawFramedIcon(g, 0, 0, 20, 39, -1, false, 0);
            else
                IconWidget.drawFramedIcon(g, 0, 0, 20, 14, -1, false, 0);
        }
        else
        {
            if (color.getGold() < 0)
                IconWidget.drawFramedIcon(g, 0, 0, 20, 38, -1, false, 0);
            else
                IconWidget.drawFramedIcon(g, 0, 0, 20, 13, -1, false, 0);
        }

        g.setFont(Main.defaultFont);
        g.setColor(f1);
        g.drawString(color.getTitle(), 22, h / 2, 6);

        g.drawImageRegion(ref2, 0, 0, 3, 3, 0, h, 0);
        g.drawImageRegion(ref2, 0, 2, 3, 3, 0, h << 1, 36);
        g.drawImageRegionTiled(ref2, 0, 0, 3, 3, 2, width, h, 24);
        g.drawImageRegionTiled(ref2, 0, 2, 3, 3, 2, width, h << 1, 40);

        g.setColor(c2);
        g.fillRect(3, h, width - 6, h);
        g.fillRect(0, h + 3, width, h - 6);

        g.setColor(0);
        StringBuffer nameBuf = new StringBuffer();
        if (color.getName().length() > 6)
        {
            for (int i = 0; i < 3; ++i)
            {
                nameBuf.append(color.getName().charAt(i));
            }
            nameBuf.append("...");
        }
        else
            nameBuf.append(color.getName());

        g.drawString(nameBuf.toString(), 2, h + h / 2, 6);

        g.setFont(Main.numberFont);
        g.setColor(f1);
        g.drawString(color.getDate(), width - 2, h + Display2.backend.getHeight() / 2, 10);

        g.setFont(Display2.backend);
    }

    public final void render(DrawContext g)
    {
        super.render(g);
        g.setFont(Display2.backend);
        if (isFocused())
        {
            ItemGrid.getScreen(owner).getClass();
            ItemGrid.getScreen(owner).getClass();
            drawSelection(g, "/select1.png", "/select2.png", 0xbf7734, 0xe8954a, 0x00ffffff, entry);
        }
        else
        {
            ItemGrid.getScreen(owner).getClass();
            ItemGrid.getScreen(owner).getClass();
            drawSelection(g, "/select3.png", "/select4.png", 0x8f4d2d, 0xae623c, 0, entry);
        }
    }
}
