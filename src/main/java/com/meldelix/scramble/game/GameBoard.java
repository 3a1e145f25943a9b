/*
 * Holds a square letter grid as a flat, row-major tile array and turns tile-index paths into words
 * and scored BoardWord objects. Index i sits in row i / mSize and column i % mSize; toString and
 * the solver's y * size + x both depend on that layout. Boards come from JSON through
 * parseGameBoard, or as a uniform placeholder from dummyBoard.
 */
package com.meldelix.scramble.game;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.datamodel.PlayerRoundBoard;
import com.meldelix.scramble.game.rules.GameRules;

import java.util.List;

public class GameBoard
{
    public static final String LOG_TAG = GameBoard.class.getSimpleName();
    /**
     * Row-major; dummyBoard fills it with mSize * mSize tiles, while the constructor stores
     * whatever array it is given.
     */
    public final BoardTile[] mTiles;
    public final int mSize;

    public GameBoard(int size, BoardTile[] tiles)
    {
        mSize = size;
        mTiles = tiles;
    }

    public String getWordFromPath(List<Integer> path)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, n = path.size(); i < n; i++)
        {
            int letterIdx = path.get(i);
            sb.append(mTiles[letterIdx].mScrambleLetter.mLetter);
        }
        return sb.toString();
    }

    public BoardWord getBoardWord(GameRules rules, List<Integer> path)
    {
        String word = getWordFromPath(path);
        return new BoardWord(word, path, rules.calculateScore(this, path));
    }

    public static GameBoard dummyBoard(int size)
    {
        // A size of 4 gives 16 tiles, each a Z with no bonus.
        int cells = size * size;
        BoardTile[] tiles = new BoardTile[cells];
        for (int i = 0; i < cells; i++)
        {
            tiles[i] = new BoardTile(ScrambleLetter.Z, BoardTile.Bonus.None);
        }
        return new GameBoard(size, tiles);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mTiles.length; i++)
        {
            final BoardTile tile = mTiles[i];
            if (i % mSize == 0)
            {
                sb.append("\n    ");
            }
            sb.append(String.format(" %s", tile.mScrambleLetter.mLetter));
        }

        return sb.toString();
    }

    /**
     * Returns null when fieldName has no object in b, after logging an exception to Crashlytics,
     * so callers must check the result.
     */
    public static GameBoard parseGameBoard(JsonObject b, String fieldName, int size)
    {
        final JsonObject boardObj = JsonUtils.getJsonObject(b, fieldName);
        final GameBoard board;
        if (boardObj != null)
        {
            final String bLetters = JsonUtils.getString(boardObj, "bLetters");
            final String bBonus = JsonUtils.getString(boardObj, "bBonus");
            board = new PlayerRoundBoard(bLetters, bBonus).toGameBoard(size);
        } else
        {
            board = null;
            Crashlytics.logException(new IllegalStateException("no board for " + fieldName + " in " + b));
        }

        return board;
    }

}
