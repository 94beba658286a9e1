/**
 * Callback that receives a Contact, with the handling left to each implementation.
 */
public interface EventHandler {

    void handle(Contact contact);

}
