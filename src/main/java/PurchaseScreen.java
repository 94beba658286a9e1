/**
 * Sends purchase choice packets for TradeScreen.ownerName from its slot buttons, then hides
 * itself; as an ItemFilter it accepts no reader.
 */
public final class PurchaseScreen extends DialogPanel implements ItemFilter, ActionListener {

   private static int selectedPage = 0;
   private static int purchaseMode = 1;


   /**
    * Packet 5310 carries the byte 1, then the choice and the name.
    */
   public static void sendPurchaseRequest(byte kind, byte choice, String name, boolean tracked) {
      Packet packet;
      (packet = Packet.create(5310)).writeByte(1);
      packet.writeByte(choice);
      packet.writeString(name);
      packet.send(tracked);
   }

   public final void onAction2(Widget source) {
      // Slot 0 sends choice 1 and slot 1 sends choice 0, both tracked; slot 2 only closes the
      // screen, and only while purchaseMode is 0.
      if(source == this.getSlot0()) {
         sendPurchaseRequest((byte)1, (byte)1, TradeScreen.ownerName, true);
         this.setVisible(false);
      } else if(source == this.getSlot1()) {
         sendPurchaseRequest((byte)1, (byte)0, TradeScreen.ownerName, true);
         this.setVisible(false);
      } else if(source == this.getSlot2() && purchaseMode == 0) {
         this.setVisible(false);
      }

   }

   public final boolean accepts(BinaryPacketReader reader) {
      return false;
   }
}
