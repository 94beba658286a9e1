/*
 * Sprite that draws only while the shared GameScreen.frameCounter is below 5. setVisible resets
 * that counter to 0, so each visibility change restarts the window for every reader of the
 * counter.
 */
import javax.microedition.lcdui.Image;

public final class LimitedSprite extends ImageSprite2
{
    public LimitedSprite(Image image, int x, int y, int w, int h)
    {
        super(image, 0, y, w, h);
    }

    public final void setVisible(boolean visible)
    {
        super.setVisible(visible);
        GameScreen.frameCounter = 0;
    }

    public final void render(DrawContext g)
    {
        if(GameScreen.frameCounter < 5)
            super.render(g);
    }
}
