/**
 * Builds a centered, hint-styled popup from the static title, amountRaw and description, which
 * must be set before construction. It lays out the title, a material label, an ItemInfoWidget with
 * the formatted amount, and a description box sized to the remaining height, plus a close button
 * that hides the popup. When amountRaw is at least 1000, it is shown in thousandths with trailing
 * zeros dropped from the last three digits. For example, 1500 strips to "15" and gets a dot before
 * index 1, giving "1.5"; 1000 strips to "1" and shows as "1".
 */
public final class ItemInfoScreen2 extends UiComponent implements ActionListener {
    int color = 15573248;
    public static String title;
    public static short amountRaw;
    public static int amountScaled;
    public static String description;
    private TextLabel nameField;
    private RichTextBox descriptionBox;

    public ItemInfoScreen2() {
        this.setOverlay(UiHelper.hintStyle);
        this.setSize(UiHelper.dialogWidth(), UiHelper.screenWidthCapped());
        this.setMargin(new Insets(7, 7, 7, 7));
        this.nameField = new TextLabel(title);
        this.nameField.centerAt(this.getInnerWidth() >> 1, this.nameField.getHeight2() / 2);
        this.addChild(this.nameField);
        TextLabel materialLabel;
        (materialLabel = new TextLabel("Материал")).setFgColor(this.color);
        materialLabel.setPosition(0, this.nameField.getY() + this.nameField.getHeight2());
        this.addChild((Widget)materialLabel);
        short val;
        int whole = (val = ItemInfoScreen2.amountRaw) / 1000;
        String amountStr = String.valueOf(val);
        StringBuffer digits = new StringBuffer(amountStr);
        boolean flag = true;

        // strip trailing zeros of the fractional part
        for (int i = amountStr.length() - 1; i >= 0 && i >= amountStr.length() - 3; --i) {
            if (flag) {
                if (digits.charAt(i) != '0') {
                    flag = false;
                } else {
                    digits.deleteCharAt(i);
                }
            }
        }

        StringBuffer formatted = new StringBuffer();
        if (whole > 0) {
            int decimalPos = amountStr.length() - 3;

            for (int j = 0; j < digits.length(); ++j) {
                if (decimalPos == j) {
                    formatted.append('.');
                }

                formatted.append(digits.charAt(j));
            }
        } else {
            while (digits.length() < 5 - amountStr.length()) {
                digits.insert(0, "0");
            }

            for (int i = 0; i < digits.length(); ++i) {
                if (1 == i) {
                    formatted.append('.');
                }

                formatted.append(digits.charAt(i));
            }
        }

        String amountText = formatted.toString();
        Widget amountWidget;
        (amountWidget = new ItemInfoWidget(this, amountText)).setPosition(0, materialLabel.getY() + materialLabel.getHeight2());
        amountWidget.setSize(this.getInnerWidth(), Display2.fps);
        this.addChild(amountWidget);
        TextLabel descriptionLabel;
        (descriptionLabel = new TextLabel("Описание:")).setFgColor(this.color);
        descriptionLabel.setPosition(0, amountWidget.getY() + amountWidget.getHeight2());
        this.addChild((Widget)descriptionLabel);
        this.descriptionBox = new RichTextBox(this.getInnerWidth(), this.getInnerHeight() - descriptionLabel.getY() - descriptionLabel.getHeight2());
        this.descriptionBox.setFgColor(16777215);
        this.descriptionBox.setText(description);
        this.descriptionBox.computeHeight();
        this.descriptionBox.setPosition(0, descriptionLabel.getY() + descriptionLabel.getHeight2());
        this.addChild((Widget)this.descriptionBox);
        this.setPosition(0, 0);
        this.setSlot2(UiHelper.createOptionItem("Закрыть"));
        this.getSlot2().setPosition(this.getInnerWidth() - this.getSlot2().getWidth2(), this.getInnerHeight() - this.getSlot2().getHeight2());
        this.getSlot2().addPointerListener(this);
        this.centerOnScreen();
    }

    public final void onAction2(Widget from) {
        if (from == this.getSlot2()) {
            this.setVisible(false);
        }
    }
}
