/**
 * Draws a sprite through its animation at the sprite's position; sprites without an animation are
 * skipped.
 */
public class Renderer {
    static Renderer instance = new Renderer();

    public void draw(DrawContext ctx, Sprite sprite) {
        if (sprite.animation != null) {
            sprite.animation.drawAt(ctx, sprite.x, sprite.y);
        }

    }
}
