/**
 * Интерфейс обработки событий
 */
public interface EventListener {
    /**
     * Called with the widget the key event belongs to and the event itself.
     */
    public void handle(Widget widget, KeyEvent keyEvent);
}
