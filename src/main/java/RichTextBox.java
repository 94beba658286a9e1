/**
 * A widget that lays out and displays text with simple markup tags.
 * <p>
 * <code>RichTextBox</code> only supports displaying.
 */
public class RichTextBox extends ScrollPane {
	/**
	 * Font
	 */
	private TileSet font;
	/**
	 * Height of line
	 */
	private int lineHeight;
	/**
	 * Text
	 */
	private String text;
	/**
	 * Lines
	 */
	private ObjectList lines;
	/**
	 * Default color of unknown tags, as a hex string
	 */
	private String colorHex;
	/**
	 * Indentation of first row
	 */
	private int firstLineIndent;

	/**
	 * A positive value indents only the first row by that many pixels; a negative value gives a
	 * hanging indent, so the first row starts at 0 and every later row at its magnitude (e.g. -12
	 * puts rows after the first at x = 12). It takes effect on the next setText call.
	 */
	public final void setFirstLineIndent(int firstLineIndent) {
		this.firstLineIndent = firstLineIndent;
	}

	/**
	 * Flag indicates the line breaking is pending
	 */
	private boolean lineBreakPending;
	/**
	 * UnderlineColor
	 */
	private Integer underlineColor;
	/**
	 * Area alignment
	 */
	private int align;
	/**
	 * Indentation
	 */
	private int lineIndent;

	/**
	 * Creates an instance of <code>RichTextBox</code> with the specified size.
	 * 
	 * @param width  Width
	 * @param height Height
	 */
	public RichTextBox(int width, int height) {
		this.font = Display2.backend;
		this.lineHeight = Display2.fps;
		this.text = "";
		this.lines = new ObjectList();
		this.colorHex = Integer.toHexString(0xffff00);
		this.lineBreakPending = false;
		this.underlineColor = null;
		this.colorStack = new ObjectStack();
		this.line = null;
		this.row = null;
		this.width = width;
		this.height = height;
		// The width of a wide CJK glyph is the per-character estimate that setText uses to guess
		// how many characters fit before refining the count with real measurements.
		this.cjkWidth = this.font.charAdvance('中');
	}

	/**
	 * Sets font.
	 * 
	 * @param font Set it to <code>null</code> if you want to use the internal font
	 */
	public final void setFont(TileSet font) {
		// A null font falls back to Display2.backend. Line height and the glyph width are
		// recomputed, but existing text is not laid out again until setText runs.
		if (font == null)
			font = Display2.backend;
		this.font = font;
		this.lineHeight = font.getHeight();
		this.cjkWidth = font.charAdvance('中');
	}

	/**
	 * Not supported.
	 * 
	 * @param index
	 * @param child
	 * @throws IllegalArgumentException
	 */
	public final void insertChild(int index, Widget child) {
		// Children are created only by the layout in setText, so outside inserts are rejected.
		throw new IllegalArgumentException();
	}

	/**
	 * Not supported.
	 * 
	 * @param child
	 * @throws IllegalArgumentException
	 */
	public final void addChild(Widget child) {
		throw new IllegalArgumentException();
	}

	/**
	 * Color stack
	 */
	private ObjectStack colorStack;

