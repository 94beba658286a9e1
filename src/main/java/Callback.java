/**
 * Callback that receives a sprite together with an integer index.
 */
public interface Callback {
   void onSelect(Sprite sprite, int index);
}
