/**
 * Shows a menu of help topic titles and reads the topic bodies from the /help.txt resource. A
 * topic opens from the select slot, a pointer press on its row, or a key flag. Titles and bodies
 * are parallel lists matched by index, so bodies must be added in the same order as the titles.
 * When GameScreen.display is visible, one extra title is inserted at index 1 in both lists, and
 * choosing it sends packet 1989 instead of showing text. paintBackground and handle share the same
 * row layout: 20-pixel rows every 24 pixels, starting 48 pixels above the vertical middle.
 */
public final class HelpWindow extends DialogPanel implements ActionListener, EventListener {
    /**
     * Index into titles, changed by the up and down flags and by pointer presses. Both painting
     * and openTopic read it.
     */
    private int selected;
    private ObjectList titles = new ObjectList();
    private ObjectList bodies;

    public HelpWindow() {
        super("Game Help");
        this.titles.addElement("\u0417\u0430\u0431\u044b\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c?");
        this.titles.addElement("\u041e\u0431 \u0418\u0433\u0440\u0435");
        this.titles.addElement("\u0418\u043d\u0441\u0442\u0440\u0443\u043a\u0446\u0438\u044f");
        this.titles.addElement("\u041e \u0441\u043e\u0437\u0434\u0430\u0442\u0435\u043b\u044f\u0445");
        this.bodies = new ObjectList();
        this.setSlot1(UiHelper.createOptionItem("\u0412\u044b\u0431\u0440\u0430\u0442\u044c"));
        this.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
        this.getSlot1().addPointerListener(this);
        this.getSlot2().addPointerListener(this);
        this.addKeyListener(this);

        try {
            HelpWindow self = this;
            // Any exception while reading is caught and ignored, so bodies can end up with fewer
            // entries than titles.
            ByteInputStream input = new ByteInputStream(ResourceCache.readBytes("/help.txt"));
            StringBuffer buffer = new StringBuffer();
            // Marks the first line of a topic so that a newline goes only between lines, never
            // before the first one.
            int first = 1;

            // topics in the help file are separated by lines starting with "//#"
            String line;
            while((line = input.readLine("UTF-8")) != null) {
                // A marker line flushes the buffered text as one body, but only when the buffer is
                // non-empty. A leading marker therefore adds nothing. For example, the lines
                // marker, "a", "b", marker, "c" produce "a\nb" here and "c" after the loop.
                if (line.startsWith("//#")) {
                    if (buffer.length() > 0) {
                        self.bodies.addElement(buffer.toString());
                        buffer.setLength(0);
                    }

                    first = 1;
                } else {
                    if (first != 0) {
                        first = 0;
                    } else {
                        buffer.append('\n');
                    }

                    buffer.append(line);
                }
            }

            // The last topic has no marker after it, so it is flushed here. It is added even when
            // empty.
            self.bodies.addElement(buffer.toString());
            if (GameScreen.display.isVisible()) {
                // The insert happens at the same index in both lists to keep them aligned. The
                // body is empty because openTopic handles this title without reading a body.
                self.titles.insertElementAt(1, "\u0422\u043e\u0440\u0447\u0430\u043b\u0438");
                self.bodies.insertElementAt(1, "");
            }
        } catch (Exception e) {
        }
    }

    public final void paintBackground(DrawContext ctx) {
        // Leaves a 12-pixel margin on each side of a highlighted row.
        int rowWidth = this.width - 24;
        // With a height of 200, top is 52, and four rows are drawn at 52, 76, 100 and 124.
        int top = this.getHeight2() / 2 - 48;
        ctx.setFont(Main.defaultFont);

        for(int i = 0; i < this.titles.size(); ++i) {
            if (i == this.selected) {
                ctx.setColor(4874625);
                ctx.fillRect(12, top, rowWidth, 20);
                // Centred text starts at (width - advance) / 2, so the cursor is drawn 5 pixels
                // left of where the selected title begins.
                ctx.drawImageTiled("/cursor.png", 0, (this.width - ctx.getFont().stringAdvance((String)this.titles.elementAt(i))) / 2 - 5, top + 10, 10);
                ctx.setColor(16777215);
            } else {
                ctx.setColor(9022146);
            }

            ctx.drawString((String)this.titles.elementAt(i), this.width / 2, top + 10, 3);
            top += 24;
        }

    }

