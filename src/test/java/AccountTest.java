/*
 * Drives the game client through key presses to check registration, login and the activation-code
 * prompt against the server object inherited from GameClient. The tests run in @Order sequence and
 * share state: each one starts on the screen the previous one left, the account registered in
 * order 2 is the one later recalled, logged in and read back from the record store, and order 7
 * switches on activation for it. startGame boots the client once and moves it to the title menu
 * before any test runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 2, 3 and 4: register, log in, activation code; against the stand-in account server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountTest extends GameClient {
    @BeforeAll
    static void startGame() throws Exception {
        start();
        toTitleMenu();
    }

    @Test
    @Order(1)
    void job2_aFiveDigitLoginIsRefusedBeforeAnythingIsSent() {
        // DOWN then FIRE on the title menu is expected to open the registration form, as the wait
        // below checks.
        press(DOWN);
        press(FIRE);
        waitFor("the registration form", () -> top() == MainMenuScreen.registerForm);
        // fill types into the focused field: first the login, then, after DOWN, the password.
        fill("12345");
        press(DOWN);
        fill("secret1");
        press(SOFT_LEFT);
        waitFor("the warning", () -> top() instanceof CommandBar);
        // The warning is matched with its spaces stripped, so the expected text is written without
        // spaces; the raw text is the failure message.
        assertTrue(flat(text(top())).contains("Логиндолженбыть"), text(top()));
        // The refusal must come from the client itself: the server never received the five-digit
        // login.
        assertFalse(server.hasAccount("12345"), "nothing was sent");
        press(FIRE);
        waitFor("the registration form", () -> top() == MainMenuScreen.registerForm);
        // Goes back to the title menu, where order 2 starts.
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
    }

    @Test
    @Order(2)
    void job2_registerLogsTheNewAccountIn() {
        // The registration entry is still selected from order 1, so FIRE alone reopens the form.
        press(FIRE);
        waitFor("the registration form", () -> top() == MainMenuScreen.registerForm);
        // Seven digits pass the client check that refused five in order 1.
        fill("1234567");
        press(DOWN);
        fill("secret1");
        press(SOFT_LEFT);
        waitFor("the completion window", () -> top() instanceof RegistrationCompleteWindow);
        assertTrue(server.hasAccount("1234567"));
        assertEquals("1234567", Account.current.name, "the window shows the new account");
        press(FIRE);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
    }

    @Test
    @Order(3)
    void job3_anEmptyPasswordIsRefusedBeforeAnythingIsSent() {
        // Starts on the server list left by order 2 and goes back to the title menu.
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
        press(UP);
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        // The login form comes pre-filled with the account registered in order 2.
        assertEquals("1234567", MainMenuScreen.loginField.getText(), "the last account is filled in");
        press(DOWN);
        fill("");
        press(SOFT_LEFT);
        waitFor("the warning", () -> top() instanceof CommandBar);
        assertTrue(flat(text(top())).contains("Пожалуйста,введитеполнуюинформацию!"), text(top()));
        // Closing the warning returns to the login form, where order 4 starts.
        press(FIRE);
    }

    @Test
    @Order(4)
    void job3_aWrongPasswordShowsTheServersError() {
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        fill("wrong12");
        press(SOFT_LEFT);
        waitFor("the server's error", () -> top() instanceof CommandBar);
        assertTrue(flat(text(top())).contains("Неверныйпароль"), text(top()));
        press(FIRE);
    }

    @Test
    @Order(5)
    void job3_logInFromTheRememberedAccounts() {
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        press(UP);
        // Presses FIRE at most three times until a native Form is current, so a missing list fails
        // in choose instead of looping forever.
        for (int i = 0; i < 3 && !(current() instanceof Form); i++) {
            press(FIRE);
        }
        choose("1234567");
        assertEquals("secret1", MainMenuScreen.passwordField.getText(), "the remembered password comes with it");
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
    }

    @Test
    @Order(6)
    void job3_rememberedAccountsSurviveARestart() {
        // Reads the "account" record of the "kow.yellzone" store directly; the leading long is
        // skipped and the first remembered name must follow it.
        ByteInputStream saved = new RecordStoreCache("kow.yellzone").getReader("account");
        assertNotNull(saved, "the store's index reads back");
        saved.readLong();
        assertEquals("1234567", saved.readString());
    }

    @Test
    @Order(7)
    void job4_theActivationCodeIsAskedForAndRefused() {
        // From here on the server asks this account for an activation code.
        server.requireActivation("1234567");
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        // The login form still holds the remembered name and password, so SOFT_LEFT submits at
        // once.
        press(SOFT_LEFT);
        // A non-null lastField tells the code prompt apart from a plain message box.
        waitFor("the activation prompt", () -> top() instanceof CommandBar && MainMenuScreen.lastField != null);
        fill("4321");
        press(SOFT_LEFT);
        waitFor("the refusal", () -> top() instanceof CommandBar && flat(text(top())).contains("Неверныйкодактивации"));
        press(FIRE);
        // Closing the refusal must bring the code prompt back instead of leaving it.
        waitFor("the activation prompt again", () -> top() instanceof CommandBar && MainMenuScreen.lastField != null);
    }

    private static String flat(String s) {
        // Removes only plain spaces, so the checks do not depend on how the message text is
        // spaced.
        return s.replace(" ", "");
    }
}
