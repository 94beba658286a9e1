/**
 * Holds one dialog's texts, NPC and player line lists, and progress fields. stage decides which of
 * the before and after texts is current and whether the dialog counts as finished, while setKind
 * keeps phaseIndex in step with kind by looking kind up in ORDER_CODES. setLevel and
 * matchesLevelPrefix consult NpcData by id.
 */
public final class DialogData {

    /**
     * Kind values in phase order; setKind turns a kind into its position here.
     */
    public static final byte ORDER_CODES[] = new byte[] { 4, 1, 6, 5, 2, 3 };
    public static final String LABELS[] = new String[] { "\u041d\u0435\u0442", "\u0413\u043b\u0430\u0432\u043d\u0430\u044f",
            "\u041f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430", "Re-", "Live" };

    private boolean enabled;
    public short order;
    public byte kind;
    private byte stage;// 对话阶段:3=对话结束后
    public byte levelCode;
    private byte mode;
    private byte state;
    public String title;// 对话标题

    public String text;
    public String conditionsLabel;
    public String mainConditionsLabel;
    private String beforeTalkText;
    private String afterTalkText;

    public ObjectList npcLines;
    public ObjectList playerLines;
    private int level;
    private Hero scene;
    private byte phaseIndex;// kind 在 ORDER_CODES 中的下标
    public short[] itemIds;
    public short startId;
    public short endId;

    public DialogData() {
        enabled = true;
        order = (short) 1;
        kind = (byte) 1;
        stage = (byte) 1;
        title = "TITLE";
        text = "";
        conditionsLabel = "\u0423\u0441\u043b\u043e\u0432\u0438\u044f";
        mainConditionsLabel = "\u041e\u0441\u043d\u043e\u0432\u043d\u044b\u0435 \u0443\u0441\u043b\u043e\u0432\u0438\u044f";
        beforeTalkText = "\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440 \u0434\u043e \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u044f";
        afterTalkText = "\u041f\u043e\u0441\u043b\u0435 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u0430";
        levelCode = 0;
        state = 0;
        level = 1;
        npcLines = new ObjectList();
        playerLines = new ObjectList();
        // -1 marks that no kind has been matched; the constructor's kind 1 is not run through
        // setKind, so phaseIndex stays -1 until setKind is called.
        phaseIndex = -1;
    }

    public final void setScene(Hero scene) {
        this.scene = scene;
    }

    public final Hero getScene() {
        return scene;
    }

    public final boolean isEndOfDialog() {
        // True only when there are player lines and no scene; an empty player list returns false
        // whatever the scene.
        if (playerLines.size() == 0) {
            return false;
        }
        //当前无场景
        if (scene == null) {
            return true;
        }
        return false;
    }

    public final void setBeforeText(String beforeTalkText) {
        this.beforeTalkText = beforeTalkText;
    }

    public final String getBeforeText() {
        return beforeTalkText;
    }

    public final String getAfterText() {
        return afterTalkText;
    }

    public final void setAfterText(String afterTalkText) {
        this.afterTalkText = afterTalkText;
    }

    public final String getCurrentText() {
        // Only stage exactly 3 selects the after text; isFinished also counts stages above 3,
        // which still return the before text here.
        if (stage == 3)// 对话后
        {
            return afterTalkText;
        }
        return beforeTalkText;
    }

    public final void setConditionsLabel(String conditionsLabel) {
        this.conditionsLabel = conditionsLabel;
    }

    public final short getOrder() {
        return order;
    }

    public final void setOrder(short order) {
        this.order = order;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        // level must be an id that NpcData.getById resolves, since its group is read directly;
        // levelCode is assigned before level.
        this.levelCode = NpcData.getById(level).group;
        this.level = level;
    }

    public final byte getStage() {
        return stage;
    }

    public final boolean isFinished() {
        if (stage >= 3) {
            return true;
        }
        return false;
    }

    public final void setStage(byte stage) {
        this.stage = stage;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
        // e.g. kind 6 sits at index 2; a kind not in the table leaves phaseIndex at its previous
        // value.
        for (int x = 0; x < ORDER_CODES.length; x++) {
            if (kind == ORDER_CODES[x]) {
                phaseIndex = (byte) x;
                break;
            }
        }
    }

    // text 以 "10#id#" 开头或含有 "-10#id#" 时匹配
    public final boolean matchesLevelPrefix(int npcId) {
        NpcData npc = NpcData.getById(npcId);
        if (npc == null) {
            return false;
        }
        // With npc.id 7 the pattern is 10#7#, accepted at the start of text or anywhere right
        // after a hyphen; text must not be null.
        String match = "10#" + npc.id + "#";
        if (!text.startsWith(match) && text.indexOf("-" + match) == -1) {
            return false;
        }
        return true;
    }

    public final byte getState() {
        return state;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final byte getPhaseIndex() {
        return phaseIndex;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String nameSuffix = "";
}
