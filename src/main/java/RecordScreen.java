public final class RecordScreen extends UiComponent implements ActionListener {
    private ArenaEntry record;

    public RecordScreen(AuctionScreen owner, ArenaEntry record, int width, int height) {
        this.record = record;
        // The same insets serve as the margin and as the origin of the text lines.
        this.padding = new Insets(10, 10, 10, 7);
        setMargin(this.padding);
        setSize(width, height);
        setOverlay(TabPanel.emptyRenderer);
        setSlot2(UiHelper.createOptionItem("Назад"));
        getSlot2().addPointerListener(this);
        centerOnScreen();
        setVisible(true);
    }

    public final void paintBackground(DrawContext g) {
        super.paintBackground(g);
        // With no record only the frame and slots are painted.
        if (this.record == null) {
            return;
        }
        g.setColor(65280);
        g.drawString(new StringBuffer().append("Рейтинг:").append(this.record.label).toString(), this.padding.left, this.padding.top, 20);
        g.drawString(new StringBuffer().append("Название:").append(this.record.detail).toString(), this.padding.left, this.padding.top + 30, 20);
        g.setColor(16750592);
        g.drawString(new StringBuffer().append("Очки:").append(this.record.primary).toString(), this.padding.left, this.padding.top + 60, 20);
        g.setColor(1737242);
        g.drawString(new StringBuffer().append("Шэн:").append(this.record.secondary).toString(), this.padding.left, this.padding.top + 90, 20);
        g.setColor(16711680);
        g.drawString(new StringBuffer().append("Отрицательный:").append("").append(this.record.tertiary).toString(), this.padding.left, this.padding.top + 120, 20);
    }

    public final void onInit() {
        // The button row sits one row height above the bottom of the inner area.
        int buttonY = getInnerHeight() - UiHelper.rowHeight;
        if (this.slots[0] != null) {
            this.slots[0].initIfNeeded();
            this.slots[0].setPosition(0, buttonY);
        }
        if (this.slots[2] != null) {
            this.slots[2].initIfNeeded();
            this.slots[2].setPosition(getInnerWidth() - this.slots[2].getWidth2(), buttonY);
        }

        super.onInit();
    }

    public final void onAction2(Widget source) {
        if (source == getSlot2()) {
            setVisible(false);
        }
    }
}
