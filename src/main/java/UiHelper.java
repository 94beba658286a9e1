/*
 * Shared widget styles and factories for dialogs, option items, option menus and scroll layouts.
 * The static block loads the frames, scroll bar image and size constants once, and creates the
 * single UiHelper instance. Widgets built here register that instance. It swaps a widget between
 * the pressed and normal button frame in onShow and onHide, hides the root screen in onAction2 and
 * handles two key flags.
 */
import javax.microedition.lcdui.Image;

public final class UiHelper implements ActionListener, ScreenListener, EventListener {
	private static UiHelper instance;
	public static final ActionListener defaultListener;
	public static final Widget dimStyle;
	public static final Widget cardStyle;
	public static final Image scrollBarImage;
	public static final int scrollBarWidth;
	public static final int scrollBarHeight;
	public static final Widget labelStyle;
	public static final Widget hintStyle;
	private static Widget buttonStyle;
	private static Widget buttonPressedStyle;
	public static final int hanCharWidth;
	public static final int rowHeight;
	private static Insets textPadding;
	private static Insets thinPadding;
	public static final boolean bigUi;
	public static final boolean bigUi2;

	static {
		// The one instance is both defaultListener and the listener attached to dialog slots,
		// option items and menus made here.
		defaultListener = (UiHelper.instance = new UiHelper());
		dimStyle = new PaperFrame();
		cardStyle = new BackLineFrame();
		scrollBarImage = ResourceCache.loadImageUncached("/scrollBar.png");
		scrollBarWidth = scrollBarImage.getWidth();
		scrollBarHeight = scrollBarImage.getHeight();
		labelStyle = new NinePatchFrame("/label.png", 3, 4, 3, -4);
		new NinePatchFrame("/hint1.png", 6, 5, 6, -5);
		hintStyle = new PlainPanel();
		UiHelper.buttonStyle = new NinePatchFrame("/button.png", 8, 13, 8, -13);
		UiHelper.buttonPressedStyle = new NinePatchFrame("/button2.png", 8, 13, 8, -13);
		hanCharWidth = Display2.backend.charAdvance('\u6c49');
		rowHeight = ((Display2.screenHeight < 320) ? 21 : 28);
		UiHelper.textPadding = new Insets(8, 7, 7, 8);
		UiHelper.thinPadding = new Insets(0, 0, 1, 0);
		// Both flags only record whether the named resource exists.
		bigUi = ResourceCache.exists("/BigUI");
		bigUi2 = ResourceCache.exists("/BigUI2");
	}

	public static final DragSlider createPanel() {
		return new ScrollBar();
	}

	public static final ScrollPane layoutWithScrollbar(final DialogPanel dialog, final ScrollPane pane) {
		final int width = dialog.getInnerWidth();
		ScrollPane pane2 = pane;
		final Insets insets = new Insets(10, 10, 10, 8);
		final ScrollPane scroll = new ScrollPane();
		scroll.setOverlay(UiHelper.dimStyle);
		scroll.setSize(width, dialog.getBodyHeight());
		scroll.setMargin(insets);
		dialog.addChild(scroll);
		scroll.setPosition((dialog.getInnerWidth() - scroll.getWidth2()) / 2, 0);
		final DragSlider bar = createPanel();
		// The bar spans the scroll height minus its top and bottom insets, so body 200 gives 180,
		// and sits at the right of the inner width. The pane fills the space up to 1 px left of
		// the bar.
		bar.setHeight(scroll.getHeight2() - insets.top - insets.bottom);
		bar.setPosition(scroll.getInnerWidth() - bar.getWidth2(), 0);
		scroll.addChild(bar);
		pane2.setVerticalScrollable(true);
		pane2.setVerticalBar(bar);
		pane2.setBounds(0, 0, bar.getX() - 1, bar.getHeight2());
		scroll.addChild(pane2);
		// The returned wrapper is already a child of dialog.
		return scroll;
	}

	public static void drawHintFrame(final DrawContext context, final Widget widget) {
		context.setColor(0);
		final int width = widget.getWidth2();
		final int height = widget.getHeight2();
		context.fillRect(0, 0, width, height);
		// The image is loaded with the uncached loader on every call.
		final Image image = ResourceCache.loadImageUncached("/hint.png");
		// The 17 by 17 corners come from image rows starting at 0 for the top and 26 for the
		// bottom. The 7 px edges between them span the size minus two corners, so width 100 leaves
		// 66 px.
		context.drawImageRegion(image, 0, 0, 17, 17, 0, 0, 20);
		context.drawImageRegion(image, 0, 26, 17, 17, 0, height, 36);
		context.drawImageRegionTiled(image, 0, 0, 17, 17, 2, width, 0, 24);
		context.drawImageRegionTiled(image, 0, 26, 17, 17, 2, width, height, 40);
		context.fillTiledAreaScaled(17, 0, width - 34, 7, image, 17, 0, 9, 7);
		context.fillTiledAreaScaled(17, height - 7, width - 34, 7, image, 17, 36, 9, 7);
		context.fillTiledAreaScaled(0, 17, 7, height - 34, image, 0, 17, 7, 9);
		context.fillTiledAreaFlipped(width - 7, 17, 7, height - 34, image, 0, 17, 7, 9, 2);
	}

	public static CommandBar createDialogFromSource(final BinaryPacketReader reader) {
		return createChooseDialog(reader.getText());
	}

	public static CommandBar createChooseDialog(final String s) {
		return createDialog(s, null, "\u0412\u044b\u0431\u0440\u0430\u0442\u044c", null);
	}

