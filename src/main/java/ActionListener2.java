/**
 * Callback that receives a hero, a byte action code and an integer value.
 */
public interface ActionListener2 {
   void onAction(Hero hero, byte action, int value);
}
