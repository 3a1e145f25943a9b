// Stand-in for the game's HTTP server (not rebuilt): keeps users, sessions, games, moves and chat in memory on 127.0.0.1.
package com.meldelix.scramble.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the paths the *Parameters classes build: users, sessions/create, games, games/{id},
 * games/{id}/nudge, moves, chat_messages, user_data (with the user's recent opponents, the inventory, the ticket balance,
 * the tournament tables and the user's tournament stats, the current terms id and the terms accepted, the daily challenges), user_data/use_energy, users/accept_eula, inventory_items/use (takes one item off),
 * packages (the store's packages), packages/grant (its payload sealed with the game type; gives a listed
 * package's products, see grant, or a daily challenge's ticket reward) and mtx_transactions (a verified purchase gives its package's products),
 * spins, add_one_way_friends, remove_one_way_friends, block/, blocked_list,
 * users/matching_users (the users of the given ids), users/gwf_token (the game token, which is the user's token),
 * GET .../profiles?zids= (account ids; the fields asked for, with friends and stats from finished games),
 * users/user_rivalries (the user's wins, losses and ties against each of user_ids),
 * PUT .../profiles (the signed-in user's own profile edit),
 * config.json (the remote config: the values in {@link #config}),
 * and for the game modes tournaments/{join,status,message,leave}, users/user_tournament_stats,
 * quick_rounds/{active_event,join,move,status,grant_coins}, leaderboard{,/top,/pivot}.json,
 * leaderboard/batch.json and the leaderboards/v2 paths (ids/get, set score, a user's scores),
 * optimize/v3/experiments/{name} (an experiment of {@link #experiments}: its variants, as data.configuration.current.variants),
 * and stats/batch (analytics batches, kept in statsBatches; the body may come gzipped);
 * for the support SDK faqs (supportFaqs), issues (a new conversation) and issues/{id}/messages (kept in supportMessages).
 * sessions/create also takes an SSO network token (X-Access-Network-Token): a user's token, standing for its account.
 * A user is known by the Authorization header (base64 "login:password" or its token), or else by the
 * _CWFServer_session cookie a network-token login sets (the user's token). A move out of
 * turn (a resign excepted), or on an unknown or finished game, is refused with 412; a protected call
 * without a known user gets 401. With a minimum client version set, every answer carries it in its
 * Client-Version header. It runs the wswf_ticket_reprice experiment (the ticket packs' amounts).
 */
public class GameServerStandIn {
    /** The client sends a resign as move type 99 ('c') in from_x. */
    static final int RESIGN_MOVE = 99;
    /** An invitee's decline of the game is move type 97 ('a') in from_x: it ends the game as a resign does. */
    static final int DECLINE_MOVE = 97;

    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, JsonObject> games = new LinkedHashMap<>();
    final Map<Long, List<Long>> friends = new HashMap<>();
    final Map<Long, List<Long>> blocked = new HashMap<>();
    /** The remote config that config.json answers with (config key to value, e.g. "HelpshiftEnabled"). */
    public final JsonObject config = new JsonObject();
    /** The daily challenges user_data carries (its challenges), each as the app parses it. */
    public final JsonArray challenges = new JsonArray();
    /** The support server's FAQ sections (faqs): [{"publish_id", "title", "faqs": [{"publish_id", "title", "body"}]}]. */
    public final JsonArray supportFaqs = new JsonArray();
    /** The support conversation messages received on issues/{id}/messages (form fields, with "issue"), in order. */
    public final List<Map<String, String>> supportMessages = new ArrayList<>();
    /** The experiments the server runs: name to its variants, each {"variant": name, "variables": {...}}. */
    public final JsonObject experiments = new JsonObject();
    /** The terms id users are asked to accept (user_data's current_eula_id); null asks for none. */
    public String currentEulaId;
    /** The lowest client version served: above 0, every answer's Client-Version header carries it. */
    public volatile int minimumClientVersion;
    /** The game type the client seals packages/grant with (the key is derived from it and the day). */
    static final String GAME_TYPE = "scramble";
    /** User id to the inventory items held, one entry a unit (user_data's inventory_items). */
    final Map<Long, List<String>> inventory = new HashMap<>();
    /** User id to the ticket balance (user_data's ticket_balance); a new user has 0. */
    final Map<Long, Integer> tickets = new HashMap<>();
    /** User id to the terms ids accepted, each with its time (user_data's accepted_eula). */
    final Map<Long, JsonObject> acceptedEula = new HashMap<>();
    /** The variant of each experiment the games sync reports in the user's active_experiment_variants (name to number). */
    public final JsonObject experimentVariants = new JsonObject();
    /** The players a quick round seats: once that many have played, the round is over (as after its session length). */
    public volatile int quickRoundCapacity = 50;
    /** Starts past 6 and 7, the bot accounts the client knows (TournamentCenter's staging bot ids). */
    long nextId = 8;
    final ModesStandIn modes = new ModesStandIn(this);
    /** The stats_batch arrays received on stats/batch, in order. */
    public final List<JsonArray> statsBatches = new ArrayList<>();
    /** The lines received on the tournament chat socket (see ModesStandIn), in order. */
    public final List<String> chatLines = java.util.Collections.synchronizedList(new ArrayList<>());
    HttpServer server;

    public GameServerStandIn() {
        // The wswf_ticket_reprice experiment runs one variant: each ticket pack's amount is its quantity.
        JsonObject amounts = new JsonObject();
        amounts.addProperty("marketing_popup", false);
        for (JsonElement p : storePackages()) {
            String id = str(p.getAsJsonObject(), "package_identifier");
            if (id.contains(".ticketpack.")) {
                amounts.add("amount_" + id.substring(id.lastIndexOf('.') + 1), p.getAsJsonObject().getAsJsonArray("package_products").get(0).getAsJsonObject().get("quantity"));
            }
        }
        JsonObject variant = new JsonObject();
        variant.addProperty("variant", "variant_1");
        variant.add("variables", amounts);
        JsonArray variants = new JsonArray();
        variants.add(variant);
        experiments.add("wswf_ticket_reprice", variants);
        config.addProperty("EosEnabled", true);
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port); returns the base URL without a trailing "/",
     * the form the commands append "/path" to.
     */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        modes.startChat();
        return getBaseUrl();
    }

    /** The port of the tournament chat socket, on 127.0.0.1. */
    public int getChatPort() {
        return modes.chat.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            modes.chat.close();
        } catch (IOException e) {
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new GameServerStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            synchronized (this) {
                Object[] result = route(ex);
                status = (Integer) result[0];
                body = result[1] == null ? "" : result[1].toString();
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        if (minimumClientVersion > 0) {
            // "major, minor, hard reset, data reset": the client keeps the major as its minimum version
            ex.getResponseHeaders().set("Client-Version", minimumClientVersion + ", 0, 0, 0");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    Object[] route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        InputStream body = type.startsWith("gzip") ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody();
        String raw = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = raw.trim().startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
        if (raw.contains("=") && !raw.trim().startsWith("{")) {
            q.putAll(parseQuery(raw));
        }
        JsonObject me = currentUser(ex.getRequestHeaders().getFirst("Authorization"));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (me == null && cookie != null) {
            me = currentUser(cookie.replaceFirst("^.*_CWFServer_session=\"?([^;\"]*).*$", "$1"));
        }
        String[] seg = path.split("/");

        if (path.endsWith("sessions/create") && method.equals("POST")) {
            String networkToken = ex.getRequestHeaders().getFirst("X-Access-Network-Token");
            Object[] result = login(in, me, networkToken);
            if (networkToken != null && (Integer) result[0] == 200) {
                // a network-token login carries no password: later calls go by the session cookie
                ex.getResponseHeaders().add("Set-Cookie", "_CWFServer_session=" + str((JsonObject) result[1], "token") + "; Path=/");
            }
            return result;
        }
        if (path.equals("users") && method.equals("POST")) {
            JsonObject u = in.has("user") ? in.getAsJsonObject("user") : in;
            String login = str(u, "login").toLowerCase(Locale.ROOT);
            if (login.isEmpty() || passwords.containsKey(login)) {
                return answer(412, error("login taken"));
            }
            JsonObject user = newUser(login, str(u, "name"), str(u, "phone_number"));
            passwords.put(login, str(u, "password"));
            return answer(200, user);
        }
        if (path.endsWith("config.json")) {
            return answer(200, config);
        }
        if (path.equals("faqs")) {
            return answer(200, supportFaqs);
        }
        if (seg[0].equals("issues") && method.equals("POST")) {
            q.put("issue", seg.length > 1 ? seg[1] : String.valueOf(nextId++));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", q.get("issue"));
            if (seg.length > 2) {
                supportMessages.add(q);
                answer.addProperty("id", "m" + supportMessages.size());
                answer.addProperty("body", q.get("message-text"));
            }
            return answer(200, answer);
        }
        if (path.startsWith("leaderboards/v2/")) {
            return modes.leaderboardsV2(method, seg, in);
        }
        if (path.equals("stats/batch") && method.equals("POST")) {
            statsBatches.add(in.getAsJsonArray("stats_batch"));
            return answer(200, new JsonObject());
        }
        if (path.startsWith("optimize/v3/experiments/") && seg.length == 4) {
            // an experiment's definition, asked for as the app (no user): its variants under data.configuration.current
            JsonObject out = JsonParser.parseString("{\"data\": {\"configuration\": {\"current\": {}}}}").getAsJsonObject();
            out.getAsJsonObject("data").getAsJsonObject("configuration").getAsJsonObject("current").add("variants", experiments.get(seg[3]));
            return experiments.has(seg[3]) ? answer(200, out) : answer(404, error("no such experiment"));
        }
        if (me == null && !path.equals("users") && !path.endsWith("config.json") && !path.equals("packages")) {
            return answer(401, error("unauthorized"));
        }
        long myId = me == null ? -1 : me.get("id").getAsLong();
        if (path.equals("users/matching_users")) {
            JsonArray list = new JsonArray();
            for (String id : q.getOrDefault("ids", q.getOrDefault("gwf_ids", "")).split(",")) {
                JsonObject u = users.get(parseLong(id));
                if (u != null) {
                    JsonObject copy = u.deepCopy();
                    copy.remove("token");
                    list.add(copy);
                }
            }
            return answer(200, list);
        }
        if (path.equals("users/gwf_token")) {
            JsonObject token = new JsonObject();
            token.add("token", me.get("token"));
            JsonObject out = new JsonObject();
            out.add("game_token", token);
            return answer(200, out);
        }
        if (path.equals("users") && method.equals("GET")) {
            for (JsonObject u : users.values()) {
                if (String.valueOf(u.get("id")).equals(q.get("id")) || str(u, "name").equalsIgnoreCase(String.valueOf(q.get("name")))
                        || str(u, "login").equalsIgnoreCase(String.valueOf(q.get("name")))) {
                    return answer(200, u);
                }
            }
            return answer(404, error("no such user"));
        }
        if (seg[0].equals("users") && seg.length == 2 && method.equals("PUT")) {
            for (String k : q.keySet()) {
                if (k.startsWith("user[")) {
                    me.addProperty(k.substring(5, k.length() - 1), q.get(k));
                }
            }
            return answer(200, me);
        }
        if (path.endsWith("profiles") && method.equals("GET")) {
            List<String> zids = List.of(q.getOrDefault("zids", "").split(","));
            List<String> fields = List.of(q.getOrDefault("fields", "").split(","));
            JsonObject profiles = new JsonObject();
            for (JsonObject u : users.values()) {
                if (zids.contains(str(u, "meldelix_account_id"))) {
                    profiles.add(str(u, "meldelix_account_id"), profile(u, fields));
                }
            }
            JsonObject out = new JsonObject();
            out.add("profiles", profiles);
            return answer(200, out);
        }
        if (path.equals("users/user_rivalries")) {
            // the user's record against each of the given users, from their finished games together
            JsonObject out = new JsonObject();
            for (String id : q.getOrDefault("user_ids", "").split(",")) {
                if (!id.isEmpty()) {
                    JsonObject all = stats(myId, parseLong(id)).getAsJsonObject("all_time");
                    JsonObject rivalry = new JsonObject();
                    rivalry.add("wins", all.get("num_wins"));
                    rivalry.add("losses", all.get("num_losses"));
                    rivalry.add("ties", all.get("num_ties"));
                    out.add(id, rivalry);
                }
            }
            return answer(200, out);
        }
        if (path.endsWith("profiles") && method.equals("PUT")) {
            JsonObject p = in.getAsJsonObject("profile");
            for (String[] f : PROFILE_FIELDS) {
                if (p.has(f[0])) {
                    me.add(f[1], p.get(f[0]));
                }
            }
            if (p.has("password")) {
                passwords.put(str(me, "login"), str(p.getAsJsonObject("password"), "newPassword"));
            }
            return answer(200, null);
        }
        if (path.equals("games") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject g : games.values()) {
                if (hasPlayer(g, myId)) {
                    list.add(g);
                }
            }
            return answer(200, syncResult(list, me));
        }
        if (seg[0].equals("games") && seg.length == 2 && method.equals("GET")) {
            JsonObject g = games.get(parseLong(seg[1]));
            if (g == null || !hasPlayer(g, myId)) {
                return answer(404, error("no such game"));
            }
            JsonArray list = new JsonArray();
            list.add(g);
            return answer(200, syncResult(list, me));
        }
        if (path.equals("games") && method.equals("POST")) {
            return createGame(me, q, in);
        }
        if (seg[0].equals("games") && seg.length == 3 && seg[2].equals("nudge")) {
            return answer(games.containsKey(parseLong(seg[1])) ? 200 : 404, null);
        }
        if (path.equals("moves") && method.equals("POST")) {
            Object[] tournamentMove = modes.tournamentMove(me, in.getAsJsonObject("move"));
            return tournamentMove != null ? tournamentMove : move(me, in.getAsJsonObject("move"));
        }
        if (path.equals("chat_messages") && method.equals("POST")) {
            JsonObject c = in.getAsJsonObject("chat_message");
            JsonObject g = c == null ? null : games.get(c.get("game_id").getAsLong());
            if (g == null || !hasPlayer(g, myId)) {
                return answer(412, error("no such game"));
            }
            JsonObject msg = c.deepCopy();
            msg.addProperty("id", nextId++);
            msg.addProperty("user_id", myId);
            msg.addProperty("created_at", now());
            g.getAsJsonArray("chat_messages").add(msg);
            return answer(200, msg);
        }
        if (path.equals("user_data/use_energy")) {
            int energy = me.has("energy") ? me.get("energy").getAsInt() : 50;
            energy = Math.max(0, energy - (int) parseLong(q.getOrDefault("energy", "0")));
            me.addProperty("energy", energy);
            JsonObject out = new JsonObject();
            out.addProperty("energy", energy);
            out.addProperty("energy_regen_time", now());
            return answer(200, out);
        }
        if (path.equals("user_data")) {
            JsonObject data = me.has("user_data") ? me.getAsJsonObject("user_data") : new JsonObject();
            if (method.equals("POST")) {
                q.forEach((k, v) -> data.addProperty(k, v));
                in.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                me.add("user_data", data);
            }
            JsonObject out = data.deepCopy();
            out.addProperty("xp", 0);
            out.addProperty("level", 1);
            out.addProperty("coin", 0);
            out.addProperty("energy", me.has("energy") ? me.get("energy").getAsInt() : 50);
            out.addProperty("inventory_items", String.join(",", inventory.getOrDefault(myId, new ArrayList<>())));
            out.addProperty("ticket_balance", tickets.getOrDefault(myId, 0));
            out.add("tournament_tables", modes.tables);
            out.add("tournament_stats", modes.tournamentStats.getOrDefault(myId, new JsonObject()));
            if (currentEulaId != null) {
                out.addProperty("current_eula_id", currentEulaId);
            }
            out.add("accepted_eula", acceptedEula.getOrDefault(myId, new JsonObject()));
            out.add("challenges", challenges);
            // the other players of the user's games that have moves, by the time of the last move (epoch seconds)
            JsonObject recent = new JsonObject();
            for (JsonObject g : games.values()) {
                for (JsonElement u : hasPlayer(g, myId) && g.has("last_move_at") ? g.getAsJsonArray("users") : new JsonArray()) {
                    if (u.getAsJsonObject().get("id").getAsLong() != myId) {
                        recent.add(u.getAsJsonObject().get("id").getAsString(), g.get("last_move_at"));
                    }
                }
            }
            out.add("recent_opponents", recent);
            return answer(200, out);
        }
        if (path.equals("users/accept_eula") && method.equals("POST")) {
            if (currentEulaId != null) {
                acceptedEula.computeIfAbsent(myId, k -> new JsonObject()).addProperty(currentEulaId, now());
            }
            return answer(200, null);
        }
        if (path.equals("inventory_items/use")) {
            if (!inventory.getOrDefault(myId, new ArrayList<>()).remove(q.get("product_identifier"))) {
                return answer(412, error("no such item"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            return answer(200, out);
        }
        if (path.equals("packages")) {
            return answer(200, storePackages());
        }
        if (path.equals("mtx_transactions") && method.equals("POST")) {
            JsonObject t = in.getAsJsonObject("mtx_transaction");
            if (t == null || str(t, "product_identifier").isEmpty() || str(t, "transaction_identifier").isEmpty()) {
                return answer(412, error("invalid receipt"));
            }
            // a verified purchase grants its package's items on the server, as user_data then reports
            for (JsonElement p : storePackages()) {
                if (str(p.getAsJsonObject(), "mtx_identifier").equals(str(t, "product_identifier"))) {
                    grant(me, p.getAsJsonObject(), true);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "valid");
            return answer(200, out);
        }
        if (path.equals("spins")) {
            return modes.spin(me);
        }
        if (path.equals("packages/grant")) {
            String packageId = str(JsonParser.parseString(unseal(str(in, "data"))).getAsJsonObject(), "package_id");
            grantPackage(me, packageId);
            JsonObject out = new JsonObject();
            out.addProperty("reward_package", packageId);
            return answer(200, out);
        }
        if (path.endsWith("add_one_way_friends") || path.endsWith("remove_one_way_friends")) {
            List<Long> mine = friends.computeIfAbsent(myId, k -> new ArrayList<>());
            for (String id : q.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    mine.remove(Long.valueOf(id));
                    if (path.endsWith("add_one_way_friends")) {
                        mine.add(Long.valueOf(id));
                    }
                }
            }
            return answer(200, new JsonObject());
        }
        if (path.endsWith("block")) {
            List<Long> mine = blocked.computeIfAbsent(myId, k -> new ArrayList<>());
            for (JsonElement e : in.getAsJsonArray("gwf_users")) {
                mine.add(e.getAsJsonObject().get("gwf_id").getAsLong());
            }
            return answer(200, new JsonObject());
        }
        if (path.endsWith("blocked_list")) {
            JsonObject out = new JsonObject();
            JsonArray ids = new JsonArray();
            blocked.getOrDefault(myId, new ArrayList<>()).forEach(ids::add);
            out.add("ids", ids);
            return answer(200, out);
        }
        Object[] result = modes.route(method, path, q, in, me);
        return result != null ? result : answer(404, error("unknown path " + path));
    }

    static JsonArray storePackages() {
        JsonArray list = new JsonArray();
        list.add(storePackage("scramble.android.paid.tokenpack.36tokens", "com.meldelix.scramble.android.tokenpack.36tokens", 1, "1.99", "energy", 36));
        list.add(storePackage("scramble.android.ticketpack.small", "com.meldelix.scramble.android.ticketpack.small", 2, "0.99", "tickets", 10));
        list.add(storePackage("scramble.android.ticketpack.medium", "com.meldelix.scramble.android.ticketpack.medium", 3, "1.99", "tickets", 25));
        list.add(storePackage("scramble.android.ticketpack.x_large", "com.meldelix.scramble.android.ticketpack.x_large", 7, "4.99", "tickets", 70));
        list.add(storePackage("scramble.android.ticketpack.deluxe", "com.meldelix.scramble.android.ticketpack.deluxe", 8, "9.99", "tickets", 150));
        list.add(storePackage("scramble.android.ticketpack.ultra_deluxe", "com.meldelix.scramble.android.ticketpack.ultra_deluxe", 9, "19.99", "tickets", 325));
        list.add(storePackage("scramble.android.megainspire.3", "com.meldelix.scramble.android.megainspire.3", 4, "0.99", "mega_inspire", 3));
        list.add(storePackage("scramble.android.megafreeze.3", "com.meldelix.scramble.android.megafreeze.3", 5, "0.99", "super_freeze", 3));
        // the starter pack's value pack, under the paid app's sku in each store
        for (String store : new String[] {"paid", "amazon"}) {
            list.add(storePackage("scramble.android." + store + ".valuepack.normal", "com.meldelix.scramble." + store + ".valuepack.normal", 6, "0.99",
                    "energy", 95, "tickets", 0, "mega_inspire", 1, "super_freeze", 1, "SWF_VALUE_PACK", 1));
        }
        return list;
    }

    /** A package of the given products at its price in dollars, each product an identifier followed by its quantity. */
    static JsonObject storePackage(String packageId, String sku, int priority, String usdCost, Object... productsAndQuantities) {
        JsonObject p = new JsonObject();
        p.addProperty("package_identifier", packageId);
        p.addProperty("mtx_identifier", sku);
        p.addProperty("package_name", packageId);
        p.addProperty("store_priority", priority);
        p.addProperty("usd_cost", usdCost);
        JsonArray products = new JsonArray();
        for (int i = 0; i < productsAndQuantities.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("product_identifier", (String) productsAndQuantities[i]);
            item.addProperty("quantity", (Integer) productsAndQuantities[i + 1]);
            products.add(item);
        }
        p.add("package_products", products);
        return p;
    }

    /** A daily challenge's ticket reward package, followed by its quantity (e.g. swf_daily_challenge_reward_tickets_2). */
    static final String TICKET_REWARD = "swf_daily_challenge_reward_tickets_";

    /**
     * Gives the user a package's products: energy to the energy, tickets to the ticket balance (a bought
     * ticket pack's as the user's wswf_ticket_reprice variant prices it), the rest to the inventory.
     */
    void grant(JsonObject me, JsonObject pack, boolean bought) {
        for (JsonElement e : pack.getAsJsonArray("package_products")) {
            String product = str(e.getAsJsonObject(), "product_identifier");
            int quantity = e.getAsJsonObject().get("quantity").getAsInt();
            if (product.equals("energy")) {
                me.addProperty("energy", (me.has("energy") ? me.get("energy").getAsInt() : 50) + quantity);
            } else if (product.equals("tickets")) {
                tickets.merge(me.get("id").getAsLong(), bought ? repricedTickets(me, pack, quantity) : quantity, Integer::sum);
            } else {
                inventory.computeIfAbsent(me.get("id").getAsLong(), k -> new ArrayList<>()).addAll(Collections.nCopies(quantity, product));
            }
        }
    }

    /** Gives the user the listed package of that id, or a daily challenge's ticket reward. */
    void grantPackage(JsonObject me, String packageId) {
        for (JsonElement p : storePackages()) {
            if (str(p.getAsJsonObject(), "package_identifier").equals(packageId)) {
                grant(me, p.getAsJsonObject(), false);
            }
        }
        if (packageId.startsWith(TICKET_REWARD)) {
            tickets.merge(me.get("id").getAsLong(), (int) Math.max(0, parseLong(packageId.substring(TICKET_REWARD.length()))), Integer::sum);
        }
    }

    /** A bought pack's tickets: a ticket pack's are its size's amount in the user's wswf_ticket_reprice variant, else its quantity; other packs give none. */
    int repricedTickets(JsonObject me, JsonObject pack, int quantity) {
        String id = str(pack, "package_identifier");
        JsonObject variant = modes.experimentAssignments.getOrDefault(me.get("id").getAsLong(), new JsonObject()).getAsJsonObject("wswf_ticket_reprice");
        if (!id.contains("ticketpack")) {
            return 0;
        }
        if (variant == null) {
            return quantity;
        }
        JsonElement amount = variant.getAsJsonObject("variables").get("amount_" + id.substring(id.lastIndexOf('.') + 1));
        return amount == null ? 0 : amount.getAsInt();
    }

    /** Opens a sealed payload: base64 of a 16-byte IV and AES/CBC cipher text, keyed by SHA-256 of the game type and the UTC day. */
    String unseal(String data) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("dMyyyy", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((GAME_TYPE + day.format(new Date())).getBytes(StandardCharsets.UTF_8)), 16);
            byte[] all = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "{}";
        }
    }

    /** The profile fields a user's data holds: the client's field name, then the user's key. */
    static final String[][] PROFILE_FIELDS = {{"username", "name"}, {"firstName", "first_name"}, {"lastName", "last_name"}, {"phone", "phone_number"}, {"email", "email"}};

    /** A user's profile with the fields asked for: the user's own, creationTime, oneWayFriends (ids) and stats. */
    JsonObject profile(JsonObject u, List<String> fields) {
        long id = u.get("id").getAsLong();
        JsonObject p = new JsonObject();
        for (String[] f : PROFILE_FIELDS) {
            if (fields.contains(f[0]) && u.has(f[1])) {
                p.add(f[0], u.get(f[1]));
            }
        }
        if (fields.contains("creationTime")) {
            p.add("creationTime", u.get("created_at"));
        }
        if (fields.contains("oneWayFriends")) {
            JsonArray ids = new JsonArray();
            friends.getOrDefault(id, new ArrayList<>()).forEach(ids::add);
            p.add("oneWayFriends", ids);
        }
        if (fields.contains("stats")) {
            p.add("stats", stats(id, -1));
        }
        return p;
    }

    /** A player's all-time stats from their finished games (against the given rival, or all if -1), in the order made: a resign loses, else the higher score wins. */
    JsonObject stats(long id, long rival) {
        int played = 0, wins = 0, losses = 0, ties = 0, total = 0, streak = 0, longest = 0;
        JsonObject highest = new JsonObject();
        highest.addProperty("score", 0);
        for (JsonObject g : games.values()) {
            if (!g.get("over").getAsBoolean() || !hasPlayer(g, id) || (rival != -1 && !hasPlayer(g, rival))) {
                continue;
            }
            int mine = 0, theirs = 0, result = 0;
            for (JsonElement e : g.getAsJsonArray("moves")) {
                JsonObject m = e.getAsJsonObject();
                boolean own = m.get("user_id").getAsLong() == id;
                if (m.has("from_x") && m.get("from_x").getAsInt() == RESIGN_MOVE) {
                    result = own ? -1 : 1;
                } else if (own) {
                    mine += ModesStandIn.movePoints(m);
                } else {
                    theirs += ModesStandIn.movePoints(m);
                }
            }
            result = result != 0 ? result : Integer.compare(mine, theirs);
            played++;
            total += mine;
            wins += result > 0 ? 1 : 0;
            losses += result < 0 ? 1 : 0;
            ties += result == 0 ? 1 : 0;
            streak = result > 0 ? streak + 1 : 0;
            longest = Math.max(longest, streak);
            if (mine > highest.get("score").getAsInt()) {
                highest.addProperty("score", mine);
                highest.add("game_id", g.get("id"));
            }
        }
        JsonObject all = new JsonObject();
        all.addProperty("game_score_count", played);
        all.addProperty("num_wins", wins);
        all.addProperty("num_losses", losses);
        all.addProperty("num_ties", ties);
        all.addProperty("total_game_score", total);
        all.addProperty("num_current_winning_streak", streak);
        all.addProperty("num_winning_streak", longest);
        all.add("highest_scoring_game", highest);
        JsonObject out = new JsonObject();
        out.add("all_time", all);
        return out;
    }

    Object[] login(JsonObject in, JsonObject me, String networkToken) {
        JsonObject req = in.has("login_request") ? in.getAsJsonObject("login_request") : in;
        if (networkToken != null) {
            // the network token is the token the stand-in issued to the user, standing for the user's account
            Long owner = tokens.get(networkToken);
            return owner == null ? answer(401, error("unknown network token")) : answer(200, users.get(owner));
        }
        if (req.has("access_token")) {
            String token = req.get("access_token").getAsString();
            Long id = tokens.get(token);
            JsonObject user = id != null ? users.get(id) : newUser("token-" + token, "Player " + nextId, "");
            tokens.put(token, user.get("id").getAsLong());
            return answer(200, user);
        }
        if (req.has("login")) {
            String login = str(req, "login").toLowerCase(Locale.ROOT);
            if (!passwords.containsKey(login)) {
                return answer(404, error("no such user"));
            }
            if (!passwords.get(login).equals(str(req, "password"))) {
                return answer(401, error("wrong password"));
            }
            return answer(200, findByLogin(login));
        }
        return me == null ? answer(401, error("unauthorized")) : answer(200, me);
    }

    Object[] createGame(JsonObject me, Map<String, String> q, JsonObject in) {
        long myId = me.get("id").getAsLong();
        JsonObject opponent = q.containsKey("opponent_id") ? users.get(parseLong(q.get("opponent_id"))) : null;
        if (q.containsKey("opponent_id") && opponent == null) {
            return answer(404, error("no such opponent"));
        }
        if (opponent == null) {
            for (JsonObject g : games.values()) {
                if (g.get("is_matchmaking").getAsBoolean() && g.getAsJsonArray("users").size() == 1 && !hasPlayer(g, myId)) {
                    g.getAsJsonArray("users").add(userRef(me));
                    g.addProperty("is_matchmaking", false);
                    return answer(200, g);
                }
            }
        }
        JsonObject g = new JsonObject();
        long id = nextId++;
        g.addProperty("id", id);
        g.addProperty("created_at", now());
        g.addProperty("created_by_user_id", myId);
        g.addProperty("is_matchmaking", opponent == null);
        g.addProperty("was_matchmaking", opponent == null);
        g.addProperty("random_seed", Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000));
        // sent as a JSON string, answered as the nested object the client's game parser reads
        String gameData = in.has("game_data") ? in.get("game_data").getAsString() : "";
        g.add("game_data", gameData.startsWith("{") ? JsonParser.parseString(gameData) : new JsonObject());
        g.addProperty("current_move_user_id", myId);
        g.addProperty("days_left", 14);
        g.addProperty("over", false);
        JsonArray players = new JsonArray();
        players.add(userRef(me));
        if (opponent != null) {
            players.add(userRef(opponent));
        }
        g.add("users", players);
        g.add("moves", new JsonArray());
        g.add("chat_messages", new JsonArray());
        games.put(id, g);
        return answer(200, g);
    }

    Object[] move(JsonObject me, JsonObject m) {
        long myId = me.get("id").getAsLong();
        JsonObject g = m == null || !m.has("game_id") ? null : games.get(m.get("game_id").getAsLong());
        int type = m != null && m.has("from_x") ? m.get("from_x").getAsInt() : 0;
        boolean resign = type == RESIGN_MOVE;
        if (g == null || !hasPlayer(g, myId) || g.get("over").getAsBoolean()
                || (g.get("current_move_user_id").getAsLong() != myId && !resign)) {
            return answer(412, error("invalid move"));
        }
        JsonObject move = m.deepCopy();
        move.addProperty("id", nextId++);
        move.addProperty("user_id", myId);
        move.addProperty("created_at", now());
        // the server numbers a game's moves in the order they come in (the client keys its moves by it)
        move.addProperty("move_index", g.getAsJsonArray("moves").size());
        g.getAsJsonArray("moves").add(move);
        g.addProperty("last_move_at", System.currentTimeMillis() / 1000);
        modes.recordMove(g, me, m);
        if (resign || type == DECLINE_MOVE) {
            g.addProperty("over", true);
        }
        for (JsonElement u : g.getAsJsonArray("users")) {
            long id = u.getAsJsonObject().get("id").getAsLong();
            if (id != myId) {
                g.addProperty("current_move_user_id", id);
            }
        }
        JsonObject out = new JsonObject();
        out.add("move", move);
        return answer(200, out);
    }

    JsonObject newUser(String login, String name, String phone) {
        JsonObject user = new JsonObject();
        long id = nextId++;
        String token = UUID.randomUUID().toString();
        user.addProperty("id", id);
        user.addProperty("login", login);
        user.addProperty("name", name.isEmpty() ? login : name);
        user.addProperty("phone_number", phone);
        user.addProperty("meldelix_account_id", "acct-" + id);
        user.addProperty("created_at", now());
        user.addProperty("token", token);
        users.put(id, user);
        tokens.put(token, id);
        return user;
    }

    JsonObject currentUser(String authorization) {
        if (authorization == null) {
            return null;
        }
        String auth = authorization.replaceFirst("^(Basic|Token|Bearer) ", "");
        if (tokens.containsKey(auth)) {
            return users.get(tokens.get(auth));
        }
        try {
            String[] pair = new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8).split(":", 2);
            String login = pair[0].toLowerCase(Locale.ROOT);
            if (pair.length == 2 && pair[1].equals(passwords.get(login))) {
                return findByLogin(login);
            }
        } catch (IllegalArgumentException e) {
            // not base64: unknown
        }
        return null;
    }

    JsonObject findByLogin(String login) {
        for (JsonObject u : users.values()) {
            if (str(u, "login").equals(login)) {
                return u;
            }
        }
        return null;
    }

    JsonObject syncResult(JsonArray list, JsonObject me) {
        JsonObject out = new JsonObject();
        out.add("games", list);
        JsonObject user = me.deepCopy();
        user.add("active_experiment_variants", experimentVariants);
        out.add("user", user);
        return out;
    }

    static JsonObject userRef(JsonObject user) {
        JsonObject ref = new JsonObject();
        ref.add("id", user.get("id"));
        ref.add("name", user.get("name"));
        return ref;
    }

    static boolean hasPlayer(JsonObject game, long userId) {
        for (JsonElement u : game.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    static Object[] answer(int status, Object body) {
        return new Object[] {status, body};
    }

    static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
