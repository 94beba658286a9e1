/**
 * Callback receiving a chosen index together with its Hero item.
 */
public interface ItemChoiceListener {

  void onItemChosen(int index, Hero item);
}
