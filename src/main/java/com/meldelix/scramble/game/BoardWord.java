/*
 * Represents a word found on the board, with its path of letter indices and an optional score. It
 * converts to and from JSON objects that map each word to its path spelled as letters, and to and
 * from lists of such objects stored under "boardWordsList". Parsing turns each letter into an
 * index ('a' is 0) and scores it through GameRules only when a board is given; serializing turns
 * the indices back into letters. Parse and serialize failures are logged to Crashlytics and
 * reported as null.
 */
package com.meldelix.scramble.game;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.game.rules.BasicGameRules;
import com.meldelix.scramble.game.rules.GameRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardWord implements Comparable<BoardWord> {
    private static final String LOG_TAG = BoardWord.class.getSimpleName();
    /**
     * Sorts by highest total score first and breaks ties by word.
     */
    public static final Comparator<BoardWord> SCORE_COMPARATOR = new HighestScoreFirstComparator();
    public final String mWord;
    /**
     * Each entry is a letter's offset from 'a' as written in JSON, so "CAT" becomes [2, 0, 19].
     */
    public final List<Integer> mPath;
    /**
     * Null when the word was parsed without a board.
     */
    public WordScore mWordScore;

    public BoardWord(String word, List<Integer> path, WordScore wordScore) {
        // Upper-casing with a fixed US locale keeps the result the same whatever the device's
        // language is, for example on Turkish-locale devices where 'i' upper-cases differently.
        this.mWord = word.toUpperCase(Locale.US);
        this.mPath = path;
        this.mWordScore = wordScore;
    }

    /**
     * Builds a placeholder whose path is the indices 0 through 15; its word is stored as "FOOBAR".
     */
    public static BoardWord getDummyWord() {
        ArrayList path = new ArrayList();

        for(int dummyScore = 0; dummyScore < 16; ++dummyScore) {
            path.add(Integer.valueOf(dummyScore));
        }

        WordScore score = new WordScore(4, 0, BoardTile.Bonus.None, 0);
        return new BoardWord("foobar", path, score);
    }

    public int getWordLength() {
        return this.mWord == null?0:this.mWord.length();
    }

    @Override
    public String toString() {
        return String.format("<BoardWord (%s): %s:%s>", new Object[]{this.mWordScore, this.mWord, this.mPath});
    }

    public WordScore getWordScore() {
        return this.mWordScore;
    }

    public void setWordScore(WordScore wordScore) {
        this.mWordScore = wordScore;
    }

    public String getWordString() {
        return this.mWord;
    }

    /**
     * Sorts ascending by total score, the opposite of SCORE_COMPARATOR; both words need a non-null
     * mWordScore.
     */
    @Override
    public int compareTo(BoardWord that) {
        Integer score = Integer.valueOf(this.mWordScore.getTotalScore());
        return score.compareTo(Integer.valueOf(that.mWordScore.getTotalScore()));
    }

    /**
     * Returns the first entry in the parsed object's order, or null when the object is empty or
     * parsing fails.
     */
    public static BoardWord parseBoardWord(GameBoard gameBoard, String jsonString) {
        try {
            List<BoardWord> boardWords = parseBoardWords(gameBoard, JsonUtils.parseJsonObject(jsonString), (GameRules)null);
            if(boardWords != null && boardWords.size() > 0) {
                return boardWords.get(0);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    public static List<BoardWord> parseBoardWords(GameBoard gameBoard, String jsonString) {
        List<BoardWord> boardWords = null;

        try {
            boardWords = parseBoardWords(gameBoard, JsonUtils.parseJsonObject(jsonString), (GameRules)null);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return boardWords;
    }

    public static List<BoardWord> parseBoardWords(GameBoard gameBoard, JsonObject json, GameRules rules) {
        try {
            if(rules == null) {
                rules = new BasicGameRules();
            }

            if(json != null) {
                Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
                List<BoardWord> boardWords = new ArrayList<BoardWord>(entrySet.size());

                for(Map.Entry<String, JsonElement> entry : entrySet) {
                    String word = entry.getKey();
                    JsonElement jsonElemWord = entry.getValue();
                    // The value is the path spelled as letters; it is lower-cased so that
                    // subtracting 97 ('a') yields indices starting at 0.
                    String wordStr = jsonElemWord.getAsString().toLowerCase(Locale.US);
                    List<Integer> path = new ArrayList<Integer>(wordStr.length());

                    for(int i = 0; i < wordStr.length(); ++i) {
                        // For example, 'c' (99) gives 2.
                        int letterIndex = wordStr.charAt(i) - 97;
                        // dotless i counts as 'i'; a combining dot above is skipped
                        if(letterIndex == 208) {
                            letterIndex = 8;
                        } else if(letterIndex == 678) {
                            continue;
                        }

                        path.add(Integer.valueOf(letterIndex));
                    }

                    // Without a board no score is computed, so every word from
                    // parseBoardWordsLists has a null score.
                    WordScore wordScore = gameBoard == null ? null : rules.calculateScore(gameBoard, path);
                    boardWords.add(new BoardWord(word, path, wordScore));
                }

                return boardWords;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * A missing "boardWordsList" array gives an empty list. Each inner object is parsed without a
     * board, and an element that is not an object throws, which makes the whole result null.
     */
    public static List<List<BoardWord>> parseBoardWordsLists(String jsonString, GameRules rules) {
        if(jsonString != null) {
            try {
                JsonObject json = JsonUtils.parseJsonObject(jsonString);
                JsonArray jsonBoardWordsLists = JsonUtils.getJsonArray(json, "boardWordsList");
                ArrayList boardWordsLists = null;
                int len = 0;
                if(jsonBoardWordsLists != null) {
                    len = jsonBoardWordsLists.size();
                }

                boardWordsLists = new ArrayList(len);

                for(int i = 0; i < len; ++i) {
                    JsonObject jsonElem = jsonBoardWordsLists.get(i).getAsJsonObject();
                    boardWordsLists.add(parseBoardWords(null, jsonElem, rules));
                }

                return boardWordsLists;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    /**
     * Each word becomes a key whose value is its path spelled back as letters, so [2, 0, 19]
     * becomes "CAT". Null words and null paths are skipped. The loop runs over a shallow copy of
     * the list. org.json's put replaces an existing key, so when two entries share a word only the
     * last one is kept.
     */
    public static JSONObject serializeBoardWordsToJSONObject(List<BoardWord> boardWords) {
        ArrayList boardWordsCopy = new ArrayList(boardWords);

        try {
            JSONObject json = new JSONObject();
            Iterator iterator = boardWordsCopy.iterator();

            while(true) {
                BoardWord bw;
                do {
                    if(!iterator.hasNext()) {
                        return json;
                    }

                    bw = (BoardWord)iterator.next();
                } while(bw == null);

                if(bw.mPath != null) {
                    List path = bw.mPath;
                    StringBuilder word = new StringBuilder(path.size());

                    for(int i = 0; i < path.size(); ++i) {
                        int letterIndex = ((Integer)path.get(i)).intValue();
                        word.append((char)(letterIndex + 97));
                    }

                    json.put(bw.mWord.toUpperCase(Locale.US), word.toString().toUpperCase(Locale.US));
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Wraps each list's object in an array under "boardWordsList", the same layout
     * parseBoardWordsLists reads.
     */
    public static String serializeBoardWordsListsToString(List<List<BoardWord>> boardWordsLists) {
        ArrayList boardWordsListCopy = new ArrayList(boardWordsLists);

        try {
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = boardWordsListCopy.iterator();

            while(iterator.hasNext()) {
                List boardWords = (List)iterator.next();
                jsonArray.put(serializeBoardWordsToJSONObject(boardWords));
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("boardWordsList", jsonArray);
            return jsonObject.toString();
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * A failed serialization yields "{}" instead of null.
     */
    public static String serializeBoardWordsToString(List<BoardWord> boardWords) {
        JSONObject json = serializeBoardWordsToJSONObject(boardWords);
        if(json == null) {
            json = new JSONObject();
        }

        return json.toString();
    }

    public static String serializeBoardWordToString(BoardWord boardWord) {
        ArrayList boardWords = new ArrayList(1);
        boardWords.add(boardWord);
        return serializeBoardWordsToString(boardWords);
    }

    /**
     * Comparing right to left gives descending order, so scores 30 and 12 put 30 first; words with
     * equal scores are ordered alphabetically.
     */
    static final class HighestScoreFirstComparator implements Comparator<BoardWord> {
        @Override
        public int compare(BoardWord leftBoardWord, BoardWord rightBoardWord) {
            Integer rightScore = Integer.valueOf(rightBoardWord.mWordScore.mTotalScore);
            int diff = rightScore.compareTo(Integer.valueOf(leftBoardWord.mWordScore.mTotalScore));
            return diff == 0?leftBoardWord.mWord.compareTo(rightBoardWord.mWord):diff;
        }
    }
}
