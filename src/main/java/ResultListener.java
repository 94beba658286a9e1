/**
 * Callback receiving a byte result code and the originating text input form.
 */
public interface ResultListener {
    void onResult(byte code, TextInputForm form);
}
