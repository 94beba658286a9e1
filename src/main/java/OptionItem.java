/**
 * One row of a GameModeDialog for a single mode kind. Element 0 of that kind's name array becomes
 * the row label, and the remaining elements become OptionCycler choices, preselected from
 * GameModeDialog.modeValues. The cycler sits 5 pixels from the right edge and reports changes
 * through accept to GameModeDialog.switchMode. Row colors follow focus, and the cycler's color
 * also depends on isCorrect, which is true only for kind 0 at value 1 or kind 1 at value 0.
 */
final class OptionItem extends ScrollPane implements IntCallback {
    private byte kind;
    private String label3;
    private OptionCycler choice;

    public OptionItem(GameModeDialog dialog, byte kind) {
        this.kind = kind;
        String[] arr = (String[]) GameModeDialog.getModeNames().elementAt(kind);
        this.label3 = arr[0];
        String[] labels2 = new String[arr.length - 1];

        System.arraycopy(arr, 1, labels2, 0, arr.length - 1);

        this.choice = new OptionCycler(labels2, true);

        this.choice.setSelectedIndex(GameModeDialog.modeValues[kind]);

        // Wide enough for both arrows plus three characters of choice text.
        this.choice.setWidth(this.choice.arrowWidth * 2 + UiHelper.hanCharWidth * 3);

        this.setSize(dialog.getInnerWidth() - 10, this.choice.getHeight2());
        this.addChild(this.choice);

        this.choice.setX(this.width - this.choice.getWidth2() - 5);

        this.choice.addListener(this);
    }

    protected final void onFocus() {
        this.choice.requestFocus();
        super.onFocus();
    }

    private boolean isCorrect() {
        return this.kind == 0 && GameModeDialog.modeValues[kind] == 1 ||
            this.kind == 1 && GameModeDialog.modeValues[kind] == 0;
    }

    public final void paintBackground(DrawContext ctx) {
        if (this.choice.isFocused()) {
            ctx.setColor(4874625);
            ctx.fillRect(0, 0, this.width, this.height);
            ctx.drawImageAligned("/cursor.png", 5, this.height / 2, 6);
            ctx.setColor(16777215);
            this.choice.setFgColor(this.isCorrect() ? 16711680 : 65280);
        } else {
            ctx.setColor(9022146);
            this.choice.setFgColor(this.isCorrect() ? 8789504 : 1737242);
        }
        ctx.drawString(this.label3,
            15, this.height / 2, 6);
    }

    public final void accept(int value) {
        GameModeDialog.switchMode(this, kind, value);
    }

    static OptionCycler getChoice(OptionItem item) {
        return item.choice;
    }
}
