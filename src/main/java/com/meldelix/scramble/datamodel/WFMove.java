/*
 * Holds one game move, either received from the server or created on the device, and parses moves
 * from Gson JSON. The from-x field does double duty: the isXxxMove checks read it as a meta-move
 * code. A move built on the device gets id -1 and counts as local until copyMove brings in the
 * server's copy. The comparator sorts moves by game and then by move index.
 */
package com.meldelix.scramble.datamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WFMove extends WFModelObject
{
	// MetaMove values
	public static final int MetaMoveDeclineDraw = 94;
	public static final int MetaMoveDrawOffer = 95;
	public static final int MetaMoveDrawMove = 96;
	public static final int MetaMoveDeclineInvite = 97;
	public static final int MetaMoveResign = 99;
	public static final int MetaMoveGameOver = 100;
	public static final int MetaMovePass = 101;
	public static final int MetaMoveNone = 0;

	/**
	 * Server id. A value of -1 marks a move made on the device that has no server id yet, which is
	 * what isLocal checks.
	 */
	@SerializedName("id")
	private long mMoveId;

	@SerializedName("game_id")
	private long mGameId;

	@SerializedName("created_at")
	private Date mCreatedAt;

	@SerializedName("user_id")
	private long mUserId;

	@SerializedName("move_index")
	private int mMoveIndex;

	@SerializedName("from_x")
	private int fromX;

	@SerializedName("to_x")
	private int toX;

	@SerializedName("from_y")
	private int fromY;

	@SerializedName("to_y")
	private int toY;

	@SerializedName("promoted")
	private int mPromoted;

	@SerializedName("text")
	private String mText;

	@SerializedName("board_checksum")
	private int mBoardChecksum;

	/**
	 * Marked transient, so Gson skips it when serializing and deserializing. Only the constructors
	 * that take custom properties, and copyMove, set it; parseMove leaves it null.
	 */
	private transient Map<String, String> mCustomProperties;

	/** The from-x field doubles as the meta-move code. */
	public int metaMove() { return fromX; }

	/** Custom application data. Used to associate data with the move. */
	transient Object mMetaData;

	/**
	 * Builds a move from server values with no primary key and no custom properties. parseMove
	 * uses this constructor.
	 */
	public WFMove(long id, long gameId, Date createdAt, long userId, int moveIndex, int x1, int x2, int y1, int y2, int promoted, String text, int boardChecksum)
	{
		mMoveId = id;
		mGameId = gameId;
		mCreatedAt = createdAt;
		mUserId = userId;
		mMoveIndex = moveIndex;
		fromX = x1;
		toX = x2;
		fromY = y1;
		toY = y2;
		mPromoted = promoted;
		mText = text;
		mBoardChecksum = boardChecksum;
	}

	/**
	 * Restores a move with a known primary key and its custom properties. The id is kept exactly
	 * as given.
	 */
	public WFMove(int primaryKey, long id, long gameId, Date createdAt, long userId, int moveIndex, int x1, int x2, int y1, int y2, int promoted, String text, int boardChecksum, Map<String, String> customProperties)
	{
		super(primaryKey);
		mMoveId = id;
		mGameId = gameId;
		mCreatedAt = createdAt;
		mUserId = userId;
		mMoveIndex = moveIndex;
		fromX = x1;
		toX = x2;
		fromY = y1;
		toY = y2;
		mPromoted = promoted;
		mText = text;
		mBoardChecksum = boardChecksum;
		mCustomProperties = customProperties;
	}

	/**
	 * Builds a new move on the device. Its id is -1 and its creation time is now, so isLocal is
	 * true until copyMove brings in a server id.
	 */
	public WFMove(long gameId, long userId, int moveIndex, int x1, int x2, int y1, int y2, int promoted, String text, int boardChecksum, Map<String, String> customProperties)
	{
		mMoveId = -1;
		mGameId = gameId;
		mCreatedAt = new Date();
		mUserId = userId;
		mMoveIndex = moveIndex;
		fromX = x1;
		toX = x2;
		fromY = y1;
		toY = y2;
		mPromoted = promoted;
		mText = text;
		mBoardChecksum = boardChecksum;
		mCustomProperties = customProperties;
	}

	public long getMoveId()
	{
		return mMoveId;
	}

	public long getGameId()
	{
		return mGameId;
	}

	public Date getCreatedAt()
	{
		return mCreatedAt;
	}

	public long getUserId()
	{
		return mUserId;
	}

	public int getMoveIndex()
	{
		return mMoveIndex;
	}

	public int getX1()
	{
		return fromX;
	}

	public int getX2()
	{
		return toX;
	}

	public int getY1()
	{
		return fromY;
	}

	public int getY2()
	{
		return toY;
	}

	public int getPromoted()
	{
		return mPromoted;
	}

	public String getText()
	{
		return mText;
	}

	public int getBoardChecksum()
	{
		return mBoardChecksum;
	}

	public Map<String, String> getCustomProperties()
	{
		return mCustomProperties;
	}

	@Override
	public long getServerId()
	{
		return mMoveId;
	}

	/**
	 * Each isXxxMove check compares the from-x field with one meta-move code, and the codes
	 * differ, so at most one check holds for a move. For example, fromX 99 makes isResignMove true
	 * and all the other checks false.
	 */
	public boolean isDrawDeclineMove()
	{
		return fromX == MetaMoveDeclineDraw;
	}

	public boolean isDrawOfferMove()
	{
		return fromX == MetaMoveDrawOffer;
	}

	public boolean isDrawMove()
	{
		return fromX == MetaMoveDrawMove;
	}

	public boolean isDeclineInviteMove()
	{
		return fromX == MetaMoveDeclineInvite;
	}

	public boolean isResignMove()
	{
		return fromX == MetaMoveResign;
	}

	public boolean isGameOverMove()
	{
		return fromX == MetaMoveGameOver;
	}

	public boolean isPassMove()
	{
		return fromX == MetaMovePass;
	}

	/**
	 * Check if this current move is local to the device.
	 * i.e. it has not yet been uploaded to the server
	 * @return true if the move has not yet been sent to the server
	 */
	public boolean isLocal()
	{
		// Depends only on the id, so a move parsed from JSON is local only if its "id" field reads
		// as -1.
		return (this.getServerId() == -1);
	}

	public Object getMetaData()
	{
		return mMetaData;
	}

	public void setMetaData(Object metaData)
	{
		mMetaData = metaData;
	}

	/**
	 * Overwrites every server-side field, including the id, with newMove's values, so a local move
	 * takes on the server move's identity. The primary key and mMetaData are left unchanged. The
	 * custom-properties map and the Date are shared with newMove, not copied.
	 */
	public void copyMove(WFMove newMove)
	{
		mMoveId = newMove.mMoveId;
		mMoveIndex = newMove.mMoveIndex;
		mGameId = newMove.mGameId;
		mBoardChecksum = newMove.mBoardChecksum;
		mCreatedAt = newMove.mCreatedAt;
		mCustomProperties = newMove.mCustomProperties;
		mPromoted = newMove.mPromoted;
		mText = newMove.mText;
		mUserId = newMove.mUserId;
		fromX = newMove.fromX;
		toX = newMove.toX;
		fromY = newMove.fromY;
		toY = newMove.toY;
	}

	@Override
	public String toString()
	{
		// Debug text listing the primary key and every serialized field plus the custom
		// properties. The metadata is not included.
		StringBuilder buffer = new StringBuilder();

		buffer.append("MOVE").append(' ');
		buffer.append("PK = ").append(getPrimaryKey()).append(' ');
		buffer.append("ID = ").append(mMoveId).append(' ');
		buffer.append("Created At = ").append(mCreatedAt).append(' ');
		buffer.append("Index = ").append(mMoveIndex).append(' ');
		buffer.append("User Id = ").append(mUserId).append(' ');
		buffer.append("Game Id = ").append(mGameId).append(' ');
		buffer.append("X1 = ").append(fromX).append(' ');
		buffer.append("X2 = ").append(toX).append(' ');
		buffer.append("Y1 = ").append(fromY).append(' ');
		buffer.append("Y2 = ").append(toY).append(' ');
		buffer.append("Promoted = ").append(mPromoted).append(' ');
		buffer.append("Text = ").append(mText).append(' ');
		buffer.append("Checksum = ").append(mBoardChecksum).append(' ');
		buffer.append("Custom Properties = ").append(mCustomProperties).append(' ');

		return buffer.toString();
	}

	/**
	 * Reads each field by its JSON key through JsonUtils and builds a move with no primary key and
	 * no custom properties.
	 */
	public static WFMove parseMove(JsonObject moveObj)
	{
		long moveId = JsonUtils.getLongOrZero(moveObj, "id");
		long gameId = JsonUtils.getLongOrZero(moveObj, "game_id");
		Date created_at = JsonUtils.getDateOrNull(moveObj, "created_at");
		long userId = JsonUtils.getLongOrZero(moveObj, "user_id");
		int moveIndex = JsonUtils.getIntOrZero(moveObj, "move_index");
		int x1 = JsonUtils.getIntOrZero(moveObj, "from_x");
		int x2 = JsonUtils.getIntOrZero(moveObj, "to_x");
		int y1 = JsonUtils.getIntOrZero(moveObj, "from_y");
		int y2 = JsonUtils.getIntOrZero(moveObj, "to_y");
		int promoted = JsonUtils.getIntOrZero(moveObj, "promoted");
		String text = JsonUtils.getStringOrEmpty(moveObj, "text");
		int checksum = JsonUtils.getIntOrZero(moveObj, "board_checksum");

		return new WFMove(moveId, gameId, created_at, userId, moveIndex, x1, x2, y1, y2, promoted, text,
				checksum);
	}

	public static List<WFMove> parseMoves(JsonArray movesArr)
	{
		// A null array gives an empty list. Each element must be a JSON object, because
		// getAsJsonObject throws IllegalStateException otherwise.
		int moveArrCount = (movesArr == null) ? 0 : movesArr.size();
		ArrayList<WFMove> moves = new ArrayList<WFMove>(moveArrCount);
		for (int i = 0; i < moveArrCount; i++)
		{
			JsonObject moveObj = movesArr.get(i).getAsJsonObject();
			WFMove move = parseMove(moveObj);
			moves.add(move);
		}
		return moves;
	}

	/**
	 * Orders by game id, then by move index within a game. For example, game 3 index 5 sorts
	 * before game 4 index 0, and two moves with the same game and index compare as 0. It uses
	 * comparisons rather than subtraction, so large long ids cannot overflow into the wrong sign.
	 */
	public static final Comparator<WFMove> GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR = new Comparator<WFMove>()
	{
		@Override
		public int compare(WFMove lhs, WFMove rhs)
		{
			if (lhs.getGameId() < rhs.getGameId()) return -1;
			if (lhs.getGameId() > rhs.getGameId()) return 1;

			if (lhs.getMoveIndex() < rhs.getMoveIndex()) return -1;
			if (lhs.getMoveIndex() == rhs.getMoveIndex()) return 0;
			return 1;
		}
	};

}
