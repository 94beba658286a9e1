/**
 * Declares one method that takes the mode as a byte.
 */
public interface ModeSetter {
    void setMode(byte mode);
}
