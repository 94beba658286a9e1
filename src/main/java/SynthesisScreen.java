/**
 * A synthesis window. It shows the item ids and amounts from a packet in an icon grid with a
 * description panel below, plus three option slots. The synthesis slot opens a quantity dialog
 * tagged by its label, onSlotChanged sends opcode 5353 with the selected slot and quantity, and a
 * 5353 reply passed to onItemChanged builds a confirmation dialog listing the materials. Static
 * helpers let other classes read or replace the selected item and send the 5354 confirmation
 * packet.
 */
public final class SynthesisScreen extends DialogPanel
        implements ActionListener, SlotListener {

    private TextLabel synthButton = UiHelper.createOptionItem("Синтез");
    private TextLabel openButton = UiHelper.createOptionItem("Открыть");
    private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");
    private ItemGrid2 itemList;
    /**
     * This is the item the synth and open actions apply to. It starts as the first grid entry.
     */
    private Hero selectedItem;

    public SynthesisScreen(BinaryPacketReader reader) {
        super("Синтетические материалы");
        // leading value of the packet is skipped
        reader.readInt();
        ObjectList l = new ObjectList();
        // The rest of the packet is read as pairs of a short item id and an int amount until the
        // reader is empty. Each amount is stored with setHealth on the object returned from the
        // item table.
        while (reader.available() > 0) {
            short itemId = reader.readShort();
            int amount = reader.readInt();
            Hero hero = (Hero) ItemTable.itemDatabase.get(itemId);
            hero.setHealth(amount);
            l.addElement(hero);
        }

        Hero[] items = new Hero[l.size()];
        for (int i = 0; i < items.length; i++) items[i] = (Hero) l.elementAt(i);
        Hero[] data = items;
        if (itemList != null) removeChild(itemList);
        itemList = new ItemGrid2();
        itemList.tick(false);
        itemList.setAlignment(3);
        itemList.setListener(new ListSelectListener(this));
        // For 21 or fewer items there are 2 rows. Above that, integer division by 7 applies, e.g.
        // 30 items give 4 rows.
        int rows = data.length <= 21 ? 2 : data.length / 7;
        int cols = 3;
        int itemY;
        int iconSpacing;
        // Medium or smaller screens get 2 columns, grid y 10 and no spacing. Large screens get 3
        // columns, y 13 and spacing 2. Bigger ones get 3 columns, y 20 and spacing 5, with at
        // least 3 rows.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            cols = 2;
            itemY = 10;
            iconSpacing = 0;
        } else {
            if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
                iconSpacing = 2;
                itemY = 13;
            } else {
                itemY = 20;
                iconSpacing = 5;
            }
            rows = data.length <= 21 ? 3 : data.length / 7;
        }
        if (UiHelper.bigUi2) {
            itemList.setupGrid(7, rows, cols, 38, iconSpacing, data);
        }else {
            itemList.setupGrid(7, rows, cols, 20, iconSpacing, data);
        }
        // The grid is centred horizontally, e.g. a pane 176 wide and a grid 140 wide give x = 36
        // >> 1 = 18.
        itemList.setPosition(getWidth2() - itemList.getWidth2() >> 1, itemY);
        itemList.setLabel("Иконка список");
        itemList.enableBlink(true);
        addChild(itemList);

        Widget dialog = new PriceItemPanel(this);
        dialog.setLabel("Описание");
        // The gap below the grid grows with the screen class: 4, 6 or 14 pixels.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            dialog.setPosition(1, itemList.getY() + itemList.getHeight2() + 4);
        } else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
            dialog.setPosition(1, itemList.getY() + itemList.getHeight2() + 6);
        } else {
            dialog.setPosition(1, itemList.getY() + itemList.getHeight2() + 14);
        }

        // The description panel fills the remaining inner height below its y and takes no focus,
        // so key input stays with the grid.
        dialog.setSize(getWidth2() - 2, getInnerHeight() - dialog.getY());
        dialog.setFocusable(false);
        addChild(dialog);
        // The grid receives focus and selects index 0 before the selection is cached, so
        // selectedItem matches the highlighted entry.
        itemList.requestFocus();
        itemList.setSelIndex(0);
        selectedItem = itemList.getSelectedItem();
        setSlot0(synthButton);
        setSlot1(openButton);
        synthButton.addPointerListener((ActionListener) this);
        openButton.addPointerListener((ActionListener) this);
        setSlot2(closeButton);
        closeButton.addPointerListener((ActionListener) this);
        setVisible(true);
    }
    
    public final void onAction2(Widget w) {
        if (w == synthButton) {
            // Synthesis is offered only when the selected entry's stored amount is positive.
            if (selectedItem.getHealth() > 0) {
                QuantityDialog quantityDialog = new QuantityDialog(99);
                // The label is the key that onSlotChanged checks, so the two strings must stay
                // identical.
                quantityDialog.setLabel("NumDialogName_合成");
                quantityDialog.setListener((SlotListener) this);
                quantityDialog.setVisible(true);
            }

        } else if (w == openButton) {
            // Open sends an action with both bytes set to -1 and the selected item's slot.
            PacketHandler.sendAction((byte) -1, (byte) -1, selectedItem.getSlot());
        } else if (w == closeButton) {
            setVisible(false);
        }
    }
    
    /**
     * Only the quantity dialog with the synthesis label is handled. The slot is widened to int and
     * sent with the chosen quantity under opcode 5353.
     */
    public final void onSlotChanged(QuantityDialog src, int code) {
        String label = src.getLabel();
        if (label.equals("NumDialogName_合成")) {
            short slot = selectedItem.getSlot();
            int quantity = src.getQuantity();
            Packet packet = Packet.create(5353);
            packet.writeInt(slot);
            packet.writeInt(quantity);
            packet.send(true);
        }
    }
    
    public final void onItemChanged(QuantityDialog src, BinaryPacketReader r) {
        short opcode = r.type;
        // Only a 5353 reply is handled; readers of any other type are ignored.
        switch (opcode) {
            case 5353: {
                ObjectList materials;
                // The reply is read as the item id, the requested amount and the player's own
                // amount, then one triple of id and two counts per material until the reader is
                // empty.
                int itemId = r.readInt();
                int targetAmount = r.readInt();
                Hero hero = (Hero) ItemTable.itemDatabase.get(itemId);
                int ownAmount = r.readInt();
                materials = new ObjectList();
                while (r.available() > 0) {
                    int[] matData = new int[3];
                    matData[0] = r.readInt();
                    matData[1] = r.readInt();
                    matData[2] = r.readInt();
                    materials.addElement(matData);
                }
                // item 2001 is always listed last as an extra requirement
                int[] playerMat = new int[3];
                // The extra row puts ClassNames.gold in the first count and the player's own
                // amount read above in the second.
                playerMat[0] = 2001;
                playerMat[1] = ClassNames.gold;
                playerMat[2] = ownAmount;
                materials.addElement(playerMat);
                ObjectList lis = materials;
                int amn = targetAmount;
                Hero lis2 = hero;
                QuantityDialog lis3 = src;
                SynthesisScreen atm = this;
                DialogPanel p = new DialogPanel(null);
                // The row width comes from the dialog width, and every row and list line is one
                // backend font height tall.
                int itemC = UiHelper.dialogWidth();
                int iconH = Display2.backend.getHeight();
                ItemList2 lp = new ItemList2();
                String name = new StringBuffer()
                        .append("Синтез")
                        .append(lis2.getName())
                        .append("x")
                        .append(amn)
                        .append("Необходимые материалы:")
                        .toString();
                lp.addChild(new TextLabel(name, 6));
                for (int j = 0; j < lis.size(); ++j) {
                    int[] entry = (int[]) lis.elementAt(j);
                    Hero material = (Hero) ItemTable.itemDatabase.get(entry[0]);
                    int l1 = entry[1];
                    int l2 = entry[2];
                    // Each row gets the material looked up by the triple's id and the triple's two
                    // counts.
                    MemberRowItem f = new MemberRowItem(atm, iconH,
                            material, l1, l2, p);
                    f.setSize(itemC, Display2.backend.getHeight());
                    lp.addChild(f);
                }

                lp.addChild(new TextLabel("Подтвердить синтез этого пункта?", 6));
                // The list height allows one line per material row plus the header and footer,
                // e.g. 4 rows give 6 font heights.
                lp.setSize(p.getInnerWidth(), (lis.size() + 2) * iconH);
                p.addChild(lp);
                p.setSlot0(UiHelper.createOptionItem("ОК"));
                // OK is wired to the screen, the quantity dialog and this popup, and Cancel to the
                // screen and the popup.
                p.getSlot0().addPointerListener(new DealCompleteAction(atm, lis3, p));
                p.setSlot2(UiHelper.createOptionItem("Отмена"));
                p.getSlot2().addPointerListener(new CloseMenuAction(atm, p));
                p.setMargin(new Insets(7, 7, 7, 7));
                // The popup height is the list, the slot bar and two more font heights.
                p.setSize(itemC, lp.getHeight2() + p.getSlot0().getHeight2() + (iconH << 1));
                p.centerOnScreen();
                p.setBgColor(0);
                p.setOverlay(UiHelper.hintStyle);
                p.setVisible(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends opcode 5354 with the item slot and quantity, both as ints.
     */
    static void sendSynthesisConfirm(SynthesisScreen screen, int itemSlot, int quantity) {
        Packet packet = Packet.create(5354);
        packet.writeInt(itemSlot);
        packet.writeInt(quantity);
        packet.send(true);
    }

    /**
     * Static access to the private selection for other classes in the package.
     */
    static Hero getSelectedItem(SynthesisScreen screen) {
        return screen.selectedItem;
    }

    /**
     * Replaces the selection and returns the new value.
     */
    static Hero setSelectedItem(SynthesisScreen screen, Hero item) {
        return screen.selectedItem = item;
    }

}