    /**
     * The action is chosen by comparing the title text, not the index, because the inserted title
     * shifts the other indexes.
     */
    private void openTopic(int i) {
        DialogPanel panel = null;
        String title;
        if ((title = (String)this.titles.elementAt(i)).equals("\u0422\u043e\u0440\u0447\u0430\u043b\u0438")) {
            this.setVisible(false);
            // Hides the help window and sends packet 1989 with no payload. No panel is created, so
            // the Back wiring below is skipped.
            Packet.create(1989).send(true);
        } else if (title.equals("\u041e \u0441\u043e\u0437\u0434\u0430\u0442\u0435\u043b\u044f\u0445")) {
            // The title compared here opens a MessagePanel, which is given this window and the
            // index, instead of a text box.
            panel = new MessagePanel(this, "\u041e \u0441\u043e\u0437\u0434\u0430\u0442\u0435\u043b\u044f\u0445", i);
        } else {
            panel = new DialogPanel((String)this.titles.elementAt(i));
            RichTextBox text = new RichTextBox(100, 100);
            UiHelper.layoutWithScrollbar(panel, text);
            // The body is looked up by the same index as the title, which relies on the two lists
            // staying aligned.
            text.setText((String)this.bodies.elementAt(i));
            text.requestFocus();
        }

        // Each opened panel's Back item reports to this window, so onAction2 handles closing both
        // the sub-panels and the window itself.
        if (panel != null) {
            panel.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
            panel.setVisible(true);
            panel.getSlot2().addPointerListener(this);
        }

    }

    public final void onAction2(Widget widget) {
        // Matches the Back item of whichever panel the widget sits in, whether this window or an
        // opened topic. That panel is hidden, and only closing the help window itself returns to
        // the main menu, and only when GameScreen.display is not visible.
        if (widget == ((UiComponent)widget.getParent()).getSlot2()) {
            widget.getParent().setVisible(false);
            if (widget.getParent() == this && !GameScreen.display.isVisible()) {
                MainMenuScreen.create();
            }
        } else if (widget == this.getSlot1()) {
            this.openTopic(this.selected);
        }

    }

    /**
     * A pointer press inside a row both selects that row and opens it. The key flags below are
     * checked afterwards, in the same call.
     */
    public final void handle(Widget widget, KeyEvent event) {
        if (event.isPointerPressedIn(this)) {
            int rowWidth = this.width - 24;
            int top = this.getHeight2() / 2 - 48;

            for(int i = 0; i < this.titles.size(); ++i) {
                // Hit rectangles use the same 12-pixel margin, 20-pixel height and 24-pixel step
                // as paintBackground, so taps match the drawn rows.
                if (event.isPointerPressedIn(this, 12, top + i * 24, rowWidth, 20)) {
                    this.selected = i;
                    this.openTopic(i);
                    this.repaint();
                    break;
                }
            }
        }

        // Flag 2 moves the selection up and flag 64 moves it down, both clamped to the list
        // bounds. Flag 256 opens the current selection.
        if (event.hasFlag(2) && this.selected > 0) {
            --this.selected;
            this.repaint();
        } else if (event.hasFlag(64) && this.selected < this.titles.size() - 1) {
            ++this.selected;
            this.repaint();
        } else if (event.hasFlag(256)) {
            this.openTopic(this.selected);
        }

    }

    /**
     * Lets other classes read the bodies list built by the constructor.
     */
    static ObjectList getBodies(HelpWindow window) {
        return window.bodies;
    }
}
