/**
 * Yes-or-no test on a record read through a BinaryPacketReader.
 */
public interface ItemFilter {
    boolean accepts(BinaryPacketReader packet);
}
