/**
 * Modal quantity picker with a spinner from 1 to maxValue, a confirm slot carrying the title and a
 * cancel slot. When mode is above zero it acts as a unit price, and the total, mode times
 * quantity, is drawn under the prompt. Confirm only tells the listener about slot 0. The dialog
 * closes on cancel, or when accepts sees a successful server reply of a matching type.
 */
public final class QuantityDialog extends UiComponent implements ItemFilter, ActionListener, ScrollListener, EventListener {
    /**
     * 0 means no total line. A positive value is the unit price multiplied by the chosen quantity.
     */
    private int mode;
    private String prompt = "Выбрать Кол-во:";
    private SlotListener listener;
    private ValueSpinner quantityPicker;

    private QuantityDialog(String title, int maxValue, int mode) {
        this.mode = mode;
        setMargin(new Insets(7, 7, 7, 7));
        TextLabel cancelButton = UiHelper.createOptionItem("Отмена");
        int dialogWidth = UiHelper.dialogWidth();
        if (this.mode == 0) {
            // Mode 0 gets 30 px of body and priced mode gets 60, leaving room for the total row.
            // The extra 14 covers the 7 px margin on top and bottom.
            setSize(dialogWidth, 30 + cancelButton.getHeight2() + 14);
        } else {
            setSize(dialogWidth, 60 + cancelButton.getHeight2() + 14);
        }
        centerOnScreen();
        setBgColor(0);
        setOverlay(UiHelper.hintStyle);
        setSlot0(UiHelper.createOptionItem(title));
        getSlot0().addPointerListener((ActionListener) this);
        setSlot2(cancelButton);
        getSlot2().addPointerListener((ActionListener) this);
        addKeyListener((EventListener) this);
        // The spinner's range is 1 to maxValue. It takes focus so keys adjust it straight away.
        this.quantityPicker = new ValueSpinner((byte) 2, 1, maxValue);
        // Right-aligns the spinner with a 5 px gap and centres it on y 15, beside the prompt drawn
        // at y 22.
        this.quantityPicker.centerAt(getInnerWidth() - (this.quantityPicker.getWidth2() >> 1) - 5, 15);
        addChild(this.quantityPicker);
        this.quantityPicker.requestFocus();
    }

    public QuantityDialog(int maxValue, int mode) {
        this("Выбрать", maxValue, mode);
    }

    public QuantityDialog(int maxValue) {
        this("Выбрать", maxValue, 0);
    }

    public final void setListener(SlotListener listener) {
        this.listener = listener;
    }

    public final void paintBackground(DrawContext g) {
        super.paintBackground(g);
        g.setFont(Main.defaultFont);
        g.setColor(65280);
        g.drawString(this.prompt, 8, 22, 6);
        if (this.mode > 0) {
            g.setColor(65280);
            g.drawString("Общая стоимость:", 8, 52, 6);
            g.setColor(16777215);
            // For example, with mode 25 and a quantity of 4 it shows 100.
            g.drawString(new StringBuffer().append("").append(this.mode * this.quantityPicker.getValue()).toString(), 8 + Display2.backend.stringAdvance("Общая стоимость:") + 2, 52, 6);
        }
    }

    public final void handle(Widget source, KeyEvent event) {
    }

    public final void onInit() {
        if (this.slots[0] != null) {
            this.slots[0].initIfNeeded();
            // Slots 0 and 2 sit at the bottom corners. Slot 2's y also uses slot 0's height, so
            // the two share a row.
            this.slots[0].setPosition(0, getInnerHeight() - this.slots[0].getHeight2());
        }
        if (this.slots[2] != null) {
            this.slots[2].initIfNeeded();
            this.slots[2].setPosition(getInnerWidth() - this.slots[2].getWidth2(), getInnerHeight() - this.slots[0].getHeight2());
        }
        if (this.slots[1] != null) {
            this.slots[1].initIfNeeded();
            // Slot 1, if present, is centred horizontally 30 px above the bottom.
            DialogPanel.clampPosition(this, (this.width - this.slots[1].getWidth2()) / 2, this.height - 30);
        }
        super.onInit();
    }

    public final int getQuantity() {
        return this.quantityPicker.getValue();
    }

    public final void onAction2(Widget source) {
        // Confirm does not close the dialog; closing waits for the server reply handled in
        // accepts.
        if (source == getSlot0()) {
            if (this.listener != null) {
                this.listener.onSlotChanged(this, 0);
                return;
            }
            return;
        }
        if (source == getSlot2()) {
            setVisible(false);
        }
    }

    public final boolean accepts(BinaryPacketReader packet) {
        switch (packet.type) {
            default:
                return false;
            case 5307:
            case 5353:
                // Non-zero flags show the packet's message in a new dialog and keep this one open.
                // Zero closes it and hands the packet to the listener.
                if (packet.flags != 0) {
                    UiHelper.createDialogFromSource(packet);
                } else {
                    setVisible(false);
                    if (this.listener != null) {
                        this.listener.onItemChanged(this, packet);
                    }
                }
                // Returning true marks these reply types as consumed here.
                return true;
            case 1100:
                if (packet.flags != 0) {
                    UiHelper.createDialogFromSource(packet);
                } else {
                    setVisible(false);
                }
                // Type 1100 closes the dialog on success but returns false, so it is not marked as
                // consumed.
                return false;
        }
    }

    public final void onScroll(Widget source, int direction) {
    }
}
