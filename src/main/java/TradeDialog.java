/**
 * Builds a read-only detail dialog for a craftable item from a packet. It shows name and category,
 * weight and price, a level line and a heading, followed by one CounterPanel row per material
 * entry until the packet runs out. Every row goes into a vertically scrollable list the size of
 * the body. Only the close slot is attached and wired, and it hides the dialog.
 */
public final class TradeDialog extends DialogPanel implements ActionListener {
    private TextLabel buyButton = UiHelper.createOptionItem("Сделать");
    private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");

    public TradeDialog(BinaryPacketReader packet, boolean enabled) {
        super("");
        int innerWidth = getInnerWidth();
        int rowHeight = Display2.backend.getHeight();
        // The header is read in a fixed order of string, string, byte, short, int, byte, and the
        // sender must use the same layout.
        String title = packet.readString();
        String itemName = packet.readString();
        byte category = packet.readByte();
        short weight = packet.readShort();
        int price = packet.readInt();
        byte level = packet.readByte();
        setCaption(title);
        ItemList2 list;
        (list = new ItemList2()).setSize(innerWidth, getBodyHeight());
        ScrollPane nameRow;
        (nameRow = new ScrollPane()).setSize(innerWidth, rowHeight);
        TextLabel nameLabel;
        (nameLabel = new TextLabel(itemName)).setPosition(0, 0);
        nameRow.addChild(nameLabel);
        TextLabel typeLabel;
        (typeLabel = new TextLabel(ItemTable.categoryNames[category])).setPosition((innerWidth - typeLabel.getWidth2()) - UiHelper.scrollBarWidth, 0);
        nameRow.addChild(typeLabel);
        list.addChild(nameRow);
        ScrollPane priceRow;
        (priceRow = new ScrollPane()).setSize(innerWidth, rowHeight);
        TextLabel weightLabel;
        (weightLabel = new TextLabel(new StringBuffer().append(weight).append("kg").toString())).setPosition(0, 0);
        priceRow.addChild(weightLabel);
        TextLabel priceLabel;
        (priceLabel = new TextLabel(new StringBuffer().append(price).append("金币").toString())).setPosition((innerWidth - priceLabel.getWidth2()) - UiHelper.scrollBarWidth, 0);
        priceRow.addChild(priceLabel);
        list.addChild(priceRow);
        list.addChild(new TextLabel(new StringBuffer().append("Lv").append(level).append("Вы можете использовать").toString(), 6));
        list.addChild(new TextLabel("Спрос на материалы", 6));
        // Each material entry is 10 bytes: a short item id, an int amount needed and an int amount
        // owned.
        while (packet.available() > 0) {
            short tierId = packet.readShort();
            int needed = packet.readInt();
            int owned = packet.readInt();
            // The id is looked up in the item database and the entry is cast to Hero.
            Hero tier = (Hero) ItemTable.itemDatabase.get(tierId);
            CounterPanel counter;
            (counter = new CounterPanel(this, rowHeight, tier, needed, owned, innerWidth)).setSize(innerWidth, rowHeight);
            list.addChild(counter);
        }
        list.setPosition(0, 0);
        // Scrolling is enabled after every row has been added, so the list knows its full content
        // height.
        list.setVerticalBar(UiHelper.createPanel());
        list.setVerticalScrollable(true);
        addChild(list);
        setSlot2(this.closeButton);
        this.closeButton.addPointerListener(this);
        setVisible(true);
    }

    public final void onAction2(Widget source) {
        if (source != this.buyButton) {
            if (source == this.closeButton) {
                setVisible(false);
            }
        }
    }
}
