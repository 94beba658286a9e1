/*
 * Stand-in for the game's servers, which can't be had: the HTTP account ("center") server and the
 * socket game server. It listens on 127.0.0.1 only, speaks the client's own wire format
 * (shared/reference/protocol.md) and computes every reply from what it receives; all state is in memory.
 *
 *   java -cp target/classes standin.StandInServer [httpPort [gamePort]]     (defaults 9090 and 9091)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
    /** One registered account, with its three character slots. */
    static final class Account {
        final String login;
        final String password;
        final int id;
        boolean needsActivation;
        final Hero[] heroes = new Hero[3];

        Account(String login, String password, int id) {
            this.login = login;
            this.password = password;
            this.id = id;
        }
    }

    /** One character of an account. */
    static final class Hero {
        final String name;
        final int race;
        final int profession;
        final int gender;
        int level = 1;
        int id;
        int pkMode;
        int pkSetting;
        private final Map<Class<?>, Object> state = new java.util.HashMap<>();

        Hero(String name, int race, int profession, int gender) {
            this.name = name;
            this.race = race;
            this.profession = profession;
            this.gender = gender;
        }

        /** An area's own state for this character, made on first use. */
        @SuppressWarnings("unchecked")
        synchronized <T> T state(Class<T> kind, java.util.function.Supplier<T> make) {
            return (T) state.computeIfAbsent(kind, k -> make.get());
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private HttpServer http;
    private ServerSocket game;
    private volatile boolean running;

    public StandInServer(int httpPort, int gamePort) throws IOException {
        bind(httpPort, gamePort);
    }

    private final java.util.List<Socket> sessions = new java.util.ArrayList<>();
    private int httpPort;
    private int gamePort;

    private void bind(int httpPort, int gamePort) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::serveHttp);
        game = new ServerSocket();
        game.setReuseAddress(true);
        game.bind(new InetSocketAddress(local, gamePort), 50);
        this.httpPort = http.getAddress().getPort();
        this.gamePort = game.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090,
                args.length > 1 ? Integer.parseInt(args[1]) : 9091);
        server.start();
        System.out.println("stand-in server: http 127.0.0.1:" + server.httpPort() + ", game 127.0.0.1:" + server.gamePort());
    }

    /** Starts serving; after stop() it listens again on the same ports, with the same accounts. */
    public void start() throws IOException {
        if (running) {
            return;
        }
        if (game.isClosed()) {
            bind(httpPort(), gamePort());
        }
        running = true;
        http.start();
        Thread acceptor = new Thread(this::acceptGameConnections, "stand-in game server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops serving and drops every game connection. */
    public void stop() {
        running = false;
        http.stop(0);
        try {
            game.close();
        } catch (IOException ignored) {
        }
        synchronized (sessions) {
            for (Socket s : sessions) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            sessions.clear();
        }
    }

    public int httpPort() {
        return httpPort;
    }

    public int gamePort() {
        return gamePort;
    }

    /** Test hook: from now on this account must give an activation code to log in. */
    public synchronized void requireActivation(String login) {
        accounts.get(login).needsActivation = true;
    }

    /** Test hook: an account as registration would leave it. */
    public synchronized void addAccount(String login, String password) {
        accounts.put(login, new Account(login, password, 10000 + accounts.size() + 1));
    }

    /** Test hook: a character's in-game settings as the client last sent them: team distribution, sound, interference. */
    public synchronized int[] settings(String heroName) {
        for (GameSession s : sessionsOnline()) {
            if (s.hero != null && s.hero.name.equals(heroName)) {
                World.Place p = World.place(s);
                return new int[] {p.teamDistribution, p.sound, p.freeModeInterference};
            }
        }
        return null;
    }

    public synchronized int heroCount(String login) {
        int n = 0;
        for (Hero h : accounts.get(login).heroes) {
            n += h == null ? 0 : 1;
        }
        return n;
    }

    public synchronized boolean hasAccount(String login) {
        return accounts.containsKey(login);
    }

    synchronized Hero heroNamed(String name) {
        for (Account a : accounts.values()) {
            for (Hero h : a.heroes) {
                if (h != null && h.name.equals(name)) {
                    return h;
                }
            }
        }
        return null;
    }

    synchronized Account accountById(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    // ---- HTTP side: one POST per packet, the reply is plain text ----

    private void serveHttp(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        // the client writes its frame length first; be lenient when it does not
        if (body.length >= 4 && ((body[0] & 255) << 24 | (body[1] & 255) << 16 | (body[2] & 255) << 8 | body[3] & 255) == body.length - 4) {
            in.skipBytes(4);
        }
        short type = in.readShort();
        String request = in.readUTF();
        String reply = center(type, request.split(" "), exchange.getLocalAddress().getPort());
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The account server's answer to one request: its words are split on spaces. */
    synchronized String center(int type, String[] words, int port) {
        switch (type) {
        case -1: // version check: "1 <lastLogin> <user> <model> 3 10010 <info>"
            return "0 0 127.0.0.1:" + port + " " + System.currentTimeMillis();
        case -4: { // register: "4 <lastLogin> <login> 3 <password> <info>"
            String login = words[2];
            if (accounts.containsKey(login)) {
                return "1 Этот логин уже занят";
            }
            addAccount(login, words[4]);
            return "0";
        }
        case -2: { // log in: "2 <lastLogin> <login> 3 <password>"
            Account a = accounts.get(words[2]);
            if (a == null) {
                return "1 Такой логин не зарегистрирован";
            }
            if (!a.password.equals(words.length > 4 ? words[4] : "")) {
                return "1 Неверный пароль";
            }
            if (a.needsActivation) {
                return "2 Для входа нужен код активации";
            }
            return "0 " + a.id + " " + serverList();
        }
        case -8: // activation code: "8 <lastLogin> <login> 3 <code>"; no code is ever accepted
            return "1 Неверный код активации";
        default: // -6 and anything else: noted
            return "0";
        }
    }

    /** One server, two lines: line 1 good, line 2 offline. */
    private String serverList() {
        String host = "127.0.0.1:" + gamePort();
        return "1#Сервер1#00ff00#" + host + "#0001#" + host + "#0001#1#1#0";
    }

    // ---- socket side: frames length(4) type(2) body out, length(4) type(2) flags(1) body back ----

    private void acceptGameConnections() {
        while (running) {
            try {
                Socket socket = game.accept();
                Thread t = new Thread(() -> serveGame(socket), "stand-in game session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private final java.util.List<GameSession> online = new java.util.ArrayList<>();

    /** The game connections open now. */
    java.util.List<GameSession> sessionsOnline() {
        synchronized (online) {
            return new java.util.ArrayList<>(online);
        }
    }

    private void serveGame(Socket socket) {
        synchronized (sessions) {
            sessions.add(socket);
        }
        GameSession session = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            session = new GameSession(this, new DataOutputStream(s.getOutputStream()));
            synchronized (online) {
                online.add(session);
            }
            in.readShort(); // the line code written right after connecting
            while (running) {
                int length = in.readInt();
                if (length == 0) {
                    continue; // keep-alive probe
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                session.handle(frame);
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (online) {
                online.remove(session);
            }
        }
    }
}
