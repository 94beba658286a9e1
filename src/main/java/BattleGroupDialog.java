/**
 * Shows a group battlefield entry dialog that is built from a server packet and, when confirmed,
 * sends the group id back. The private constructor reads the packet in a fixed order and looks up
 * each listed member in the item table. It then lays out a list of labels with one row per member.
 * The OK and Back soft keys both route to onAction2.
 */
public final class BattleGroupDialog extends DialogPanel implements ActionListener {
   private short groupId;
   private String groupName;
   Hero[] members;
   private byte requiredLevel;

   public static void open(BinaryPacketReader reader) {
      (new BattleGroupDialog(reader)).setVisible(true);
   }

   /**
    * The reads must keep this order: a short id, the name string, a count byte, then for each
    * member a short item id and an int health, then a trailing level byte. Any other order
    * misreads every later field.
    */
   private BattleGroupDialog(BinaryPacketReader reader) {
      super("Поле битвы группы");
      this.groupId = reader.readShort();
      this.groupName = reader.readString();
      byte memberCount = reader.readByte();
      this.members = new Hero[memberCount];

      for(int index = 0; index < memberCount; ++index) {
         short itemId = reader.readShort();
         // The cast assumes every id in the packet maps to a Hero entry in the item table.
         this.members[index] = (Hero)ItemTable.itemDatabase.get(itemId);
         this.members[index].setHealth(reader.readInt());
      }

      this.requiredLevel = reader.readByte();
      ItemList2 list;
      (list = new ItemList2()).setSize(this.getInnerWidth(), this.getBodyHeight());
      list.addChild(new TextLabel("Войны" + this.groupName + "Поле боя", 6));
      list.addChild(new TextLabel("Требуются следующие условия:", 6));
      int rowHeight = Display2.backend.getHeight();

      for(int index = 0; index < this.members.length; ++index) {
         ItemRow row;
         (row = new ItemRow(this, rowHeight, index)).setSize(this.getInnerWidth(), rowHeight);
         list.addChild(row);
      }

      list.addChild(new TextLabel("Лвл группы:" + this.requiredLevel + "И выше", 6));
      list.setPosition(0, 0);
      this.addChild(list);
      this.setSlot0(UiHelper.createOptionItem("OK"));
      this.setSlot2(UiHelper.createOptionItem("Назад"));
      this.getSlot0().addPointerListener(this);
      this.getSlot2().addPointerListener(this);
   }

   public final void onAction2(Widget source) {
      if(source.equals(this.getSlot0())) {
         Packet packet;
         (packet = Packet.create(1209)).writeShort(this.groupId);
         packet.send(true);
         this.setVisible(false);
      } else if(source.equals(this.getSlot2())) {
         this.setVisible(false);
      }

   }
}
