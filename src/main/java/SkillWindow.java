/**
 * Lists the skills offered by a sprite in two tabs and acts on the selected one. loadSkills picks
 * a skill category from the sprite's label prefix, collects level-1 SkillData of that category,
 * sorts it, and moves learned skills to their next level. Each non-active entry becomes a Hero
 * record, and its reserve flag says whether all requirements are met. Entries with no cooldown go
 * to knownSkills and the rest to replaceSkills. Each tab holds one cell per array entry by index,
 * so refresh rebuilds a tab whenever its array changes length. One instance is kept in the static
 * current field, and open replaces any earlier one.
 */
public final class SkillWindow extends DialogPanel implements ActionListener {
    private ItemList2 learnList;
    private ItemList2 replaceList;
    ScrollPane learnPanel;
    ScrollPane replacePanel;
    /**
     * These two option items are created once and reused. The row listeners and updateButtons swap
     * them into slot1 and slot0 instead of building new ones.
     */
    private TextLabel infoLabel = UiHelper.createOptionItem("\u0418\u043d\u0444\u043e");
    private TextLabel examineLabel = UiHelper.createOptionItem("\u0418\u0441\u0441\u043b\u0435\u0434\u043e\u0432\u0430\u0442\u044c");
    /**
     * The window that refresh updates. It is cleared when the window closes, after which refresh
     * does nothing.
     */
    private static SkillWindow current;
    private Hero[] knownSkills;
    private Hero[] replaceSkills;
    private Sprite selected;
    private TabPanel tabBar;
    /**
     * Chosen once, when the class loads, from UiHelper.bigUi2. SkillCell uses it as the text x
     * offset.
     */
    private static int rowHeight = UiHelper.bigUi2 ? 40 : 26;

    /**
     * Hides any window already in current before showing a new one, so only one of these windows
     * is shown at a time.
     */
    public static void open(Sprite player) {
        if (current != null) {
            current.setVisible(false);
        }

        (current = new SkillWindow(player)).setVisible(true);
    }