	/**
	 * Parse and layout the text contents.
	 * 
	 * @param text Text to parse
	 */
	public void setText(String text) {
		int rightEdge = getInnerWidth();
		this.text = text;
		this.children.removeAllElements();
		this.lineBreakPending = false;
		this.underlineColor = null;
		this.align = -1;
		// Sets the indent for rows after the first, then places the cursor for the first row, as
		// described in setFirstLineIndent.
		this.lineIndent = (this.firstLineIndent > 0) ? 0 : (-this.firstLineIndent);
		this.cursorX = (this.firstLineIndent > 0) ? this.firstLineIndent : 0;
		this.blockY = 0;
		this.lineMaxHeight = this.lineHeight;
		this.lines.removeAllElements();
		// The parser yields plain strings and Tag objects. The loop consumes them from the front,
		// and split remainders are pushed back at index 0 so they are handled next.
		ObjectLinkedList token = HtmlParser.parse(text);
		this.line = new ObjectList();
		this.row = new ObjectList();
		for (; token.size() > 0;) {
			Object data;
			Widget w = null;
			if ((data = token.removeAt(0)) instanceof String) {
				w = createWord(data);
				// Text takes the colour on top of the colour stack, or the widget's own foreground
				// colour when the stack is empty.
				w.setFgColor(this.colorStack.isEmpty2() ? this.getFgColor() : ((Integer) this.colorStack.peek()).intValue());
				// The anchor property records the alignment for computeWidth, which rejects
				// centred or right-anchored content.
				w.setProperty("anchor", BoxCache.valueOf(align));
			} else if ((w = handleTag((Tag) data)) != null) {
				w.setFocusable(false);
				w.setProperty("Tag", data);
				w.setProperty("anchor", BoxCache.valueOf(align));
			}
			if (w != null) {
				this.lineMaxHeight = Math.max(this.lineMaxHeight, w.getHeight2());
				switch (align) {
					case -1:
						// Only text words are split; tag labels are never cut. The first guess is
						// remaining width divided by glyph width, then it is adjusted with real
						// advances. For example, 50 px left and a 12 px glyph gives 4; if 4
						// characters measure 40 px, a fifth is tried and kept if it is at most 50
						// px wide.
						if (w.getProperty("Tag") == null && this.cursorX + w.getWidth2() > rightEdge) {
							TextLabel label = (TextLabel) w;
							String str = label.getText();
							int c = label.getFgColor();
							int size = rightEdge - this.cursorX;
							int maxLen;
							// Finds how many characters fit into the remaining width.
							if ((maxLen = size / this.cjkWidth) > 0) {
								int len = str.length();
								if (maxLen > len)
									maxLen = len;
								int width;
								if ((width = this.font.stringAdvanceRange(str, 0, maxLen)) > size) {
									--maxLen;
									while (maxLen > 0 && this.font.stringAdvanceRange(str, 0, maxLen) > size)
										--maxLen;
								} else if (width < size)
									while (maxLen < len && this.font.stringAdvanceRange(str, 0, maxLen + 1) <= size)
										++maxLen;
							}
							int pos = maxLen;
							// When no character fits on this row, the row is closed and the whole
							// word is requeued so it starts on a fresh row.
							if (maxLen == 0 && str.length() > 0) {
								flushLine();
								token.insert(0, str);
								break;
							}
							if (pos > 0) {
								TextLabel w2 = createWord(str.substring(0, pos));
								w2.setFgColor(c);
								w2.setX(this.cursorX);
								this.row.addElement(w2);
							}
							// The part that fits ends the row, and any remainder goes back to the
							// queue to start the next row.
							flushLine();
							if (pos < str.length())
								token.insert(0, str.substring(pos));
							break;
						}
						// A word that does not fit moves to a new row unless it would be the row's
						// first item, so an oversized item still gets placed.
						if (this.row.size() > 0 && this.cursorX + w.getWidth2() > rightEdge)
							flushLine();
						w.setX(this.cursorX);
						this.row.addElement(w);
						this.cursorX += w.getWidth2();
						break;
					case 0:
						// A left tag puts the next widget at the start of its own row. The cursor
						// moves past it so later content continues on that row.
						if (this.row.size() > 0)
							flushLine();
						this.lineMaxHeight = Math.max(this.lineMaxHeight, w.getHeight2());
						this.row.addElement(w);
						this.cursorX = w.getWidth2();
						break;
					case 1:
						this.row.addElement(w);
						// Centres the widget and puts the cursor at its right edge. For a 100 px
						// row and a 40 px widget, x = 30 and the cursor = 70.
						w.setX((rightEdge - w.getWidth2()) / 2);
						this.cursorX = (rightEdge + w.getWidth2()) / 2;
						break;
					case 2:
						this.row.addElement(w);
						// A right-aligned widget sits against the right edge, and the row is
						// closed at once.
						w.setX(rightEdge - w.getWidth2());
						flushLine();
					default:
						break;
				}
				// An alignment tag applies only to the single widget that follows it.
				align = -1;
			}
		}
		// Closes the last open row. When the box cannot scroll and that row would pass the inner
		// height, the current group of rows is saved first so the row starts a new group.
		if (this.blockY != 0 || this.row.size() > 0) {
			if (this.blockY > 0 && this.blockY + this.lineMaxHeight > this.getInnerHeight()) {
				if (!this.verticalScrollable || this.verticalBar == null) {
					this.lines.addElement(this.line);
					this.line = new ObjectList();
					this.blockY = 0;
				}
			}
			if (this.row.size() > 0)
				alignRow();
			if (this.line.size() > 0) {
				this.lines.addElement(this.line);
				this.line = new ObjectList();
			}
			this.colorStack.removeAllElements();
			this.row.removeAllElements();
		}
		// Only the first group of rows becomes children. The other groups stay in lines, where
		// buildLines can reach them.
		int row = 0;
		this.children.removeAllElements();
		if (row < this.lines.size()) {
			this.line = (ObjectList) this.lines.elementAt(row);
			for (Stateful rowItr = this.line.iterator(); rowItr.isEnabled();) {
				ObjectList row2 = (ObjectList) rowItr.getValue();
				this.children.addAllFrom((Iterable) row2);
			}
		}
		this.repaint();
		this.repaint();
	}

