/*
 * Holds endpoint settings and opens MIDP connections: an HTTP connection either direct to host or
 * through a proxy, and a raw socket to socketHost. setHost must run before openHttpConnection,
 * since both URL forms use the fields it fills.
 */
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public class NetworkConnection {

    private String host;
    private String proxyHost;
    private String path;
    private boolean forceOffline;
    private boolean useProxy = false;
    private boolean firstAttempt = true;
    private boolean freshState = true;
    private String socketHost;
    private boolean connected;

    public final HttpConnection openHttpConnection() {
        try {
            // Each call after the first flips between direct and proxy while firstAttempt holds,
            // so retries alternate routes. setForceOffline(true) clears firstAttempt for good, and
            // setProxyMode makes the next call keep the route it set.
            if (!this.freshState && this.firstAttempt && !this.forceOffline) {
                this.useProxy = !this.useProxy;
            }

            this.freshState = false;

            HttpConnection connection;
            if (!this.useProxy) {
                // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
                connection = (HttpConnection)Connector.open((new StringBuffer()).append("http://").append(this.host).toString(), 3, true);
            } else {
                // Through the proxy, the URL is the PROXY application property, or a built-in
                // default, plus path, while the X-Online-Host header carries the host part.
                connection = (HttpConnection)Connector.open((new StringBuffer()).append("http://").append(GameMidlet.getPropertyOrDefault("PROXY", "10.0.0.172:80")).append(this.path).toString(), 3, true);
                connection.setRequestProperty("X-Online-Host", this.proxyHost);
                connection.setRequestProperty("Accept", "*/*");
            }

            return connection;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void setForceOffline(boolean forceOffline) {
        this.forceOffline = forceOffline;
        if (forceOffline) {
            this.firstAttempt = false;
        }

    }

    public final boolean isForceOffline() {
        return this.forceOffline;
    }

    public SocketConnection openSocket() throws java.io.IOException {
        try {
            return (SocketConnection)Connector.open((new StringBuffer()).append("socket://").append(this.socketHost).toString(), 3, true);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public DataOutputStream openOutputStream() {
        return null;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void setHost(String host) {
        this.host = host;
        this.proxyHost = host;
        this.path = "/";
        // Splits at the first slash: "srv/api/x" gives proxyHost "srv" and path "/api/x"; without
        // a slash, path stays "/".
        int slashIndex = host.indexOf('/');
        if (slashIndex >= 0) {
            this.proxyHost = host.substring(0, slashIndex);
            this.path = host.substring(slashIndex);
        }

    }

    public final void setProxyMode(boolean useProxy) {
        this.useProxy = useProxy;
        this.freshState = true;
    }

    public final void setSocketHost(String socketHost) {
        this.socketHost = socketHost;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