    /**
     * Three label prefixes map to categories 2, 1 and 3. Any other label returns early and leaves
     * both arrays as they were.
     */
    private void loadSkills(Sprite player) {
        this.selected = player;
        int kind = -1;
        if (player.label.startsWith("\u041c\u0430\u0441\u0442\u0435\u0440 \u0442\u0440\u0435\u043d\u0435\u0440")) {
            kind = 2;
        } else if (player.label.startsWith("\u041c\u0435\u0447\u043d\u0438\u043a \u0442\u0440\u0435\u043d\u0435\u0440")) {
            kind = 1;
        } else if (player.label.startsWith("\u041f\u0430\u0441\u0442\u043e\u0440 \u0442\u0440\u0435\u043d\u0435\u0440")) {
            kind = 3;
        }

        if (kind < 0) {
            return;
        }

        ObjectList skills = new ObjectList();

        int idx;
        SkillData entry;
        // Scans ids 0 through maxSkillId inclusive at level 1, keeping only entries whose costStep
        // equals the category.
        for(idx = 0; idx <= SkillData.maxSkillId; ++idx) {
            if ((entry = SkillData.find(idx, 1)) != null && entry.costStep == kind) {
                skills.addElement(entry);
            }
        }

        // sort by effectValue, ascending
        for(idx = 0; idx < skills.size() - 1; ++idx) {
            // An in-place exchange sort. entry holds the smallest value seen so far for position
            // idx. For example, 5,2,3 becomes 2,5,3 and then 2,3,5.
            entry = (SkillData)skills.elementAt(idx);

            for(int inner = idx + 1; inner < skills.size(); ++inner) {
                SkillData other = (SkillData)skills.elementAt(inner);
                if (entry.effectValue > other.effectValue) {
                    skills.setElementAt(inner, entry);
                    entry = other;
                    skills.setElementAt(idx, other);
                }
            }
        }

        ObjectList knownList = new ObjectList();
        ObjectList replaceList = new ObjectList();
        Stateful iter = skills.iterator();

        while(iter.isEnabled()) {
            Hero owned;
            // an already learned skill is offered at its next level
            if ((owned = ItemTable.findAuxItem((int)(entry = (SkillData)iter.getValue()).skillId)).getLevel() > 0) {
                entry = SkillData.find(entry.skillId, owned.getLevel() + 1);
            }

            // Active entries are left out of both tabs.
            if (entry != null && !entry.active) {
                SkillData skill = entry;
                // Copies SkillData fields into Hero setters. Other code reads them back under
                // those names: range through getScore, maxLevel through getExp, and reserve
                // through getReserve.
                Hero built = new Hero();
                SkillData skillRef = skill;
                built.setId(skill.skillId);
                built.setPoints(skill.baseCost);
                built.setLevel((int)skill.level);
                built.setName(skill.name);
                built.setBonus(0);
                built.setExp((int)skill.maxLevel);
                built.setScore(skill.range);
                built.setTurns(skillRef.castTime);
                built.setRating(0);
                built.setCount(skillRef.value);
                built.setTitle(skillRef.description);
                // The reserve flag is 1 only when all three hold: stage + 1 equals costStep, level
                // is at least maxLevel, and skillPoints is at least range. For example, stage 1,
                // costStep 2, level 30 against maxLevel 20, and 5 points against range 3 give 1.
                built.setReserve(ClassNames.instance.stage + 1 == skill.costStep && ClassNames.instance.level >= skill.maxLevel && ClassNames.skillPoints >= skill.range ? 1 : 0);
                ObjectList reqs = new ObjectList();
                Hero req;
                SkillData info;
                // A positive cooldown is treated as a prerequisite skill id. Its level-1 name is
                // listed as a requirement, and a getPower of 0 on the owned record clears reserve.
                if (skill.cooldown > 0) {
                    req = ItemTable.findAuxItem((int)skill.cooldown);
                    info = SkillData.find(skill.cooldown, 1);
                    StringBuffer requirement = new StringBuffer().append(info.name).append(" ").append(info.level).append("\u0423\u0440\u043e\u0432\u0435\u043d\u044c");
                    reqs.addElement(requirement.toString());
                    if (req.getPower() == 0) {
                        built.setReserve(0);
                    }
                }

                if (skill.duration > 0) {
                    // When duration names the same skill as cooldown, the earlier line is dropped
                    // so the prerequisite is listed only once, now at level cooldownStep.
                    if (skill.duration == skill.cooldown) {
                        reqs.removeAllElements();
                    }

                    req = ItemTable.findAuxItem((int)skill.duration);
                    info = SkillData.find(skill.duration, skill.cooldownStep);
                    reqs.addElement(new StringBuffer().append(info.name).append(" ").append(info.level).append("\u0423\u0440\u043e\u0432\u0435\u043d\u044c").toString());
                    // Reserve is also cleared when the owned level of the duration skill is below
                    // cooldownStep.
                    if (skill.cooldownStep > req.getLevel()) {
                        built.setReserve(0);
                    }
                }

                // Tags are set only when there is at least one requirement line.
                if (reqs.size() > 0) {
                    built.setTags((String[])reqs.toArray(new String[reqs.size()]));
                }

                Hero copy = built;
                // The split uses the cooldown of the entry actually offered, which may be the
                // next-level entry and not the level-1 one.
                if (entry.cooldown == 0) {
                    knownList.addElement(copy);
                } else {
                    replaceList.addElement(copy);
                }
            }
        }

        // Both arrays are replaced as a whole. Cells and listeners read them by index, so the
        // lists must be rebuilt whenever a length changes.
        this.knownSkills = (Hero[])knownList.toArray(new Hero[knownList.size()]);
        this.replaceSkills = (Hero[])replaceList.toArray(new Hero[replaceList.size()]);
    }