	public static CommandBar createDialog(final String s, final String s2, final String s3,
			final String s4) {
		// Labels map to slots in order: s2 to slot 0, s3 to slot 1, s4 to slot 2. Only non-null
		// ones get the shared instance as pointer listener.
		final CommandBar dialog = new CommandBar(dialogWidth() - 6, s, s2, s3, s4);
		if (s2 != null) {
			dialog.getSlot0().addPointerListener(UiHelper.instance);
		}
		if (s3 != null) {
			dialog.getSlot1().addPointerListener(UiHelper.instance);
		}
		if (s4 != null) {
			dialog.getSlot2().addPointerListener(UiHelper.instance);
		}
		dialog.centerOnScreen();
		dialog.setVisible(true);
		return dialog;
	}

	public static CommandButton createTitledDialog(final int id, final String s, final String s2,
			final String s3, final String s4, final String s5) {
		final CommandButton button = new CommandButton(id, s2, 170, s, s3, null, s5);
		button.centerOnScreen();
		button.setVisible(true);
		return button;
	}

	public static TextLabel createOptionItem(final String s) {
		final TextLabel label2;
		final TextLabel label = (label2 = new TextLabel(s));
		final int fgColor = 16777215;
		final TextLabel label3 = label;
		label3.setFgColor(fgColor);
		// Width is the text advance in the label's own font plus 22, so 40 px of text gives 62;
		// height is rowHeight.
		label3.setSize(label3.getFont().stringAdvance(s) + 22, rowHeight);
		label2.setFocusable(false);
		label2.addTickListener(UiHelper.instance);
		label2.setOverlay(UiHelper.buttonStyle);
		return label2;
	}

	public static String getItemText(final Widget widget) {
		if (widget instanceof TextLabel) {
			return ((TextLabel) widget).getText();
		}
		return "";
	}

	public static void setItemText(TextLabel label, final String s) {
		label.setText(s);
		// Width is measured with Main.defaultFont here, not the label's own font as in
		// createOptionItem.
		label.setSize(Main.defaultFont.stringAdvance(s) + 22, rowHeight);
	}

	public static TextLabel createPlainItem(final String s) {
		return new TextLabel(s);
	}

	public static UiComponent createOptionMenu(final String[] array, final ActionListener listener) {
		final String[] array2 = array;
		int max = 0;
		final int length = array2.length;
		// Width is estimated from the longest item's character count times hanCharWidth, not its
		// measured advance: 4 characters at 12 px give 70.
		for (int i = 0; i < length; ++i) {
			max = Math.max(max, array2[i].length());
		}
		final UiComponent component;
		(component = new UiComponent()).setOverlay(UiHelper.hintStyle);
		component.setPadding(UiHelper.textPadding);
		final ItemList2 list2;
		(list2 = new ItemList2()).setSize(max * UiHelper.hanCharWidth + 22, UiHelper.rowHeight * array.length);
		for (int i = 0; i < array.length; ++i) {
			final String s = array[i];
			final TextLabel item2;
			(item2 = createOptionItem(s)).setFocusable(true);
			item2.setPadding(UiHelper.thinPadding);
			list2.addChild(item2);
			item2.addPointerListener(listener);
		}
		list2.setPosition(UiHelper.textPadding.left, UiHelper.textPadding.top);
		component.addChild(list2);
		// The panel is the list size plus padding on each side, less 1 in width.
		component.setSize(UiHelper.textPadding.left + UiHelper.textPadding.right + list2.getWidth2() - 1,
				UiHelper.textPadding.top + UiHelper.textPadding.bottom + list2.getHeight2());
		list2.getChild(0).requestFocus();
		component.addKeyListener((EventListener) UiHelper.instance);
		return component;
	}

	public static UiComponent createOptionMenuAt(final Widget widget, final String[] array,
			final ActionListener listener) {
		final UiComponent option = createOptionMenu(array, listener);
		// The menu's bottom edge lines up with the widget's bottom, so it extends upward from
		// there.
		option.setPosition(widget.getAbsX(), widget.getAbsY() + widget.getHeight2() - option.getHeight2());
		return option;
	}

	public static int dialogWidth() {
		// Both sides need at least 360 for width 360; otherwise it is the screen width capped at
		// 240, so 320 by 240 gives 240.
		if (Display2.screenHeight >= 360 && Display2.screenWidth >= 360) {
			return 360;
		}
		return Math.min(Display2.screenWidth, 240);
	}

	public static int screenWidthCapped() {
		// Returns the screen height capped at 360; isSmallScreen compares this value with 320.
		return Math.min(Display2.screenHeight, 360);
	}

	public static boolean isSmallScreen() {
		return screenWidthCapped() < 320;
	}

	private UiHelper() {
	}

	public final void onShow(final Widget widget) {
		widget.setOverlay(UiHelper.buttonPressedStyle);
	}

	public final void onHide(final Widget widget) {
		widget.setOverlay(UiHelper.buttonStyle);
	}

	public final void onAction2(final Widget widget) {
		final UiComponent screen;
		// Widgets without a root screen are left as they are.
		if ((screen = widget.getRootScreen()) != null) {
			screen.setVisible(false);
		}
	}

	public final void handle(final Widget widget, final KeyEvent keyEvent) {
		// Flag 2048 posts key code 2097408 and returns, so flag 4096 is not checked for that
		// event; 4096 alone hides the root screen.
		if (keyEvent.hasFlag(2048)) {
			KeyEvent.postKey(2097408);
			return;
		}
		if (keyEvent.hasFlag(4096)) {
			widget.getRootScreen().setVisible(false);
		}
	}
}
