// Stand-in for the game server's tournament, quick round and leaderboard endpoints (part of GameServerStandIn), in memory.
package com.meldelix.scramble.server;

import static com.meldelix.scramble.server.GameServerStandIn.answer;
import static com.meldelix.scramble.server.GameServerStandIn.error;
import static com.meldelix.scramble.server.GameServerStandIn.now;
import static com.meldelix.scramble.server.GameServerStandIn.parseLong;
import static com.meldelix.scramble.server.GameServerStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Tournaments: a join seats the user in an 8-seat bracket whose other seats are bots (ids 6 and 7),
 * and gives a game per round with its board (client_data_storage, the game data the app reads); the
 * user's move on it records the round score, the bots score, and winners move on (seat / 2) until
 * the final. Quick rounds: players join the event's open round, submit points once, and the round
 * ends after the event's session length; grant_coins pays by rank. Leaderboards rank stored scores:
 * weekly boards (best round and cumulative points of game moves, with _last_week and _all_time),
 * tournament boards (a table's wins of a user today, this week and this month), and leaderboards v2
 * daily scores by account id. Experiments (optimize/v3/assignments, /events): a user keeps the
 * variant first drawn for each experiment of GameServerStandIn's experiments.
 * Tickets (GameServerStandIn's tickets): a tournament join pays its table's entry fee, a tournament move its boosts
 * (ticketsUsed) and the final's two get the table's rewards; a quick round's new player pays the event's entry fee
 * (refused when short), a move its tickets_used, grant_coins adds the tickets awarded; a spin gives its package.
 * Tournament chat (ZoomChatClient's socket, one command a line): "4 session uid:ACCOUNT gid:APP" is
 * answered with "igrp g:GROUP f:create" for each open tournament of that account, "4 ogrp g:GROUP join"
 * with "igrp g:GROUP f:join join:ACCOUNT" and the tournament's data as "igrp g:GROUP f:msg msg:JSON"
 * (values URL-encoded); the group then gets each tournaments/message and the data after each round.
 */
class ModesStandIn {
    static final long[] BOT_IDS = {6, 7};
    static final int SEATS = 8;
    static final int ROUNDS = 3;
    static final int QUICK_EVENT_ID = 1;
    static final int QUICK_SESSION_SECONDS = 3600;
    static final int QUICK_ENTRY_FEE = 5;
    static final int QUICK_WINNERS = 1;
    static final int QUICK_RUNNERS_UP = 2;
    static final int QUICK_WINNER_REWARD = 20;
    static final int QUICK_RUNNER_UP_REWARD = 10;
    static final int ROUND_SECONDS = 120;
    static final String[] BOARDS = {"TOMERIASALECEBOX", "STRANGEWORDPLAYS", "HEARTSTONEMAPLID"};
    static final String SPIN_PACKAGE = "scramble.android.ticketpack.small";
    static final long DAY_MS = 24L * 3600 * 1000;

    final GameServerStandIn server;
    final Random random = new Random(7);
    final Map<Long, JsonObject> tournaments = new LinkedHashMap<>();
    /** Tournament game id to {id, created_by_id, opponent_id, round, tournament_id}. */
    final Map<Long, JsonObject> tournamentGames = new HashMap<>();
    /** User id to stats by group ("all_time" and each table type). */
    final Map<Long, JsonObject> tournamentStats = new HashMap<>();
    final Map<Long, JsonObject> quickRounds = new LinkedHashMap<>();
    /** Board name (boards of a period with "@" and its start) to user id to score. */
    final Map<String, Map<Long, Long>> boards = new HashMap<>();
    /** Leaderboards v2: board "@" day to account id to {score, extra}. */
    final Map<String, Map<String, JsonObject>> v2Boards = new HashMap<>();
    final Map<Long, Long> lastSpin = new HashMap<>();
    /** User id to experiment name to the assignment handed out. */
    final Map<Long, JsonObject> experimentAssignments = new HashMap<>();
    /** The tournament tables (user_data's tournament_tables): a join pays the table's entry fee, the final's two its rewards. */
    final JsonArray tables = JsonParser.parseString("[{\"id\": \"1\", \"name\": \"classic\", \"title\": \"Classic\", \"entry_fee\": 4,"
            + " \"loser_reward\": 0, \"winner_reward\": 10, \"xp_multiplier\": 1, \"unlock_at_level\": 1}]").getAsJsonArray();

    /** Tournament chat group to the writers of the sockets joined to it. */
    final Map<String, List<PrintWriter>> chatGroups = new HashMap<>();
    ServerSocket chat;

    ModesStandIn(GameServerStandIn server) {
        this.server = server;
    }

    /** Listens for the tournament chat on 127.0.0.1 (any free port); returns the port. */
    int startChat() throws IOException {
        chat = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = chat.accept();
                    Thread serve = new Thread(() -> serveChat(s));
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
        return chat.getLocalPort();
    }

    void serveChat(Socket s) {
        try (Socket socket = s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            String account = null;
            for (String line; (line = in.readLine()) != null; ) {
                server.chatLines.add(line);
                String[] w = line.split(" ");
                synchronized (server) {
                    if (w.length > 2 && w[1].equals("session") && w[2].startsWith("uid:")) {
                        account = w[2].substring(4);
                        for (JsonObject t : tournaments.values()) {
                            if (!t.get("over").getAsBoolean() && seated(t, account)) {
                                out.println("igrp g:" + enc(str(t, "group_id")) + " f:create");
                            }
                        }
                    } else if (w.length > 3 && w[1].equals("ogrp") && w[2].startsWith("g:") && w[3].equals("join")) {
                        JsonObject t = null;
                        for (JsonObject each : tournaments.values()) {
                            t = enc(str(each, "group_id")).equals(w[2].substring(2)) && seated(each, account) ? each : t;
                        }
                        if (t == null) {
                            out.println("isys error:" + enc("no such group"));
                            continue;
                        }
                        chatGroups.computeIfAbsent(str(t, "group_id"), k -> new ArrayList<>()).add(out);
                        out.println("igrp " + w[2] + " f:join join:" + enc(account));
                        out.println("igrp " + w[2] + " f:msg msg:" + enc(t.toString()));
                    }
                }
            }
        } catch (IOException closed) {
        }
    }

    /** Sends a message to the sockets joined to the tournament's group. */
    void toGroup(JsonObject t, String message) {
        for (PrintWriter out : chatGroups.getOrDefault(str(t, "group_id"), new ArrayList<>())) {
            out.println("igrp g:" + enc(str(t, "group_id")) + " f:msg msg:" + enc(message));
        }
    }

    static boolean seated(JsonObject t, String account) {
        for (JsonElement e : t.getAsJsonArray("players")) {
            if (account != null && account.equals(str(e.getAsJsonObject(), "meldelix_account_id")) && !e.getAsJsonObject().has("left")) {
                return true;
            }
        }
        return false;
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Object[] route(String method, String path, Map<String, String> q, JsonObject in, JsonObject me) {
        long myId = me.get("id").getAsLong();
        switch (path) {
            case "tournaments/join":
                return joinTournament(me, q.getOrDefault("create_type", q.getOrDefault("type", "")));
            case "tournaments/status": {
                JsonObject t = tournaments.get(parseLong(q.get("id")));
                return t == null ? answer(404, error("no such tournament")) : answer(200, t);
            }
            case "tournaments/message": {
                JsonObject t = tournaments.get(parseLong(q.get("id")));
                if (t == null || player(t, myId) == null) {
                    return answer(404, error("no such tournament"));
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("user_id", myId);
                msg.addProperty("message", q.getOrDefault("message", ""));
                msg.addProperty("created_at", now());
                t.getAsJsonArray("messages").add(msg);
                toGroup(t, q.getOrDefault("message", ""));
                return answer(200, null);
            }
            case "tournaments/leave":
                return leaveTournament(tournaments.get(parseLong(q.get("id"))), myId);
            case "users/user_tournament_stats": {
                JsonObject out = new JsonObject();
                for (String id : q.getOrDefault("user_ids", "").split(",")) {
                    if (!id.isEmpty()) {
                        JsonObject stats = tournamentStats.getOrDefault(parseLong(id), new JsonObject()).deepCopy();
                        stats.addProperty("level", 1);
                        out.add(id, stats);
                    }
                }
                return answer(200, out);
            }
            case "quick_rounds/active_event":
                return answer(200, quickEvent());
            case "quick_rounds/join":
                return joinQuickRound(myId, parseLong(q.get("event_id")));
            case "quick_rounds/move": {
                JsonObject r = quickRounds.get(in.has("quick_round_id") ? in.get("quick_round_id").getAsLong() : -1);
                JsonObject points = r == null ? null : r.getAsJsonObject("points");
                if (points == null || !points.has(String.valueOf(myId)) || points.get(String.valueOf(myId)).getAsInt() >= 0 || quickRoundOver(r)) {
                    return answer(412, error("no open quick round"));
                }
                points.addProperty(String.valueOf(myId), Math.max(0, in.getAsJsonObject("move").get("points").getAsInt()));
                server.tickets.merge(myId, in.has("tickets_used") ? -in.get("tickets_used").getAsInt() : 0, Integer::sum);
                return answer(200, null);
            }
            case "quick_rounds/status": {
                JsonObject r = quickRounds.get(parseLong(q.get("quick_round_id")));
                return r == null ? answer(404, error("no such quick round")) : answer(200, quickStatus(r));
            }
            case "quick_rounds/grant_coins":
                return grantQuickRoundCoins(quickRounds.get(in.has("quick_round_id") ? in.get("quick_round_id").getAsLong() : -1), myId);
            case "leaderboard.json":
            case "leaderboard/top.json":
            case "leaderboard/pivot.json":
                return answer(200, leaderboard(path, q));
            case "leaderboard/batch.json": {
                JsonObject out = new JsonObject();
                List<Long> ids = idList(q.get("ids"));
                JsonObject played = new JsonObject();
                for (long id : ids) {
                    played.addProperty(String.valueOf(id), 0);
                }
                for (String board : q.getOrDefault("boards", "").split(",")) {
                    if (!board.isEmpty()) {
                        JsonObject result = board(board, ids, 0, Integer.MAX_VALUE);
                        out.add(board, result);
                        for (JsonElement e : result.getAsJsonArray("leaders")) {
                            String member = e.getAsJsonObject().get("member").getAsString();
                            played.addProperty(member, played.get(member).getAsInt() + 1);
                        }
                    }
                }
                out.add("boards_played", played);
                return answer(200, out);
            }
            case "optimize/v3/assignments":
                return answer(200, assignExperiments(myId, in));
            case "optimize/v3/events":
                return answer(200, new JsonObject());
            default:
                return null;
        }
    }

    // Experiments (EOS)

    /** Each experiment asked for that the server runs gets a variant drawn for the user once, then kept. */
    JsonObject assignExperiments(long userId, JsonObject in) {
        JsonObject mine = experimentAssignments.computeIfAbsent(userId, k -> new JsonObject());
        JsonArray data = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("assignments")) {
            String name = str(e.getAsJsonObject(), "experiment");
            JsonArray variants = server.experiments.has(name) ? server.experiments.getAsJsonArray(name) : new JsonArray();
            if (!mine.has(name) && variants.size() > 0) {
                JsonObject assigned = variants.get(random.nextInt(variants.size())).getAsJsonObject().deepCopy();
                assigned.addProperty("experiment", name);
                assigned.addProperty("eventPayload", name + ":" + str(assigned, "variant"));
                mine.add(name, assigned);
            }
            if (mine.has(name)) {
                data.add(mine.get(name));
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    // Tournaments

    Object[] joinTournament(JsonObject me, String type) {
        long myId = me.get("id").getAsLong();
        for (JsonObject t : tournaments.values()) {
            JsonObject p = player(t, myId);
            if (!t.get("over").getAsBoolean() && p != null && !p.has("left")) {
                return answer(200, t);
            }
        }
        JsonObject t = new JsonObject();
        long id = server.nextId++;
        t.addProperty("id", id);
        t.addProperty("type", type);
        t.addProperty("group_id", "tournament-" + id);
        t.addProperty("current_round", 1);
        t.addProperty("bot_fill_time", now());
        t.addProperty("over", false);
        JsonArray players = new JsonArray();
        players.add(newPlayer(myId, str(me, "name"), 0));
        players.get(0).getAsJsonObject().add("meldelix_account_id", me.get("meldelix_account_id"));
        for (int seat = 1; seat < SEATS; seat++) {
            players.add(newPlayer(BOT_IDS[seat % BOT_IDS.length], "Player " + seat, seat));
        }
        t.add("players", players);
        t.add("games", new JsonArray());
        t.add("messages", new JsonArray());
        tournaments.put(id, t);
        server.tickets.merge(myId, -table(type, "entry_fee"), Integer::sum);
        addStat(myId, type, "tournaments_played", 1);
        startRoundGames(t, 0);
        return answer(200, t);
    }

    Object[] leaveTournament(JsonObject t, long myId) {
        JsonObject p = t == null ? null : player(t, myId);
        if (p == null) {
            return answer(404, error("no such tournament"));
        }
        p.addProperty("left", true);
        // an unplayed round is forfeited with 0 points
        int round = t.get("current_round").getAsInt() - 1;
        JsonObject entry = roundEntry(p, round);
        if (!t.get("over").getAsBoolean() && entry != null && !entry.has("points")) {
            entry.addProperty("points", 0);
            entry.addProperty("words_found", 0);
            resolveRound(t, round);
        }
        return answer(200, null);
    }

    /** A move on a tournament game records the round score; null when the game is no tournament game. */
    Object[] tournamentMove(JsonObject me, JsonObject m) {
        JsonObject game = m == null || !m.has("game_id") ? null : tournamentGames.get(m.get("game_id").getAsLong());
        if (game == null) {
            return null;
        }
        long myId = me.get("id").getAsLong();
        JsonObject t = tournaments.get(game.get("tournament_id").getAsLong());
        int round = game.get("round").getAsInt() - 1;
        JsonObject entry = roundEntry(player(t, myId), round);
        if (t.get("over").getAsBoolean() || t.get("current_round").getAsInt() - 1 != round || entry == null || entry.has("points")) {
            return answer(412, error("invalid move"));
        }
        boolean resign = m.has("from_x") && m.get("from_x").getAsInt() == GameServerStandIn.RESIGN_MOVE;
        entry.addProperty("points", resign ? 0 : movePoints(m));
        entry.addProperty("words_found", resign ? 0 : moveWords(m));
        JsonObject text = moveText(m);
        server.tickets.merge(myId, text != null && text.has("ticketsUsed") ? -text.get("ticketsUsed").getAsInt() : 0, Integer::sum);
        resolveRound(t, round);
        JsonObject move = m.deepCopy();
        move.addProperty("id", server.nextId++);
        move.addProperty("user_id", myId);
        move.addProperty("created_at", now());
        JsonObject out = new JsonObject();
        out.add("move", move);
        return answer(200, out);
    }

    /** Once every seat of the round has points (bots score now), winners move on, or the final ends it. */
    void resolveRound(JsonObject t, int round) {
        JsonObject[] seats = new JsonObject[SEATS];
        for (JsonElement e : t.getAsJsonArray("players")) {
            JsonObject entry = roundEntry(e.getAsJsonObject(), round);
            if (entry != null) {
                if (!entry.has("points")) {
                    if (!isBot(e.getAsJsonObject().get("id").getAsLong())) {
                        return;
                    }
                    int points = 40 + random.nextInt(160);
                    entry.addProperty("points", points);
                    entry.addProperty("words_found", points / 8);
                }
                seats[entry.get("seat").getAsInt()] = e.getAsJsonObject();
            }
        }
        String type = str(t, "type");
        for (int seat = 0; seat + 1 < (SEATS >> round); seat += 2) {
            JsonObject one = seats[seat];
            JsonObject two = seats[seat + 1];
            JsonObject winner = two == null || points(one, round) >= points(two, round) ? one : two;
            JsonObject loser = winner == one ? two : one;
            if (round + 1 < ROUNDS) {
                JsonObject next = new JsonObject();
                next.addProperty("seat", seat / 2);
                winner.getAsJsonArray("rounds").add(next);
            }
            roundStats(winner, round, type, true);
            roundStats(loser, round, type, false);
            if (round + 1 == ROUNDS) {
                addStat(winner.get("id").getAsLong(), type, "num_first_place", 1);
                recordWin(winner, type);
                server.tickets.merge(winner.get("id").getAsLong(), table(type, "winner_reward"), Integer::sum);
                addStat(winner.get("id").getAsLong(), type, "tickets_won", table(type, "winner_reward"));
                if (loser != null) {
                    addStat(loser.get("id").getAsLong(), type, "num_second_place", 1);
                    server.tickets.merge(loser.get("id").getAsLong(), table(type, "loser_reward"), Integer::sum);
                    addStat(loser.get("id").getAsLong(), type, "tickets_won", table(type, "loser_reward"));
                }
            }
        }
        if (round + 1 < ROUNDS) {
            t.addProperty("current_round", round + 2);
            startRoundGames(t, round + 1);
        } else {
            t.addProperty("over", true);
        }
        toGroup(t, t.toString());
    }

    /** Each user still in the round, and not gone, gets a game against the seat beside theirs. */
    void startRoundGames(JsonObject t, int round) {
        JsonObject[] seats = new JsonObject[SEATS];
        for (JsonElement e : t.getAsJsonArray("players")) {
            JsonObject entry = roundEntry(e.getAsJsonObject(), round);
            if (entry != null) {
                seats[entry.get("seat").getAsInt()] = e.getAsJsonObject();
            }
        }
        for (int seat = 0; seat < SEATS; seat++) {
            JsonObject p = seats[seat];
            long userId = p == null ? -1 : p.get("id").getAsLong();
            if (p != null && !isBot(userId) && !p.has("left")) {
                JsonObject opponent = seats[seat ^ 1];
                JsonObject game = new JsonObject();
                game.addProperty("id", server.nextId++);
                game.addProperty("created_by_id", userId);
                game.addProperty("opponent_id", opponent == null ? 0 : opponent.get("id").getAsLong());
                game.addProperty("round", round + 1);
                game.add("client_data_storage", roundBoard());
                t.getAsJsonArray("games").add(game);
                JsonObject kept = game.deepCopy();
                kept.add("tournament_id", t.get("id"));
                tournamentGames.put(game.get("id").getAsLong(), kept);
            }
        }
    }

    /** One round's game data: a 4x4 board of BOARDS without bonuses, as GameData.parseGameData reads it. */
    JsonObject roundBoard() {
        JsonObject board = new JsonObject();
        board.addProperty("bLetters", BOARDS[random.nextInt(BOARDS.length)]);
        board.addProperty("bBonus", "0000000000000000");
        JsonObject rounds = new JsonObject();
        rounds.add("R_0", board);
        JsonObject data = new JsonObject();
        data.addProperty("numRounds", 1);
        data.addProperty("totalGameTime", ROUND_SECONDS);
        data.addProperty("numPlayers", 2);
        data.addProperty("bSize", 4);
        data.add("playerRoundBoard", rounds);
        data.addProperty("numTurns", 2);
        data.addProperty("gameType", 1);
        return data;
    }

    /** A user's tournament win counts on the table's boards of wins today, this week and this month. */
    void recordWin(JsonObject winner, String type) {
        long id = winner.get("id").getAsLong();
        if (isBot(id)) {
            return;
        }
        for (String period : new String[] {"today", "this_week", "this_month"}) {
            String board = "global_tournament_" + type + "_leaderboard_" + period + "_total_wins";
            boards.computeIfAbsent(board + "@" + periodStart(board, 0), k -> new HashMap<>()).merge(id, 1L, Long::sum);
        }
    }

    void roundStats(JsonObject p, int round, String type, boolean won) {
        if (p == null || isBot(p.get("id").getAsLong())) {
            return;
        }
        long id = p.get("id").getAsLong();
        JsonObject entry = roundEntry(p, round);
        addStat(id, type, won ? "num_wins" : "num_losses", 1);
        addStat(id, type, "total_points", entry.get("points").getAsInt());
        addStat(id, type, "total_words_found", entry.get("words_found").getAsInt());
        addStat(id, type, "round_score_count", 1);
    }

    void addStat(long userId, String type, String key, int amount) {
        JsonObject stats = tournamentStats.computeIfAbsent(userId, k -> new JsonObject());
        for (String group : new String[] {"all_time", type}) {
            if (!stats.has(group)) {
                stats.add(group, new JsonObject());
            }
            JsonObject g = stats.getAsJsonObject(group);
            g.addProperty(key, (g.has(key) ? g.get(key).getAsInt() : 0) + amount);
            int rounds = g.has("round_score_count") ? g.get("round_score_count").getAsInt() : 0;
            int points = g.has("total_points") ? g.get("total_points").getAsInt() : 0;
            int words = g.has("total_words_found") ? g.get("total_words_found").getAsInt() : 0;
            g.addProperty("average_points_per_round", rounds == 0 ? 0f : (float) points / rounds);
            g.addProperty("average_points_per_word", words == 0 ? 0f : (float) points / words);
        }
    }

    /** A value of the table of that name (0 for an unknown table). */
    int table(String name, String key) {
        for (JsonElement e : tables) {
            if (str(e.getAsJsonObject(), "name").equals(name)) {
                return e.getAsJsonObject().get(key).getAsInt();
            }
        }
        return 0;
    }

    static JsonObject newPlayer(long id, String name, int seat) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("level", 1);
        p.addProperty("xp", 0);
        p.addProperty("skill_rating", 0);
        JsonArray rounds = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("seat", seat);
        rounds.add(first);
        p.add("rounds", rounds);
        return p;
    }

    static JsonObject player(JsonObject t, long userId) {
        if (t != null && !isBot(userId)) {
            for (JsonElement e : t.getAsJsonArray("players")) {
                if (e.getAsJsonObject().get("id").getAsLong() == userId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject roundEntry(JsonObject p, int round) {
        JsonArray rounds = p == null ? null : p.getAsJsonArray("rounds");
        return rounds != null && round >= 0 && round < rounds.size() ? rounds.get(round).getAsJsonObject() : null;
    }

    static int points(JsonObject p, int round) {
        return roundEntry(p, round).get("points").getAsInt();
    }

    static boolean isBot(long id) {
        for (long bot : BOT_IDS) {
            if (bot == id) {
                return true;
            }
        }
        return false;
    }

    /** Points of a move: "pScore" in its text (the serialized ScrambleMove), or 0. */
    static int movePoints(JsonObject m) {
        JsonObject text = moveText(m);
        return text != null && text.has("pScore") ? text.get("pScore").getAsInt() : 0;
    }

    static int moveWords(JsonObject m) {
        JsonObject text = moveText(m);
        JsonElement words = text == null ? null : text.get("wordsFound");
        if (words != null && words.isJsonObject()) {
            return words.getAsJsonObject().size();
        }
        return words != null && words.isJsonArray() ? words.getAsJsonArray().size() : 0;
    }

    static JsonObject moveText(JsonObject m) {
        String text = m == null ? "" : str(m, "text");
        try {
            return text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Object[] spin(JsonObject me) {
        long myId = me.get("id").getAsLong();
        long nowSeconds = System.currentTimeMillis() / 1000;
        Long last = lastSpin.get(myId);
        JsonObject out = new JsonObject();
        if (last != null && nowSeconds - last < DAY_MS / 1000) {
            out.addProperty("error", "already spun");
            out.addProperty("last_spin_update", last);
            return answer(412, out);
        }
        lastSpin.put(myId, nowSeconds);
        server.grantPackage(me, SPIN_PACKAGE);
        out.addProperty("rewarded_package", SPIN_PACKAGE);
        out.addProperty("last_spin_update", nowSeconds);
        return answer(200, out);
    }

    // Quick rounds

    JsonObject quickEvent() {
        JsonObject e = new JsonObject();
        e.addProperty("event_id", QUICK_EVENT_ID);
        e.addProperty("entry_fee", QUICK_ENTRY_FEE);
        e.addProperty("session_length", QUICK_SESSION_SECONDS);
        e.addProperty("round_length", 120);
        e.addProperty("player_capacity", server.quickRoundCapacity);
        e.addProperty("winner_count", QUICK_WINNERS);
        e.addProperty("runner_up_count", QUICK_RUNNERS_UP);
        e.addProperty("winner_reward", QUICK_WINNER_REWARD);
        e.addProperty("runner_up_reward", QUICK_RUNNER_UP_REWARD);
        e.add("client_configs", new JsonObject());
        return e;
    }

    Object[] joinQuickRound(long myId, long eventId) {
        if (eventId != QUICK_EVENT_ID) {
            return answer(404, error("no such event"));
        }
        String me = String.valueOf(myId);
        JsonObject round = null;
        for (JsonObject r : quickRounds.values()) {
            if (!quickRoundOver(r) && r.getAsJsonObject("points").has(me)) {
                round = r;
            }
        }
        for (JsonObject r : quickRounds.values()) {
            if (round == null && !quickRoundOver(r) && r.getAsJsonObject("points").size() < server.quickRoundCapacity) {
                round = r;
            }
        }
        if (round == null) {
            round = new JsonObject();
            round.addProperty("quick_round_id", server.nextId++);
            round.addProperty("event_id", eventId);
            round.addProperty("started_at", System.currentTimeMillis());
            round.addProperty("letters", BOARDS[random.nextInt(BOARDS.length)]);
            round.add("points", new JsonObject());
            round.add("granted", new JsonArray());
            quickRounds.put(round.get("quick_round_id").getAsLong(), round);
        }
        JsonObject points = round.getAsJsonObject("points");
        if (!points.has(me)) {
            // a new player pays the event's entry fee
            if (server.tickets.getOrDefault(myId, 0) < QUICK_ENTRY_FEE) {
                return answer(412, error("cannot_afford_entry_fee"));
            }
            server.tickets.merge(myId, -QUICK_ENTRY_FEE, Integer::sum);
            points.addProperty(me, -1);
        }
        JsonObject out = new JsonObject();
        out.add("quick_round_id", round.get("quick_round_id"));
        out.addProperty("event_id", eventId);
        out.addProperty("move_submitted", points.get(me).getAsInt() >= 0);
        JsonObject game = new JsonObject();
        JsonArray users = new JsonArray();
        points.keySet().forEach(id -> users.add(Long.parseLong(id)));
        game.add("users", users);
        JsonObject board = new JsonObject();
        board.add("bLetters", round.get("letters"));
        board.addProperty("bBonus", "");
        game.add("gameboard", board);
        out.add("game", game);
        return answer(200, out);
    }

    /** Over once the session length has passed, or when full and everyone has played. */
    boolean quickRoundOver(JsonObject r) {
        if (System.currentTimeMillis() - r.get("started_at").getAsLong() >= QUICK_SESSION_SECONDS * 1000L) {
            return true;
        }
        JsonObject points = r.getAsJsonObject("points");
        if (points.size() < server.quickRoundCapacity) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : points.entrySet()) {
            if (e.getValue().getAsInt() < 0) {
                return false;
            }
        }
        return true;
    }

    JsonObject quickStatus(JsonObject r) {
        JsonObject out = new JsonObject();
        out.add("quick_round_id", r.get("quick_round_id"));
        out.addProperty("is_over?", quickRoundOver(r));
        JsonArray scores = new JsonArray();
        for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("points").entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("id", Long.parseLong(e.getKey()));
            s.addProperty("points", Math.max(0, e.getValue().getAsInt()));
            scores.add(s);
        }
        out.add("player_scores", scores);
        return out;
    }

    Object[] grantQuickRoundCoins(JsonObject r, long myId) {
        String me = String.valueOf(myId);
        if (r == null || !r.getAsJsonObject("points").has(me) || !quickRoundOver(r) || r.getAsJsonArray("granted").contains(new JsonPrimitive(myId))) {
            return answer(412, error("nothing to grant"));
        }
        r.getAsJsonArray("granted").add(myId);
        int myPoints = r.getAsJsonObject("points").get(me).getAsInt();
        int better = 0;
        for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("points").entrySet()) {
            if (e.getValue().getAsInt() > myPoints) {
                better++;
            }
        }
        int tickets = myPoints < 0 ? 0 : better < QUICK_WINNERS ? QUICK_WINNER_REWARD
                : better < QUICK_WINNERS + QUICK_RUNNERS_UP ? QUICK_RUNNER_UP_REWARD : 0;
        server.tickets.merge(myId, tickets, Integer::sum);
        JsonObject out = new JsonObject();
        out.addProperty("tickets_awarded", tickets);
        return answer(200, out);
    }

    // Leaderboards

    /** A game move's points count on the weekly boards: best round and cumulative. */
    void recordMove(JsonObject game, JsonObject me, JsonObject m) {
        int points = movePoints(m);
        if (points <= 0) {
            return;
        }
        long myId = me.get("id").getAsLong();
        long week = periodStart("global_leaderboard", 0);
        for (String board : new String[] {"global_leaderboard@" + week, "global_leaderboard_all_time"}) {
            boards.computeIfAbsent(board, k -> new HashMap<>()).merge(myId, (long) points, Math::max);
        }
        for (String board : new String[] {"global_cumulative_leaderboard@" + week, "global_cumulative_leaderboard_all_time"}) {
            boards.computeIfAbsent(board, k -> new HashMap<>()).merge(myId, (long) points, Long::sum);
        }
    }

    JsonObject leaderboard(String path, Map<String, String> q) {
        String board = q.getOrDefault("board", "");
        if (path.equals("leaderboard.json")) {
            return board(board, idList(q.get("ids")), 0, Integer.MAX_VALUE);
        }
        if (path.equals("leaderboard/top.json")) {
            return board(board, null, 0, (int) Math.max(0, parseLong(q.getOrDefault("count", "25"))));
        }
        int pageSize = (int) Math.max(1, parseLong(q.getOrDefault("page_size", "25")));
        List<Long> ranked = ranked(board, null);
        int at = Math.max(0, ranked.indexOf(parseLong(q.get("pivot_id"))));
        int from = Math.max(0, Math.min(at - pageSize / 2, ranked.size() - pageSize));
        return board(board, null, from, pageSize);
    }

    /** Leaders from rank from on (ranks count from 0, as the app reads them), of all players or of ids only (ranked among them). */
    JsonObject board(String name, List<Long> ids, int from, int count) {
        Map<Long, Long> scores = scores(name);
        List<Long> ranked = ranked(name, ids);
        JsonArray leaders = new JsonArray();
        for (int i = from; i < ranked.size() && i < (long) from + count; i++) {
            long id = ranked.get(i);
            JsonObject leader = new JsonObject();
            leader.addProperty("member", id);
            leader.addProperty("score", scores.get(id));
            leader.addProperty("rank", i);
            JsonObject user = server.users.get(id);
            leader.addProperty("name", user == null ? "" : str(user, "name"));
            leaders.add(leader);
        }
        JsonObject out = new JsonObject();
        out.add("leaders", leaders);
        out.addProperty("size", ranked.size());
        // a tournament board's screen counts its period on from the last reset; the weekly one shows the next
        out.addProperty("reset_at", iso(periodStart(name, name.startsWith("global_tournament_") ? 0 : 1)));
        return out;
    }

    List<Long> ranked(String name, List<Long> ids) {
        Map<Long, Long> scores = scores(name);
        List<Long> ranked = new ArrayList<>();
        for (Long id : scores.keySet()) {
            if (ids == null || ids.contains(id)) {
                ranked.add(id);
            }
        }
        ranked.sort((a, b) -> scores.get(b).equals(scores.get(a)) ? Long.compare(a, b) : Long.compare(scores.get(b), scores.get(a)));
        return ranked;
    }

    /** "x" is board x of this period, "x_last_week" last week's, "x_all_time" (or any other) as named. */
    Map<Long, Long> scores(String name) {
        long period = periodStart(name, 0);
        String key = name.endsWith("_all_time") ? name
                : name.endsWith("_last_week") ? name.substring(0, name.length() - "_last_week".length()) + "@" + (period - 7 * DAY_MS)
                : boards.containsKey(name + "@" + period) ? name + "@" + period : name;
        return boards.getOrDefault(key, new HashMap<>());
    }

    /**
     * When the period of a board's scores starts (UTC), or one that many periods later: the day of "_today_"
     * boards, the month of "_this_month_" ones, else the week.
     */
    static long periodStart(String name, int later) {
        long now = System.currentTimeMillis();
        if (name.contains("_this_month_")) {
            Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            start.setTimeInMillis(now);
            start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + later, 1, 0, 0, 0);
            start.set(Calendar.MILLISECOND, 0);
            return start.getTimeInMillis();
        }
        long length = name.contains("_today_") ? DAY_MS : 7 * DAY_MS;
        return (now / length + later) * length;
    }

    static List<Long> idList(String ids) {
        List<Long> list = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.isEmpty()) {
                list.add(parseLong(id));
            }
        }
        return list;
    }

    // Leaderboards v2 (daily periods, by account id)

    Object[] leaderboardsV2(String method, String[] seg, JsonObject in) {
        long today = System.currentTimeMillis() / DAY_MS;
        JsonObject out = new JsonObject();
        JsonObject data = new JsonObject();
        out.add("data", data);
        if (seg.length == 8 && seg[4].equals("leaderboard") && seg[6].equals("ids") && seg[7].equals("get")) {
            int offset = in.has("period_offset") ? in.get("period_offset").getAsInt() : 0;
            Map<String, JsonObject> scores = v2Boards.getOrDefault(seg[5] + "@" + (today + offset), new HashMap<>());
            JsonObject board = new JsonObject();
            if (in.has("ids")) {
                for (JsonElement id : in.getAsJsonArray("ids")) {
                    if (scores.containsKey(id.getAsString())) {
                        board.add(id.getAsString(), scores.get(id.getAsString()));
                    }
                }
            }
            data.add(seg[5], board);
            return answer(200, out);
        }
        if (seg.length == 8 && seg[4].equals("leaderboard") && seg[6].equals("id") && method.equals("PUT")) {
            Map<String, JsonObject> scores = v2Boards.computeIfAbsent(seg[5] + "@" + today, k -> new LinkedHashMap<>());
            JsonObject old = scores.get(seg[7]);
            long score = in.get("score").getAsLong();
            if (old == null || old.get("score").getAsLong() < score) {
                JsonObject entry = new JsonObject();
                entry.addProperty("score", score);
                entry.addProperty("extra", str(in, "extra"));
                scores.put(seg[7], entry);
            }
            JsonObject board = new JsonObject();
            board.add(seg[7], scores.get(seg[7]));
            data.add(seg[5], board);
            return answer(200, out);
        }
        if (seg.length == 6 && seg[4].equals("id") && method.equals("GET")) {
            JsonObject boardsOfUser = new JsonObject();
            for (Map.Entry<String, Map<String, JsonObject>> e : v2Boards.entrySet()) {
                JsonObject entry = e.getValue().get(seg[5]);
                if (entry != null) {
                    int at = e.getKey().lastIndexOf('@');
                    String board = e.getKey().substring(0, at);
                    if (!boardsOfUser.has(board)) {
                        boardsOfUser.add(board, new JsonArray());
                    }
                    JsonObject score = new JsonObject();
                    score.addProperty("period_offset", Long.parseLong(e.getKey().substring(at + 1)) - today);
                    score.add("score", entry.get("score"));
                    boardsOfUser.getAsJsonArray(board).add(score);
                }
            }
            data.add(seg[5], boardsOfUser);
            return answer(200, out);
        }
        return answer(404, error("unknown leaderboards path"));
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
