/*
 * Single- or multi-line text field drawn on the game canvas, with the actual typing done in a
 * native LCDUI Form that buildForm opens. Text is held as StringBuffer lines, the caret as
 * lineIndex and caretOffset, the scroll window as firstLine and firstChar; setText and onInit
 * rebuild the lines and clampCursor keeps caret and window consistent. textWidth counts characters
 * from U+0100 up twice and is checked against maxLength. Listeners get 0 when editing starts, 1
 * after a text change and 2 when editing stops. An optional DragSlider popup narrows the wrap
 * width and follows the scroll position.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Widget implements CommandListener, ItemStateListener, ModeSetter
{
	/**
	 * Suggested values; null unless setChoices received a non-empty array.
	 */
	private String[] choices;
	private int visibleRows;
	private ObjectList lines;
	/**
	 * Zero means unmasked; setMask sets '*' and caches its advance in maskWidth.
	 */
	private char maskChar;
	private int maskWidth;
	private TileSet font;
	private int inputMode;
	private int maxLength;
	/**
	 * Weighted length checked against maxLength, while textLength is the plain character count
	 * used to decide whether the hint shows.
	 */
	private int textWidth;
	private int textLength;
	private int lineHeight;
	private boolean caretVisible;
	/**
	 * Offset within the line at lineIndex; onInit briefly turns it into an offset into the joined
	 * text.
	 */
	private int caretOffset;
	private int lineIndex;
	private int firstChar;
	private int firstLine;
	private boolean multiLine;
	private boolean editing;
	private boolean focused;
	private long blinkTime;
	private ObjectList listeners;
	private DragSlider popup;
	private int highlightColor;
	private String hint;
	private boolean spacesAllowed;
	private int maxWidth;
	private int availHeight;
	private int visibleLines;
	private int topOffset;
	private Command okCommand;
	private Command cancelCommand;
	private Form form;
	private TextField textField;
	private ChoiceGroup choiceGroup;
	
	public TextInputForm()
	{
		this.lines = new ObjectList();
		this.lines.addElement(new StringBuffer());
		this.maskChar = 0;
		this.font = Display2.backend;
		this.inputMode = 0;
		this.lineHeight = this.font.getHeight();
		this.editing = false;
		this.focused = true;
		this.caretVisible = true;
		// The caret blinks every 400 ms, measured against GameMidlet.startTime.
		this.blinkTime = GameMidlet.startTime + 400L;
		this.multiLine = false;
		this.listeners = new ObjectList();
		this.hint = null;
		this.spacesAllowed = true;
		super.width = 100;
		super.height = this.lineHeight;
	}
	
	public TextInputForm(final String s, final int maxLength, final int inputMode, final int width, final int rows, final boolean enabled)
	{
		this.lines = new ObjectList();
		this.lines.addElement(new StringBuffer());
		this.maskChar = 0;
		this.font = Display2.backend;
		this.inputMode = 0;
		this.lineHeight = this.font.getHeight();
		this.editing = false;
		this.focused = true;
		this.caretVisible = true;
		this.blinkTime = GameMidlet.startTime + 400L;
		this.multiLine = false;
		this.listeners = new ObjectList();
		this.hint = null;
		this.spacesAllowed = true;
		// Modes outside 0..15 throw; in commandAction the four bits select digits, lowercase,
		// uppercase and characters accepted by Util.isChineseChar.
		if ((inputMode >= 0 && inputMode <= 15))
		{
			this.focused = true;
			// More than one row turns on wrapping in onInit; a single row scrolls sideways
			// instead.
			this.multiLine = (rows > 1);
			this.inputMode = inputMode;
			this.maxLength = maxLength;
			super.width = width;
			super.height = rows * this.lineHeight;
			this.setText(s);
			return;
		}
		throw new IllegalArgumentException();
	}
	
	protected final void onFocus()
	{
		super.onFocus();
		if (this.focused)
		{
			this.startEditing();
		}
	}
	
	protected final void onBlur()
	{
		super.onBlur();
		this.stopEditing();
	}
	
	protected final void handleEvent(final KeyEvent event)
	{
		// Events with flag 6144 set or released skip all handling here and go straight to the
		// superclass.
		if (!event.hasFlag(6144) && !event.isReleasedFlag(6144))
		{
			if (event.isPointerPressedIn(this) || event.isPointerReleasedIn(this))
			{
				event.consume();
			}
			else if (event.isPointerDraggedIn(this) || event.hasFlag(256))
			{
				// When not editing and not focused this starts editing, when editing but not
				// focused it stops, and otherwise while editing it opens the native form.
				if (!this.editing && !this.focused)
				{
					this.startEditing();
				}
				else if (this.editing && !this.focused)
				{
					this.stopEditing();
				}
				else if (this.editing)
				{
					this.buildDefaultForm();
				}
				event.consume();
				this.repaint();
			}
			else if (event.isReleased())
			{
				event.consume();
			}
			else if (this.editing && event.isPressed())
			{
				char c = (char)event.getKeyCode();
				if (c >= 'A' && c <= 'Z')
				{
					// Adding 32 folds uppercase letters to lowercase, so the range check below
					// covers both cases.
					c += ' ';
				}
				if (c == 42)
				{
					// Deleting from empty text offers the choice list instead.
					if (this.textWidth == 0)
					{
						this.showChoices();
					}
					if (this.caretOffset != 0)
					{
						final char ch = ((StringBuffer)this.lines.elementAt(this.lineIndex)).charAt(this.caretOffset - 1);
						// Removes the same weight setText counted, keeping textWidth equal to the
						// weighted length.
						this.textWidth -= ((ch >= '\u0100') ? 2 : 1);
						--this.textLength;
						((StringBuffer)this.lines.elementAt(this.lineIndex)).deleteCharAt(this.caretOffset - 1);
						this.moveCursor(4);
						// onInit rewraps multi-line text after the deletion and finds the caret's
						// line again.
						this.onInit();
						this.repaint();
						this.notifyListeners((byte)1);
						if (this.textWidth == 0)
						{
							this.showChoices();
						}
					}
					event.consume();
					this.repaint();
				}
				else if ((c < '0' || c > '9') && (c < 'a' || c > 'z'))
				{
					if (event.hasFlag(358) && this.editing)
					{
						if (event.hasFlag(102))
						{
							final int lineIndex = this.lineIndex;
							final int caretOffset = this.caretOffset;
							// The event is consumed only when the caret really moved, so a key at
							// the edge of the text passes on to the superclass.
							this.moveCursor(event.getFlags());
							if (lineIndex != this.lineIndex || caretOffset != this.caretOffset)
							{
								event.consume();
							}
						}
						else if (event.hasFlag(256))
						{
							if (!this.showChoices())
							{
								this.buildDefaultForm();
							}
							event.consume();
						}
					}
				}
				else
				{
					// A letter or digit opens the native form while under the length limit; the
					// key itself is not inserted here.
					if (this.textWidth < this.maxLength)
					{
						this.buildDefaultForm();
					}
					event.consume();
				}
				this.repaint();
			}
		}
		if (!event.isConsumed())
		{
			super.handleEvent(event);
		}
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		if (this.editing && GameMidlet.startTime > this.blinkTime)
		{
			this.caretVisible = !this.caretVisible;
			this.blinkTime = GameMidlet.startTime + 400L;
		}
		// Editing follows widget focus, so losing focus stops editing and notifies listeners with
		// 2.
		if (this.isFocused())
		{
			if (!this.editing && this.focused)
			{
				this.startEditing();
			}
		}
		else if (this.editing)
		{
			this.stopEditing();
		}
		if (this.popup != null && this.popup.parent != null)
		{
			this.popup.ensureInit();
		}
		this.repaint();
	}
	
	public final void render(final DrawContext ctx)
	{
		super.paint(ctx);
		ctx.setFont(this.font);
		ctx.setColor(this.fgColor);
		final int logicalClipX = ctx.getLogicalClipX();
		final int logicalClipY = ctx.getLogicalClipY();
		final int clipWidth = ctx.graphics.getClipWidth();
		final int clipHeight = ctx.graphics.getClipHeight();
		ctx.translate(this.margin.left, this.margin.top);
		// When masked, c and its advance stay '*' for every character, hiding both the text and
		// its glyph widths.
		char c = '*';
		int charAdvance = this.font.charAdvance('*');
		int y = this.topOffset;
		for (int i = 0; i < this.visibleLines && i + this.firstLine < this.lines.size(); ++i)
		{
			final StringBuffer sb = (StringBuffer)this.lines.elementAt(i + this.firstLine);
			int x = 0;
			for (int j = this.firstChar; j < sb.length(); ++j)
			{
				if (this.maskChar == '\0')
				{
					c = sb.charAt(j);
					charAdvance = this.font.charAdvance(c);
				}
				// The first visible character is always drawn; later ones stop at maxWidth so a
				// line does not pass the inner width.
				if (j > this.firstChar && x + charAdvance > this.maxWidth)
				{
					break;
				}
				ctx.drawChar(c, x, y, 20);
				x += charAdvance;
			}
			y += this.lineHeight;
		}
		// The hint shows only while the text is empty.
		if (this.hint != null && this.textLength <= 0)
		{
			ctx.setColor(this.highlightColor);
			ctx.drawString(this.hint, 0, this.topOffset, 20);
			ctx.setColor(this.fgColor);
		}
		if (this.caretVisible && this.editing)
		{
			final StringBuffer sb2 = (StringBuffer)this.lines.elementAt(this.lineIndex);
			final int caretY = this.topOffset + (this.lineIndex - this.firstLine) * this.lineHeight;
			int caretX;
			// Caret x is the width of the text from firstChar to the caret, pulled back one pixel
			// when positive.
			if ((caretX = this.measureText(sb2, this.firstChar, this.caretOffset - this.firstChar)) > 0)
			{
				--caretX;
			}
			ctx.drawLine(caretX, caretY, caretX, caretY + this.lineHeight);
		}
		// A popup with no parent is drawn here, offset by its own position inside the margins.
		if (this.popup != null && this.popup.visible && this.popup.parent == null)
		{
			ctx.translate(this.popup.posX, this.popup.posY);
			this.popup.render(ctx);
			ctx.translate(-this.popup.posX, -this.popup.posY);
		}
		ctx.translate(-this.margin.left, -this.margin.top);
		// Restores the clip saved at the start, since the drawing above changed translation and
		// clip.
		ctx.setLogicalClip(logicalClipX, logicalClipY, clipWidth, clipHeight);
	}
	
	public final void setMode(final int inputMode)
	{
		this.inputMode = inputMode;
	}
	
	public final String getText()
	{
		final StringBuffer sb = new StringBuffer();
		final Stateful it = this.lines.iterator();
		while (it.isEnabled())
		{
			sb.append(((StringBuffer)it.getValue()).toString());
		}
		return sb.toString();
	}
	
	public final void setText(final String s)
	{
		// Characters from U+0100 up count as 2: "ab" plus two such characters gives textWidth 6
		// and textLength 4.
		this.textWidth = 0;
		for (int i = 0; i < s.length(); ++i)
		{
			this.textWidth += ((s.charAt(i) >= '\u0100') ? 2 : 1);
		}
		this.textLength = s.length();
		this.lines.removeAllElements();
		this.lines.addElement(new StringBuffer(s));
		this.lineIndex = 0;
		// The caret goes to the end of the new text.
		this.caretOffset = s.length();
		this.onInit();
		this.repaint();
	}
	
	private int measureText(final Object o, final int start, final int count)
	{
		final String s = (o instanceof String) ? ((String)o) : o.toString();
		if (this.maskChar == '\0')
		{
			return this.font.stringAdvanceRange(s, start, count);
		}
		// Masked width ignores the font: 5 characters at maskWidth 7 measure 35.
		return count * this.maskWidth;
	}
	
	public final void onInit()
	{
		this.maxWidth = this.width - this.margin.left - this.margin.right;
		this.availHeight = this.height - this.margin.top - this.margin.bottom;
		this.visibleLines = Math.max(this.availHeight / this.lineHeight, 1);
		// topOffset is 0 when a line fits and negative when it does not: lineHeight 12 and
		// availHeight 8 give 4 - 6 = -2.
		this.topOffset = Math.min(this.lineHeight, this.availHeight) / 2;
		this.topOffset -= this.lineHeight / 2;
		if (!this.multiLine)
		{
			return;
		}
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.lineIndex; ++i)
		{
			this.caretOffset += ((StringBuffer)this.lines.elementAt(i)).length();
		}
		final Stateful it = this.lines.iterator();
		while (it.isEnabled())
		{
			sb.append(((StringBuffer)it.getValue()).toString());
		}
		boolean b = true;
		// With an unattached, not enabled popup the text is first wrapped at full width; only if
		// it overflows visibleLines is the width cut by the popup width and the text wrapped
		// again.
		if (this.popup != null && this.popup.parent == null)
		{
			if (!this.popup.enabled)
			{
				this.wrapText(sb.toString());
				if (this.lines.size() <= this.visibleLines)
				{
					b = false;
				}
				else
				{
					this.maxWidth -= this.popup.width;
				}
			}
			else
			{
				this.maxWidth -= this.popup.width;
			}
		}
		if (b)
		{
			this.wrapText(sb.toString());
		}
		if (this.popup != null)
		{
			// The popup shows when lines overflow or it is enabled, and an unattached one sits at
			// the right edge of the text area.
			if (this.lines.size() <= this.visibleLines && !this.popup.enabled)
			{
				this.popup.setVisible(false);
			}
			else
			{
				this.popup.setVisible(true);
				if (this.popup.parent == null)
				{
					this.popup.setBounds(this.maxWidth, 0, this.popup.width, this.availHeight);
				}
			}
		}
		this.lineIndex = 0;
		// Maps the offset back to a line; an offset equal to a line's length stays at the end of
		// that line rather than the start of the next.
		while (this.caretOffset > ((StringBuffer)this.lines.elementAt(this.lineIndex)).length() && this.lineIndex < this.lines.size() - 1)
		{
			this.caretOffset -= ((StringBuffer)this.lines.elementAt(this.lineIndex)).length();
			++this.lineIndex;
		}
		this.clampCursor();
		this.repaint();
	}
	
	private void wrapText(String substring)
	{
		this.lines.removeAllElements();
		// Each pass cuts off the longest prefix that fits maxWidth until the remainder fits.
		while (true)
		{
			final Object o = substring;
			final TextInputForm self = this;
			String s;
			if (o instanceof String)
			{
				s = (String)o;
			}
			else
			{
				s = o.toString();
			}
			int textW;
			if (self.maskChar == '\0')
			{
				textW = self.font.stringAdvance(s);
			}
			else
			{
				textW = s.length() * self.maskWidth;
			}
			if (textW <= this.maxWidth)
			{
				break;
			}
			int count = 2;
			if (this.maskChar != '\0')
			{
				// Masked text keeps maxWidth / maskWidth characters after the decrement below,
				// e.g. 60 / 7 = 8.
				count = this.maxWidth / this.maskWidth + 1;
			}
			else
			{
				// Count grows until the prefix is too wide, then the decrement keeps the widest
				// prefix that fits, at least one character.
				for (; this.font.stringAdvanceRange(substring, 0, count) <= this.maxWidth; ++count)
				{
				}
			}
			--count;
			this.lines.addElement(new StringBuffer(substring.substring(0, count)));
			substring = substring.substring(count);
		}
		// Guarantees at least one line, even for empty text.
		if (substring.length() > 0 || this.lines.isEmpty())
		{
			this.lines.addElement(new StringBuffer(substring));
		}
	}
	
	private void clampCursor()
	{
		if (this.lineIndex < 0)
		{
			this.lineIndex = 0;
		}
		else if (this.lineIndex >= this.lines.size())
		{
			this.lineIndex = this.lines.size() - 1;
		}
		if (this.caretOffset <= 0)
		{
			if (this.lineIndex > 0)
			{
				this.caretOffset += ((StringBuffer)this.lines.elementAt(--this.lineIndex)).length();
			}
			else
			{
				this.caretOffset = 0;
			}
		}
		else if (this.caretOffset > ((StringBuffer)this.lines.elementAt(this.lineIndex)).length())
		{
			// A caret past the line end moves to the next line, minus the current line's length.
			if (this.lineIndex < this.lines.size() - 1)
			{
				this.caretOffset -= ((StringBuffer)this.lines.elementAt(this.lineIndex++)).length();
			}
			else
			{
				this.caretOffset = ((StringBuffer)this.lines.elementAt(this.lineIndex)).length();
			}
		}
		// Scrolls vertically just enough to keep the caret line visible.
		if (this.lineIndex < this.firstLine)
		{
			this.firstLine = this.lineIndex;
		}
		else if (this.lineIndex >= this.firstLine + this.visibleLines)
		{
			this.firstLine = this.lineIndex - this.visibleLines + 1;
		}
		// When scrolling left, one character before the caret is kept visible.
		if (this.caretOffset <= this.firstChar)
		{
			this.firstChar = this.caretOffset;
			if (this.firstChar > 0)
			{
				--this.firstChar;
			}
		}
		else if (!this.multiLine)
		{
			final StringBuffer sb = (StringBuffer)this.lines.elementAt(this.lineIndex);
			while (this.measureText(sb, this.firstChar, this.caretOffset - this.firstChar) > this.maxWidth)
			{
				++this.firstChar;
			}
		}
		if (this.popup != null && this.popup.visible)
		{
			// The popup receives the first visible line and the number of lines that do not fit.
			this.popup.placeAt(0, this.firstLine, this.lines.size() - this.visibleLines);
		}
		this.repaint();
	}
	
	private void moveCursor(final int direction)
	{
		if (this.editing)
		{
			// Any move shows the caret and restarts its blink.
			this.caretVisible = true;
			this.blinkTime = GameMidlet.startTime + 400L;
		}
		switch (direction)
		{
			default:
			{
				break;
			}
			// 4 moves back one character and 32 forward; 2 and 64 change line only in multi-line
			// mode; clampCursor carries moves across line ends.
			case 4:
			{
				--this.caretOffset;
				this.clampCursor();
				break;
			}
			case 32:
			{
				++this.caretOffset;
				this.clampCursor();
				break;
			}
			case 2:
			{
				if (this.multiLine)
				{
					--this.lineIndex;
					this.clampCursor();
				}
				break;
			}
			case 64:
			{
				if (this.multiLine)
				{
					++this.lineIndex;
					this.clampCursor();
				}
				break;
			}
		}
	}
	
	public final void setMask(final char c)
	{
		this.maskChar = '*';
		this.maskWidth = this.font.charAdvance('*');
	}
	
	private void startEditing()
	{
		// Repeated calls notify listeners only once per editing session.
		if (this.editing)
		{
			return;
		}
		this.editing = true;
		this.notifyListeners((byte)0);
	}
	
	public final Form getForm()
	{
		return this.buildDefaultForm();
	}
	
	public final Form buildDefaultForm()
	{
		return this.buildForm(null, "Выбрать", "Назад");
	}
	
	public final Form buildForm(final String s, final String s2, final String s3)
	{
		String s4;
		if (this.inputMode == 1)
		{
			// Modes 1, 7 and 0 each get a title stating the limit; any other mode throws, so only
			// these three can open the form.
			s4 = new StringBuffer().append("Введите только количество").append(this.maxLength).append("Персонажи").toString();
		}
		else if (this.inputMode == 7)
		{
			s4 = new StringBuffer().append("Введите только буквы и цифры").append(this.maxLength).append("Персонажи").toString();
		}
		else
		{
			if (this.inputMode != 0)
			{
				throw new IllegalArgumentException("Not Support");
			}
			s4 = new StringBuffer().append("Максимальная длина").append(this.maxLength).append("Персонажи").toString();
		}
		if (!this.spacesAllowed)
		{
			s4 = new StringBuffer().append(s4).append("Не могу войти").toString();
		}
		final Form form = new Form(s4);
		// Masked text is not prefilled, so the native field starts empty; constraint 0 is
		// TextField.ANY and maxLength sets its size.
		this.textField = new TextField(s, (this.maskChar == '\0') ? this.getText() : "", this.maxLength, 0);
		form.append(this.textField);
		if (this.choices != null && this.choices.length > 0)
		{
			// Choice type 4 is Choice.POPUP; itemStateChanged copies the picked entry into the
			// text field.
			this.choiceGroup = new ChoiceGroup("Выберите список", 4, this.choices, null);
			form.append(this.choiceGroup);
		}
		// Command types 4 and 2 are Command.OK and Command.BACK; both are kept so commandAction
		// can tell them apart.
		form.addCommand(this.okCommand = new Command(s2, 4, 0));
		form.addCommand(this.cancelCommand = new Command(s3, 2, 1));
		form.setCommandListener(this);
		form.setItemStateListener(this);
		GameMidlet.showScreen(form);
		return this.form = form;
	}
	
	private void stopEditing()
	{
		if (!this.editing)
		{
			return;
		}
		this.editing = false;
		this.notifyListeners((byte)2);
	}
	
	public final int getTextWidth()
	{
		return this.textWidth;
	}
	
	public final void addListener(final ResultListener listener)
	{
		this.listeners.addElement(listener);
	}
	
	private void notifyListeners(final byte b)
	{
		// Iterates a snapshot, so listeners that change the list during a callback do not disturb
		// this pass.
		final ResultListener[] array = (ResultListener[])this.listeners.copyTo(new ResultListener[this.listeners.size()]);
		for (int length = array.length, i = 0; i < length; ++i)
		{
			array[i].onResult(b, this);
		}
	}
	
	private boolean showChoices()
	{
		if (this.choices != null && this.choices.length != 0)
		{
			final ItemList list = new ItemList(this);
			// choices only become non-null through setChoices, which also sets visibleRows to 4,
			// so the list shows at most 4 rows.
			list.visibleRows = Math.min(this.visibleRows, this.choices.length);
			// Places the list just below the field's inner area.
			list.moveBy(this.getAbsX() + this.margin.left, this.getAbsY() + this.getHeight2() - this.margin.bottom);
			list.setVisible(true);
			return true;
		}
		return false;
	}
	
	public final void setChoices(final String[] array, final int count)
	{
		this.visibleRows = 4;
		// Null or empty clears the choices; otherwise the array is copied, so later changes to the
		// caller's array have no effect.
		if (array == null || array.length == 0)
		{
			this.choices = null;
		}
		else
		{
			System.arraycopy(array, 0, this.choices = new String[array.length], 0, array.length);
		}
	}
	
	public final void setMaxLength(final int maxLength)
	{
		this.maxLength = maxLength;
	}
	
	public final void setMode(final byte b)
	{
		// 0 and 1 move the caret a line up or down, without moveCursor's multi-line check.
		switch (b)
		{
			case 0:
			{
				--this.lineIndex;
				this.clampCursor();
				break;
			}
			case 1:
			{
				++this.lineIndex;
				this.clampCursor();
				break;
			}
		}
	}
	
	public final void setOverlay(final DragSlider popup)
	{
		if (this.popup != null)
		{
			// The old popup's back-link is cleared, so only the current popup points at this
			// field.
			this.popup.handle = null;
		}
		this.popup = popup;
		if (this.popup != null)
		{
			this.popup.handle = this;
		}
	}
	
	public final void commandAction(final Command command, final Displayable displayable)
	{
		// Ignores commands from any screen except the last form buildForm made.
		if (displayable != this.form)
		{
			return;
		}
		if (command == this.cancelCommand)
		{
			// Back closes the native screen and leaves the text unchanged.
			GameMidlet.showScreen((Object)null);
			return;
		}
		if (command == this.okCommand)
		{
			final String string = this.textField.getString();
			boolean invalid = false;
			final int length = string.length();
			int i = 0;
			int total = 0;
			while (i < length)
			{
				final char ch = string.charAt(i);
				if (!invalid)
				{
					final char c = ch;
					final TextInputForm self = this;
					boolean accepted;
					// Once tick has disallowed spaces, space and control characters fail in every
					// mode; mode 0 accepts everything else, and other modes accept only the
					// classes whose bits are set, e.g. mode 3 takes digits and lowercase.
					if (self.spacesAllowed || c > ' ')
					{
						if (self.inputMode == 0)
						{
							accepted = true;
						}
						else if (((self.inputMode & 0x1) != 0x0 && c >= '0' && c <= '9') || ((self.inputMode & 0x2) != 0x0 && c >= 'a' && c <= 'z') || ((self.inputMode & 0x4) != 0x0 && c >= 'A' && c <= 'Z') || ((self.inputMode & 0x8) != 0x0 && Util.isChineseChar(c)))
						{
							accepted = true;
						}
						else
						{
							accepted = false;
						}
					}
					else
					{
						accepted = false;
					}
					if (!accepted)
					{
						// One bad character marks the whole input invalid, but the loop goes on to
						// finish the weighted total.
						invalid = true;
					}
				}
				// characters from U+0100 up count twice toward the length limit
				total += ((ch >= '\u0100') ? 2 : 1);
				++i;
			}
			// A bad character or a weighted total above maxLength shows an alert (timeout -2 is
			// Alert.FOREVER) and leaves the form open.
			if (invalid || total > this.maxLength)
			{
				final Alert alert = new Alert("Ошибка при вводе данных", this.form.getTitle(), null, AlertType.WARNING);
				alert.setTimeout(-2);
				GameMidlet.showScreen(alert);
				return;
			}
			// setText rewraps the text and moves the caret to the end before listeners get 1.
			this.setText(string);
			GameMidlet.showScreen((Object)null);
			this.notifyListeners((byte)1);
		}
	}
	
	public final void itemStateChanged(final Item item)
	{
		if (item == this.choiceGroup)
		{
			// The selected choice replaces the text field's content.
			this.textField.setString(this.choices[((ChoiceGroup)item).getSelectedIndex()]);
		}
	}
	
	public final void setHint(final int highlightColor, final String hint)
	{
		this.highlightColor = 65280;
		this.hint = hint;
	}
	
	public final void tick(final boolean b)
	{
		// From here on buildForm adds a note to the title and commandAction rejects spaces and
		// control characters.
		this.spacesAllowed = false;
	}
	
	public final TextField getTextField()
	{
		return this.textField;
	}
	
	static String[] getChoices(final TextInputForm form)
	{
		return form.choices;
	}
	
	static int getLineHeight(final TextInputForm form)
	{
		return form.lineHeight;
	}
	
	static void notifyChanged(final TextInputForm form, final byte b)
	{
		form.notifyListeners(b);
	}
}
