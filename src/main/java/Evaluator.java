/**
 * Callback that computes an int from a sprite, a byte type and a target.
 */
public interface Evaluator {

    int evaluate(Sprite sprite, byte type, int target);
}
