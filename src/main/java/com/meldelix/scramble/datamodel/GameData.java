package com.meldelix.scramble.datamodel;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.GameBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Board setup and settings for one game, read from and written to the server's JSON game data.
 */
public class GameData {
// Constants
    private static final String LOG_TAG = GameData.class.getSimpleName();


// Members
    private final int mNumRounds;
    private int mTotalGameTime;
    private final int mNumPlayers;
    private final int mBoardSize;
    // Game board key: R_0
    private final List<GameBoard> mGameBoards;
    // The valid words of each board
    private List<List<BoardWord>> mAllWords;
    private final int mNumTurns;
    private final GameType mGameType;
    private final int mChallengeId;
    // Asset path of the custom board background
    private final String mCustomBoardBgAssetPath;
    // The language of the game
    private String mGameLanguage;

// Construction

    public GameData(int numRounds, int totalGameTime, int numPlayers, int boardSize, List<GameBoard> gameBoards,
            int numTurns, GameType gameType, String gameLanguage) {
        // A challenge id of -1 means the game has no challenge, which matches the parse default.
        this(numRounds, totalGameTime, numPlayers, boardSize, gameBoards, numTurns, gameType, -1, gameLanguage);
    }

    public GameData(int numRounds, int totalGameTime, int numPlayers, int boardSize, List<GameBoard> gameBoards,
            int numTurns, GameType gameType, int challengeId, String gameLanguage) {
        this(numRounds, totalGameTime, numPlayers, boardSize, gameBoards, numTurns, gameType, challengeId, null, gameLanguage);
    }

    public GameData(int numRounds, int totalGameTime, int numPlayers, int boardSize, List<GameBoard> gameBoards,
            int numTurns, GameType gameType, int challengeId, String customBoardBgAssetPath, String gameLanguage) {
        mNumRounds = numRounds;
        mTotalGameTime = totalGameTime;
        mNumPlayers = numPlayers;
        mBoardSize = boardSize;
        mGameBoards = gameBoards;
        mNumTurns = numTurns;
        mGameType = gameType;
        mChallengeId = challengeId;
        mCustomBoardBgAssetPath = customBoardBgAssetPath;
        mGameLanguage = gameLanguage;
    }

// Methods

    public int getNumRounds() {
        return mNumRounds;
    }


    public int getNumPlayers() {
        return mNumPlayers;
    }


    public int getBoardSize() {
        return mBoardSize;
    }


    public int getTotalGameTime() {
        return mTotalGameTime;
    }


    public void setTotalGameTime(int totalGameTime) {
        mTotalGameTime = totalGameTime;
    }


    public int getNumTurns() {
        return mNumTurns;
    }


    public GameType getGameType() {
        return mGameType;
    }

    public String getGameLanguage() {
        return mGameLanguage;
    }


    /**
     * Get the game board for a round index.
     * @param roundIndex The index of the round
     * @return The game board for the round index specified, or null if there is none
     */
    public GameBoard getGameBoard(int roundIndex) {
        // A round past the last board gives null instead of throwing.
        return (roundIndex < mGameBoards.size()) ? mGameBoards.get(roundIndex) : null;
    }


    /**
     * Set all the valid words for all the boards
     * @param words a list holding the valid words of each board
     */
    public void setAllWords(List<List<BoardWord>> words) {
        mAllWords = words;
    }


    /**
     * Get all the valid words for a board with a certain index.
     * @param roundIndex The index of the board to return all the words for
     * @return The valid words for the board, or null if there are none
     */
    public List<BoardWord> getAllWords(int roundIndex) {
        List<BoardWord> allWords = null;
        
        if (mAllWords != null) {
            // A missing word list, or a round past its end, gives null. Callers must handle both.
            if (mAllWords.size() > roundIndex && mAllWords.size() != 0) {
                allWords = mAllWords.get(roundIndex);
            }
        }
        
        return allWords;
    }


    public int getChallengeId() {
        return mChallengeId;
    }


    public String getCustomBoardBgAssetPath() {
        return mCustomBoardBgAssetPath;
    }


