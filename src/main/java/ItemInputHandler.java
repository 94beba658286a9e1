/*
 * Records a chosen item as a two-byte entry, its type and the hero's element, in the chat screen's
 * inserted-item list. It then hides the trade window, appends a marker to the message text and
 * shows the text field.
 */
import javax.microedition.lcdui.TextField;

final class ItemInputHandler implements ActionListener2 {
   private ItemTradeWindow callback;
   private ChatScreen owner;

   ItemInputHandler(ChatScreen owner, ItemTradeWindow callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public final void onAction(Hero hero, byte itemType, int unused) {
      ObjectList insertedItems = ChatScreen.getInsertedItems(this.owner);
      byte[] entry;
      (entry = new byte[2])[0] = itemType;
      entry[1] = hero.element;
      insertedItems.addElement(entry);
      this.callback.setVisible(false);
      TextField field;
      (field = ChatScreen.getMessageBox(this.owner).getTextField()).setString(field.getString() + "/-" + ChatScreen.getInsertedItems(this.owner).size() + ";");
      GameMidlet.showScreen(field);
   }
}
