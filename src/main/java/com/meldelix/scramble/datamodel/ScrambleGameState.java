/*
 * Holds one player's live state for a single round: the clock, freeze and mega freeze timers, hint
 * and vision state, board rotation and flip, boosts, and a reward flag. The found words and score
 * belong to the ScrambleMove in mMove, and the word getters read through it. Both constructors
 * funnel into initialize; the short one starts a round with every effect off, the long one
 * restores every field plus a model id passed to the superclass. Callers change the state through
 * the public fields or the setters, and mMove must be assigned before addWord is used.
 */
package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.appmodel.ScrambleBoardFlip;
import com.meldelix.scramble.appmodel.ScrambleBoardRotation;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.ScrambleMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrambleGameState extends WFModelObject {
    public long mGameId;
    public long mPlayerId;
    public int mRoundId;
    public ScrambleMove mMove;
    public int mTimeRemaining;
    public boolean mFreezeActive;
    public int mFreezeTimeRemaining;
    public int mFreezeTimeDuration;
    public boolean mMegaFreezeActive;
    public int mMegaFreezeTimeRemaining;
    public boolean mHintActive;
    public boolean mMegaHintActive;

    public boolean mScrambleActive;
    public BoardWord mLastHint;
    /**
     * Not a constructor parameter, so each construction, including a restore, starts it empty.
     */
    public ArrayList<String> mPreviousHintWords;
    public ScrambleBoardRotation mBoardRotation;
    public ScrambleBoardFlip mBoardFlip;

    public boolean mVisionActive;
    /**
     * Keyed by vision level; storing a second list under the same level replaces the first.
     */
    public Map<Integer, List<String>> mVisionWordMap;
    public int mVisionLastUsedIndex;

    public List<Boost> mBoosts;
    
    public boolean mWatchToEarnGrantReward;

    /**
     * Returns 0 when no move is attached, so the state can be shown before any word is played.
     */
    public int getScore() {
        if (mMove != null) {
            return mMove.getScore();
        } else {
            return 0;
        }
    }

    public int getNumberOfWordsFound() {
        if (mMove != null) {
            return mMove.getNumberOfWordsFound();
        } else {
            return 0;
        }
    }

    public BoardWord getWord(String word) {
        if (mMove != null) {
            return mMove.getWord(word);
        } else {
            return null;
        }
    }

    /**
     * Unlike the getters above, this does not check mMove, so it requires a move to be attached
     * first.
     */
    public void addWord(BoardWord word) {
        mMove.addWord(word);
    }

    public ScrambleGameState(long gameId, long playerId, int roundId, int timeRemaining) {
        // The fresh round gets an empty mutable HashMap so setVisionActive has somewhere to store
        // words. Boosts start as null, so setBoosts must run before removeBoost. A freeze duration
        // of 0 skips the negative-duration fallback in initialize.
        initialize(gameId, playerId, roundId, timeRemaining, false, 0, 0, false, 0, false, false, null, ScrambleBoardRotation.ROTATION_0, ScrambleBoardFlip.NONE, false, new HashMap<Integer, List<String>>(), 0, false, null);
    }

    public ScrambleGameState(int id, long gameId, long playerId, int roundId, int timeRemaining, boolean freezeActive, int freezeTimeRemaining, int freezeTimeDuration, boolean megaFreezeActive, int megaFreezeTimeRemaining, boolean hintActive, boolean megaHintActive, 
                               BoardWord lastHint, ScrambleBoardRotation rotation, ScrambleBoardFlip flip, boolean visionActive, Map<Integer, List<String>> visionWordMap, int visionLastUsedIndex, boolean watchToEarnGrantReward, List<Boost> boosts) {
        super(id);

        initialize(gameId, playerId, roundId, timeRemaining, freezeActive, freezeTimeRemaining, freezeTimeDuration, megaFreezeActive, megaFreezeTimeRemaining, hintActive, megaHintActive, lastHint, rotation, flip, visionActive, visionWordMap, visionLastUsedIndex, watchToEarnGrantReward, boosts);
    }

    private void initialize(long gameId, long playerId, int roundId, int timeRemaining, boolean freezeActive, int freezeTimeRemaining, int freezeTimeDuration, boolean megaFreezeActive, int megaFreezeTimeRemaining, boolean hintActive, boolean megaHintActive, BoardWord lastHint, ScrambleBoardRotation rotation, ScrambleBoardFlip flip, boolean visionActive, Map<Integer, List<String>> visionWordMap, int visionLastUsedIndex, boolean watchToEarnGrantReward, List<Boost> boosts) {
        mGameId = gameId;
        mPlayerId = playerId;
        mRoundId = roundId;
        mTimeRemaining = timeRemaining;

        mFreezeActive = freezeActive;
        mFreezeTimeRemaining = freezeTimeRemaining;

        mFreezeTimeDuration = freezeTimeDuration;
        // A negative duration is replaced from the remaining time with a floor of 20: duration -1
        // with 35 seconds remaining gives 35, and with 12 remaining gives 20.
        if (mFreezeTimeDuration < 0) {
            mFreezeTimeDuration = Math.max(20, freezeTimeRemaining);
        }

        mMegaFreezeActive = megaFreezeActive;
        mMegaFreezeTimeRemaining = megaFreezeTimeRemaining;

        mHintActive = hintActive;
        mMegaHintActive = megaHintActive;
        mLastHint = lastHint;

        mBoardRotation = rotation;
        mBoardFlip = flip;
        
        mVisionActive = visionActive;
        mVisionWordMap = visionWordMap;
        mVisionLastUsedIndex = visionLastUsedIndex;

        // Create an empty list for previous hint words
        mPreviousHintWords = new ArrayList<String>();

        // The caller's list is kept as given, so removeBoost changes that same list.
        mBoosts = boosts;

        mWatchToEarnGrantReward = watchToEarnGrantReward;
    }

    public void setWatchToEarnGrantReward(boolean grantReward) {
        mWatchToEarnGrantReward = grantReward;
    }

    public boolean shouldWatchToEarnGrantReward() {
        return mWatchToEarnGrantReward;
    }

    @Override
    public long getServerId() {
        // Always -1, whatever id was passed to the long constructor.
        return -1L;
    }

    public void incrementTimeRemaining() {
        mTimeRemaining++;
    }

    public void setNoTimeRemaining() {
        mTimeRemaining = 0;
    }

    /**
     * The value is added without bounds, so a negative value lowers the clock and can take it
     * below zero.
     */
    public void increaseTimerByValue(int power) {
        mTimeRemaining += power;
    }

    public void setFreezeActive(boolean active, int timeRemaining) {
        mFreezeActive = active;
        // Deactivating ignores the given time and zeroes the countdown, so a stale remainder never
        // survives an inactive freeze.
        if (active) {
            mFreezeTimeRemaining = timeRemaining;
        } else {
            mFreezeTimeRemaining = 0;
        }
    }
    
    public void setMegaFreezeActive(boolean active, int timeRemaining) {
        mMegaFreezeActive = active;
        if (active) {
            mMegaFreezeTimeRemaining = timeRemaining;
        } else {
            mMegaFreezeTimeRemaining = 0;
        }
    }

    /**
     * The mega flag is written even when the hint is being turned off, so callers clearing a hint
     * should pass false for it.
     */
    public void setHintActive(boolean active, BoardWord boardWord, boolean isMegaHint) {
        mHintActive = active;
        mMegaHintActive = isMegaHint;
        // The hint word is only kept while the hint is active; passing false drops it whatever
        // word is supplied.
        mLastHint = active ? boardWord : null;

    }

    /**
     * If the map is null, the words are dropped, but vision is still flagged active and the index
     * still updates.
     */
    public void setVisionActive(int level, List<String> visionWords) {
        mVisionActive = true;

        // Store the vision words under this index
        if (mVisionWordMap != null) {
            mVisionWordMap.put(level, visionWords);
        }

        // Remember the last used vision index
        mVisionLastUsedIndex = level;
    }

    public void removeBoost(int index) {
        // Removes by position, so boosts after it shift down one index; the list must be set, and
        // the index must be in range.
        mBoosts.remove(index);
    }

    public void setVisionInactive() {
        // The stored words and last used index are kept, so a later setVisionActive adds to the
        // earlier levels.
        mVisionActive = false;
    }

    public void setScrambleActive(boolean active) { mScrambleActive = active; };

    public void setBoardRotation(ScrambleBoardRotation rotation) {
        mBoardRotation = rotation;
    }

    public void setBoardFlip(ScrambleBoardFlip flip) {
        mBoardFlip = flip;
    }

    public void setBoosts(List<Boost> boosts) {
        mBoosts = boosts;
    }

    @Override
    public String toString() {
        // Output covers most fields but leaves out the mega hint, vision, scramble and reward
        // flags.
        StringBuffer buffer = new StringBuffer();

        String newLine = "\n";
        buffer.append("gameId=" + mGameId + newLine);
        buffer.append("playerId=" + mPlayerId + newLine);
        buffer.append("roundId=" + mRoundId + newLine);
        buffer.append("move=" + mMove + newLine);
        buffer.append("timeRemaining=" + mTimeRemaining + newLine);
        buffer.append("freezeActive=" + mFreezeActive + newLine);
        buffer.append("freezeTimeRemaining=" + mFreezeTimeRemaining + newLine);
        buffer.append("megafreezeActive=" + mMegaFreezeActive + newLine);
        buffer.append("megafreezeTimeRemaining=" + mMegaFreezeTimeRemaining + newLine);
        buffer.append("hintActive=" + mHintActive + newLine);
        buffer.append("lastHint=" + mLastHint + newLine);
        buffer.append("boardRotation=" + mBoardRotation + newLine);
        buffer.append("boardFlip=" + mBoardFlip + newLine);
        buffer.append("boostStates=" + mBoosts + newLine);

        return buffer.toString();
    }
}
