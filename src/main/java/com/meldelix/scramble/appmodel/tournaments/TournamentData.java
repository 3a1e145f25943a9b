/*
 * Parses a tournament JSON object into id, type, group id, a zero-based current round, an optional
 * start time, and lists of games and players. The lookup helpers search those lists from the end.
 * The round is computed before the players are parsed, because each player is built with it and
 * with the friend ids.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Date;

public class TournamentData {
    public long mId;
    public String mType;

    public int mRound;

    // When this tournament will start in terms of UTC time.
    // This will only be set if returned from the server.
    public long mTournamentStartTimestamp;

    // Group identifier the tournament is associated with.
    public String mGroupId;

    // Games of the tournament.
    public ArrayList<TournamentGame> mGames;

    // Players who have entered the tournament.
    public ArrayList<TournamentPlayer> mPlayers;

    public TournamentData(JsonObject JSON, long[] friendUserIds) {
        // Stays -1 when bot_fill_time is missing or cannot be parsed.
        this.mTournamentStartTimestamp = -1L;

        this.mId = JsonUtils.getLong(JSON, "id");
        this.mType = JsonUtils.getString(JSON, "type");

        // Group ID
        this.mGroupId = JsonUtils.getStringOrEmpty(JSON, "group_id");

        try {
            Date start = JsonUtils.getDate(JSON, "bot_fill_time");
            this.mTournamentStartTimestamp = start.getTime();
        }
        catch (Exception e) {
            // if the date fails to parse for any reason just ignore this and still function.
        }

        // The server round is one-based and defaults to 1, so current_round 3 becomes 2 and a
        // missing value becomes 0.
        this.mRound = JsonUtils.getIntOr(JSON, "current_round", 1) - 1;

        // parseGames reads this.mId, so the id must already be set.
        this.mGames = this.parseGames(JSON);
        this.mPlayers = this.parsePlayers(JSON, this.mRound, friendUserIds);
    }

    public ArrayList<TournamentGame> parseGames(JsonObject JSON) {
        // Returns null, not an empty list, when "games" is absent or empty; the lookup helpers
        // treat null as no entries.
        ArrayList<TournamentGame> games = null;

        JsonArray JSONGames = JsonUtils.getJsonArray(JSON, "games");
        if (JSONGames != null && JSONGames.size() != 0) {
            games = new ArrayList<TournamentGame>(JSONGames.size());

            for (int i = 0, l = JSONGames.size(); i < l; ++i) {
                // Each element must be an object, since getAsJsonObject throws otherwise, unlike
                // players, which skips non-objects.
                TournamentGame game = new TournamentGame(this.mId, JSONGames.get(i).getAsJsonObject());
                games.add(game);
            }
        }

        return games;
    }

    public ArrayList<TournamentPlayer> parsePlayers(JsonObject JSON, int round, long[] friendUserIds) {
        ArrayList<TournamentPlayer> players = null;

        JsonArray JSONPlayers = JsonUtils.getJsonArray(JSON, "players");
        if (JSONPlayers != null && JSONPlayers.size() != 0) {
            players = new ArrayList<TournamentPlayer>(JSONPlayers.size());

            for (int i = 0, l = JSONPlayers.size(); i < l; ++i) {
                JsonElement JSON2 = JSONPlayers.get(i);

                // Non-object entries are skipped, so the list can be shorter than the array.
                if (JSON2 != null && JSON2.isJsonObject()) {
                    TournamentPlayer player = new TournamentPlayer(JSON2.getAsJsonObject(), round, friendUserIds);
                    players.add(player);
                }
            }
        }

        return players;
    }

    /**
     * Scans from the end, so the last matching game wins. A game matches when the player created
     * it or is its opponent and its zero-based round equals round. Returns null for a null player,
     * no games, or no match.
     */
    public TournamentGame getGameForPlayer(TournamentPlayer player, int round) {
        if (player == null) {
            return null;
        }

        // go backwards to get most recent game
        for (int i = this.mGames == null ? -1 : this.mGames.size() - 1; i >= 0; --i) {
            TournamentGame game = this.mGames.get(i);

            // Is this our game?
            if (game.getCreatedByUserId() == player.getUserId() || game.getOpponentId() == player.getUserId()) {
                // Does the round match up?
                if (game.mRound == round) {
                    return game;
                }
            }
        }

        return null;
    }

    public TournamentPlayer findPlayer(long userId) {
        // With duplicate user ids the last entry is returned; a null list gives null.
        for (int i = this.mPlayers == null ? -1 : this.mPlayers.size() - 1; i >= 0; --i) {
            TournamentPlayer player = this.mPlayers.get(i);

            if (player.getUserId() == userId) {
                return player;
            }
        }

        return null;
    }
};
