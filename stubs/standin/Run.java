/*
 * Starts the stand-in server (see StandInServer) and the game in MicroEmulator's phone window against it,
 * in one JVM: the client's SERVER and PROXY settings point at the stand-in on 127.0.0.1.
 *
 *   java -cp <classpath> standin.Run [httpPort [gamePort]]     (defaults 9090 and 9091)
 */
package standin;

public final class Run {
    private Run() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090,
                args.length > 1 ? Integer.parseInt(args[1]) : 9091);
        server.start();
        System.setProperty("SERVER", "127.0.0.1:" + server.httpPort());
        System.setProperty("PROXY", "127.0.0.1:" + server.httpPort());
        org.microemu.app.Main.main(new String[] {"--usesystemclassloader", "Main"});
    }
}