    /**
     * Parse the json representing and object of type GameData.  Will return null if the parse fails
     *   for any reason.  An empty string for the gameData is not considered an error condition and
     *   will result in a null game data object being returned.  If any errors are found parsing the
     *   json, the exception will be logged and caught so nothing should be thrown.
     * @param gameData json string representing object of type GameData
     * @return the parsed object or null if error or no data
     */
    public static GameData parseGameData(String gameData) {

        GameData gameDataObj = null;

        if (!TextUtils.isEmpty(gameData)) {
            try {
                JsonObject jsonGameData = JsonUtils.parseJsonObject(gameData);

                // A missing "game_lang" falls back to "en". Serialization omits the key when the
                // language is null, so such data reads back as "en".
                String gameLang = JsonUtils.getStringOr(jsonGameData, "game_lang", "en");
                int totalGameTime = JsonUtils.getInt(jsonGameData, "totalGameTime");
                int numPlayers = JsonUtils.getInt(jsonGameData, "numPlayers");
                int boardSize = JsonUtils.getInt(jsonGameData, "bSize");
                int numTurns = JsonUtils.getInt(jsonGameData, "numTurns");
                GameType gameType = GameType.fromServerId(JsonUtils.getInt(jsonGameData, "gameType"));
                int challengeId = JsonUtils.getIntOr(jsonGameData, "challenge_id", -1);
                String customBoardAssetPath = JsonUtils.getStringOrEmpty(jsonGameData, "customBoardAsset");

                JsonObject jsonPlayerRoundBoard = JsonUtils.getJsonObject(jsonGameData, "playerRoundBoard");

                // The round count comes from the number of entries in "playerRoundBoard", not from
                // the "numRounds" field. The keys are expected to be R_0 to R_(n-1).
                int numRounds = JsonUtils.countEntries(jsonPlayerRoundBoard);
                List<GameBoard> gameBoards = new ArrayList<GameBoard>(numRounds);

                for (int i = 0; i < numRounds; i++) {
                    GameBoard gameBoard = GameBoard.parseGameBoard(jsonPlayerRoundBoard, getJsonRoundKey(i), boardSize);
                    // If an invalid game board is encountered, then stop parsing.
                    if (gameBoard != null) {
                        gameBoards.add(gameBoard);
                    }
                    else {
                        // One bad board discards the whole game, so callers get either every round
                        // or null.
                        return null;
                    }
                }

                gameDataObj = new GameData(numRounds, totalGameTime, numPlayers, boardSize,
                            gameBoards, numTurns, gameType, challengeId, customBoardAssetPath, gameLang);
            }
            catch(Exception e) {
                // If we run into any errors then stop parsing the data.
                Crashlytics.logException(e);
            }
        }

        return gameDataObj;
    }


    /**
     * Serialize the data within a GameData object into a json string.  If any problems are
     *   encountered throughout the process, this method will return null.
     * 
     * @param gameData the game data to serialize
     * @return null if error serializing.
     */
    public static String serializeGameData(GameData gameData) {
        String gameDataString = null;
         // A null gameData or a null board throws inside the try and ends up as a null result.
         try {
            JsonObject jsonPlayerRoundBoard = new JsonObject();
            for (int i = 0; i < gameData.getNumRounds(); i++) {
                GameBoard gameBoard = gameData.getGameBoard(i);
                BoardTile[] tiles = gameBoard.mTiles;
                StringBuilder boardLetters = new StringBuilder(tiles.length);
                StringBuilder bonusLetters = new StringBuilder(tiles.length);
                for (BoardTile tile : tiles) {
                    boardLetters.append(tile.mScrambleLetter.mKeyChar);
                    bonusLetters.append(tile.mBonus.mKeyChar);
                }

                JsonObject jsonRoundData = new JsonObject();
                // Board letters are written in upper case
                jsonRoundData.addProperty("bLetters", boardLetters.toString().toUpperCase(Locale.US));
                jsonRoundData.addProperty("bBonus", bonusLetters.toString());

                jsonPlayerRoundBoard.add(getJsonRoundKey(i), jsonRoundData);
            }

            JsonObject jsonGameData = new JsonObject();
            jsonGameData.addProperty("numRounds", gameData.getNumRounds());
            jsonGameData.addProperty("totalGameTime", gameData.getTotalGameTime());
            jsonGameData.addProperty("numPlayers", gameData.getNumPlayers());
            // The remaining time is always written equal to the total time.
            jsonGameData.addProperty("remainingGameTime", gameData.getTotalGameTime());
            jsonGameData.addProperty("bSize", gameData.getBoardSize());
            jsonGameData.add("playerRoundBoard", jsonPlayerRoundBoard);
            jsonGameData.addProperty("numTurns", gameData.getNumTurns());
            jsonGameData.addProperty("gameType", gameData.getGameType().getServerId());
            jsonGameData.addProperty("challenge_id", gameData.getChallengeId());
            jsonGameData.addProperty("customBoardAsset", gameData.getCustomBoardBgAssetPath());
            if (gameData.getGameLanguage() != null) {
                jsonGameData.addProperty("game_lang", gameData.getGameLanguage());
            }

            gameDataString = jsonGameData.toString();
        }
        catch(Exception e) {
            Crashlytics.logException(e);
        }

        return gameDataString;
    }


    /**
     * Round 0 maps to "R_0". Parsing and serializing must use the same keys.
     */
    private static String getJsonRoundKey(int roundIndex) {
        return "R_" + roundIndex;
    }
    
    /**
     * Server ids must stay unique, because fromServerId returns the first match.
     */
    public enum GameType {
        Challenge(1),
        SoloMode(2),
        Offline(3),
        DailyChallenge(4),
        SponsoredChallenge(5),
        Unsupported(-1),
        FastPlay(1000);

        private int mServerId;

        private GameType(int serverId) {
            mServerId = serverId;
        }


        public int getServerId() {
            return mServerId;
        }


        /**
         * Any id with no matching type, including -1, maps to Unsupported instead of throwing.
         */
        public static GameType fromServerId(int serverId) {
            GameType retGameType = Unsupported;
            GameType[] gameTypeList = GameType.values();

            for(GameType gameType : gameTypeList) {
                if (gameType.mServerId == serverId) {
                    retGameType = gameType;
                    break;
                }
            }

            return retGameType;
        }
    }
}
