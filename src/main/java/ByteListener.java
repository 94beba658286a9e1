/**
 * Callback interface that hands a single byte value to onValue.
 */
public interface ByteListener {
	   void onValue(byte value);
}
