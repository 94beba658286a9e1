/*
 * A network connection that takes its host from ShopItem.selected.prices at serverIndex and writes
 * the matching priceCodes entry first on each new socket. When a socket is opened with no server
 * chosen since the last attempt and no connection made, it moves on to the next server, wrapping
 * around. Once a connection succeeds, switching stops.
 */
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ServerConnection extends NetworkConnection {
  private int serverIndex;
  private boolean autoSwitch = true;
  private boolean needReconnect = true;
  private DataOutputStream outputStream;

  public final void setServerIndex(int index) {
    this.serverIndex = index;
    this.needReconnect = true;
  }

  public final SocketConnection openSocket() throws IOException {
    // needReconnect is true after setServerIndex, so an index that was set explicitly is tried
    // once before rotation resumes. With 3 servers, index 2 moves to 0.
    if(!this.needReconnect && this.autoSwitch && !this.isConnected()) {
      this.serverIndex = (this.serverIndex + 1) % ShopItem.selected.prices.length;
    }

    this.needReconnect = false;
    super.setSocketHost(ShopItem.selected.prices[this.serverIndex]);
    SocketConnection socket = super.openSocket();
    // This stream is kept and handed out by openOutputStream, so later writes go after the code
    // written here.
    this.outputStream = socket.openDataOutputStream();
    this.outputStream.write(ShopItem.selected.priceCodes[this.serverIndex]);
    return socket;
  }

  public final DataOutputStream openOutputStream() {
    return this.outputStream;
  }

  public final void setConnected(boolean connected) {
    super.setConnected(connected);
    if(connected) {
      this.autoSwitch = false;
    }
  }

  public final void disableAutoSwitch(boolean disable) {
    this.autoSwitch = false;
  }
}
