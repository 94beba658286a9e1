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
        g.intersectClip(0, 0, MainMenuScreen.getInputStyle().labelWidth - 13, this.height, this.stateSource.isFocused() ? "/input0.png" : "/input1.png", 0, this.background.getWidth() - 1, 0, -this.background.getWidth() + 1);
        g.intersectClip(MainMenuScreen.getInputStyle().labelWidth - 10, 0, this.width - MainMenuScreen.getInputStyle().labelWidth + 10, this.height, "/input.png", 4, 14, 13, -14);
        g.setColor(this.stateSource.isFocused() ? 16777215 : 9022146);
        g.setFont(Main.defaultFont);
        g.drawString(this.title, MainMenuScreen.getInputStyle().labelWidth / 2 - 7, this.height / 2 - 2, 3);
    }
}
