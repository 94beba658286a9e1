/*
 * Runs the title menu: it draws five menu rows over a background image and moves a highlight with
 * keys or touch. Selecting a row sends a small event packet and opens the matching screen: a login
 * form, a registration form, settings, help, or an exit confirmation. The login and registration
 * forms are built on demand into static fields (loginField, passwordField, loginForm,
 * registerForm). onAction2, onResult and submitLogin read those fields later, so showLogin or
 * showRegistration must have run first. Every packet built here is a single string of
 * space-separated fields written into a Packet.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

/**
 * Receives three kinds of callbacks: key events in handle (registered in the constructor), widget
 * actions in onAction2 (registered per widget with addPointerListener), and text-field results in
 * onResult (registered with addListener).
 */
final class MainMenuScreen extends UiComponent
        implements ResultListener, ActionListener, EventListener {

    /**
     * Row positions drive the switch in handle: 0 opens login, 1 registration, 2 settings, 3 help
     * and 4 the exit confirmation, so reordering entries changes which action each row triggers.
     */
    private String[] menuItems = {
        "\u767b\u5f55", "\u6ce8\u518c", "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u9000\u51fa"
    };
    /**
     * Static, so the highlighted row carries over to the next instance made by create; handle
     * keeps it in 0..menuItems.length-1 by wrapping.
     */
    private static int selectedIndex = 0;
    /**
     * Row height in pixels: 35 when bigUi2 is set, otherwise 24. The same value is used for
     * drawing rows, placing the highlight and pointer hit-testing, so they stay aligned.
     */
    private static int itemHeight = UiHelper.bigUi2 ? 35 : 24;
    /**
     * Y of the first row, fixed once in the constructor.
     */
    private int menuTop;
    /**
     * Both images are dropped in setVisible(false) and reloaded in setVisible(true).
     */
    private Image background = ResourceCache.loadImageUncached("/m.png");
    private Image background2 = ResourceCache.loadImageUncached("/m2.png");
    static boolean ignoreInput = false;
    static String statusText;
    static DialogPanel registerForm;
    private IconWidget agreementLink;
    static TextInputForm passwordField;
    private DialogPanel agreementForm;
    static DialogPanel currentForm;
    private Checkbox agreeBox;
    static CommandBar exitDialog;
    static CommandBar alertDialog;
    static TextInputForm lastField;
    static CommandBar menuDialog;
    static DialogPanel loginForm;
    static TextInputForm loginField;
    private TextLabel registerLink;
    static String savedLogin;
    static String savedPassword;
    private CommandBar confirmDialog;
    /**
     * The second argument grows with the width of four han characters: with hanCharWidth 12 it is
     * 30 + (12 << 2) = 78. findChild applies this one instance to every input field.
     */
    private static Insets fieldStyle =
            new Insets(1, 30 + (UiHelper.hanCharWidth << 2), 8, 10);

    MainMenuScreen() {
        super.setBgColor(0);
        setSize(Display2.screenWidth, Display2.screenHeight);
        int imageHeight = this.background.getHeight();
        // Picks a first-row offset for each known background height; any other height leaves
        // menuTop at 0 before centering.
        switch (imageHeight) {
            case 208: this.menuTop = 80; break;
            case 220: this.menuTop = 86; break;
            case 240: this.menuTop = 115; break;
            case 320: this.menuTop = 158; break;
            default: break;
        }
        // Shifts by half the spare space, since the background is drawn vertically centered.
        // Example: screen height 320 with a 240-pixel image gives 115 + (320 - 240) / 2 = 155.
        this.menuTop += (this.height - imageHeight) / 2;
        // With bigUi2 the computed value is discarded for a fixed 172.
        if (UiHelper.bigUi2) {
            this.menuTop = 172;
        }
        // Without this registration handle would never receive key input.
        addKeyListener((EventListener) this);
    }

    /**
     * Hiding releases the image references and showing reloads any that are null, so
     * paintBackground has images again after the screen is hidden and shown again.
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            this.background = null;
            this.background2 = null;
        } else {
            if (this.background == null) {
                this.background = ResourceCache.loadImageUncached("/m.png");
            }
            if (this.background2 == null) {
                this.background2 = ResourceCache.loadImageUncached("/m2.png");
            }
        }
    }

    public final void paintBackground(DrawContext context) {
        context.drawImageAligned(background, width / 2, height / 2, 3);
        // The highlight image follows the selected row's vertical center. Example: menuTop 155,
        // itemHeight 24, row 2 gives 155 + 12 + 48 = 215. It is skipped when imageCode is 1.
        if (Main.instance2.imageCode != 1) {
            context.drawImageAligned(background2, width / 2,
                    menuTop + itemHeight / 2 + selectedIndex * itemHeight, 3);
        }
        // matrixFont is used only in the small layout; with bigUi2 the current font is kept.
        if (!UiHelper.bigUi2) {
            context.setFont(Main.matrixFont);
        }
        for (int i = 0; i < menuItems.length; i++) {
            // Selected row in white, others in 0xA59189.
            context.setColor(i == selectedIndex ? 0xFFFFFF : 0xA59189);
            context.drawString(menuItems[i], width / 2,
                    menuTop + i * itemHeight + itemHeight / 2, 3);
        }
        context.setColor(0xFFFFFF);
        // Font is switched back to Display2.backend for the version text at the origin.
        context.setFont(Display2.backend);
        context.drawString("Версия v" + Main.instance2.version2, 0, 0, 20);
    }

    // Packet fields are separated by single spaces
    private static void sendEvent(byte type) {
        StringBuffer buf = new StringBuffer();
        buf.append(6);
        buf.append(' ').append(Account.lastLogin);
        // With no current account, the BoxCache.valueOf(0) value takes the name's place, so the
        // field count stays the same.
        buf.append(' ').append(Account.current == null
                ? BoxCache.valueOf(0)
                : Account.current.name);
        buf.append(' ').append(3);
        buf.append(' ').append(type);
        Packet.create(-6).writeString(buf.toString()).send(false);
    }

    /**
     * Sends packet -1 with seven fields: tag 1, last login, account name or BoxCache.valueOf(0),
     * serial, 3, "10010" and info. After that it calls NetworkWriteThread.start2(1, false).
     */
    static void sendStartEvent() {
        StringBuffer buf = new StringBuffer();
        buf.append(1);
        buf.append(' ').append(Account.lastLogin);
        buf.append(' ').append(Account.current == null
                ? BoxCache.valueOf(0)
                : Account.current.name);
        buf.append(' ').append(Main.instance2.serial);
        buf.append(' ').append(3);
        buf.append(' ').append("10010");
        buf.append(' ').append(Main.instance2.info);
        Packet.create(-1).writeString(buf.toString()).send(true);
        NetworkWriteThread.start2(1, false);
    }

    /**
     * Flag 2 moves the highlight up and flag 64 moves it down, both wrapping: pressing up on row 0
     * lands on row 4. Activation happens on a pointer press inside the screen or on any flag in
     * 2099456. repaint runs for every event, including ones that change nothing.
     */
    public final void handle(Widget source, KeyEvent event) {
        if (event.hasFlag(2)) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = menuItems.length - 1;
            }
        } else if (event.hasFlag(64)) {
            ++selectedIndex;
            if (selectedIndex >= menuItems.length) {
                selectedIndex = 0;
            }
        } else if (event.isPointerPressedIn(this) || event.hasFlag(2099456)) {
            int index = -1;
            // Pointer path: each row's hit box is 64 pixels wide, centered horizontally, and inset
            // 1 pixel top and bottom. Example: with menuTop 155 and itemHeight 24, row 1 spans y
            // 180 to 201. A touch outside every box leaves index at -1, so the switch does
            // nothing.
            if (!event.isPressed()) {
                // Pointer input: find the menu item under the touch point
                for (int i = 0; i < menuItems.length; i++) {
                    if (event.isPointerPressedIn(this, width / 2 - 32,
                            menuTop + i * itemHeight + 1, 64, itemHeight - 2)) {
                        selectedIndex = i;
                        index = i;
                        break;
                    }
                }
            } else {
                // Key activation acts on the row already highlighted.
                index = selectedIndex;
            }
            switch (index) {
                case 0:
                    // Login reports event type 1 here, while registration reports type 2 inside
                    // showRegistration.
                    sendEvent((byte) 1);
                    this.showLogin();
                    break;
                case 1:
                    this.showRegistration();
                    break;
                case 2:
                    MainMenuScreen.openSettings();
                    break;
                case 3:
                    MainMenuScreen.openHelp();
                    break;
                case 4:
                    // Only slot 0 gets a listener; onAction2 matches it through confirmDialog, so
                    // the field must hold this dialog until it is chosen.
                    this.confirmDialog = UiHelper.createDialog(
                            "<color:ffffff><center> \u0412\u044b\u0439\u0442\u0438" +
                            " \u0438\u0437 \u0438\u0433\u0440\u044b?",
                            "\u041e\u041a", null, "\u041e\u0442\u043c\u0435\u043d\u0430");
                    this.confirmDialog.getSlot0().addPointerListener((ActionListener) this);
                    break;
                default:
                    break;
            }
        }
        repaint();
    }

    /**
     * Builds registerForm: login and password fields, an agreement icon and caption, a checkbox
     * with its caption, and two slot buttons. The fields are stored in the shared statics,
     * replacing any from a previous login form. The length caps of 10 and 16 pair with the minimum
     * of 6 checked in onAction2.
     */
    private void showRegistration() {
        sendEvent((byte) 2);
        Display2.closeAll();
        loginField = MainMenuScreen.findChild("\u041b\u043e\u0433\u0438\u043d");
        loginField.setMode(7);
        loginField.setMaxLength(10);
        loginField.setPosition(2, 6);
        loginField.addPointerListener((ActionListener) this);
        loginField.addListener((ResultListener) this);

        passwordField = MainMenuScreen.findChild("\u041f\u0430\u0440\u043e\u043b\u044c");
        passwordField.setMode(7);
        passwordField.setMaxLength(16);
        // The password field sits directly under the login field, and y below it marks where the
        // form's own content ends.
        passwordField.setPosition(loginField.getX(), loginField.getY() + loginField.getHeight2());
        passwordField.addPointerListener((ActionListener) this);
        passwordField.addListener((ResultListener) this);
        passwordField.setMask('*');

        int y = passwordField.getY() + passwordField.getHeight2();
        registerForm = new ClippedPanel(this, "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f \u043d\u043e\u0432\u043e\u0433\u043e \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f", y);
        registerForm.addChild(loginField);
        registerForm.addChild(passwordField);

        // The agreement block is centered between the bottom of the fields and the form's body
        // height. Example: y 60 and body height 200 give midY 130, so the icon sits at y 110.
        int midY = (registerForm.getBodyHeight() + y) / 2;
        this.agreementLink = new IconWidget(12, -1, true);
        this.agreementLink.setPosition(10, midY - 20);
        this.agreementLink.addPointerListener((ActionListener) this);
        registerForm.addChild(this.agreementLink);

        TextLabel label = new TextLabel("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0435 \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435");
        label.setFocusable(false);
        label.setFgColor(0xFFFFFF);
        // Caption height is Display2.fps or 20, whichever is larger. Its width is the text advance
        // plus 8.
        int labelHeight = Math.max(Display2.fps, 20);
        label.setBounds(this.agreementLink.getX() + this.agreementLink.getWidth2() + 2,
                this.agreementLink.getY() + this.agreementLink.getHeight2() / 2 - labelHeight / 2,
                8 + Display2.backend.stringAdvance(label.getText()), labelHeight);
        label.setOverlay(UiHelper.labelStyle);
        registerForm.addChild(label);

        this.agreeBox = new Checkbox();
        // The checkbox starts checked, so the agreement check on submit passes unless the user
        // clears it.
        this.agreeBox.setActive(true);
        this.agreeBox.setPosition(this.agreementLink.getX(), midY + Display2.fps / 2 + 2);
        registerForm.addChild(this.agreeBox);

        TextLabel acceptLabel = new TextLabel("\u042f \u043e\u0437\u043d\u0430\u043a\u043e\u043c\u0438\u043b\u0441\u044f \u0438 \u0441\u043e\u0433\u043b\u0430\u0441\u0435\u043d " +
                "\u0441 \u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u0438\u043c \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435\u043c");
        acceptLabel.setFocusable(false);
        acceptLabel.setPosition(this.agreeBox.getX() + this.agreeBox.getWidth2(),
                this.agreeBox.getY() + this.agreeBox.getHeight2() / 2 - acceptLabel.getHeight2() / 2);
        registerForm.addChild(acceptLabel);

        registerForm.setSlot0(UiHelper.createOptionItem("\u6ce8\u518c"));
        registerForm.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
        registerForm.getSlot0().addPointerListener((ActionListener) this);
        registerForm.getSlot2().addPointerListener((ActionListener) this);

        // Chains key navigation: login, then password, then agreement icon, then checkbox. Each
        // step also links back up.
        linkFocus(loginField, passwordField);
        linkFocus(passwordField, this.agreementLink);
        linkFocus(this.agreementLink, this.agreeBox);

        loginField.requestFocus();
        registerForm.setVisible(true);
    }

    /**
     * Creates a two-way link: b becomes a's "DOWN" neighbor and a becomes b's "UP" neighbor.
     */
    private static void linkFocus(Widget a, Widget b) {
        a.setChild("DOWN", b);
        b.setChild("UP", a);
    }

    /**
     * Dispatches on the root screen of the widget that fired: login form, registration form, exit
     * confirmation, or the agreement form. A source matching none of these is ignored.
     */
    public final void onAction2(Widget source) {
        UiComponent parentScreen = source.getRootScreen();

        if (parentScreen == loginForm) {
            if (source == loginField) {
                // The login form only requires a non-empty login before moving focus on. The
                // 6-character minimum applies only to registration.
                if (loginField.getTextWidth() <= 0) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, " +
                            "\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u043f\u043e\u043b\u043d\u0443\u044e " +
                            "\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044e!");
                } else {
                    passwordField.requestFocus();
                }
            } else if (source == passwordField ||
                    source == loginForm.getSlot0()) {
                // Confirming the password field and pressing slot 0 both submit whatever both
                // fields contain.
                MainMenuScreen.submitLogin(loginField.getText(), passwordField.getText());
            } else if (source == registerLink) {
                // showRegistration runs before the login form is closed and it replaces the shared
                // fields. loginForm is then set to null, which also stops onResult from filling in
                // passwords.
                this.showRegistration();
                loginForm.setVisible(false);
                loginForm = null;
            } else if (source == loginForm.getSlot2()) {
                // Going back closes the form, nulls the reference, shows the menu again and clears
                // lastField.
                loginForm.setVisible(false);
                loginForm = null;
                setVisible(true);
                lastField = null;
            }
        } else if (parentScreen == registerForm) {
            if (source == loginField) {
                // Unlike the login form, registration needs at least 6 characters in the login and
                // the password. A short password only shows a warning; focus does not move.
                if (loginField.getTextWidth() < 6) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041b\u043e\u0433\u0438\u043d \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c " +
                            "\u043e\u0442 6 \u0434\u043e 10 \u0446\u044b\u0444\u0440");
                } else {
                    passwordField.requestFocus();
                }
            } else if (source == passwordField) {
                if (passwordField.getTextWidth() < 6) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c " +
                            "\u043e\u0442 6 \u0434\u043e 16 \u0446\u044b\u0444\u0440");
                }
            } else if (source == this.agreementLink) {
                // The agreement text comes from /agreement.txt decoded as UTF-8, falling back to
                // the platform default charset if UTF-8 is unsupported. It scrolls Display2.fps
                // pixels per step.
                this.agreementForm = new DialogPanel("" +
                        "\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0435 \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435");
                RichTextBox textBox = new RichTextBox(100, 100);
                byte[] data = ResourceCache.readBytes("/agreement.txt");
                try {
                    textBox.setText(new String(data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    textBox.setText(new String(data));
                }
                textBox.computeHeight();
                textBox.setScrollStepY(Display2.fps);
                UiHelper.layoutWithScrollbar(this.agreementForm, textBox);
                this.agreementForm.setSlot1(UiHelper.createOptionItem("\u0421\u043e\u0433\u043b\u0430\u0441\u0438\u0442\u0441\u044f"));
                // Slot 1 is the only action wired on this form; its handling is the last branch of
                // this method, which closes the form and checks agreeBox.
                this.agreementForm.getSlot1().addPointerListener((ActionListener) this);
                this.agreementForm.setVisible(true);
                textBox.requestFocus();
            } else if (source == registerForm.getSlot0()) {
                // Checks run in order (login length, then password length, then the checkbox), and
                // only the first failure is reported. Example: a 5-character login shows just the
                // login message, whatever the password holds.
                if (loginField.getTextWidth() < 6) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041b\u043e\u0433\u0438\u043d \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c " +
                            "\u043e\u0442 6 \u0434\u043e 10 \u0446\u044b\u0444\u0440");
                } else if (passwordField.getTextWidth() < 6) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c " +
                            "\u043e\u0442 6 \u0434\u043e 16 \u0446\u044b\u0444\u0440");
                } else if (!this.agreeBox.isActive()) {
                    UiHelper.createChooseDialog("<color:ff0000> " +
                            "\u041f\u0440\u0438\u043d\u044f\u0442\u044c \u0441\u043e\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435");
                } else {
                    // Sends packet -4 as "4 <lastLogin> <login> 3 <password> <info>".
                    StringBuffer buf = new StringBuffer();
                    buf.append(4);
                    buf.append(' ').append(Account.lastLogin);
                    buf.append(' ').append(loginField.getText());
                    buf.append(' ').append(3);
                    buf.append(' ').append(passwordField.getText());
                    buf.append(' ').append(Main.instance2.info);
                    Packet.create(-4).writeString(buf.toString()).send(true);
                }
            } else if (source == registerForm.getSlot2()) {
                // Back closes and forgets the registration form, then shows the menu again.
                registerForm.setVisible(false);
                registerForm = null;
                setVisible(true);
            }
        } else if (parentScreen == confirmDialog &&
                source == confirmDialog.getSlot0()) {
            confirmDialog = null;
            NetworkWriteThread.detach();
            GameMidlet.resetStarted();
        } else if (source.isDraggedIn(this.agreementForm)) {
            agreementForm.setVisible(false);
            agreeBox.setActive(true);
            agreementForm = null;
        }
    }

    /**
     * Builds the login form with the same field factory as registration. Differences: a
     * 12-character login cap, a list of stored account names offered as choices, prefilled values
     * from the current account, and a focusable link that leads to registration.
     */
    final void showLogin() {
        Display2.closeAll();
        loginField = MainMenuScreen.findChild("\u041b\u043e\u0433\u0438\u043d");
        loginField.setMode(7);
        loginField.setMaxLength(12);
        loginField.setPosition(2, 6);
        loginField.addPointerListener((ActionListener) this);
        loginField.addListener((ResultListener) this);
        loginField.setChoices(Account.getAccountNames(), 4);

        passwordField = MainMenuScreen.findChild("\u041f\u0430\u0440\u043e\u043b\u044c");
        passwordField.setMode(7);
        passwordField.setMaxLength(16);
        passwordField.setPosition(loginField.getX(), loginField.getY() + loginField.getHeight2());
        passwordField.addPointerListener((ActionListener) this);
        passwordField.addListener((ResultListener) this);
        passwordField.setMask('*');

        int y = passwordField.getY() + passwordField.getHeight2();
        // Prefills both fields from the current account, if there is one. onResult later refills
        // the password whenever a stored login is chosen.
        if (Account.current != null) {
            loginField.setText(Account.current.name);
            passwordField.setText(Account.current.password);
        }

        loginForm = new ScrolledPanel(this, "\u0412\u043e\u0439\u0442\u0438", y);
        loginForm.addChild(loginField);
        loginForm.addChild(passwordField);

        int midY = (loginForm.getBodyHeight() + y) / 2;
        TextLabel infoLabel = UiHelper.createPlainItem("\u041d\u0435\u0442 \u0443\u0447\u0435\u0442\u043d\u043e\u0439 \u0437\u0430\u043f\u0438\u0441\u0438?");
        infoLabel.setOverlay(UiHelper.labelStyle);
        infoLabel.setFgColor(0xFFFFFF);
        infoLabel.setSize(infoLabel.getWidth2() + 20, infoLabel.getHeight2() + 4);
        // The info label is placed just above midY and the register link just below it, both
        // centered on the form's inner width.
        infoLabel.centerAt(loginForm.getInnerWidth() / 2, midY - 4 - infoLabel.getHeight2() / 2);
        loginForm.addChild(infoLabel);

        this.registerLink = UiHelper.createOptionItem("\u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u0441\u044f");
        this.registerLink.setFgColor(0xFFFFFF);
        this.registerLink.centerAt(loginForm.getInnerWidth() / 2, midY + 4 + this.registerLink.getHeight2() / 2);
        loginForm.addChild(this.registerLink);
        this.registerLink.addPointerListener((ActionListener) this);
        this.registerLink.setFocusable(true);

        loginForm.setSlot0(UiHelper.createOptionItem("\u767b\u5f55"));
        loginForm.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
        loginForm.getSlot0().addPointerListener((ActionListener) this);
        loginForm.getSlot2().addPointerListener((ActionListener) this);

        linkFocus(loginField, passwordField);
        // Key navigation runs from login to password to the register link. The info label has no
        // links and is not reached this way.
        linkFocus(passwordField, this.registerLink);

        loginField.requestFocus();
        loginForm.setVisible(true);
    }

    /**
     * Static, and reads the shared loginField and passwordField only to move focus on an error. An
     * empty login stops before anything is stored. An empty password stops after savedLogin and
     * savedPassword have already been updated.
     */
    static void submitLogin(String login, String password) {
        if (login.length() <= 0) {
            loginField.requestFocus();
            UiHelper.createChooseDialog("<color:ff0000> " +
                    "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, " +
                    "\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u043f\u043e\u043b\u043d\u0443\u044e " +
                    "\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044e!");
        } else {
            savedLogin = login;
            savedPassword = password;
            if (password.length() <= 0) {
                passwordField.requestFocus();
                UiHelper.createChooseDialog("<color:ff0000> " +
                        "\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, " +
                        "\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u043f\u043e\u043b\u043d\u0443\u044e \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044e!");
            } else {
                StringBuffer buf = new StringBuffer();
                buf.append(2);
                buf.append(' ').append(Account.lastLogin);
                buf.append(' ').append(savedLogin);
                buf.append(' ').append(3);
                buf.append(' ').append(savedPassword);
                (ServerSelectScreen.netQueue = Packet.create(-2).writeString(buf.toString())).send(true);
            }
        }
    }

    /**
     * Display2.closeAll is skipped while GameScreen.display is visible; otherwise it runs before
     * the settings screen opens.
     */
    public static void openSettings() {
        if (!GameScreen.display.isVisible()) {
            Display2.closeAll();
        }
        SettingsScreen screen = new SettingsScreen();
        screen.centerOnScreen();
        screen.setVisible(true);
    }

    /**
     * Same visibility rule as openSettings, but opens the help window.
     */
    public static void openHelp() {
        if (!GameScreen.display.isVisible()) {
            Display2.closeAll();
        }
        HelpWindow screen = new HelpWindow();
        screen.centerOnScreen();
        screen.setVisible(true);
    }

    /**
     * Creates one styled text field: width is UiHelper.dialogWidth() minus 12, height is taken
     * from /input0.png, and the hint is passed to its InputField overlay. The image is loaded
     * again on each call.
     */
    private static TextInputForm findChild(String hint) {
        TextInputForm input = new TextInputForm();
        Image img = ResourceCache.loadImageUncached("/input0.png");
        input.setSize(UiHelper.dialogWidth() - 12, img.getHeight());
        input.setMargin(fieldStyle);
        input.setBgColor(0);
        input.setFgColor(0xFFFFFF);
        input.setOverlay(new InputField(input, img, hint));
        return input;
    }

    // Fills in the stored password when a known login is entered
    public final void onResult(byte event, TextInputForm source) {
        if (loginForm != null && source == loginField && event == 1 &&
                source.getTextWidth() != 0) {
            Account account = Account.findAccount(loginField.getText());
            passwordField.setText(account == null ? "" : account.password);
        }
    }

    /**
     * Calls Display2.closeAll, starts the network writer with start2(1, true), then builds and
     * shows a new screen. The constructor loads both background images before setVisible runs.
     */
    public static MainMenuScreen create() {
        Display2.closeAll();
        NetworkWriteThread.start2(1, true);
        MainMenuScreen screen = new MainMenuScreen();
        screen.setVisible(true);
        return screen;
    }

    /**
     * Returns the same static Insets instance that findChild hands to each field.
     */
    static Insets getFieldStyle() {
        return fieldStyle;
    }
}
