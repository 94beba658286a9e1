/*
 * Popup dialog listing skills as rows and turning the chosen slot action into server packets or
 * listener calls. The constructor copies getName, getHealth, getSlot and getAttack of each Hero
 * into the parallel names, levels, ids and costs arrays, and init builds a hint label, one
 * CostSlot row per skill with a non-zero level, a TimedPopup info panel and an option in slot 2.
 * onAction2 compares the pressed widget with slots 0, 1 and 2 and branches on upgradeMode.
 * ensureInit follows the focused row to size and place the info panel next to it.
 */
import javax.microedition.lcdui.Image;

public final class SkillMenu extends UiComponent implements ActionListener, EventListener {

    private String[] names;
    int[] levels;
    int[] ids;
    short[] costs;
    private byte[] states;
    private int screenWidth;
    private String iconPath;
    private ItemList2 skillList;
    private Widget infoPanel;
    String selectedName;
    Image iconImage;
    public boolean upgradeMode;
    private Hero[] skills;
    private ObjectList changes;
    private ScrollListener callback;
    private ItemChoiceListener listener;
    private SkillMenu root;
    private int itemX;
    int rowHeight;
    private boolean dirty;
    private int offsetX;
    private int offsetY;
    private int lastIndex;
    private boolean firstFocus;

    public SkillMenu(Hero[] skills, String title, String infoText, String hint) {
        // screenWidth, itemX and rowHeight set here are replaced in init from the dialog width and
        // the frame rate.
        this.screenWidth = 176;
        this.iconPath = "/gold.png";
        this.iconImage = GameScreen.getCachedImage(-1071696277);
        this.upgradeMode = false;
        this.changes = new ObjectList();
        this.itemX = 160;
        this.rowHeight = 20;
        ResourceCache.loadImageUncached(this.iconPath);
        this.dirty = false;
        this.offsetX = 30;
        this.offsetY = 20;
        this.firstFocus = true;

        this.skills = skills;
        if (skills != null) {
            int skillsSize = skills.length;
            names = new String[skillsSize];
            levels = new int[skillsSize];
            ids = new int[skillsSize];
            costs = new short[skillsSize];
            states = new byte[skillsSize];

            for (int i = 0; i < skillsSize; i++) {
                names[i] = skills[i].getName();
                levels[i] = skills[i].getHealth();
                ids[i] = skills[i].getSlot();
                costs[i] = skills[i].getAttack();
                // Every row starts with state 0, which becomes the first byte of the slot-0 packet
                // outside upgrade mode.
                states[i] = 0;
            }

            // title is handed to each row's InfoAction and infoText becomes the label of the
            // slot-2 option.
            init(hint, names, levels, ids, costs, states, title, infoText);
        } else {
            init(hint, null, null, null, null, null, title, infoText);
        }

        // Runs after init, so it uses the size init settled on.
        centerOnScreen();
    }

    /**
     * Filled with every Hero each time the scroll callback is notified; this class only appends,
     * so entries pile up across calls.
     */
    public final ObjectList getChanges() {
        return changes;
    }

    public final void setCallback(ScrollListener scrollListener) {
        this.callback = scrollListener;
    }

    public final void setListener(ItemChoiceListener itemChoiceListener) {
        this.listener = itemChoiceListener;
    }

