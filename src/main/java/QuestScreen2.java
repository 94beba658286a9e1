public final class QuestScreen2 extends DialogPanel implements ActionListener, EventListener {


    private DialogData quest;

    private TextLabel taskButton;
    private TextLabel acceptButton ;
    private TextLabel refuseButton ;
    private TextLabel closeButton;
    ScrollPane panel = new ScrollPane();
    private ScrollPane headerPanel;
    private ScrollPane footerPanel;
    RowLayout rewardsPanel;
    TextLabel descriptionLabel;
    TextLabel rewardDescription;
    private int slot = 0;
    private  ItemList2 conditionPanel;
    private RichTextBox conditionList ;


    /**
     * Builds a panel with a header on top, the scrollable conditions in the middle and the rewards
     * footer at the bottom.
     */
    public QuestScreen2(int slot , DialogData quest) {
        super(null);
        this.taskButton = UiHelper.createOptionItem("К заданию");
        this.acceptButton = UiHelper.createOptionItem("Учесть задание");
        this.refuseButton = UiHelper.createOptionItem("Отказатся");
        this.closeButton = UiHelper.createOptionItem("Закрыть");
        this.headerPanel = new ScrollPane();
        this.footerPanel = new ScrollPane();
        this.rewardsPanel = new RowLayout();
        this.conditionPanel = new ItemList2();
        this.slot=slot;
        this.quest=quest;
        // The buttons take no key focus, so key navigation stays in the content. They respond only
        // through their pointer listeners.
        this.refuseButton.setFocusable(false);
        this.acceptButton.setFocusable(false);
        this.taskButton.setFocusable(false);
        this.closeButton.setFocusable(false);
        this.acceptButton.addPointerListener(this);
        this.taskButton.addPointerListener(this);
        this.refuseButton.addPointerListener(this);
        this.closeButton.addPointerListener(this);
        // Close is always in slot 2. Slot 0 is chosen by updateActionButtons from the quest stage.
        setSlot2(closeButton);

        {  // content   is Panel

            panel.setSize(getInnerWidth(), getBodyHeight());
            panel.setPosition(0, 0);
            panel.setMargin(new  Insets(7, 7, 7, 7));
            panel.setOverlay(UiHelper.dimStyle);
            addChild(panel);
        }

        {//header
            ScrollPane header = headerPanel;
            header.setOverlay(UiHelper.cardStyle);
            header.setSize(panel.getInnerWidth(), Display2.fps + 2);
            header.setPosition(0, 0);

            // quest.kind indexes DialogData.LABELS, so it must be within that array.
            TextLabel kindLabel = new TextLabel(DialogData.LABELS[quest.kind]);
            kindLabel.centerAt(20, 10);
            kindLabel.setFgColor(15573248);
            header.addChild(kindLabel);
            // The title is trimmed to the header width minus 20 px on each side, which keeps it
            // clear of the kind label.
            descriptionLabel = new TextLabel(RankRow.trimTextToWidth(quest.title, header.getWidth2() - 20 - 20));
            descriptionLabel.setSize(header.getWidth2() - 20 - 20, Display2.fps + 2);
            descriptionLabel.setFgColor(16777215);
            descriptionLabel.setFocusable(false);
            descriptionLabel.centerAt(10 + (header.getWidth2() >> 1), 10);
            header.addChild(descriptionLabel);

            panel.addChild(header);

        }

        {//footer
            ScrollPane footer = footerPanel;
            footer.setSize(panel.getInnerWidth(), 27);
            // Pins the footer to the bottom of the panel's inner area.
            footer.setPosition(0, panel.getInnerHeight() - footer.getHeight2());
            footer.setOverlay(new FrameBox(this));
            footer.setMargin(new Insets(2, 5, 2, 5));
            panel.addChild(footer);


            TextLabel rewardsTitle = new TextLabel("Награды:");
            rewardsTitle.setBgColor(1587750);
            rewardsTitle.setFgColor(16777215);
            rewardsTitle.setFocusable(false);
            // Parses as (footerHeight - titleHeight) >> 1 because minus binds tighter. For
            // example, a 15-px title in the 27-px footer sits at y 6.
            rewardsTitle.setPosition(0, footer.getHeight2() - rewardsTitle.getHeight2() >> 1);
            footer.addChild(rewardsTitle);

            // An extra avatar for the player lines comes before one avatar per npcLines entry. The
            // elements of npcLines must be Hero.
            if (quest.playerLines.size() > 0) {
                PlayerAvatarWidget avatar = new PlayerAvatarWidget(quest.getScene());
                rewardsPanel.addChild(avatar);
            }

            ObjectList npcTasks = quest.npcLines;
            for (int i = 0; i < npcTasks.size(); i++) {

                final Hero hero = (Hero) npcTasks.elementAt(i);
                PlayerAvatarWidget avatar = new PlayerAvatarWidget(hero);
                avatar.addTickListener(new RowSelectionHandler(this, hero, footer));
                rewardsPanel.addChild(avatar);

            }


            {

                ScrollPane rewards = rewardsPanel;
                // The rewards strip starts 2 px right of the title.
                int scrollTop = rewardsTitle.getX() + rewardsTitle.getWidth2() + 2;


                ScrollPane scroll = new ScrollPane();
                scroll.setSize(90, 24);
                footer.addChild(scroll);
                scroll.setPosition(scrollTop, 1);
                DragSlider slider = new DragSlider();
                slider.setSize(0, scroll.getHeight2());
                slider.setPosition(scroll.getWidth2() - margin.left - margin.right - slider.getWidth2(), 0);


                // Rewards scroll horizontally inside a 90x24 window.
                rewards.setHorizontalScrollable(true);
                rewards.setHorizontalBar(slider);
                rewards.setBounds(0, 0, scroll.getWidth2(), scroll.getHeight2());
                scroll.addChild(rewards);
                scroll.addChild(slider);
            }


        }

        {

             conditionList = new RichTextBox(panel.getInnerWidth(), panel.getHeight2() - footerPanel.getHeight2() - headerPanel.getHeight2()+100);
            conditionList.setFgColor(0);
            // With player lines, the condition text is the first row of a list, followed by a
            // caption and one row per hero. Otherwise the text box scrolls alone.
            if (quest.playerLines.size() > 0) {

                conditionPanel.addChild(conditionList);
                TextLabel selectedRewardsLabel = new TextLabel("Награда выбранных элементов");
                conditionPanel.addChild(selectedRewardsLabel);

                for (int i = 0; i < quest.playerLines.size(); i++)
                {

                    final Hero hero = (Hero) quest.playerLines.elementAt(i);
                    // The catalog entry is looked up by the hero's slot.
                    Hero catalogHero = (Hero) ItemTable.itemDatabase.get(hero.getSlot());
                    PlayerRowWidget row = new PlayerRowWidget(this, panel, hero, catalogHero);
                    row.addPointerListener(new SelectTargetListener(this, hero));

                    conditionPanel.addChild(row);

                }
                // The scroll area fills the space between header and footer, less 10 px.
                createScrollArea(panel, conditionPanel, headerPanel.getHeight2(), panel.getInnerWidth(), panel.getHeight2() - footerPanel.getHeight2() - headerPanel.getHeight2() - 10);
                conditionList.setWidth(conditionPanel.getWidth2());
            } else {
                // Overridden at the end of the constructor when reward avatars exist.
                conditionList.setChild("DOWN", panel);
                createScrollArea(panel, conditionList, headerPanel.getHeight2(), panel.getInnerWidth(), panel.getHeight2() - footerPanel.getHeight2() - headerPanel.getHeight2() - 10);
            }

            conditionList.setText("Условия: \n" + quest.conditionsLabel);
            // The text is measured only when it sits inside the row list.
            if (quest.playerLines.size() > 0) {
                conditionList.computeHeight();

            }
        }

        {
            rewardDescription = new TextLabel("Описание наград");
            rewardDescription.setSize(footerPanel.getWidth2(), Display2.fps + 2);
            rewardDescription.setOverlay(new NinePatchFrame(GameScreen.getCachedImage(-1071696277), 0, 0, 0, 0));
            rewardDescription.setFgColor(16777215);
            rewardDescription.setFocusable(false);
            rewardDescription.setVisible(false);
            panel.addChild(rewardDescription);
        }
        // Runs after the content is built, since it only fills slot 0.
        updateActionButtons();
        addKeyListener(this);

        // Wiring focus: DOWN from the last content element reaches the first reward, and UP from
        // the footer returns to it. Initial focus goes to the first content element.
        if(quest.playerLines.size()>0){
            if(rewardsPanel.getChildCount()>0){
                conditionPanel.getChild(conditionPanel.getChildCount()-1).setChild("DOWN", rewardsPanel.getChild(0));
            }
            footerPanel.setChild("UP", conditionPanel.getChild(conditionPanel.getChildCount()-1));
            conditionPanel.getChild(0).requestFocus();
        } else {
            if(rewardsPanel.getChildCount()>0){
                conditionList.setChild("DOWN", rewardsPanel.getChild(0));
            }
            footerPanel.setChild("UP", conditionList);
            conditionList.requestFocus();
        }
    }

    /**
     * Green marks an ended dialog. onAction2 in stage 3 acts only while the colour is white.
     */
    public final void ensureInit() {
        if(quest.isEndOfDialog()) {
            taskButton.setFgColor(0x89AA42);
        }
        else {
            taskButton.setFgColor(0xffffff);
        }
    }

    /**
     * Stage 1 offers accept. Stage 3 offers the go-to-task button only when a current task exists
     * and holds this quest's order. Stages 2 and 4 offer refuse unless the order is listed in
     * GameParams.fixedIds. Any other stage leaves slot 0 empty.
     */
    private void updateActionButtons() {
        switch (quest.getStage()) {
            case 1:
                setSlot0(acceptButton);
                return;
            case 3:
                if (QuestScreen.currentTaskId > 0 && QuestScreen.hasTask(quest.getOrder())) {
                    setSlot0(taskButton);
                }
                return;
            case 4:
            case 2:
                // quests listed in QuestRules.fixedIds cannot be refused
                int j = 1;
                for (int k = 0; k < GameParams.fixedIds.length; k++) {
                    if (quest.getOrder() == GameParams.fixedIds[k]) {
                        j = 0;
                    }
                }
                if (j != 0) {
                    setSlot0(refuseButton);
                }
        }
    }

    public static ScrollPane createScrollArea(ScrollPane outer, ScrollPane content, int top, int width, int height) {
        Insets margin = new Insets(5,5,5,5);
        ScrollPane scroll = new ScrollPane();
        scroll.setSize(width, height);
        scroll.setMargin(margin);
        // The scroll area is centred horizontally in outer, at the given top.
        scroll.setPosition((outer.getInnerWidth() - scroll.getWidth2()) / 2, top);
        DragSlider slider = UiHelper.createPanel();
        slider.setHeight(scroll.getHeight2() - margin.top - margin.bottom);
        // The slider sits at the right edge inside the margin.
        slider.setPosition(scroll.getWidth2() - margin.left - margin.right - slider.getWidth2(), 0);
        slider.tick(true);


        content.setVerticalScrollable(true);
        content.setVerticalBar(slider);
        // The content ends at the slider's left edge, so the two never overlap.
        content.setBounds(0 , 0, slider.getX(), slider.getHeight2());
        scroll.addChild(content);

        scroll.addChild(slider);
        outer.addChild(scroll);
        return scroll;
    }


    public final void handle(Widget widget, KeyEvent keyEvent) {

    }

    public final void onAction2(Widget v) {
        if (v == acceptButton || v == taskButton || v == refuseButton) {
            switch (quest.getStage()) {
                case 3:
                    // Stage 3 acts only with a current task and a white task button, i.e. when the
                    // dialog has not ended.
                    if (QuestScreen.currentTaskId > 0 && taskButton.getFgColor() == 0xffffff) {
                        QuestScreen.sendTaskTake(QuestScreen.currentTaskId, quest.getOrder());
                        setVisible(false);
                    }
                    return;
                case 4:
                case 2:
                    // Stages 2 and 4 ask for confirmation before refusing. Stage 1 accepts
                    // immediately.
                    ConfirmDialog dialog = new ConfirmDialog("Хотите отказаться от задания?");
                    dialog.setListener(new CloseActionListener(this));
                    dialog.setVisible(true);
                    return;
                case 1:
                    NpcTaskPanel.acceptTask(slot, QuestScreen.currentTaskId, quest.order);
                    setVisible(false);
                    return;
            }
        }
        if (v == closeButton) {
            setVisible(false);
        }
    }

    /**
     * Static accessors used by the helper listeners built in the constructor.
     */
    static DialogData getQuest(QuestScreen2 screen2) {
        return screen2.quest;
    }

    static int getSlot(QuestScreen2 q) {
        return q.slot;
    }


}
