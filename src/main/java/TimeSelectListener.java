/**
 * Switches the mail frame's slot 1 with focus on an attachment row. A row whose item has zero
 * health gets the clear button, any other gets the extract button, and hiding removes the button.
 */
final class TimeSelectListener implements ScreenListener {
	private int index;
	private MailboxFrame owner;

	TimeSelectListener(MailboxFrame owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void onShow(Widget component) {
		if(MailboxFrame.attachments[index][0].getHealth() == 0) {
			this.owner.setSlot1(MailboxFrame.getClearButton(this.owner));
		} else {
			this.owner.setSlot1(MailboxFrame.getExtractButton(this.owner));
		}

	}

	public final void onHide(Widget component) {
		this.owner.setSlot1(null);
	}
}
