/*
 * Represents one player's move in a round: either a marker type such as resign or decline, or a
 * submitted move carrying energy costs, found words and score summaries. Moves are rebuilt from
 * server JSON through buildFromWFMove or buildFromJsonString, or from a costs-only string, and
 * written back with serializeToString. addWord replaces any earlier word with the same text while
 * adjusting the running score and the longest and best word records. Parse failures are logged to
 * Crashlytics and come back as a null move rather than an exception.
 */
package com.meldelix.scramble.game;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.game.rules.GameRules;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrambleMove
{
    private final static String LOG_TAG = ScrambleMove.class.getSimpleName();
    
    private ScrambleMoveType mType;
    public int mEnergyUsed;
    private long mTimeEnergyUsed;
    private int mCostsEnergy;
    public int mScore;
    public List<BoardWord> mWordsFound;
    public List<BoardWord> mWordsFound_tmp;
    private String mLongestWord;
    private String mHighestScoringWord;
    private int mLongestWordLength;
    private int mHighestScoringWordPoints;
    private int mSpeed;
    
    public int mScore_tmp;

    /**
     * Used directly for the marker types; the submit constructor chains here first so the word
     * list exists before addWord runs.
     */
    public ScrambleMove(ScrambleMoveType type)
    {
        mWordsFound = new ArrayList<BoardWord>();
        mWordsFound_tmp = null;
        mLongestWordLength = 0;
        mHighestScoringWordPoints = 0;

        mScore_tmp = -1;

        mType = type;
    }

    public ScrambleMove(int costsEnergy,
                        long timeEnergyUsed,
                        int energyUsed,
                        List<BoardWord> wordsFound,
                        int score,
                        String longestWord,
                        String highestScoringWord,
                        int highestScoringWordPoints,
                        int speed)
    {
        this(ScrambleMoveType.SubmitMove);
        // Caps the cost at 1 and moves any excess into mEnergyUsed: costsEnergy 3 with energyUsed
        // 2 gives mCostsEnergy 1 and mEnergyUsed 4. Values of 1 or less are kept unchanged.
        mCostsEnergy = Math.min(1, costsEnergy);
        mTimeEnergyUsed = timeEnergyUsed;
        mEnergyUsed = energyUsed;
        if (costsEnergy > 1)
        {
            mEnergyUsed += (costsEnergy - 1);
        }

        // A null list, as passed by buildFromCostsString, leaves the move with no words.
        if (wordsFound != null)
        {
            final int wordsFoundSize = wordsFound.size();
            for (int i = 0; i < wordsFoundSize; i++)
            {
                BoardWord wordFound = wordsFound.get(i);

                // this adds all the points for the word
                this.addWord(wordFound);
            }
        }
        // The caller's score and word summaries then overwrite what addWord accumulated.
        // mLongestWordLength keeps the length found from the added words, so later addWord calls
        // compare against that length.
        mScore = score;
        mLongestWord = longestWord;
        mHighestScoringWord = highestScoringWord;
        mHighestScoringWordPoints = highestScoringWordPoints;
        mSpeed = speed;
    }

    public ScrambleMoveType getType()
    {
        return mType;
    }

    public int getCostsEnergy()
    {
        return mCostsEnergy;
    }

    public long getTimeEnergyUsed()
    {
        return mTimeEnergyUsed;
    }

    public int getEnergyUsed()
    {
        return mEnergyUsed;
    }

    public List<BoardWord> getWordsFound()
    {
        return mWordsFound;
    }

    public int getNumberOfWordsFound()
    {
        return mWordsFound.size();
    }

    /**
     * Replacing a word with the same text subtracts the old word's total before adding the new
     * one, so swapping a 5-point entry for an 8-point one raises mScore by 3. Words without a
     * score change only the list. The longest and best records only grow; removing the old word
     * never lowers them.
     */
    public void addWord(BoardWord wordFound)
    {
        BoardWord existingWord = getWord(wordFound.mWord);
        if (existingWord != null)
        {
            mWordsFound.remove(existingWord);
            if (existingWord.mWordScore != null)
            {
                mScore -= existingWord.mWordScore.mTotalScore;
            }
        }

        mWordsFound.add(wordFound);

        if (wordFound.mWordScore != null)
        {
            mScore += wordFound.mWordScore.mTotalScore;
            // A tie in length keeps the earlier word; the same holds for equal points below.
            if (wordFound.mWord.length() > mLongestWordLength)
            {
                mLongestWordLength = wordFound.mWord.length();
                mLongestWord = wordFound.mWord;
            }
            if (wordFound.mWordScore.mTotalScore > mHighestScoringWordPoints)
            {
                mHighestScoringWordPoints = wordFound.mWordScore.mTotalScore;
                mHighestScoringWord = wordFound.mWord;
            }
        }
    }

    /**
     * Exact, case-sensitive match on the word text; returns the first hit or null.
     */
    public BoardWord getWord(String word)
    {
        final int wordsFoundSize = mWordsFound.size();
        for (int i = 0; i < wordsFoundSize; i++)
        {
            BoardWord wordFound = mWordsFound.get(i);
            if (wordFound.mWord.equals(word))
            {
                return wordFound;
            }
        }
        return null;
    }

    public int getScore()
    {
        return mScore;
    }

    public String getLongestWord()
    {
        return mLongestWord;
    }

    public String getHighestScoringWord()
    {
        return mHighestScoringWord;
    }

    public int getHighestScoringWordPoints()
    {
        return mHighestScoringWordPoints;
    }

    /**
     * Computed from the word count, not from mSpeed: 7 words give 3 by integer division.
     */
    public int getSpeed()
    {
        return getNumberOfWordsFound() / 2;
    }

    /**
     * Adds to the energy already recorded rather than replacing it.
     */
    public void updateEnergyUsed(int energyUsed)
    {
        mEnergyUsed += energyUsed;
    }

    public void setTimeEnergyUsed(long energyUsed)
    {
        mTimeEnergyUsed = energyUsed;
    }

    /**
     * Required keys use the plain getters, while the summary keys use the Or variants with null or
     * 0 defaults. Any exception during parsing or construction is logged and the method returns
     * null.
     */
    public static ScrambleMove buildFromJsonString(GameBoard board, String moveString, GameRules rules)
    {
        ScrambleMove move = null;
        try
        {
            JsonObject moveObj = JsonUtils.parseJsonObject(moveString);
            int costsEnergy = JsonUtils.getInt(moveObj, "costsEnergy");
            long timeEnergyUsed = JsonUtils.getLongOr(moveObj, "timeEnergyUsed", 0l);
            int energyUsed = JsonUtils.getInt(moveObj, "energyUsed");
            int score = JsonUtils.getInt(moveObj, "pScore");
            JsonObject wordsFoundObj = JsonUtils.getJsonObject(moveObj, "wordsFound");
            String longestWord = JsonUtils.getStringOr(moveObj, "longest_word", null);
            String highestScoringWord = JsonUtils.getStringOr(moveObj, "highest_scoring_word", null);
            int highestScoringWordPoints = JsonUtils.getIntOr(moveObj, "highest_scoring_word_points", 0);
            int speed = JsonUtils.getIntOr(moveObj, "speed", 0);
            // Words are parsed against the board and scored by the rules before the constructor
            // adds them.
            List<BoardWord> wordsFound = BoardWord.parseBoardWords(board, wordsFoundObj, rules);
            move = new ScrambleMove(costsEnergy, timeEnergyUsed, energyUsed, wordsFound, score, longestWord,
                    highestScoringWord,
                    highestScoringWordPoints, speed);
        } catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }

        return move;
    }

    public static ScrambleMove buildFromWFMove(GameBoard board, WFMove wfMove, GameRules rules)
    {
        ScrambleMove move = null;
        // Four marker values of getX1 produce moves with no data. Any other value treats the move
        // text as JSON, which yields null if parsing fails.
        if (wfMove.getX1() == 'a')
        {
            move = new ScrambleMove(ScrambleMoveType.DeclineInvite);
        } else if (wfMove.getX1() == 'd')
        {
            move = new ScrambleMove(ScrambleMoveType.GameOver);
        } else if (wfMove.getX1() == 'c')
        {
            move = new ScrambleMove(ScrambleMoveType.Resign);
        } else if( wfMove.getX1() == '`')
        {
            move = new ScrambleMove(ScrambleMoveType.Draw);
        } else
        {
            move = ScrambleMove.buildFromJsonString(board, wfMove.getText(), rules);
        }

        return move;
    }

    /**
     * Builds a submit move that holds only energy data: no words, score 0 and no summaries. Parse
     * failures are logged with the input string and give null.
     */
    public static ScrambleMove buildFromCostsString(String costsString)
    {
        ScrambleMove move = null;
        try
        {
            JsonObject costsObj = JsonUtils.parseJsonObject(costsString);
            int costsEnergy = JsonUtils.getInt(costsObj, "costsEnergy");
            long timeEnergyUsed = JsonUtils.getLongOr(costsObj, "timeEnergyUsed", 0);
            int energyUsed = JsonUtils.getInt(costsObj, "energyUsed");
            move = new ScrambleMove(costsEnergy, timeEnergyUsed, energyUsed, null, 0, null, null, 0, 0);
        } catch (Exception e)
        {
            Crashlytics.logException(new IllegalArgumentException("could not parse swf move cost: " + costsString, e));
        }

        return move;
    }

    /**
     * withIds decides the energy key (ticketsUsed or energyUsed) and whether the real
     * timeEnergyUsed or 0 is written; everything else is the same either way. costsEnergy is
     * written as a string while the other numbers stay numeric. Returns null if JSONObject throws
     * on a value.
     */
    public static String serializeToString(ScrambleMove scrambleMove, boolean withIds)
    {
        String result = null;
        try
        {
            JSONObject moveObject = new JSONObject();
            moveObject.put("costsEnergy", Integer.toString(scrambleMove.getCostsEnergy()));
            moveObject.put("timeEnergyUsed", withIds ? scrambleMove.getTimeEnergyUsed() : 0L);
            moveObject.put(withIds ? "ticketsUsed" : "energyUsed", scrambleMove.getEnergyUsed());
            moveObject.put("wordsFound", BoardWord.serializeBoardWordsToJSONObject(scrambleMove.getWordsFound()));
            moveObject.put("pScore", scrambleMove.getScore());
            moveObject.put("longest_word", scrambleMove.getLongestWord());
            moveObject.put("highest_scoring_word", scrambleMove.getHighestScoringWord());
            moveObject.put("highest_scoring_word_points", scrambleMove.getHighestScoringWordPoints());
            // Written from getSpeed, so it reflects the current word count, not the speed passed
            // to the constructor.
            moveObject.put("speed", scrambleMove.getSpeed());

            result = moveObject.toString();
        } catch (JSONException e)
        {
            Crashlytics.logException(e);
        }

        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();
        ret.append("<ScrambleMove: ");
        // Only SubmitMove prints its fields; the marker types print just their label.
        switch (mType)
        {
            case DeclineInvite:
                ret.append("DECLINE INVITE");
                break;
            case GameOver:
                ret.append("GAME OVER");
                break;
            case Resign:
                ret.append("RESIGN");
                break;
            case Draw:
                ret.append("DRAW");
                break;
            case SubmitMove:
                ret.append("MOVE SUBMIT: ");
                ret.append("costsEnergy =").append(mCostsEnergy);
                ret.append("timeEnergyUsed").append(mTimeEnergyUsed);
                ret.append("energyUsed=").append(mEnergyUsed);
                ret.append("wordsFound =").append(mWordsFound);
                ret.append("score =").append(mScore);
                ret.append("longestWord =").append(mLongestWord);
                ret.append("highestScoringWord =").append(mHighestScoringWord);
                ret.append("highestScoringWordPoints =").append(mHighestScoringWordPoints);
                ret.append("speed =").append(mSpeed);
                break;
            default:
                break;
        }
        ret.append(">");
        return ret.toString();
    }
}
