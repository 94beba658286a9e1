/*
 * Loops while its owner is still NetworkWriteThread's active thread. It turns each frame into a
 * BinaryPacketReader and appends it to the shared response queue. A packet whose type equals the
 * protocol version value clears the send and pending queues and ends the thread. An error while
 * the owner is still active is passed on as a message and the owner's connection is closed.
 */
import java.io.DataInputStream;

// Reads the game server's frames for a socket NetworkWriteThread:
// length(4) then that many bytes: type(2) flags(1) body.
final class NetworkReadThread extends Thread {
    private final NetworkWriteThread owner;

    NetworkReadThread(NetworkWriteThread owner) {
        this.owner = owner;
    }

    public final String toString() {
        return "Network-Read-Thread";
    }

    public final void run() {
        try {
            DataInputStream input = NetworkWriteThread.getInputStream(owner);
            // The active check runs only between frames, so a blocked readInt keeps the thread
            // alive until data or an error arrives.
            while (owner == NetworkWriteThread.getActiveThread()) {
                // A new array is made for each frame, sized by the 4-byte prefix. End of stream
                // during readFully throws, which leads to the catch block.
                byte[] frame = new byte[input.readInt()];
                input.readFully(frame);
                BinaryPacketReader packet = BinaryPacketReader.fromBytes(frame);
                // The add is made while holding the queue's lock.
                synchronized (NetworkWriteThread.getResponseQueue()) {
                    NetworkWriteThread.getResponseQueue().add(packet);
                }
                // the server's closing message: nothing sent before it will be answered
                if (packet.type == NetworkWriteThread.getProtocolVersion()) {
                    NetworkWriteThread.clearPacketQueue(NetworkWriteThread.getSendQueue());
                    NetworkWriteThread.clearPendingRequests(NetworkWriteThread.getPendingQueue());
                    return;
                }
            }
        } catch (Exception e) {
            // Errors from an owner that is no longer active are dropped, so a replaced connection
            // is not reported or closed twice.
            if (owner == NetworkWriteThread.getActiveThread()) {
                NetworkWriteThread.enqueueMessage((byte) 6, e);
                NetworkWriteThread.closeConnectionOf(owner);
            }
        }
    }
}
