/**
 * Builds a choice panel from static state that callers must set through the static setters before
 * constructing it, because the constructor reads the title, mode and option lists only once. A
 * text panel shows the title. Modes 1 and 2 each add one row widget into a body container. Modes 3
 * and 4 add one SlotRow per entry in options, and any other mode adds no rows. The dialog's height
 * is the panel plus the body plus 40 pixels, and a single button at the bottom hides the dialog
 * when pressed. The title, result, mode and option lists are static and shared by every instance.
 */
public final class ChoiceDialog2 extends UiComponent implements ActionListener
{
    /**
     * Replaced as a whole by setOptions, so whatever list is set before construction fixes the row
     * count in modes 3 and 4.
     */
    static ObjectList options = new ObjectList();
    public static ObjectList leftOptions = new ObjectList();
    public static ObjectList rightOptions = new ObjectList();
    public static ObjectList extraOptions = new ObjectList();
    private static String title;
    /**
     * Read and written only through getResult and setResult, and nothing else in this class
     * changes it.
     */
    private static int result;
    private static byte mode;
    Hero owner;
    private RichTextBox panel;
    private Widget choiceList;
    private ItemList2 body = new ItemList2();

    public static void setTitle(String value)
    {
        title = value;
    }

    public static int getResult()
    {
        return result;
    }

    public static void setResult(int value)
    {
        result = value;
    }

    public static byte getMode()
    {
        return mode;
    }

    public static void setDialogMode(byte value)
    {
        mode = value;
    }

    public ChoiceDialog2(Hero owner)
    {
        this.owner = owner;
        this.setWidth(UiHelper.dialogWidth() - 10);
        this.setOverlay(UiHelper.hintStyle);
        this.setMargin(new Insets(5, 5, 5, 5));
        this.panel = new RichTextBox(162, 100);
        this.panel.setFgColor(15573248);
        this.panel.setText(title);
        this.panel.computeHeight();
        this.addChild(this.panel);

        // Each row is Math.max(22, Display2.fps) tall, so a small fps value still gives 22-pixel
        // rows, while fps 30 gives 30-pixel rows.
        if (mode == 1)
        {
            this.choiceList = new PlayerHeader(this);
            this.body.setPosition(0, this.panel.getHeight2());
            this.body.setSize(this.getInnerWidth(), Math.max(22, Display2.fps));
            this.choiceList.setBgColor(1737242);
            this.choiceList.setSize(this.getInnerWidth(), Math.max(22, Display2.fps));
            this.body.addChild(this.choiceList);
            this.addChild(this.body);
        }
        else if (mode == 2)
        {
            this.choiceList = new PlayerRow(this);
            this.body.setPosition(0, this.panel.getHeight2());
            this.body.setSize(this.getInnerWidth(), Math.max(22, Display2.fps));
            this.choiceList.setSize(this.getInnerWidth(), Math.max(22, Display2.fps));
            this.choiceList.setBgColor(1737242);
            this.body.addChild(this.choiceList);
            this.addChild(this.body);
        }
        else if (mode == 3 || mode == 4)
        {
            this.body.setPosition(0, this.panel.getHeight2());
            // The body gets one row height per option, so 3 options at 22 pixels make it 66 tall.
            // An empty list gives a zero-height body and the loop builds no rows.
            this.body.setSize(this.getInnerWidth(), Math.max(22, Display2.fps) * options.size());

            for (int index = 0; index < options.size(); ++index)
            {
                // Each row receives its index into options, and choiceList is left holding only
                // the last row created.
                this.choiceList = new SlotRow(this, index);
                this.choiceList.setSize(this.getInnerWidth(), Math.max(22, Display2.fps));
                this.body.addChild(this.choiceList);
            }

            this.addChild(this.body);
        }

        // The extra 40 pixels leave room for the button, which sits 10 pixels above the bottom
        // edge.
        this.setHeight(this.panel.getHeight2() + this.body.getHeight2() + 40);
        this.centerOnScreen();
        this.setSlot1(UiHelper.createOptionItem("\u0412\u044b\u0431\u0440\u0430\u0442\u044c"));
        // Centers the button horizontally against the final height, so this must run after
        // setHeight.
        this.getSlot1().setPosition((this.getWidth2() - this.getSlot1().getWidth2()) / 2, this.getHeight2() - this.getSlot1().getHeight2() - 10);
        this.getSlot1().addPointerListener((ActionListener)this);
    }

    /**
     * Only the button is handled and other sources are ignored. Pressing it hides the dialog and
     * leaves result as it was.
     */
    public final void onAction2(Widget source)
    {
        if (source == this.getSlot1())
        {
            this.setVisible(false);
        }
    }

    public static void setOptions(ObjectList value)
    {
        options = value;
    }

    public static void setLeftOptions(ObjectList value)
    {
        leftOptions = value;
    }

    public static void setExtraOptions(ObjectList value)
    {
        extraOptions = value;
    }

    public static void setRightOptions(ObjectList value)
    {
        rightOptions = value;
    }
}
