/**
 * Shows the network status in one shared dialog. onValue turns incoming codes into one of seven
 * states, and setState puts the matching buttons into slots 0 and 2, lays them out and shows the
 * dialog. States 0 and 5 are waiting states: the message is centred and followed by dots that
 * ensureInit animates. The other states show the message near the top with buttons, and onAction2
 * handles a press according to the current errorCode.
 */
final class ConnectionErrorScreen extends UiComponent implements ActionListener, ByteListener {
    private TextLabel retryButton = UiHelper.createOptionItem("Повторить");
    private TextLabel exitButton = UiHelper.createOptionItem("Выход");
    private TextLabel cancelButton = UiHelper.createOptionItem("Выход");
    /**
     * Indexed directly by errorCode, which setState keeps between 0 and 6.
     */
    private static final String[] errorMessages = new String[]{"Подключение к сети", "Ошибка сети", "Подключение к сети не удается", "Сетевое соединение было разорвано", "Время подлключения сети истекло", "Пожалуйста, подождите", "Запрос истек"};
    public static final ConnectionErrorScreen instance = new ConnectionErrorScreen();
    private byte errorCode;
    /**
     * Cycles from 0 to 5, so paintBackground draws dotTick/2+1 dots, from one to three.
     */
    private int dotTick;

    private ConnectionErrorScreen() {
        super(true);
        this.setSize(UiHelper.dialogWidth() - 16, 16 + UiHelper.rowHeight + Display2.fps);
        this.margin = new Insets(8, 8, 8, 8);
        super.centerOnScreen();
        this.retryButton.addPointerListener(this);
        this.exitButton.addPointerListener(this);
        this.cancelButton.addPointerListener(this);
    }

    public final void paintBackground(DrawContext drawCtx) {
        UiHelper.drawHintFrame(drawCtx, this);
        drawCtx.setFont(Main.defaultFont);
        drawCtx.setColor(16777215);
        int centerX = this.width / 2;
        // States with buttons draw the message at y 16, clear of the button row.
        if (this.errorCode != 0 && this.errorCode != 5) {
            drawCtx.drawString(errorMessages[this.errorCode], centerX, 16, 3);
        } else {
            int centerY = this.height / 2;
            drawCtx.drawString(errorMessages[this.errorCode], centerX, centerY, 3);
            // Starts the dots just past the right edge of the centred text; for example, a
            // 100-pixel message at centerX 80 puts the first dot at x 131.
            int textX = centerX + (Main.defaultFont.stringAdvance(errorMessages[this.errorCode]) / 2 + 1);

            // animated "waiting" dots after the message
            for (int i = 0; i <= this.dotTick / 2; i++) {
                drawCtx.drawChar('.', textX, centerY, 6);
                textX += Main.defaultFont.charAdvance('.');
            }
        }
    }

    public final void onInit() {
        this.cancelButton.setPosition(0, Display2.fps);
        this.retryButton.setPosition(0, Display2.fps);
        // Cancel and retry sit at the left and exit is right-aligned, all on the same row.
        this.exitButton.setPosition(this.getInnerWidth() - this.exitButton.getWidth2(), Display2.fps);
        super.onInit();
    }

    public final void ensureInit() {
        super.ensureInit();
        // Each call moves the dots forward, wrapping at 6, and repaints, so the dots keep cycling
        // while the dialog is shown.
        this.dotTick++;
        if (this.dotTick >= 6) {
            this.dotTick = 0;
        }

        this.repaint();
    }

    /**
     * Both slots are cleared first so that buttons from the previous state do not remain. State 1
     * gets cancel only and state 3 gets exit only. States 2, 4 and 6 get cancel when
     * MainMenuScreen.ignoreInput is false, and retry plus exit when it is true.
     */
    private void setState(byte state) {
        this.errorCode = state;
        this.setSlot0(null);
        this.setSlot2(null);
        if (state != 0 && state != 5) {
            if (state == 1) {
                this.setSlot0(this.cancelButton);
            } else if (state == 3) {
                this.setSlot2(this.exitButton);
            } else if (!MainMenuScreen.ignoreInput) {
                this.setSlot0(this.cancelButton);
            } else {
                this.setSlot0(this.retryButton);
                this.setSlot2(this.exitButton);
            }
        } else {
            this.dotTick = 0;
        }

        // Lays the buttons out again before the dialog becomes visible.
        this.onInit();
        this.setVisible(true);
    }

    /**
     * Cancel always calls GameMidlet.resetStarted first, then the current state decides what
     * happens. In states 2 and 4 any press detaches the writer and hides the dialog, and only
     * retry restarts it. State 3 returns to the main menu whichever button is pressed.
     */
    public final void onAction2(Widget widget) {

        if (widget == this.cancelButton) {
            GameMidlet.resetStarted();
        }

        if (this.errorCode == 6) {
            if (widget == this.retryButton) {
                NetworkWriteThread.cancelAll();
            } else if (widget == this.exitButton) {
                // In state 6, exit returns to the main menu in transport mode 1; in any other mode
                // it sends packet 2003, waits 100 ms and then calls ServerSelectScreen.tick(true).
                if (NetworkWriteThread.getTransportMode() == 1) {
                    MainMenuScreen.create();
                } else {
                    Packet.create(2003).send(false);
                    Util.sleep(100L);
                    ServerSelectScreen.tick(true);
                }
            }
        } else if (this.errorCode != 2 && this.errorCode != 4) {
            if (this.errorCode == 3) {
                MainMenuScreen.create();
            }
        } else {
            NetworkWriteThread.detach();
            this.setVisible(false);
            if (widget == this.retryButton) {
                NetworkWriteThread.restart(false);
            }
        }

    }

    /**
     * Maps codes 0→0, 2→4, 4→1, 5→2, 6→3 and 9→6. Code 1 shows state 5 only while requests are
     * pending and otherwise hides the dialog. Code 7 shows state 5 only when the transport is
     * ready, code 8 hides the dialog, and code 3 or any unknown code does nothing.
     */
    public final void onValue(byte code) {

        switch (code) {
            case 0:

                this.setState((byte) 0);
                break;
            case 1:
                if (NetworkWriteThread.hasPendingRequests()) {
                    this.setState((byte) 5);
                } else {
                    this.setVisible(false);
                }
                break;
            case 2:
                this.setState((byte) 4);
                break;
            case 4:
                this.setState((byte) 1);
                break;
            case 5:
                this.setState((byte) 2);
                break;
            case 6:
                this.setState((byte) 3);
                break;
            case 7:
                if (NetworkWriteThread.isTransportReady()) {
                    this.setState((byte) 5);
                }
                break;
            case 8:
                this.setVisible(false);
                break;
            case 9:
                this.setState((byte) 6);
        }
    }

}
