public interface ByteListener {
	   void onByte(byte value);
}
