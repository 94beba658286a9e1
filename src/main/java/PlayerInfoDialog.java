/**
 * A dialog that shows either a list of captioned values taken from an ItemData or, through the
 * private title-and-text constructor, a single scrolling text box. In the list form, most rows get
 * their own tick listener built around this dialog, plus the item for the skill rows. The static
 * setters store a title and description that onAction2 later uses. Pressing whatever sits in slot
 * 0 opens a new text dialog from that stored text, and pressing slot 2, which holds the close
 * button, hides this one.
 */
public final class PlayerInfoDialog extends DialogPanel implements ActionListener {
    private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");
    private TextLabel openButton = UiHelper.createOptionItem("Открыть");
    private String title = "";
    private String description = "";

    public PlayerInfoDialog(ItemData data) {
        // The item's name becomes the dialog title.
        this(data.getName(), data);
    }

    /**
     * Creates a fresh label from the text with flag 6 and the default font; nothing is looked up.
     */
    private static TextLabel findChild(String path) {
        TextLabel label;
        (label = new TextLabel(path, 6)).setFont(Main.defaultFont);
        return label;
    }

    private PlayerInfoDialog(String title, String text) {
        super(title);
        RichTextBox textBox;
        (textBox = new RichTextBox(this.getWidth2() - 20, 65)).setMargin(new Insets(5, 5, 5, 0));
        textBox.setFgColor(16777215);
        textBox.setOverlay(UiHelper.labelStyle);
        textBox.setText(text);
        QuestScreen2.createScrollArea(this, textBox, 23, this.getWidth2(), 145);
        textBox.requestFocus();
        // Only the close button is placed and listened to here, so in this form the open button
        // does nothing.
        this.setSlot2(this.closeButton);
        this.closeButton.addPointerListener(this);
    }

    private PlayerInfoDialog(String path, ItemData data) {
        super(path);
        ItemList2 panel;
        (panel = new ItemList2()).setSize(this.getInnerWidth(), this.getBodyHeight());
        panel.setPosition(0, 0);
        panel.setMargin(new Insets(5, 5, 5, 5));
        // Captions are joined to values with no space, e.g. a quantity of 1200 gives
        // "Рейтинг:1200".
        TextLabel ratingLabel;
        (ratingLabel = findChild(
                "Рейтинг:" + data.getQuantity())).setFgColor(0);
        ratingLabel.addTickListener(new LoadingPanelListener(this));
        panel.addChild(ratingLabel);
        TextLabel experienceLabel;
        (experienceLabel = findChild(
                "Опыт:" + data.getDescription())).setFgColor(0);
        experienceLabel.addTickListener(new HeaderPanelListener(this));
        panel.addChild(experienceLabel);
        TextLabel goldLabel;
        (goldLabel = findChild("Золото:" + data.getTooltip()))
                .setFgColor(0);
        goldLabel.addTickListener(new NormalButtonStyle(this));
        panel.addChild(goldLabel);
        TextLabel currencyLabel;
        (currencyLabel = findChild("UAH:" + data.getTag()))
                .setFgColor(0);
        currencyLabel.addTickListener(new FooterPanelListener(this));
        panel.addChild(currencyLabel);
        TextLabel membersLabel;
        (membersLabel = findChild(
                "Участники:" + data.getIcon())).setFgColor(0);
        membersLabel.addTickListener(new HoverButtonStyle(this));
        panel.addChild(membersLabel);
        ScrollPane leaderRow;
        (leaderRow = new ScrollPane()).setSize(membersLabel.getWidth2(), membersLabel.getHeight2());
        TextLabel leaderCaption;
        (leaderCaption = findChild("Глава:"))
                .setFgColor(0);
        leaderRow.addChild(leaderCaption);
        // The caption's width becomes the name's x offset, so the name starts right after it even
        // though it uses another font.
        int captionWidth = leaderCaption.getWidth2();
        TextLabel leaderName;
        (leaderName = findChild(data.getCode()))
                .setFont(Display2.backend);

        leaderName.setPosition(captionWidth, 0);
        leaderRow.addChild(leaderName);
        leaderName.setFgColor(0);
        leaderRow.addTickListener(new PressedButtonStyle(this));
        panel.addChild(leaderRow);
        panel.setOverlay(UiHelper.dimStyle);
        // Skill rows appear only when the item has entries: element 0 always, element 2 only when
        // there are more than two; element 1 is not shown.
        if (data.items.size() > 0) {
            TextLabel skillLabel;
            (skillLabel = findChild("Навыки:"))
                    .setFgColor(0);
            // The variable is reused; each assignment creates a new label, and this caption gets
            // no tick listener.
            panel.addChild(skillLabel);
            (skillLabel = new TextLabel((String) data.items.elementAt(0)))
                    .addTickListener(new PlayerNameListener(this, data));
            panel.addChild(skillLabel);

            if (data.items.size() > 2) {
                (skillLabel = new TextLabel((String) data.items.elementAt(2)))
                        .addTickListener(new MenuHandler(this, data));
                panel.addChild(skillLabel);
            }
        }

        TextLabel declarationCaption;
        (declarationCaption = findChild("Декларация:")).setFgColor(0);
        panel.addChild(declarationCaption);
        RichTextBox declarationBox;
        (declarationBox = new RichTextBox(panel.getWidth2() - 35, 65)).setFgColor(16777215);
        declarationBox.setText(data.getImage());
        declarationBox.addTickListener(new IdlePanelListener(this));
        panel.addChild(declarationBox);
        QuestScreen2.createScrollArea(this, panel, 0, panel.getWidth2(), panel.getHeight2());
        // Given the add order, child 3 is the currency label, which takes the initial focus.
        panel.getChild(3).requestFocus();
        this.setSlot2(this.closeButton);
        this.closeButton.addPointerListener(this);
        // Both buttons report to onAction2, though this constructor places only the close button
        // in a slot.
        this.openButton.addPointerListener(this);
    }

    public final void onAction2(Widget button) {
        // Slot 0 is compared, not openButton itself; title and description stay empty unless the
        // static setters were called.
        if (button == this.getSlot0()) {
            new PlayerInfoDialog(this.title, this.description).setVisible(true);
            return;
        }
        if (button == this.getSlot2()) {
            this.setVisible(false);
        }
    }

    static TextLabel getOpenButton(PlayerInfoDialog dialog) {
        return dialog.openButton;
    }

    /**
     * Stores the title onAction2 passes to the next dialog and returns it unchanged.
     */
    static String setTitle(PlayerInfoDialog dialog, String title) {
        dialog.title = title;
        return title;
    }

    /**
     * Stores the text onAction2 passes to the next dialog and returns it unchanged.
     */
    static String setDescription(PlayerInfoDialog dialog, String description) {
        dialog.description = description;
        return description;
    }

}
