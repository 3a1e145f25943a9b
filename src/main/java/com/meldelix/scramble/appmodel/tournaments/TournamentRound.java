package com.meldelix.scramble.appmodel.tournaments;

import com.meldelix.scramble.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Seats are numbered from 0. Seat s belongs to match s/2, with even seats as player one and odd
 * seats as player two. For example, seat 5 is player two of match 2.
 */
public class TournamentRound {
    public int mRound;
    public long mTournamentId;
    public TournamentMatch[] mTournamentMatches;

    public TournamentRound(long tournamentId, int round, int matchCount) {
        mTournamentId = tournamentId;
        mRound = round;
        mTournamentMatches = new TournamentMatch[matchCount];
        // Every match is created up front, so lookups by seat or index never meet a null match.
        for (int i = 0; i < matchCount; ++i) {
            mTournamentMatches[i] = new TournamentMatch(tournamentId, round);
        }
    }

    /**
     * Finds the user for the first matching UserId
     * @param userId The user id to match on.
     * @return Returns the valid found TournamentPlayer, or null if not found.
     */
    public TournamentPlayer findUser(long userId) {
        TournamentPlayer result = null;
        // Returns the player from the first match that holds the id.
        for (int i = 0; i < mTournamentMatches.length; ++i) {
            result = mTournamentMatches[i].findUser(userId);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the user at the specified seat
     * @param index The seat the user is in.
     * @return The TournamentPlayer instance for the specified index.
     */
    public TournamentPlayer getUser(int index) {
        // index must be below twice the match count, or the array access throws.
        TournamentMatch match = mTournamentMatches[index / 2];
        return ((index % 2) == 0) ? match.getPlayerOne() : match.getPlayerTwo();
    }

    /**
     * Gets only the human players in the round.
     * @return Every player in the round's matches that is not a bot.
     */
    public TournamentPlayer[] getHumanPlayers() {

        List<TournamentPlayer> players =  new ArrayList<TournamentPlayer>();
        // Loop through all matches and add any human players
        for(TournamentMatch match : mTournamentMatches){

            // Every match must be full here. An empty seat makes the isBotPlayer call throw.
            if(!match.getPlayerOne().isBotPlayer()){
                players.add(match.getPlayerOne());
            }

            if(!match.getPlayerTwo().isBotPlayer()){
                players.add(match.getPlayerTwo());
            }

        }

        return players.toArray(new TournamentPlayer[players.size()]);

    }

    /**
     * Seats the specified user and the specified seat.
     * @param user The user to seat.
     * @param userSeat The seat number that we want to seat the user in.
     * @return The match for the user.
     */
    public TournamentMatch seatUser(TournamentPlayer user, int userSeat) {
        // Seating over an occupied seat replaces that player without returning them.
        TournamentMatch match = mTournamentMatches[userSeat / 2];
        if ((userSeat % 2) == 0) {
            match.seatPlayerOne(user);
        } else {
            match.seatPlayerTwo(user);
        }
        return match;
    }

    /**
     * Drops the user at the specified seat.
     * @param userSeat The seat number of the user to be dropped.
     * @return The match for the specified user seat.
     */
    public TournamentMatch dropUser(int userSeat) {
        TournamentMatch match = mTournamentMatches[userSeat / 2];
        if ((userSeat % 2) == 0) {
            // The dropped player is discarded. Only the match is returned.
            match.dropPlayerOne();
        } else {
            match.dropPlayerTwo();
        }
        return match;
    }

    /**
     * Are all the matches for this round complete?
     * @return true if all matches are complete, otherwise false.
     */
    public boolean isComplete() {
        boolean result = false;
        // With zero matches, the loop never runs and the round counts as complete.
        for (TournamentMatch match : mTournamentMatches) {
            if (!match.isMatchComplete()) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Gets the winner of this round when it has a single match, otherwise null.
     * @return TournamentPlayer
     */
    public TournamentPlayer getWinner() {
        TournamentPlayer winner = null;
        // Only a round with a single match, the final, has a winner.
        if (mTournamentMatches.length == 1) {
            winner = mTournamentMatches[0].getWinner();
        }
        return winner;
    }

    /**
     * Is every match on this round full?
     * @return true if every match is full, otherwise false
     */
    public boolean areAllMatchesFull() {
        boolean result = false;
        // With zero matches, this returns true.
        for (TournamentMatch match : mTournamentMatches) {
            if (!match.isMatchFull()) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Marks every match in this round as having a game.
     */
    public void setMatchesAsPlaying() {
        int matchLength = mTournamentMatches.length;
        for (int i = 0; i < matchLength; ++i) {
            mTournamentMatches[i].mHasGame = true;
        }
    }

    /**
     * Gets the TournamentMatch associated to the provided index
     *
     * @param matchIndex The index used to retrieve the match.
     * @return The TournamentMatch gathered at the specified matchIndex index.
     */
    public TournamentMatch getMatchAtIndex(int matchIndex) {
        return mTournamentMatches[matchIndex];
    }

    /**
     * Gets the match for the specified user.
     * @param user The user to get the match for.
     * @return The Users match, or null if not match is found.
     */
    public TournamentMatch getMatchForUser(WFUser user) {
        TournamentMatch result = null;
        if (user != null) {
            for (int i = 0; i < mTournamentMatches.length; ++i) {
                TournamentMatch match = mTournamentMatches[i];
                if (match.containsUser(user)) {
                    result = match;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(123);
        for (TournamentMatch match : mTournamentMatches) {
            builder.append(match);
        }
        builder.append('}');
        return builder.toString();
    }
}
