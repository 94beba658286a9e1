/**
 * Shows help pages one at a time, with previous, next and close options. The pages are loaded once
 * from /newbie.txt. At load, the static list is rotated so the saved page comes first. On close,
 * it is rotated past the last page viewed and the new start index is saved, so each opening
 * resumes after the last page read.
 */
public final class NewbieHelpScreen extends DialogPanel implements ActionListener {
	private TextLabel prevButton = UiHelper.createOptionItem("Пред. сообщение");
	private RichTextBox pageBox;
	private TextLabel nextButton = UiHelper.createOptionItem("След. сообщение");
	private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");
	private static int savedPage = 0;
	static int currentPage = 0;
	public static ObjectLinkedList helpPages = new ObjectLinkedList();

	static {
		// Any exception while loading is swallowed, which leaves whatever pages were already
		// added. With no pages, the modulo by the list size throws, so no rotation happens.
		try {
			ByteInputStream input = new ByteInputStream(ResourceCache.readBytes("/newbie.txt"));
			String s;
			while ((s=input.readLine("UTF-8"))!=null) {
				// drop everything up to the first dot
				int beginIndex = s.indexOf('.');
				s = s.substring(beginIndex+1);
				// Turns each literal backslash-n pair in the line into a real line break.
				s = Util.replaceAll(s, "\\n", "\n");
				helpPages.add(s);
			}
			input.close();
			if ((input=Main.platform.getReader("newbie"))!=null) {
				// rotate the pages so reading resumes at the saved one
				savedPage = input.readByte();
				savedPage %= helpPages.size();
				for (int i = 0; i < savedPage; ++i) helpPages.add(helpPages.removeAt(0));
				input.close();
			} else {
				savedPage = 0;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Example: savedPage 2 and currentPage 3 move four pages to the back and write 6, which
	 * matches the rotation the next load applies to the file order.
	 */
	static void saveProgress() {
		for (int i = 0; i <= currentPage; ++i) {
			helpPages.add(helpPages.removeAt(0));
		}
		ByteArrayBuilder builder = Main.platform.openWriter("newbie");
		builder.write(savedPage+=1+currentPage);
		builder.close();
		currentPage = 0;
	}

	NewbieHelpScreen() {
		super("Newbie Помощь");

		overlay = UiHelper.hintStyle;
		setSlot0(prevButton);
		setSlot1(nextButton);
		setSlot2(closeButton);
		centerOnScreen();

		prevButton.addPointerListener(this);
		nextButton.addPointerListener(this);
		closeButton.addPointerListener(this);

		pageBox = new RichTextBox(getInnerWidth()-18, getBodyHeight()-20);
		pageBox.setFgColor(0);
		pageBox.setText((String) helpPages.get(currentPage=0));
		pageBox.setPosition(10, 10);
		addChild(pageBox);
		pageBox.requestFocus();

		updateButtons();
	}

	public final void onAction2(Widget source) {
		if (source == prevButton) {
			// Both steps clamp: a step out of range is undone without redrawing.
			if (--currentPage<0) currentPage = 0;
			else {
				pageBox.setText((String) helpPages.get(currentPage));
				updateButtons();
			}
		} else if (source == nextButton) {
			if (++currentPage>=helpPages.size()) {
				--currentPage;
			} else {
				pageBox.setText((String) helpPages.get(currentPage));
				updateButtons();
			}
		} else if (source == closeButton) {
			setVisible(false);
			saveProgress();
		}
	}

	public final void paint(DrawContext ctx) {
		super.paint(ctx);
		UiHelper.dimStyle.setSize(getInnerWidth(), getBodyHeight());
		ctx.translate(margin.left, margin.top);
		UiHelper.dimStyle.render(ctx);
	}

	private void updateButtons() {
		prevButton.setVisible(currentPage>0);
		nextButton.setVisible(currentPage<helpPages.size()-1);
	}
}
