/**
 * Row widget that draws a level label on the left and a role title on the right, each on its own
 * filled background. roleType, the role's stage and for some stages its kind pick the label text
 * and the colour shared by label and title. A focused row grows to two lines when the title
 * doesn't fit; an unfocused one truncates it with two dots.
 */
public final class RankRow extends Widget {
	private DialogData role;
	private byte roleType;
	private boolean selected;

	static {
		Display2.backend.charAdvance('\u6c34');
	}

	public RankRow(final DialogData data, final byte roleType) {
		this.roleType = -1;
		this.selected = false;
		this.setSize(80, Display2.fps + 4);
		this.role = data;
		this.roleType = roleType;
	}

	@Override
	public final void ensureInit() {
	}

	@Override
	public final void render(final DrawContext context) {
		int textColor = 0;
		final int innerWidth = this.getWidth2() - 2;
		final int labelHeight = Display2.fps + 4 - 2;
		// The label width is measured from a fixed sample string, so every row's label box has the
		// same width whatever its level.
		final int labelWidth = Display2.backend.stringAdvance("\u5b8c[Lv60]") + 4;
		context.setColor(0);
		context.fillRect(1, 0, labelWidth, labelHeight);
		int bgColor;
		if (!this.isFocused()) {
			bgColor = 1737242;
		} else {
			bgColor = 4824858;
		}
		// Only roleType 0 with stage 1 or 3, and roleType 2 with stage 2, 3 or 4, draw a label;
		// other cases leave textColor 0 and the label box without text.
		switch (this.roleType) {
		case 0: {
			switch (this.role.getStage()) {
			case 1: {
				textColor = this.drawRoleLabel(context, labelWidth, labelHeight);
				break;
			}
			case 3: {
				textColor = 65280;
				context.setColor(65280);
				context.drawString("\u5b8c[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
				break;
			}
			}
			break;
		}
		case 2: {
			switch (this.role.getStage()) {
			case 2: {
				if (!this.isFocused()) {
					bgColor = 1737242;
				} else {
					bgColor = 4824858;
				}
				textColor = this.drawRoleLabel(context, labelWidth, labelHeight);
				break;
			}
			case 3:
			case 4: {
				textColor = 65280;
				context.setColor(65280);
				context.drawString("\u5b8c[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
				break;
			}
			}
			break;
		}
		}
		final int titleWidth = innerWidth - (labelWidth + 3);
		context.setColor(bgColor);
		context.fillRect(labelWidth + 3, 0, titleWidth, labelHeight);
		context.setColor(textColor);
		final String title = this.role.title;
		String s;
		if (this.isFocused()) {
			// when focused, a title that doesn't fit is wrapped onto a second line
			int splitAt = 0;
			String head = title;
			if (Display2.backend.stringAdvance(head) > titleWidth) {
				// Searches from the longest prefix down for one strictly narrower than titleWidth;
				// if none is found, splitAt stays 0 and the whole title is drawn on one line.
				for (int i = head.length() - 1; i > 0; --i) {
					if (Display2.backend.stringAdvance(head.substring(0, i)) < titleWidth) {
						head = title.substring(0, i);
						splitAt = i;
						break;
					}
				}
			}
			if (splitAt == 0) {
				s = head;
				this.setHeight(Display2.fps + 4);
			} else {
				// + binds tighter than <<, so this is twice fps + 4: one extra row for the rest of
				// the title, drawn from splitAt.
				this.setHeight(Display2.fps + 4 << 1);
				context.setColor(bgColor);
				context.fillRect(1, Display2.fps + 4, innerWidth, labelHeight);
				context.setColor(textColor);
				s = this.role.title.substring(0, splitAt);
				context.drawString(this.role.title.substring(splitAt), 2, Display2.fps + 4 + (labelHeight >> 1), 6);
			}
			context.setColor(16776960);
			// this.height is read after setHeight, so the border spans one or two lines.
			context.drawRect(0, 0, innerWidth + 1, this.height - 2);
		} else {
			s = trimTextToWidth(this.role.title, titleWidth);
			this.setHeight(Display2.fps + 4);
		}
		context.setColor(textColor);
		// The title is centred in its box: (innerWidth - labelWidth) >> 1 plus labelWidth + 3, so
		// innerWidth 78 and labelWidth 30 put it at 57.
		context.drawString(s, (innerWidth - labelWidth >> 1) + labelWidth + 3, labelHeight >> 1, 3);
	}

	private int drawRoleLabel(final DrawContext context, final int labelWidth, final int labelHeight) {
		int color = 16773120;
		// Kinds 1 to 6 each draw their own prefix and colour; any other kind draws nothing and
		// returns the initial colour, the same as kind 1.
		switch (this.role.kind) {
		case 1: {
			color = 16773120;
			context.setColor(16773120);
			context.drawString("\u4e3b[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		case 2: {
			color = 16777215;
			context.setColor(16777215);
			context.drawString("\u652f[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		case 3: {
			color = 34559;
			context.setColor(34559);
			context.drawString("\u91cd[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		case 4: {
			color = 16711680;
			context.setColor(16711680);
			context.drawString("\u6d3b[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		case 5: {
			color = 16747007;
			context.setColor(16747007);
			context.drawString("\u516c[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		case 6: {
			color = 16745984;
			context.setColor(16745984);
			context.drawString("\u526f[Lv" + this.role.getState() + "]", 1 + (labelWidth >> 1), labelHeight >> 1, 3);
			break;
		}
		}
		return color;
	}

	public static String trimTextToWidth(String s, final int maxWidth) {
		// The dots are appended after the prefix is chosen and are not measured, so the result can
		// be wider than maxWidth. When no prefix is narrower, s comes back unchanged.
		if (Display2.backend.stringAdvance(s) > maxWidth) {
			for (int i = s.length() - 1; i > 0; --i) {
				if (Display2.backend.stringAdvance(s.substring(0, i)) < maxWidth) {
					s = new StringBuffer().append(s.substring(0, i)).append("..").toString();
					return s;
				}
			}
		}
		return s;
	}
}
