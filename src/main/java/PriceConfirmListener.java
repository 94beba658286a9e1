/**
 * Handles a chosen item by copying it into a mail attachment slot. The new item takes the attack,
 * power, name and element of the source, and its health is set to the amount entered.
 */
final class PriceConfirmListener implements ActionListener2 {
	private int index;
	private ItemTradeWindow button;
	private MailboxFrame owner;

	PriceConfirmListener(MailboxFrame owner, int index, ItemTradeWindow button) {
		this.owner = owner;
		this.index = index;
		this.button = button;
	}

	public final void onAction(Hero source, byte slot, int amount) {
		Hero item;
		(item = ItemTable.newItem()).setAttack(source.getAttack());
		item.setPower(source.getPower());
		item.setHealth(amount);
		item.setName(source.getName());
		item.setElement(source.getElement());
		// Stored at the row given to the constructor; `TimeSelectListener` later reads this health
		// to choose a button.
		MailboxFrame.attachments[this.index][0] = item;
		this.button.setVisible(false);
		this.owner.setSlot1(MailboxFrame.getExtractButton(this.owner));
	}
}
