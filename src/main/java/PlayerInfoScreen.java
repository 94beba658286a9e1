/**
 * Info panel whose data is set through the setters and then laid out once by buildScreen(). The
 * layout is a title coloured from the flags byte, a stats panel, and a scrollable content list
 * whose rows depend on mode. Modes 1, 2 and 3 each add a count row, a text row, two rich text
 * boxes and two label/value rows, using different widget classes. Every mode then gets the
 * optional top and bottom text boxes. Static getters and computeColor expose private fields to
 * other classes, and slot 2 hides the panel.
 */
public final class PlayerInfoScreen extends UiComponent implements ActionListener {
    /**
     * Chooses the block of rows buildScreen adds; it is compared with MODE_FIRST, MODE_SECOND and
     * MODE_THIRD.
     */
    private int mode;
    public static byte MODE_FIRST;
    public static byte MODE_SECOND;
    public static byte MODE_THIRD;
    private String title;
    private String subtitle;
    private String caption;
    /**
     * Passed to ItemTable.getRarityColor to choose the title colour.
     */
    private byte flags;
    private int level;
    public int spacing;
    private int extra;
    private String info;
    private int score;
    private int attackBonus;
    private String textLine1;
    private int gunBonus;
    private String textLine2;
    private int antivirusCount;
    private String antivirusText;
    private int mofangCount;
    private String mofangText;
    private String text1;
    private String text2;
    /**
     * Shown in the first label/value row and compared with the player's own level in computeColor.
     */
    private int levelNumber;
    private String womanText;
    /**
     * computeColor takes the colour for index 1 from this byte through
     * ItemTradeWindow.getTintForState.
     */
    private byte attributeType = 0;
    /**
     * These start empty, so the top and bottom boxes are left out when their setters are never
     * called.
     */
    private String topText = "";
    private String bottomText = "";
    private Widget listView;
    private Widget optionLabel;
    private TextLabel titleBar;
    public static int BACKGROUND_COLOR;
    /**
     * Scrollable list that holds every row buildScreen adds; it is attached to the panel last.
     */
    private ItemList2 contentPanel = new ItemList2();

    /**
     * Builds one label/value row bound to this screen; free-text lines use an empty label.
     */
    private Widget createRow(String label, String value) {
        ServerLabel row;
        return row = new ServerLabel(this, label, value);
    }

    /**
     * Only positions, styles, sizes and centres the empty panel; buildScreen adds the children
     * later.
     */
    public PlayerInfoScreen() {
        this.setPosition(0, 0);
        this.setOverlay(UiHelper.hintStyle);
        this.setSize(UiHelper.dialogWidth(), UiHelper.screenWidthCapped());
        this.setMargin(new Insets(7, 7, 7, 7));
        this.centerOnScreen();
    }