    /**
     * Reloads the arrays from the same sprite and compares each new length with the old one. If a
     * length changed, that list is rebuilt and focus moves to the old selection minus one, clamped
     * to 0, or to the tab bar if the list is empty. For example, a selection of 3 in a list that
     * shrinks from 5 to 4 focuses row 2. If the length is unchanged, only the soft keys are
     * refreshed for the selected entry.
     */
    public static void refresh() {
        if (current != null) {
            int length = current.knownSkills.length;
            int length1 = current.replaceSkills.length;
            current.loadSkills(current.selected);

            int selIndex;
            if (length != current.knownSkills.length) {
                // The selection must be read before fillLearnList removes the old cells.
                selIndex = current.learnList.findSelectedIndex();
                current.fillLearnList();
                if (selIndex > 0) {
                    --selIndex;
                }

                if (current.learnList.getChildCount() > 0) {
                    current.learnList.getChild(selIndex < 0 ? 0 : selIndex).requestFocus();
                } else {
                    current.tabBar.requestFocus();
                }
            } else if (current.learnList.findSelectedIndex() >= 0) {
                current.updateButtons(current.knownSkills[current.learnList.findSelectedIndex()]);
            }

            if (length1 != current.replaceSkills.length) {
                selIndex = current.replaceList.findSelectedIndex();
                current.fillReplaceList();
                if (selIndex > 0) {
                    --selIndex;
                }

                if (current.replaceList.getChildCount() <= 0) {
                    current.tabBar.requestFocus();
                    return;
                }

                current.replaceList.getChild(selIndex < 0 ? 0 : selIndex).requestFocus();
            } else if (current.replaceList.findSelectedIndex() >= 0) {
                current.updateButtons(current.replaceSkills[current.replaceList.findSelectedIndex()]);
            }

        }
    }

    /**
     * Each tab gets its own BattleHeader panel, created with this window.
     */
    private ScrollPane createPanel() {
        BattleHeader header;
        return header = new BattleHeader(this);
    }

    private SkillWindow(Sprite player) {
        super((String)null);
        this.examineLabel.addPointerListener(this);
        this.infoLabel.addPointerListener(this);
        this.tabBar = new StatusHeader(this);
        this.tabBar.setLayout(1);
        this.tabBar.setSize(this.getInnerWidth(), this.getBodyHeight());
        this.tabBar.setPosition(0, 0);
        this.tabBar.setBgColor(0);
        // Must run before either fill method, because the cells they create index into knownSkills
        // and replaceSkills.
        this.loadSkills(player);
        this.learnPanel = this.createPanel();
        this.learnList = new ItemList2();
        if (UiHelper.bigUi) {
            // Reserves 53 pixels (48 + 5) at the bottom of the panel with bigUi, and 13 pixels
            // otherwise.
            this.learnList.setSize(this.learnPanel.getInnerWidth(), this.learnPanel.getInnerHeight() - 48 - 5);
        } else {
            this.learnList.setSize(this.learnPanel.getInnerWidth(), this.learnPanel.getInnerHeight() - 13);
        }

        this.learnList.setVerticalScrollable(true);
        this.learnList.setVerticalBar(new DragSlider());
        this.fillLearnList();
        this.tabBar.addPage("\u041d\u0430\u0432\u044b\u043a\u0438", this.learnPanel);
        ScrollArrowPanel arrows = new ScrollArrowPanel(this.learnList);
        this.learnPanel.addChild(arrows);
        this.replacePanel = this.createPanel();
        this.replaceList = new ItemList2();
        if (UiHelper.bigUi) {
            this.replaceList.setSize(this.replacePanel.getInnerWidth(), this.replacePanel.getInnerHeight() - 48 - 5);
        } else {
            this.replaceList.setSize(this.replacePanel.getInnerWidth(), this.replacePanel.getInnerHeight() - 13);
        }

        this.replaceList.setVerticalScrollable(true);
        this.replaceList.setVerticalBar(new DragSlider());
        this.fillReplaceList();
        this.tabBar.addPage("\u0417\u0430\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430\u0432\u044b\u043a\u0438", this.replacePanel);
        ScrollArrowPanel replaceArrows = new ScrollArrowPanel(this.replaceList);
        this.replacePanel.addChild(replaceArrows);
        this.setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
        this.getSlot2().addPointerListener(this);
        if (this.learnList.getChildCount() > 0 && this.learnList.getChild(0) != null) {
            this.learnList.getChild(0).requestFocus();
        }
        this.tabBar.setMode(1);
        this.tabBar.setBackgroundColor(15573248);
        this.tabBar.clearFlag(0);
        this.tabBar.setRenderer(TabPanel.emptyRenderer);
        this.addChild(this.tabBar);
        // Focus ends on the tab bar, after all pages and settings are in place.
        this.tabBar.requestFocus();
    }