	/**
	 * Handle the End-Of-Line and Transform all lines to <code>Widget</code>.
	 */
	private void flushLine() {
		boolean aligned = false;
		// A row that fits, or the first row of a group, is aligned before the overflow check.
		// Otherwise the group is closed first, so the overflowing row lands at the top of a new
		// group.
		if (this.line.size() <= 0 || this.lineMaxHeight + this.blockY <= this.getInnerHeight()) {
			aligned = true;
			alignRow();
		}
		if (this.blockY + this.lineHeight > this.getInnerHeight()) {
			if (!this.verticalScrollable || this.verticalBar == null) {
				this.lines.addElement(this.line);
				this.line = new ObjectList();
				this.blockY = 0;
			}
		}
		if (!aligned)
			alignRow();
	}

	/**
	 * Creates word
	 * 
	 * @param word
	 * @return Label widget
	 */
	private TextLabel createWord(Object word) {
		TextLabel w = new TextLabel(word.toString());
		w.setFont(this.font);
		w.setText(word.toString());
		w.setFocusable(false);
		// Passes the current underline colour, or null when no underline tag is open.
		w.setColor(this.underlineColor);
		return w;
	}

	/**
	 * Handle the tag
	 * 
	 * @param tag Tag to handle
	 */
	protected Widget handleTag(Tag tag) {
		if (Util.equalsIgnoreCase(tag.name, "left")) {
			align = 0;
		} else if (Util.equalsIgnoreCase(tag.name, "center")) {
			align = 1;
		} else if (Util.equalsIgnoreCase(tag.name, "right")) {
			align = 2;
		} else if (Util.equalsIgnoreCase(tag.name, "color")) {
			// Colour values are parsed as hex and pushed, and the matching closing tag pops the
			// top entry. Nested colour tags therefore restore the outer colour.
			this.colorStack.addElement(Integer.valueOf(tag.getValue(tag.name), 16));
		} else if (Util.equalsIgnoreCase(tag.name, "/color")) {
			if (!this.colorStack.isEmpty2())
				this.colorStack.pop();
		} else if (Util.equalsIgnoreCase(tag.name, "underline")) {
			// Underline is a single value, not a stack, so a closing tag clears every open
			// underline.
			underlineColor = Integer.valueOf(tag.getValue(tag.name), 16);
		} else if (Util.equalsIgnoreCase(tag.name, "/underline")) {
			underlineColor = null;
		} else if (Util.equalsIgnoreCase(tag.name, "br")) {
			// A br closes a row only if the row has content or the previous tag was also br.
			// Repeated br tags give blank rows, while a single br on an empty row does nothing.
			if (this.lineBreakPending || this.row.size() > 0)
				flushLine();
		} else if (tag.name.trim().length() > 0) {
			// Any other named tag is shown as bracketed text, coloured by its color attribute or
			// by the default hex colour.
			TextLabel w = createWord("[" + tag.name + "]");
			w.setFgColor(Integer.parseInt(tag.getValueOrDefault("color", this.colorHex), 16));
			return w;
		}
		// Any tag except br clears the pending flag; plain text leaves it unchanged.
		this.lineBreakPending = Util.equalsIgnoreCase(tag.name, "br");
		return null;
	}

