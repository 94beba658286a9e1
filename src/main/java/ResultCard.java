/**
 * One row of a battle result table, read from a packet and drawn in three columns whose widths,
 * font and colours come from BattleResultScreen.
 */
final class ResultCard extends Widget {
    private final int result;
    private final String title;
    private final String score;

    /**
     * Reads one byte it discards, then the title string, then a byte shown as the score; this
     * order must match the packet layout. A signed byte shows as -128 to 127.
     */
    ResultCard(BattleResultScreen battleResultScreen, int result, BinaryPacketReader reader) {
        this.result = result;
        reader.readByte();
        this.title = reader.readString();
        this.score = String.valueOf(reader.readByte());
        // Row is one pixel taller than the font, leaving a gap under the filled band.
        this.setHeight(BattleResultScreen.getFontHeight() + 1);
        this.setFocusable(false);
    }

    @Override
    public final void render(final DrawContext ctx) {
        ctx.setFont(BattleResultScreen.getFont());
        // Result 1 picks index 1 of each colour table; any other result picks index 0.
        ctx.setColor(BattleResultScreen.getGradientColors()[this.result == 1 ? 1 : 0]);
        ctx.fillRect(0, 0, this.width, BattleResultScreen.getFontHeight());
        ctx.setColor(BattleResultScreen.getAlternateColors()[this.result == 1 ? 1 : 0]);
        // The second colour covers only the title column, between columns 0 and 2.
        ctx.fillRect(BattleResultScreen.getCol0Width(), 0,
                BattleResultScreen.getCol1Width(),
                BattleResultScreen.getFontHeight());
        ctx.setColor(0xffffff);
        ctx.drawString(this.title,
                BattleResultScreen.getCol0Width() + BattleResultScreen.getCol1Width() / 2, 0, 17);
        ctx.setColor(0);
        // Column 0 shows one of three fixed labels: one for result 1, one for -1, and one for any
        // other value.
        ctx.drawString(
                (this.result == 1) ? "\u041f\u043e\u0431\u0435\u0434\u0430" :
                (this.result == -1) ? "\u041e\u0442\u0440\u0438\u0446\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0439" : "\u041a\u0432\u0430\u0440\u0442\u0438\u0440\u0430",
                BattleResultScreen.getCol0Width() / 2, 0, 17);
        ctx.drawString(this.score,
                BattleResultScreen.getCol0Width() + BattleResultScreen.getCol1Width() +
                        BattleResultScreen.getCol2Width() / 2, 0, 17); // draw score
    }
}
