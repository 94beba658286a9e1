/**
 * Callback interface that receives the widget which triggered an action.
 */
public interface ActionListener {
	void onAction2(Widget action2Widget);
}