	/**
	 * Update the width of <code>RichTextBox</code> according to contents.
	 * 
	 * @throws IllegalStateException Center or Right align has been used
	 */
	public final void computeWidth() {
		Integer c = BoxCache.valueOf(1);
		Integer r = BoxCache.valueOf(2);
		int w = 0;
		Insets pddg = new Insets();
		for (Stateful itr1 = this.lines.iterator(); itr1.isEnabled();) {
			ObjectList line = (ObjectList) itr1.getValue();
			for (Stateful itr2 = line.iterator(); itr2.isEnabled();) {
				ObjectList row = (ObjectList) itr2.getValue();
				for (Stateful itr3 = row.iterator(); itr3.isEnabled();) {
					Widget w2 = (Widget) itr3.getValue();
					Object a = w2.getProperty("anchor");
					// Centred and right-aligned positions were derived from the old width, so a
					// width cannot be computed from them.
					if (c.equals(a) || r.equals(a))
						throw new IllegalStateException("Center or Right Anchor");
					w = Math.max(w, w2.getX() + w2.getWidth2() + w2.getPadding(pddg).right);
				}
			}
		}
		this.width = w;
		this.repaint();
	}

	/**
	 * Update the height of <code>RichTextBox</code> according to contents.
	 */
	public final void computeHeight() {
		int h = 0;
		for (Stateful itr = this.children.iterator(); itr.isEnabled();) {
			Widget w = (Widget) itr.getValue();
			h = Math.max(h, w.getY() + w.getHeight2());
		}
		// Only current children count, which means only the first group of rows.
		super.setHeight(h);
	}

	/**
	 * If verticalScrollable is true, text will be layout again if width/height is
	 * changed.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		if (this.verticalScrollable && (width != this.width || height != this.height)) {
			int ow = this.width;
			int oh = this.height;
			this.width = width;
			// Lays the text out again at the new width with an unbounded height, so no row
			// overflows into a new group. The old size is restored before the base class applies
			// the new bounds.
			this.height = Integer.MAX_VALUE;
			this.setText(this.text);
			this.width = ow;
			this.height = oh;
		}
		super.setBounds(x, y, width, height);
	}

	/**
	 * Position of cursor
	 */
	private int cursorX;
	/**
	 * Top of the current row
	 */
	private int blockY;
	/**
	 * Maximum height of line
	 */
	private int lineMaxHeight;
	/**
	 * Character width
	 */
	private int cjkWidth;
	/**
	 * Currently processing line
	 */
	private ObjectList line;
	/**
	 * Currently processing row
	 */
	private ObjectList row;

	/**
	 * Layout the row
	 */
	private void alignRow() {
		// Each widget is centred on the row's midline: y = blockY + lineMaxHeight/2 - height/2.
		// For example, blockY 20, row height 16 and widget height 10 give y = 23. The next row
		// then starts below this one, at the indent and with the default height.
		int height = this.blockY + this.lineMaxHeight / 2;
		for (Stateful itr2 = this.row.iterator(); itr2.isEnabled();) {
			Widget w2 = (Widget) itr2.getValue();
			w2.setY(height - w2.getHeight2() / 2);
		}
		this.line.addElement(this.row);
		this.row = new ObjectList();
		this.cursorX = this.lineIndent;
		this.blockY += this.lineMaxHeight;
		this.lineMaxHeight = this.lineHeight;
	}

	/**
	 * Get all lines that has been computed.
	 * 
	 * @return Computed lines
	 */
	public final ObjectList buildLines() {
		// Allowed only while the box has no parent. Each stored row becomes its own ScrollPane, as
		// wide as this box and as tall as its tallest widget (at least the line height). Widgets
		// are detached from this box and re-centred in their row.
		if (this.parent != null)
			throw new IllegalArgumentException();
		ObjectList lines = new ObjectList();
		for (Stateful itr1 = this.lines.iterator(); itr1.isEnabled();) {
			ObjectList line = (ObjectList) itr1.getValue();
			for (Stateful itr2 = line.iterator(); itr2.isEnabled();) {
				ObjectList cTemp = (ObjectList) itr2.getValue();
				ScrollPane row = new ScrollPane();
				int rh = this.lineHeight;
				for (Stateful itr3 = cTemp.iterator(); itr3.isEnabled();) {
					Widget w2 = (Widget) itr3.getValue();
					rh = Math.max(rh, w2.getHeight2());
				}
				row.setSize(this.width, rh);
				int baseline = rh >> 1;
				for (Stateful itr4 = cTemp.iterator(); itr4.isEnabled();) {
					Widget c = (Widget) itr4.getValue();
					c.detach();
					row.addChild(c);
					c.setY(baseline - c.getHeight2() / 2);
				}
				lines.addElement(row);
			}
		}
		return lines;
	}
}
