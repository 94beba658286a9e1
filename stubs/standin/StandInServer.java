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

    /** Every character of the server. */
    synchronized java.util.List<Hero> heroes() {
        java.util.List<Hero> all = new java.util.ArrayList<>();
        for (Account a : accounts.values()) {
            for (Hero h : a.heroes) {
                if (h != null) {
                    all.add(h);
                }
            }
        }
        return all;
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

    /** Test hook (mail): a character of an account that the stand-in plays, with its gold. */
    public synchronized void addHero(String login, String name, int gold) {
        Account a = accounts.get(login);
        for (int slot = 0; slot < a.heroes.length; slot++) {
            if (a.heroes[slot] == null) {
                a.heroes[slot] = new Hero(name, 0, 0, 0);
                a.heroes[slot].id = a.id * 10 + slot;
                Items.bag(a.heroes[slot]).gold = gold;
                return;
            }
        }
    }

    /** Test hook (mail): the character 'from' sends 'to' a mail (gold < 0: a paid mail), with count items of an id (not from its bag). */
    public synchronized void mail(String from, String to, String text, int gold, int itemId, int count) {
        Mail.post(heroNamed(from), heroNamed(to), text, gold, count > 0 ? new Items.Stack(itemId, count) : null);
    }

    /** Test hook (mail): a character's mails, one "sender: text, gold, item x count" each. */
    public synchronized java.util.List<String> mails(String heroName) {
        java.util.List<String> out = new java.util.ArrayList<>();
        Mail.Box b = Mail.box(heroNamed(heroName));
        synchronized (b) {
            for (Mail.Letter l : b.letters) {
                out.add(l.from + ": " + l.text + ", " + l.gold + (l.item == null ? "" : ", " + l.item.id + " x " + l.item.count));
            }
        }
        return out;
    }

    /** Test hook (mail): a character's gold, and how many of an item its bag holds. */
    public synchronized int[] belongings(String heroName, int itemId) {
        Items.Bag b = Items.bag(heroNamed(heroName));
        synchronized (b) {
            return new int[] {b.gold, b.count(itemId)};
        }
    }

    // ---- test hooks of the social area (Social): other players the stand-in plays ----

    /** Test hook: another player's character, played by the stand-in, online or not. */
    public synchronized void addPlayer(String name, int profession, int level, boolean online) {
        addAccount("player " + name, "");
        Account a = accounts.get("player " + name);
        Hero h = new Hero(name, 0, profession, 0);
        h.level = level;
        h.id = a.id * 10;
        a.heroes[0] = h;
        Social.ties(h).played = online;
    }

    /** Test hook: a character the stand-in plays comes online or goes offline. */
    public synchronized void setOnline(String name, boolean online) {
        Social.ties(heroNamed(name)).played = online;
    }

    /** Test hook: a character's friend (by name), as if added long ago. */
    public synchronized void addFriend(String heroName, String friendName) {
        Social.ties(heroNamed(heroName)).friends.add(heroNamed(friendName));
    }

    /** Test hook: the names on a character's friend list. */
    public synchronized java.util.List<String> friendsOf(String heroName) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Hero f : Social.ties(heroNamed(heroName)).friends) {
            names.add(f.name);
        }
        return names;
    }

    /** Test hook: a character the stand-in plays invites another character into its team. */
    public synchronized void inviteToTeam(String inviterName, String heroName) {
        try {
            Social.inviteFrom(this, heroNamed(inviterName), heroNamed(heroName));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Test hook: who invited a character into a team and has no answer yet. */
    public synchronized java.util.List<String> invitationsOf(String heroName) {
        return new java.util.ArrayList<>(Social.ties(heroNamed(heroName)).invitedBy);
    }

    /** Test hook: the members of a character's team, the captain first (empty: no team). */
    public synchronized java.util.List<String> teamOf(String heroName) {
        java.util.List<String> names = new java.util.ArrayList<>();
        Social.Team team = Social.ties(heroNamed(heroName)).team;
        if (team != null) {
            for (Hero m : team.members) {
                names.add(m.name);
            }
        }
        return names;
    }

    /** The game announcements the server holds (category, title, text); sent on entering (2010). */
    final java.util.List<String[]> announcements = new java.util.ArrayList<>();

    /** Test hook: an announcement the server holds from now on. */
    public synchronized void announce(String category, String title, String text) {
        announcements.add(new String[] {category, title, text});
    }

    /** Test hook: the dialogue buttons (2042) a character pressed, each "step:button". */
    public synchronized java.util.List<String> dialogueAnswers(String heroName) {
        return new java.util.ArrayList<>(heroNamed(heroName).state(Npcs.Talk.class, Npcs.Talk::new).answers);
    }

    // ---- test hooks of the clans (Clans) ----

    /** Test hook: a character's level (the character list sends it). */
    public synchronized void setLevel(String heroName, int level) {
        heroNamed(heroName).level = level;
    }

    /** Test hook: a character the stand-in plays founds a clan. */
    public synchronized void foundClan(String captainName, String clanName, String declaration) throws IOException {
        Clans.join(this, heroNamed(captainName), Clans.newClan(this, clanName, declaration));
    }

    /** Test hook: a character the stand-in plays joins a clan (as on an invitation it accepted). */
    public synchronized void joinClan(String heroName, String clanName) throws IOException {
        Clans.join(this, heroNamed(heroName), Clans.clanNamed(this, clanName));
    }

    /** Test hook: a character the stand-in plays leaves its clan. */
    public synchronized void leaveClan(String heroName) {
        Clans.out(this, heroNamed(heroName));
    }

    /** Test hook: a clan's member invites a character into it. */
    public synchronized void inviteToClan(String inviterName, String heroName) throws IOException {
        Clans.invite(this, heroNamed(inviterName), heroNamed(heroName));
    }

    /** Test hook: the clans that invited a character and have no answer yet. */
    public synchronized java.util.List<String> clanInvitationsOf(String heroName) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Clans.Clan c : Clans.clans(this)) {
            if (Clans.membership(heroNamed(heroName)).invitedBy.containsKey(c.id)) {
                names.add(c.name);
            }
        }
        return names;
    }

    /** Test hook: the members of a clan, the captain first (null: no such clan). */
    public synchronized java.util.List<String> clanMembers(String clanName) {
        Clans.Clan c = Clans.clanNamed(this, clanName);
        if (c == null) {
            return null;
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Hero m : c.members) {
            names.add(m.name);
        }
        return names;
    }

    // ---- test hooks of the groups area (Groups) ----

    /** Test hook: a group whose chairman and members are characters the stand-in plays (made online if new). */
    public synchronized void addGroup(String groupName, String chairman, String... members) throws IOException {
        java.util.List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(members));
        names.add(0, chairman);
        for (String name : names) {
            if (heroNamed(name) == null) {
                addPlayer(name, 0, 10, true);
            }
        }
        Groups.Group g = Groups.found(this, groupName, "Группа " + groupName, heroNamed(chairman));
        for (String name : members) {
            Groups.join(this, g, heroNamed(name));
        }
    }

    /** Test hook: a character the stand-in plays (a group's chairman) invites another character into its group. */
    public synchronized void inviteToGroup(String inviterName, String heroName) throws IOException {
        Groups.inviteFrom(this, heroNamed(inviterName), heroNamed(heroName));
    }

    /** Test hook: who invited a character into a group and has no answer yet. */
    public synchronized java.util.List<String> groupInvitations(String heroName) {
        return new java.util.ArrayList<>(Groups.invitedBy(this, heroNamed(heroName)));
    }

    /** Test hook: a group's members, "name:position" each, the chairman first (null: no such group). */
    public synchronized java.util.List<String> groupMembers(String groupName) {
        Groups.Group g = Groups.groupNamed(this, groupName);
        if (g == null) {
            return null;
        }
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Groups.Member m : g.members) {
            out.add(m.hero.name + ":" + m.position);
        }
        return out;
    }

    /** Test hook: a group's declaration, treasury gold and last announcement with its audience, "declaration|gold|text|audience". */
    public synchronized String groupInfo(String groupName) {
        Groups.Group g = Groups.groupNamed(this, groupName);
        return g == null ? null : g.declaration + "|" + g.gold + "|" + g.announcement + "|" + g.audience;
    }

    /** Test hook (quests): a character's quests, "id:accepted", "id:done", "id:handed in" or "id:finished" each. */
    public synchronized java.util.List<String> questsOf(String heroName) {
        Quests.Log log = Quests.log(heroNamed(heroName));
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (log) {
            for (java.util.Map.Entry<Integer, Boolean> e : log.accepted.entrySet()) {
                out.add(e.getKey() + (log.handedIn.contains(e.getKey()) ? ":handed in" : e.getValue() ? ":done" : ":accepted"));
            }
            for (int id : log.finished) {
                out.add(id + ":finished");
            }
        }
        return out;
    }

    /** Test hook (skills): a character's skill points and its level of one skill (0: not known), {sp, level}. */
    public synchronized int[] skillOf(String heroName, int skillId) {
        Quests.Skills k = Quests.skillsOf(heroNamed(heroName));
        synchronized (k) {
            return new int[] {k.sp, k.known.getOrDefault(skillId, 0)};
        }
    }

    /** Test hook (quests): fills a character's bag with an item (one per cell for gear) until nothing more fits. */
    public synchronized void fillBag(String heroName, int itemId) {
        Hero h = heroNamed(heroName);
        while (Items.give(null, h, itemId, 1)) {
            continue;
        }
    }

    /** Test hook (challenge): the challenge level a character chose last (-1: none). */
    public synchronized int challengeOf(String heroName) {
        return heroNamed(heroName).state(Quests.Challenge.class, Quests.Challenge::new).level;
    }

    // ---- test hooks of the chat and GM support area (Chat) ----

    /** Test hook (chat): the chat channels 0..4 a character has on (1) or off (0), as the server holds them. */
    public synchronized byte[] chatChannels(String heroName) {
        return Chat.channels(heroNamed(heroName)).on.clone();
    }

    /** Test hook (GM support): the rating a character gave the GM's last live chat (1 satisfied, 2 not, 0 none). */
    public synchronized int gmRating(String heroName) {
        return Chat.support(heroNamed(heroName)).lastRating;
    }

    // ---- test hooks of the items area (Items) ----

    /** Test hook (items): how many items of an id a character holds (bag and worn). */
    public synchronized int itemCount(String heroName, int itemId) {
        Items.Bag b = Items.bag(heroNamed(heroName));
        synchronized (b) {
            return b.count(itemId);
        }
    }

    /** Test hook (items): one cell of a container, {id, count, durability, bound, +N} (null: empty). */
    public synchronized int[] itemAt(String heroName, int container, int slot) {
        Items.Bag b = Items.bag(heroNamed(heroName));
        synchronized (b) {
            Items.Stack s = b.at(container, slot);
            return s == null ? null : new int[] {s.id, s.count, s.durability, s.bound, s.bonus};
        }
    }

    /** Test hook (items): a shortcut bar slot as the server holds it, {kind, id, icon} (null: empty). */
    public synchronized int[] shortcutOf(String heroName, int slot) {
        Items.Bag b = Items.bag(heroNamed(heroName));
        synchronized (b) {
            return b.bar[slot] == null ? null : b.bar[slot].clone();
        }
    }

    /** Test hook (items): the bag settings (auto-sort equipment, materials, consumables) as the server holds them. */
    public synchronized byte[] bagSettingsOf(String heroName) {
        Items.Bag b = Items.bag(heroNamed(heroName));
        synchronized (b) {
            return b.settings.clone();
        }
    }

    // ---- test hooks of the arena and the battlefields (Arena) ----

    /** Test hook: characters the stand-in plays sign up for the arena as one side (one: solo, more: a team, the captain first). */
    public synchronized void arenaSignUp(String... names) throws IOException {
        java.util.List<Hero> side = new java.util.ArrayList<>();
        for (String name : names) {
            side.add(heroNamed(name));
        }
        Arena.signUp(this, new Arena.Side(names.length == 1 ? Arena.SOLO : Arena.TEAM, side));
    }

    /** Test hook: the running fight of a character the stand-in plays is over (decided by the sides' levels). */
    public synchronized void endFight(String name) throws IOException {
        Arena.end(this, heroNamed(name));
    }

    /** Test hook: characters the stand-in plays open a room of a battlefield (1 or 2) and go in, in this order. */
    public synchronized void openBattleRoom(int battlefield, String... names) throws IOException {
        Arena.Room room = Arena.newRoom(this, battlefield);
        for (String name : names) {
            Arena.enterRoom(this, room, heroNamed(name));
        }
    }

    // ---- test hooks of the shop, the mall, the warehouse and trading (Shop) ----

    /** Test hook (billing): a character's UAH, the paid currency; only a test's own call gives a character any. */
    public synchronized void setUah(String heroName, int uah) throws IOException {
        Hero h = heroNamed(heroName);
        Shop.Wallet w = Shop.wallet(h);
        synchronized (w) {
            w.uah = uah;
        }
        GameSession s = Social.sessionOf(this, h);
        if (s != null) {
            Shop.uah(s);
        }
    }

    /** Test hook: a character's UAH as the server holds it. */
    public synchronized int uahOf(String heroName) {
        Shop.Wallet w = Shop.wallet(heroNamed(heroName));
        synchronized (w) {
            return w.uah;
        }
    }

    /** Test hook: one cell of a character's warehouse, {id, count} (null: empty). */
    public synchronized int[] warehouseAt(String heroName, int cell) {
        Shop.Wallet w = Shop.wallet(heroNamed(heroName));
        synchronized (w) {
            Items.Stack s = w.cells[cell];
            return s == null ? null : new int[] {s.id, s.count};
        }
    }

    /** Test hook: the password of a character's warehouse (null: none set yet). */
    public synchronized String warehousePassword(String heroName) {
        Shop.Wallet w = Shop.wallet(heroNamed(heroName));
        synchronized (w) {
            return w.password;
        }
    }

    /** Test hook: a character the stand-in plays asks a character in the game to trade. */
    public synchronized void askToTrade(String askerName, String heroName) throws IOException {
        Shop.ask(this, heroNamed(askerName), heroNamed(heroName));
    }

    // ---- test hooks of the auction house and the waiting items (Auction) ----

    /** Test hook (auction): a character the stand-in plays puts count items of an id up for 24 hours (not from its bag). */
    public synchronized void putUpForAuction(String sellerName, int itemId, int count, int startPrice, int buyoutPrice) {
        Auction.putUp(this, heroNamed(sellerName), -1, new Items.Stack(itemId, count), startPrice, buyoutPrice, 1);
    }

    /** Test hook (auction): a seller's lot of an item as the server holds it, {price, buy-out, bids, count} (null: none). */
    public synchronized int[] lotOf(String sellerName, int itemId) {
        Auction.House h = Auction.house(this);
        synchronized (h) {
            for (Auction.Lot l : h.lots) {
                if (l.seller.name.equals(sellerName) && l.stack.id == itemId) {
                    return new int[] {l.price, l.buyout, l.bids, l.stack.count};
                }
            }
        }
        return null;
    }

    /** Test hook (rewards): gift items ({id, count} pairs) wait for a character (5340), shown at once if it is online. */
    public synchronized void gift(String heroName, int... idCount) throws IOException {
        Auction.gift(this, heroNamed(heroName), idCount);
    }

    /** Test hook (rewards): a reward list with a title ({id, count} pairs) waits for a character (5321), shown at once if online. */
    public synchronized void reward(String heroName, String title, int... idCount) throws IOException {
        Auction.reward(this, heroNamed(heroName), title, idCount);
    }

    // ---- test hooks of the duel ranking, duels, PK mode and the mini-games (Games) ----

    /** Test hook (ranking): a character's duel record, its points, wins and losses. */
    public synchronized void duelRecord(String heroName, int points, int wins, int losses) {
        java.util.Map<String, Games.Record> all = Games.records(this);
        synchronized (all) {
            Games.Record r = all.computeIfAbsent(heroName, Games.Record::new);
            r.points = points;
            r.wins = wins;
            r.losses = losses;
        }
    }

    /** Test hook (duels): a character the stand-in plays challenges a character to a duel, standing for 'seconds'. */
    public synchronized void challenge(String challengerName, String heroName, int seconds) throws IOException {
        Games.challenge(this, heroNamed(challengerName), heroNamed(heroName), seconds);
    }

    /** Test hook (duels): a character's answers to duel invitations, "challenger:accepted" or "challenger:declined" each. */
    public synchronized java.util.List<String> duelAnswers(String heroName) {
        Games.Play p = Games.play(heroNamed(heroName));
        synchronized (p) {
            return new java.util.ArrayList<>(p.answers);
        }
    }

    /** Test hook (PK mode): a character's PK mode and setting as the server holds them. */
    public synchronized int[] pkOf(String heroName) {
        Hero h = heroNamed(heroName);
        return new int[] {h.pkMode, h.pkSetting};
    }

    /** Test hook (mini-games): the games a character played, "card N: prize" or "keys: won" / "keys: lost" each. */
    public synchronized java.util.List<String> miniGames(String heroName) {
        Games.Play p = Games.play(heroNamed(heroName));
        synchronized (p) {
            return new java.util.ArrayList<>(p.games);
        }
    }
}