    private void fillReplaceList() {
        this.replaceList.removeAllChildren();

        // Each cell and its listener are bound to one index, so the list order matches the array
        // order.
        for(int idx = 0; idx < this.replaceSkills.length; ++idx) {
            int slotIndex = idx;
            UnitSlot slot;
            (slot = new UnitSlot(this, slotIndex)).addTickListener(new ReplaceSlotSelectListener(this, slotIndex));
            this.replaceList.addChild(slot);
        }

    }

    private void fillLearnList() {
        this.learnList.removeAllChildren();

        for(int idx = 0; idx < this.knownSkills.length; ++idx) {
            int slotIndex = idx;
            SkillCell cell;
            (cell = new SkillCell(this, slotIndex)).addTickListener(new SkillSlotSelectListener(this, slotIndex));
            this.learnList.addChild(cell);
        }

    }

    /**
     * With no entry, both slots are cleared. Otherwise the info item is always shown, and the
     * examine item only when reserve is 1.
     */
    private void updateButtons(Hero hero) {
        if (hero == null) {
            this.setSlot0(null);
            this.setSlot1(null);
        } else {
            this.setSlot1(this.infoLabel);
            if (hero.getReserve() == 1) {
                this.setSlot0(this.examineLabel);
            }

        }
    }

    /**
     * Tab 0 uses the learn list and knownSkills; any other tab uses the replace list and
     * replaceSkills.
     */
    public final void onAction2(Widget widget) {
        Hero[] skills = this.tabBar.getSelectedIndex() == 0 ? this.knownSkills : this.replaceSkills;
        ItemList2 list = this.tabBar.getSelectedIndex() == 0 ? this.learnList : this.replaceList;
        MatchInfoPanel panel;
        if (widget == this.getSlot0() && list.findSelectedIndex() >= 0) {
            // Requires a selected row. It writes that entry's getPower value as a short and sends
            // packet 5318.
            Packet.create(5318).writeShort(skills[list.findSelectedIndex()].getPower()).send(true);
        } else if (widget == this.getSlot1()) {
            (panel = new MatchInfoPanel("\u041a\u0440\u0438\u0442\u0438\u043a\u0430")).showMatch(skills[list.findSelectedIndex()]);
            panel.setVisible(true);
        } else if (widget == this.getSlot2()) {
            this.setVisible(false);
            // Clearing current stops refresh from reloading a window that is already hidden.
            current = null;
        }

    }

    /**
     * These static accessors give the row, cell and listener classes read access to this window's
     * private state.
     */
    static TabPanel getTabBar(SkillWindow window) {
        return window.tabBar;
    }

    static Hero[] getReplaceSkills(SkillWindow window) {
        return window.replaceSkills;
    }

    static int getRowHeight() {
        return rowHeight;
    }

    static TextLabel getInfoLabel(SkillWindow window) {
        return window.infoLabel;
    }

    static TextLabel getExamineLabel(SkillWindow window) {
        return window.examineLabel;
    }

    static Hero[] getKnownSkills(SkillWindow window) {
        return window.knownSkills;
    }
}
