/**
 * Dialog for creating a group, with a single-line name field and a larger declaration field inside
 * bordered panels, plus create and cancel keys. Create rejects the form while either field is
 * empty. Otherwise it sends packet 1130 with the name and then the declaration as strings, and
 * hides the dialog right away. Cancel only hides it. The UP and DOWN links let focus move between
 * the two fields.
 */
public final class GroupCreateForm extends DialogPanel implements ActionListener {
    private ScrollPane titleBar;
    private ScrollPane bodyBar;
    String iconPath = "/jinenglist.png";
    private TextInputForm nameInput;
    private TextInputForm valueInput;
    TextLabel heading = new TextLabel("Название");

    public GroupCreateForm() {
        // The fixed title is handed to the superclass.
        this("Создание группы");
    }

    private GroupCreateForm(String s) {
        super(s);
        // The first "Название" label is centered at the top before the field is reused for the
        // second label.
        this.heading.centerAt(this.getInnerWidth() >> 1, this.heading.getHeight2() >> 1);
        this.addChild(this.heading);
        this.bodyBar = new BottomBorderPanel(this);
        // The heading field now points to the second label; the first stays on screen because it
        // was already added.
        this.heading = new TextLabel("Декларация");
        // Placed 2 px below bodyBar, centered horizontally.
        this.heading.centerAt(this.getInnerWidth() >> 1, this.bodyBar.getY() + this.bodyBar.getHeight2() + (this.heading.getHeight2() >> 1) + 2);
        this.heading.setFgColor(9022146);
        this.addChild(this.heading);
        this.titleBar = new TopBorderPanel(this);
        this.nameInput = new TextInputForm("", 12, 0, 88, 1, true);
        this.nameInput.setSize(130, 18);
        // The name field sits inside bodyBar and the declaration field inside titleBar, each 2 px
        // below the panel's top.
        this.nameInput.setPosition(21, this.bodyBar.getY() + 2);
        this.nameInput.setBgColor(0);
        this.valueInput = new TextInputForm("", 120, 0, 88, 2, true);
        this.valueInput.setSize(130, 54);
        this.valueInput.setPosition(21, this.titleBar.getY() + 2);
        this.valueInput.setBgColor(0);
        this.addChild(this.bodyBar);
        this.addChild(this.titleBar);
        this.addChild(this.nameInput);
        this.addChild(this.valueInput);
        this.setSlot0(UiHelper.createOptionItem("Создать"));
        this.setSlot2(UiHelper.createOptionItem("Отмена"));
        this.getSlot0().addPointerListener((ActionListener) this);
        this.getSlot2().addPointerListener((ActionListener) this);
        this.nameInput.requestFocus();
        this.nameInput.setChild("DOWN", this.valueInput);
        this.valueInput.setChild("UP", this.nameInput);
    }

    public final void paint(DrawContext ctx) {
        super.paint(ctx);
        // Resets the font after the superclass paint so later drawing uses the default font.
        ctx.setFont(Main.defaultFont);
    }

    public final void onAction2(Widget source) {
        if (source == this.getSlot0()) {
            // A text width of 0 counts as an empty field; a message is shown and the form stays
            // open.
            if (this.nameInput.getTextWidth() == 0 || this.valueInput.getTextWidth() == 0) {
                UiHelper.createChooseDialog("Пожалуйста, введите полную информацию");
                return;
            }
            Packet packet;
            (packet = Packet.create(1130)).writeString(this.nameInput.getText());
            packet.writeString(this.valueInput.getText());
            packet.send(false);
            this.setVisible(false);
            return;
        }
        if (source == this.getSlot2()) {
            this.setVisible(false);
        }
    }
}
