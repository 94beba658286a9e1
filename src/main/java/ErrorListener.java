/**
 * Callback interface through which a Throwable is handed to onError.
 */
public interface ErrorListener {
	void onError(Throwable e);
}