    private void init(String hint, String[] skillNames, int[] skillLevels, int[] skillData, short[] actualLevels, byte[] skillEffectValues, String effectValues, String categoryNames) {
        this.setLabel("Всплывающее меню");
        this.root = this;
        this.names = skillNames;
        this.levels = skillLevels;
        this.ids = skillData;
        this.costs = actualLevels;
        this.states = skillEffectValues;
        this.setOverlay(UiHelper.hintStyle);
        this.screenWidth = UiHelper.dialogWidth();
        this.itemX = this.screenWidth - 14;
        // Row height is the larger of 20 and Display2.fps; fps 12 gives 20, fps 30 gives 30.
        this.rowHeight = Display2.fps < 20 ? 20 : Display2.fps;
        // Provisional height of 65 plus one row per skill plus 10, so 3 skills at 20 give 135;
        // setHeight below replaces it.
        this.setSize(this.screenWidth, 65 + (this.names == null ? 0 : this.names.length) * this.rowHeight + 10);
        TextLabel item;
        (item = new TextLabel(hint)).setFgColor(15573248);
        item.setPosition(7, 9);
        item.setFocusable(false);
        this.addChild(item);
        this.skillList = new ItemList2();

        for (int i = 0; i < (this.names == null ? 0 : this.names.length); ++i) {
            int optionX = i;
            Widget slotComponent;
            (slotComponent = new CostSlot(this, optionX)).setSize(this.itemX, this.rowHeight);
            slotComponent.addTickListener(new InfoAction(this, effectValues, ids, optionX));
            // Rows are added only for non-zero levels, so list positions line up with the arrays
            // only while every level is non-zero.
            if (this.levels[i] != 0) {
                this.skillList.addChild(slotComponent);
            }
        }

        this.skillList.setPosition(7, 9 + this.rowHeight);
        // The list height reserves one row more than there are skills.
        this.skillList.setSize(this.itemX, this.rowHeight * ((this.names == null ? 0 : this.names.length) + 1));
        this.addChild(this.skillList);
        this.infoPanel = new TimedPopup(this);
        this.infoPanel.setFocusable(false);
        this.addChild(this.infoPanel);
        this.setSlot2(UiHelper.createOptionItem(categoryNames));
        // Final height is label, list and slot-2 option heights plus 14 of padding.
        this.setHeight(item.getHeight2() + this.skillList.getHeight2() + this.getSlot2().getHeight2() + 14);
        // Focusing the first row gives ensureInit a focused row to place the info panel against.
        if (this.skillList != null && this.skillList.getChildCount() > 0) {
            this.skillList.getChild(0).requestFocus();
        }

        // Anchors the slot-2 option 7 pixels in from the right and bottom edges, which needs the
        // final height set above.
        this.getSlot2().setPosition(this.getWidth2() - this.getSlot2().getWidth2() - 7, this.getHeight2() - this.getSlot2().getHeight2() - 7);
        this.getSlot2().setFocusable(false);
        this.getSlot2().addPointerListener(this);
        this.addKeyListener(this);
        this.addPointerListener(this);
    }


    /**
     * Puts an open option in slot 1 on slot 0's row, at an x that centers an item of slot 0's
     * width; with width 176 and slot 0 width 40 that is 68. Slot 0 must already hold a TextLabel.
     */
    public final void showOpenMenu() {
        TextLabel firstItem = (TextLabel) this.getSlot0();
        TextLabel openItem = UiHelper.createOptionItem("Открыть");
        this.root.setSlot1(openItem);
        openItem.setPosition((this.getWidth2() - firstItem.getWidth2()) / 2, firstItem.getY());
        openItem.setFocusable(false);
        openItem.addPointerListener(this.root);
    }

