/**
 * Callback invoked with the widget on which an action happened.
 */
public interface ActionCallback {

    void onAction(Widget widget);
}
