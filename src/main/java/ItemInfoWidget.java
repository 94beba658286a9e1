/**
 * Draws one info line: the weight with a "kg" suffix on the left half and, on the right half, the
 * sale price label in the item's colour followed by ItemInfoScreen2.amountScaled; each white value
 * starts at its label's advance width.
 */
final class ItemInfoWidget extends Widget {
	
	private String weightText;

	private ItemInfoScreen2 item;

	ItemInfoWidget(ItemInfoScreen2 item, String weightText) {
		this.item = item;
		this.weightText = weightText;
	}

	public final void render(DrawContext context) {
		super.render(context);
		context.setFont(Main.defaultFont);
		context.drawString("Вес:", 0, 0, 20);
		context.setColor(16777215);
		context.drawString(new StringBuffer().append(this.weightText).append("kg").toString(),
				Main.defaultFont.stringAdvance("Вес:"), 0, 20);
		context.setColor(this.item.color);
		context.drawString("Цена продажи:", this.getWidth2() / 2, 0, 20);
		context.setColor(16777215);
		context.drawString(new StringBuffer().append(ItemInfoScreen2.amountScaled).append("").toString(),
				this.getWidth2() / 2 + Main.defaultFont.stringAdvance("Цена продажи:"), 0, 20);
	}
}