    /**
     * Must run after the setters, because it reads the fields only here. The title and every text
     * field the chosen mode uses must be non-null, since length() is called on them directly.
     */
    public final void buildScreen() {
        this.titleBar = new TextLabel(this.title);
        this.titleBar.setFgColor(ItemTable.getRarityColor(this.flags));
        this.addChild(this.titleBar);
        this.setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
        // Places slot 2 at the bottom-right corner of the inner area.
        this.getSlot2().setPosition(this.getInnerWidth() - this.getSlot2().getWidth2(), this.getInnerHeight() - this.getSlot2().getHeight2());
        this.getSlot2().addPointerListener((ActionListener) this);
        // Centres the title across the full width, with its centre half its own height below the
        // top.
        this.titleBar.centerAt(this.getWidth2() / 2, this.titleBar.getHeight2() / 2);
        this.listView = new ItemStatsPanel(this);
        this.listView.setPosition(0, this.titleBar.getHeight2());
        // Leaves room for three lines at the Display2.fps line height.
        this.listView.setSize(this.getInnerWidth(), 3 * Display2.fps);
        this.addChild(this.listView);
        this.contentPanel.setPosition(0, this.listView.getY() + this.listView.getHeight2());
        // The content list fills the space between the stats panel and the slot 2 button; e.g.
        // inner height 300, a list starting at 60 and a 20-pixel button give a height of 220.
        this.contentPanel.setSize(this.getInnerWidth(), this.getInnerHeight() - this.contentPanel.getY() - this.getSlot2().getHeight2());
        this.contentPanel.setMargin(new Insets(5, 5, 5, 0));
        this.contentPanel.setVerticalScrollable(true);
        this.contentPanel.setVerticalBar(UiHelper.createPanel());
        if (this.mode == MODE_FIRST) {
            // A count row appears only for a positive value, and a text row only for a non-empty
            // string.
            if (this.attackBonus > 0) {
                this.contentPanel.addChild(this.createRow("\u0424\u0438\u0437. \u0430\u0442\u0430\u043a\u0430:", new StringBuffer().append("").append(this.attackBonus).toString()));
            }

            if (this.gunBonus > 0) {
                this.contentPanel.addChild(this.createRow("\u041c\u043e \u0413\u0443\u043d:", new StringBuffer().append("").append(this.gunBonus).toString()));
            }

            if (this.textLine1.length() > 0) {
                this.contentPanel.addChild(this.createRow("", this.textLine1));
            }

            if (this.textLine2.length() > 0) {
                this.contentPanel.addChild(this.createRow("", this.textLine2));
            }

            RichTextBox textBox = new SmallInfoButton(this, 148, 10);
            // The height allows one line per newline plus one more; e.g. two newlines at a line
            // height of 12 give 36.
            textBox.setSize(148, Display2.fps * (1 + countNewlines(this.text1)));
            textBox.setFgColor(16777215);
            textBox.setText(this.text1);
            textBox.computeHeight();
            // The box is always built and sized, but it is added only when text1 is non-empty.
            if (this.text1.length() > 0) {
                this.contentPanel.addChild(textBox);
            }

            RichTextBox noteBox = new InfoButton(this, 148, 100);
            noteBox.setSize(140, Display2.fps * (1 + countNewlines(this.text2)));
            noteBox.setFgColor(16777215);
            noteBox.setText(this.text2);
            noteBox.computeHeight();
            if (this.text2.length() > 0) {
                this.contentPanel.addChild(noteBox);
            }

            // Two fixed label/value rows. The first value is levelNumber as text and the second is
            // womanText. Each row widget receives both arrays and its own index.
            String[] labels = new String[]{"\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", "\u0414\u043b\u044f \u043f\u0435\u0440\u0441\u0430:"};
            String[] values = new String[2];
            values[0] = new StringBuffer().append(this.levelNumber).append("").toString();
            values[1] = this.womanText;

            for (int i = 0; i < labels.length; ++i) {
                // After the loop, optionLabel holds only the last row built.
                this.optionLabel = new ListRowItemAlt(this, labels, i, values);
                this.optionLabel.setSize(148, 20);
                this.contentPanel.addChild(this.optionLabel);
            }
        } else {
            // Mode 2 uses the same layout as mode 1, with the antivirus count and text in place of
            // the two bonus rows and text lines, and different widget classes for the boxes and
            // rows.
            if (this.mode == MODE_SECOND) {
                if (this.antivirusCount > 0) {
                    this.contentPanel.addChild(this.createRow("\u0410\u043d\u0442\u0438\u0432\u0438\u0440\u0443\u0441 \u0432\u043e\u043f\u0440\u043e\u0441:", new StringBuffer().append("").append(this.antivirusCount).toString()));
                }

                if (this.antivirusText.length() > 0) {
                    this.contentPanel.addChild(this.createRow("", this.antivirusText));
                }

                RichTextBox textBox = new ConfirmButton(this, 148, 100);
                textBox.setSize(148, Display2.fps * (1 + countNewlines(this.text1)));
                textBox.setFgColor(16777215);
                textBox.setText(this.text1);
                textBox.computeHeight();
                if (this.text1.length() > 0) {
                    this.contentPanel.addChild(textBox);
                }

                RichTextBox noteBox = new OptionButton(this, 148, 100);
                noteBox.setSize(140, Display2.fps * (1 + countNewlines(this.text2)));
                noteBox.setFgColor(16777215);
                noteBox.setText(this.text2);
                noteBox.computeHeight();
                if (this.text2.length() > 0) {
                    this.contentPanel.addChild(noteBox);
                }

                String[] labels = new String[]{"\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", "\u0414\u043b\u044f \u043f\u0435\u0440\u0441\u0430:"};
                String[] values = new String[2];
                values[0] = new StringBuffer().append(this.levelNumber).append("").toString();
                values[1] = this.womanText;

                for (int i = 0; i < labels.length; ++i) {
                    this.optionLabel = new ListRowItem(this, labels, i, values);
                    this.optionLabel.setSize(148, 20);
                    this.contentPanel.addChild(this.optionLabel);
                }
            } else if (this.mode == MODE_THIRD) {
                if (this.mofangCount > 0) {
                    this.contentPanel.addChild(this.createRow("Mofang:", new StringBuffer().append("").append(this.mofangCount).toString()));
                }

                if (this.mofangText.length() > 0) {
                    this.contentPanel.addChild(this.createRow("", this.mofangText));
                }

                RichTextBox textBox = new SelectableButton(this, 148, 100);
                textBox.setSize(148, Display2.fps * (1 + countNewlines(this.text1)));
                textBox.setFgColor(16777215);
                textBox.setText(this.text1);
                textBox.computeHeight();
                if (this.text1.length() > 0) {
                    this.contentPanel.addChild(textBox);
                }

                RichTextBox noteBox = new StatusPanel(this, 148, 100);
                noteBox.setSize(140, Display2.fps * (1 + countNewlines(this.text2)));
                noteBox.setFgColor(16777215);
                noteBox.setText(this.text2);
                noteBox.computeHeight();
                if (this.text2.length() > 0) {
                    this.contentPanel.addChild(noteBox);
                }

                String[] labels = new String[]{"\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", "\u0414\u043b\u044f \u043f\u0435\u0440\u0441\u0430:"};
                String[] values = new String[2];
                values[0] = new StringBuffer().append(this.levelNumber).append("").toString();
                values[1] = this.womanText;

                for (int i = 0; i < labels.length; ++i) {
                    this.optionLabel = new OptionRow2(this, labels, i, values);
                    this.optionLabel.setSize(148, 20);
                    this.contentPanel.addChild(this.optionLabel);
                }
            }
        }

        // The top and bottom boxes take the list's inner width and are added after the mode rows,
        // for any mode.
        RichTextBox topBox = new RichTextBox(this.contentPanel.getInnerWidth(), 100);
        topBox.setFgColor(16777215);
        topBox.setText(this.topText);
        topBox.computeHeight();
        if (this.topText.length() > 0) {
            this.contentPanel.addChild(topBox);
        }

        RichTextBox bottomBox = new RichTextBox(this.contentPanel.getInnerWidth(), 100);
        bottomBox.setFgColor(16777215);
        bottomBox.setText(this.bottomText);
        bottomBox.computeHeight();
        if (this.bottomText.length() > 0) {
            this.contentPanel.addChild(bottomBox);
        }

        this.addChild(this.contentPanel);
        // The first row is focused only when at least one row was added.
        if (this.contentPanel.getChildCount() > 0) {
            this.contentPanel.getChild(0).requestFocus();
        }

    }