    /**
     * Puts a new option with the given text in slot 0, 7 pixels in from the left and from the
     * bottom of the inner area, and sends its pointer events to root.
     */
    public final void findChild(String text) {
        TextLabel item = UiHelper.createOptionItem(text);
        this.root.setSlot0(item);
        item.setPosition(7, this.root.getInnerHeight() - item.getHeight2() - 7);
        item.setFocusable(false);
        item.addPointerListener(this.root);
    }

    
    public final void paintBackground(DrawContext dc) {
        // Sets a black background before each base paint.
        this.setBgColor(0);
        super.paintBackground(dc);
    }
    public final void onAction2(Widget action) {
        // In upgrade mode slot 0 reports, slot 1 acts on the focused row and slot 2 hides the
        // menu; otherwise slot 0 acts on the focused row and slot 2 reports or sends, then hides.
        if (this.upgradeMode) {
            if (action == this.getSlot0()) {
                if (this.callback != null) {
                    // Every Hero is appended to changes before the callback hears code 0; with no
                    // callback slot 0 does nothing.
                    if (this.skills != null) {
                        for (int i = 0; i < this.skills.length; i++) {
                            this.changes.addElement(this.skills[i]);
                        }
                    }
                    this.callback.onScroll(this, 0);
                }
            } else if (action == this.getSlot1()) {
                // With no item listener, each focused row sends packet 5306 with bytes -2 and -1
                // and that row's id, and marks the menu dirty.
                if (this.listener == null) {
                    for (int i = 0; i < this.skillList.getChildCount(); ++i) {
                        if (this.skillList.getChild(i).isFocused()) {
                            Packet packet;
                            (packet = Packet.create(5306)).writeByte(-2);
                            packet.writeByte(-1);
                            packet.writeShort(ids[i]);
                            packet.send(false);
                            this.dirty = true;
                        }
                    }
                } else if (this.skillList.getChildCount() > 0) {
                    // With a listener, the Hero at findSelectedIndex is passed with code 2 instead
                    // of sending a packet.
                    this.listener.onItemChosen(2, this.skills[this.skillList.findSelectedIndex()]);
                }
            } else if (action == this.getSlot2()) {
                this.setVisible(false);
            }
        } else if (action == this.getSlot0()) {
            // Outside upgrade mode the packet carries the row's state byte and its index in place
            // of -2 and -1, and a listener gets code 0.
            if (this.listener == null) {
                for (int i = 0; i < this.skillList.getChildCount(); ++i) {
                    if (this.skillList.getChild(i).isFocused()) {
                        Packet packet;
                        (packet = Packet.create(5306)).writeByte(this.states[i]);
                        packet.writeByte(i);
                        packet.writeShort(ids[i]);
                        packet.send(false);
                        this.dirty = true;
                    }
                }
            } else if (this.skillList.getChildCount() > 0) {
                this.listener.onItemChosen(0, this.skills[this.skillList.findSelectedIndex()]);
            }
        } else {
            if (action == this.getSlot2()) {
                // With a callback, every Hero goes into changes and code 1 is reported; without
                // one, packet 1038 with id and level as ints is sent for each list row.
                if (this.callback != null) {
                    if (this.skills != null) {
                        for (int i = 0; i < this.skills.length; i++) {
                            this.changes.addElement(this.skills[i]);
                        }
                    }
                    this.callback.onScroll(this, 1);
                } else {
                    for (int i = 0; i < this.skillList.getChildCount(); ++i) {
                        Packet packet;
                        (packet = Packet.create(1038)).writeInt(this.ids[i]);
                        packet.writeInt(this.levels[i]);
                        packet.send(false);
                    }
                }
                this.setVisible(false);
            } else if (this.dirty) {
                this.dirty = false;
            }
        }
    }
    /**
     * Key events are accepted and ignored.
     */
    public final void handle(Widget widget, KeyEvent keyEvent) {
    }

    
    /**
     * On each init pass the focused row, if any, sizes the info panel to its name in the default
     * font and places it offsetX right of the list and offsetY below that row.
     */
    protected final void ensureInit() {
        super.ensureInit();
        SkillMenu skillMenu;

        if ((skillMenu = this).skillList.getChildCount() != 0) {
            for (int i = 0; i < skillMenu.skillList.getChildCount(); i++) {
                if (skillMenu.skillList.getChild(i).isFocused()) {
                    skillMenu.infoPanel.setSize(Main.defaultFont.stringAdvance(skillMenu.names[i]), Main.defaultFont.getHeight());
                    // While the panel is hidden, moving focus to another row shows it and sets
                    // firstFocus; row 0 instead shows it once while firstFocus holds, since
                    // lastIndex starts at 0 and the first branch would never fire there.
                    if (!skillMenu.infoPanel.isVisible() && skillMenu.lastIndex != i) {
                        skillMenu.firstFocus = true;
                        skillMenu.lastIndex = i;
                        skillMenu.infoPanel.setVisible(true);
                    } else if (!skillMenu.infoPanel.isVisible() && skillMenu.lastIndex == i && i == 0) {
                        if (skillMenu.firstFocus) {
                            skillMenu.firstFocus = false;
                            skillMenu.infoPanel.setVisible(true);
                        }
                        skillMenu.lastIndex = i;
                    }
                    // selectedName tracks the focused row even while the panel stays visible.
                    skillMenu.selectedName = skillMenu.names[i];
                    skillMenu.infoPanel.setPosition(skillMenu.skillList.getX() + skillMenu.offsetX, skillMenu.skillList.getChild(i).getY() + skillMenu.offsetY);
                    break;
                }
            }
        }
    }

    /**
     * Exposes root, which init sets to this menu itself.
     */
    static SkillMenu rootOf(SkillMenu menu) {
        return menu.root;
    }
}
