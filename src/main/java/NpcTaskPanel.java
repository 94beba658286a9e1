/**
 * Scrollable panel listing the tasks an NPC offers, sized to its parent tab panel minus one row.
 * The list for QuestScreen.currentTaskId is read from QuestScreen.taskStore, extended by
 * fillTasks, and drawn by rebuildList as one RankRow per task, each with a listener holding its
 * index. The accept and info actions map the focused row's index back into the same stored list,
 * so rows must stay in store order. ensureInit rebuilds when the stored size changes or
 * refreshFlag is set. acceptTask moves a task from the store into QuestScreen.taskQueue and
 * notifies QuestScreen.
 */
public final class NpcTaskPanel extends ScrollPane implements ActionListener,
    EventListener {
  private ItemList2 list;
  private TextLabel descriptionLabel;
  TextLabel presentButton;
  TextLabel acceptButton;
  TextLabel infoButton;
  private TabPanel npc;
  QuestScreen data;
  /**
   * Size of the current stored task list at the last rebuild, compared in ensureInit.
   */
  private int lastCount;
  /**
   * Public static flag that forces the next ensureInit to rebuild even when the size is unchanged;
   * ensureInit clears it after rebuilding.
   */
  public static boolean refreshFlag = false;
  private ScrollPane listPanel;
  String[] tabNames;
  /**
   * Overlays chosen in rebuildList: hideAction when there are more tasks than the pane holds,
   * showAction otherwise. Both are created once in the static block and shared by all panels.
   */
  public static final Widget hideAction;
  public static final Widget showAction;

  public NpcTaskPanel(QuestScreen data, String npcName) {
    this.descriptionLabel = new TextLabel("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435");
    this.presentButton = UiHelper.createOptionItem("\u041f\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u044c");
    this.acceptButton = UiHelper.createOptionItem("\u041f\u0440\u0438\u043d\u044f\u0442\u044c");
    this.infoButton = UiHelper.createOptionItem("\u0418\u043d\u0444\u043e");
    this.lastCount = 0;
    this.tabNames = new String[] { "\u041f\u0440\u0438\u043d\u044f\u0442\u044c",
        "\u0412\u044b\u0431\u0440\u0430\u0442\u044c", "\u0418\u043d\u0444\u043e" };
    this.data = data;
    this.npc = data.menu;
    this.setLabel("UI_NPCTask");
    // Width matches the tab panel, and height is the tab panel's height less one rowHeight.
    int j = this.npc.getWidth2();
    int k = this.npc.getHeight2() - this.npc.rowHeight;
    this.setSize(j, k);
    this.setOverlay(UiHelper.dimStyle);
    Insets localInsets = new Insets(7, 7, 7, 7);
    this.margin = localInsets;
    String str = new StringBuffer().append("(").append(npcName)
        .append(") \u0412 \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u044e").toString();
    NpcTaskPanel localClanPetListPanel = this;
    localClanPetListPanel.descriptionLabel.setText(str);
    int i = this.getInnerWidth();
    // The description label is Display2.fps + 2 tall, and the list pane is placed 2 pixels below
    // its bottom edge.
    j = Display2.fps + 2;
    localClanPetListPanel.descriptionLabel.setSize(i, j);
    localClanPetListPanel.descriptionLabel.setPosition(0, 0);
    localClanPetListPanel.descriptionLabel.setOverlay(UiHelper.cardStyle);
    localClanPetListPanel.descriptionLabel.setFgColor(15573248);
    localClanPetListPanel.descriptionLabel.setFocusable(false);
    localClanPetListPanel.addChild(localClanPetListPanel.descriptionLabel);
    // fillTasks inserts into this same stored list, so lastCount, read afterwards from the store,
    // includes any tasks it added.
    ObjectList tasks = (ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId);
    fillTasks(tasks, QuestScreen.currentTaskId);
    this.rebuildList(tasks);
    this.lastCount = ((ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId)).size();
    this.addKeyListener(this);
    this.presentButton.setFocusable(false);
    this.acceptButton.setFocusable(false);
    this.infoButton.setFocusable(false);
    this.presentButton.addPointerListener(this);
    this.acceptButton.addPointerListener(this);
    this.infoButton.addPointerListener(this);
  }

  // Adds queued stage-3 tasks linked to the NPC that the list does not hold yet.
  public static void fillTasks(ObjectList tasks, int npcId) {
    // Returns at once unless QuestScreen.currentTaskId is positive, whatever npcId is passed.
    if (QuestScreen.currentTaskId <= 0) {
      return;
    }
    NpcData npcData = NpcData.getById(npcId);
    for (int queueIndex = 0; queueIndex < QuestScreen.taskQueue.size(); ++queueIndex) {
      DialogData dialog = (DialogData) QuestScreen.taskQueue.elementAt(queueIndex);
      // Only queued tasks at stage 3 are considered.
      if (dialog.getStage() != 3) {
        continue;
      }
      // A task matches when its getOrder equals one of the NPC's linkedIds. A repeated link id
      // finds the task already present on the second pass, so it is inserted once.
      for (int linkIndex = 0; linkIndex < npcData.linkedIds.length; ++linkIndex) {
        if (npcData.linkedIds[linkIndex] != dialog.getOrder()) {
          continue;
        }
        boolean exists = false;
        // The insert position counts the finished tasks whose getState exceeds the new task's,
        // wherever they sit. For example, finished states 5 and 2 against a new state of 3 give
        // position 1.
        int insertPos = 0;
        for (int listIndex = 0; listIndex < tasks.size(); ++listIndex) {
          if (((DialogData) tasks.elementAt(listIndex)).getOrder() == dialog.getOrder()) {
            exists = true;
            continue;
          }
          if (((DialogData) tasks.elementAt(listIndex)).isFinished()
              && dialog.getState() < ((DialogData) tasks.elementAt(listIndex)).getState()) {
            ++insertPos;
          }
        }
        if (!exists) {
          // The task's level is overwritten with npcId before it is inserted.
          dialog.setLevel(npcId);
          tasks.insertElementAt(insertPos, (Object) dialog);
        }
      }
    }
  }

  /**
   * Compares the stored list's size with lastCount and rebuilds only when it changed or
   * refreshFlag is set, then records the new size.
   */
  public final void ensureInit() {
    int i = ((ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId)).size();
    if (this.lastCount != i || refreshFlag) {
      NpcTaskPanel localClanPetListPanel = this;
      localClanPetListPanel.rebuildList((ObjectList) QuestScreen.taskStore
          .get(QuestScreen.currentTaskId));
      this.lastCount = i;
      refreshFlag = false;
    }
  }

  /**
   * Creates the list and its scroll pane on the first call only. Every call then picks the
   * overlay, clears old rows, adds a RankRow per task and moves focus.
   */
  private void rebuildList(ObjectList items) {
    ObjectList localVector = items;
    ScrollPane localScrollPane;
    Insets localInsets;
    int j;
    int k;
    if (this.list == null) {
      this.list = new ItemList2();
      localInsets = new Insets(4, 4, 4, 4);
      this.list.setMargin(localInsets);
      localScrollPane = this;
      k = 0;
      // The list pane starts 2 pixels below the description label and is 10 pixels shorter than
      // the remaining inner height; createScrollPanel adds those 10 back to the outer pane.
      j = this.descriptionLabel.getHeight2() + this.descriptionLabel.getY() + 2;
      int i = this.getInnerWidth();
      int m = this.getInnerHeight() - (this.descriptionLabel.getHeight2() + this.descriptionLabel.getY() + 2) - 10;
      this.listPanel = createScrollPanel(localScrollPane, this.list, k, j, i, m);
    }
    // Below 240 pixels of screen width, more than 3 tasks count as overflow. Wider screens allow
    // one task per 22 pixels of pane height, so 154 pixels allow 7.
    if (UiHelper.screenWidthCapped() < 240) {
      if (localVector.size() > 3)
        this.listPanel.setOverlay(hideAction);
      else
        this.listPanel.setOverlay(showAction);
    } else {
      k = this.listPanel.getInnerHeight() / 22;
      if (localVector.size() > k)
        this.listPanel.setOverlay(hideAction);
      else
        this.listPanel.setOverlay(showAction);
    }
    // Rows are removed and the three option items detached before the rows are recreated, so each
    // rebuild starts from an empty list.
    this.list.removeAllChildren();
    this.acceptButton.detach();
    this.infoButton.detach();
    this.presentButton.detach();
    for (int i = 0; i < localVector.size(); i++) {
      RankRow taskRow = new RankRow(
          (DialogData) localVector.elementAt(i), (byte) 0);
      // Each row's listener is given the task list and index i, which equals the task's position
      // in the store.
      taskRow.addTickListener(new MenuStateListener(this, localVector, i));
      this.list.addChild(taskRow);
    }
    if (this.list.getChildCount() > 0) {
      this.list.setFocusable(true);
      this.setFocusable(true);
      // When QuestScreen.opened is set, focus goes once to the tab bar and the flag is cleared;
      // otherwise the first row takes focus. An empty list also sends focus to the tab bar and
      // makes the list and the panel unfocusable.
      if (QuestScreen.opened) {
        this.npc.tabBar.requestFocus();
        QuestScreen.opened = false;
      } else
        this.list.getChild(0).requestFocus();
    } else {
      this.npc.tabBar.requestFocus();
      this.list.setFocusable(false);
      this.setFocusable(false);
    }
  }

  /**
   * Adds to parent an outer pane at x 0 and y paramInt2, sized paramInt3 by paramInt4 + 10. It
   * holds the given pane with vertical scrolling and a slider along its right edge, and returns
   * the outer pane.
   */
  public static ScrollPane createScrollPanel(ScrollPane parent,
      ScrollPane paramWidget2, int paramInt1, int paramInt2, int paramInt3,
      int paramInt4) {
    ScrollPane localScrollPane;
    Object localObject;
    localScrollPane = new ScrollPane();
    localScrollPane.setSize(paramInt3, paramInt4 + 10);
    parent.addChild(localScrollPane);
    localScrollPane.setPosition(0, paramInt2);
    localObject = new DragSlider();
    ((DragSlider) localObject).setFocusable(false);
    int j = 0;
    // The slider is sized 0 wide and full height first; its x is then the outer width minus the
    // slider's width as read after setSize.
    int k = localScrollPane.getHeight2();
    ((DragSlider) localObject).setSize(j, k);
    j = localScrollPane.getWidth2() - ((DragSlider) localObject).getWidth2();
    ((DragSlider) localObject).setPosition(j, 0);
    paramWidget2.setVerticalScrollable(true);
    paramWidget2.setVerticalBar((DragSlider) localObject);
    j = 0;
    k = localScrollPane.getWidth2();
    // The inner pane spans the outer pane's full width at the requested height and is added before
    // the slider.
    paramWidget2.setBounds(j, 0, k, paramInt4);
    Insets localInsets = new Insets(5, 0, 0, 4);
    localScrollPane.setMargin(localInsets);
    localScrollPane.addChild(paramWidget2);
    localScrollPane.addChild((Widget) localObject);
    return localScrollPane;
  }

  public final void handle(Widget paramWidget, KeyEvent paramKeyEvent) {
  }

  public final void onAction2(Widget paramWidget) {
    if ((paramWidget == this.acceptButton) || (paramWidget == this.presentButton))
      acceptSelected();
    else if (paramWidget == this.infoButton)
      showSelectedInfo();
  }

  /**
   * Takes the task at index paramInt1 of the stored list for id paramInt2. It refuses with a
   * dialog when the queue has reached TaskListScreen.taskCount or the player's level is below
   * getMode. Otherwise it sets stage 2, queues the task once, removes it from the store and sends
   * paramShort with the inverse of isEnabled.
   */
  public static void acceptTask(int paramInt1, int paramInt2, short paramShort) {
    // The queue limit is checked first, so a full queue blocks even a task whose level requirement
    // is met.
    if (QuestScreen.taskQueue.size() >= TaskListScreen.taskCount) {
      UiHelper
          .createChooseDialog("\u0427\u0435\u043c \u043f\u0440\u0438\u043d\u0438\u043c\u0430\u0442\u044c \u043d\u0430 \u0441\u0435\u0431\u044f \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0438\u0432\u0430\u0442\u044c");
      return;
    }
    ObjectList localVector = (ObjectList) QuestScreen.taskStore.get(paramInt2);
    DialogData dialogData = (DialogData) localVector
        .elementAt(paramInt1);
    if (ClassNames.instance.level < dialogData
        .getMode()) {
      UiHelper.createChooseDialog(new StringBuffer().append("\u0414\u043e\u0441\u0442\u0438\u0433\u0443\u0442\u044c").append(
          dialogData.getMode()).append("\u0423\u0440\u043e\u0432\u0435\u043d\u044c").toString());
      return;
    }
    // Removing the task shrinks the stored list, so the next ensureInit sees a new size and
    // rebuilds the rows.
    dialogData.setStage((byte) 2);
    addIfAbsent(QuestScreen.taskQueue, dialogData);
    localVector.removeElement(dialogData);
    QuestScreen.sendTaskAction(paramInt2, paramShort,
        !dialogData.isEnabled());
  }

  // Appends the task unless a task with the same order is already in the list.
  private static void addIfAbsent(ObjectList localVector,
      DialogData dialogData) {
    // The scan stops at the first task with the same order.
    boolean i = false;
    for (int j = 0; j < localVector.size(); j++) {
      DialogData localQuestItemDTO2 = (DialogData) localVector
          .elementAt(j);
      if (localQuestItemDTO2.getOrder() == dialogData.getOrder()) {
        i = true;
        break;
      }
    }

    if (!i)
      localVector.addElement(dialogData);
  }

  /**
   * Acts on the focused row by index. Stage 1 accepts the task and hides the quest screen once the
   * stored list is empty. Stage 3 opens the detail dialog when isEndOfDialog holds, or else sends
   * a take request. Other stages and a missing selection do nothing.
   */
  private void acceptSelected() {
    int selIndex = this.list.findSelectedIndex();
    if (selIndex < 0) {
      return;
    }
    DialogData localQuestItemDTO = (DialogData) ((ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId))
        .elementAt(selIndex);
    if (localQuestItemDTO.getStage() == 1) {
      acceptTask(selIndex, QuestScreen.currentTaskId,
          localQuestItemDTO.getOrder());
      if (((ObjectList) QuestScreen.taskStore
          .get(QuestScreen.currentTaskId)).size() == 0)
        this.data.setVisible(false);
    } else if (localQuestItemDTO.getStage() == 3) {
      if (localQuestItemDTO.isEndOfDialog()) {
        QuestScreen2 localQuestInfoDialog = new QuestScreen2(selIndex,
            localQuestItemDTO);
        localQuestInfoDialog.setVisible(true);
      } else {
        QuestScreen.sendTaskTake(QuestScreen.currentTaskId, localQuestItemDTO
            .getOrder());
      }
    }
  }

  /**
   * Opens the detail dialog for the focused row, returning early when the list is empty or nothing
   * is selected.
   */
  private void showSelectedInfo() {
    if (this.list.getChildCount() == 0) {
      return;
    }
    int selIndex = this.list.findSelectedIndex();
    if (selIndex < 0) {
      return;
    }
    DialogData dialogData = (DialogData) ((ObjectList) QuestScreen.taskStore.get(QuestScreen.currentTaskId))
        .elementAt(selIndex);
    QuestScreen2 localQuestInfoDialog = new QuestScreen2(selIndex, dialogData);
    localQuestInfoDialog.setVisible(true);
  }

  /**
   * Static pass-throughs to the private accept action, the list and the info action.
   */
  static void callAccept(NpcTaskPanel localClanPetListPanel) {
    localClanPetListPanel.acceptSelected();
  }

  static ItemList2 getList(NpcTaskPanel localClanPetListPanel) {
    return localClanPetListPanel.list;
  }

  static void callInfo(NpcTaskPanel localClanPetListPanel) {
    localClanPetListPanel.showSelectedInfo();
  }

  static {
    hideAction = new WindowFrame();
    showAction = new BorderPanel();
  }
}