    /**
     * Counts '\n' characters and returns 0 for null or empty text; e.g. "a\nb\nc" gives 2.
     */
    public static int countNewlines(String text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); ++i) {
                if (text.charAt(i) == '\n') {
                    ++count;
                }
            }
        }

        return count;
    }

    public final void onAction2(Widget widget) {
        if (widget == this.getSlot2()) {
            this.setVisible(false);
        }

    }

    /**
     * The setters only store values and trigger no layout, so a change shows only if buildScreen
     * runs afterwards.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setMofangCount(int mofangCount) {
        this.mofangCount = mofangCount;
    }

    public final void setGunBonus(int gunBonus) {
        this.gunBonus = gunBonus;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public final void setWomanText(String womanText) {
        this.womanText = womanText;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAntivirusCount(int antivirusCount) {
        this.antivirusCount = antivirusCount;
    }

    public final void setAttackBonus(int attackBonus) {
        this.attackBonus = attackBonus;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setText2(String text2) {
        this.text2 = text2;
    }

    public final void setText1(String text1) {
        this.text1 = text1;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final void setAttributeType(byte attributeType) {
        this.attributeType = attributeType;
    }

    public final void setMofangText(String mofangText) {
        this.mofangText = mofangText;
    }

    public final void setTextLine2(String textLine2) {
        this.textLine2 = textLine2;
    }

    public final void setAntivirusText(String antivirusText) {
        this.antivirusText = antivirusText;
    }

    public final void setTextLine1(String textLine1) {
        this.textLine1 = textLine1;
    }

    public final void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public final void setTopText(String topText) {
        this.topText = topText;
    }

    /**
     * These static getters give other classes read access to fields that buildScreen itself never
     * reads.
     */
    static String getSubtitle(PlayerInfoScreen self) {
        return self.subtitle;
    }

    static String getCaption(PlayerInfoScreen self) {
        return self.caption;
    }

    static int getLevel(PlayerInfoScreen self) {
        return self.level;
    }

    static int getExtra(PlayerInfoScreen self) {
        return self.extra;
    }

    static String getInfo(PlayerInfoScreen self) {
        return self.info;
    }

    static int getScore(PlayerInfoScreen self) {
        return self.score;
    }

    /**
     * Returns the colour for a label/value row index. Index 0 depends on levelNumber against
     * ClassNames.instance.getLevel(), index 1 comes from attributeType, and any other index keeps
     * 16777215. E.g. levelNumber 30 against player level 25 gives 16711680, while equal levels
     * keep the default.
     */
    static int computeColor(PlayerInfoScreen self, int index) {
        int color = 16777215;
        if (index == 0) {
            // required level above the player's own is shown in red
            if (self.levelNumber > ClassNames.instance.getLevel()) {
                color = 16711680;
            }
        } else if (index == 1) {
            color = ItemTradeWindow.getTintForState((int) self.attributeType);
        }

        return color;
    }

    static {
        // The mode constants are 1, 2 and 3; setMode must receive one of them for buildScreen to
        // add any mode rows.
        MODE_FIRST = (byte)1;
        MODE_SECOND = (byte)2;
        MODE_THIRD = (byte)3;
        BACKGROUND_COLOR = 15573248;
    }
}
