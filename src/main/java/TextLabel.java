/**
 * Single-line text widget that sizes itself to its text in the chosen TileSet. On render it runs
 * paint, then draws the text anchored by alignment inside the margins, adding an underline when a
 * colour is set.
 */
public class TextLabel extends Widget {
	private TileSet font;
	private int alignment;
	private String text;
	private Integer color;

	public TextLabel(String text) {
		this.font = Display2.backend;
		this.alignment = 3;
		this.text = "";
		this.setText(text);
	}

	public TextLabel(String text, int alignment) {
		this(text);
		this.alignment = alignment;
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
		// Resizes to the text's advance and the font height; setFont alone does not resize.
		super.setSize(this.font.stringAdvance(text), this.font.getHeight());
	}

	public void render(DrawContext ctx) {
		this.initIfNeeded();
		this.paint(ctx);
		ctx.setFont(this.font);
		ctx.setColor(fgColor);
		this.alignment = DrawContext.setAnchor(this.alignment);
		int textX = margin.left;
		int textWidth = this.font.stringAdvance(this.text);
		int lineX = textX;
		if (DrawContext.anchorH == 1) {
			// Centred case: width 100, zero margins and text width 40 give textX 50 and an
			// underline from 30 to 70.
			lineX = (textX = (this.width + margin.left - margin.right) / 2) - textWidth / 2;
		} else if (DrawContext.anchorH == 8) {
			lineX = (textX = this.width - margin.right) - textWidth;
		}

		int textY = margin.top;
		int fontHeight = this.font.getHeight();
		int lineY = textY;
		if (DrawContext.anchorV == 2) {
			lineY = (textY = (this.height + margin.top - margin.bottom) / 2) + fontHeight / 2;
		} else if (DrawContext.anchorV == 32) {
			textY = this.height - margin.bottom;
		} else if (DrawContext.anchorV == 16) {
			lineY = textY + fontHeight;
		}

		// The underline is drawn after the text, one pixel above lineY, in the colour from
		// setColor.
		ctx.drawString(this.text, textX, textY, this.alignment);
		if (this.color != null) {
			ctx.setColor(this.color.intValue());
			ctx.drawLine(lineX, lineY - 1, lineX + textWidth, lineY - 1);
		}

	}

	public final TileSet getFont() {
		return this.font;
	}

	public final void setFont(TileSet font) {
		this.font = font;
	}

	public final void setColor(Integer color) {
		this.color = color;
	}
}
