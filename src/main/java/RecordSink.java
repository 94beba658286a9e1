/**
 * Callback interface that receives a named block of bytes to write.
 */
public interface RecordSink
{

    public abstract void write(String name, byte data[]);
}
