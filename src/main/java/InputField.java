/*
 * Draws one labelled row of an input form. On the left is a label box whose image depends on
 * whether the owning form has focus, and on the right a bordered input area. The title is centred
 * in the label box, drawn white when focused and in a muted colour otherwise. All horizontal
 * positions come from the left inset of the main menu's field style.
 */
import javax.microedition.lcdui.Image;

final class InputField extends Widget {
    private TextInputForm stateSource;
    private Image background;
    private String title;

    InputField(TextInputForm form, Image image, String label) {
        this.stateSource = form;
        this.background = image;
        this.title = label;
    }

    public final void render(DrawContext g) {
        g.drawImageBorder(0, 0, MainMenuScreen.getFieldStyle().left - 13, this.height, this.stateSource.isFocused() ? "/input0.png" : "/input1.png", 0, this.background.getWidth() - 1, 0, -this.background.getWidth() + 1);
        // The input area starts at left - 10, so it overlaps the 13 px the label box leaves short
        // of the inset.
        g.drawImageBorder(MainMenuScreen.getFieldStyle().left - 10, 0, this.width - MainMenuScreen.getFieldStyle().left + 10, this.height, "/input.png", 4, 14, 13, -14);
        g.setColor(this.stateSource.isFocused() ? 16777215 : 9022146);
        g.setFont(Main.defaultFont);
        g.drawString(this.title, MainMenuScreen.getFieldStyle().left / 2 - 7, this.height / 2 - 2, 3);
    }
}
