/*
 * Immutable snapshot of one player's live round state, read from a JSON message.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

public class TournamentPlayerUpdate {
	public final long mTournamentId;
	public final long mUserId;
	public final boolean mFreeze;
	public final boolean mVision;
	public final boolean mPause;
	public final boolean mPreparing;
	public final int mScore;
	public final int mTimeRemaining;
	public final int mRoundNumber;
	public final long mTimestamp;
	
	public TournamentPlayerUpdate(JsonObject json) {
		mTournamentId = JsonUtils.getLongOrZero(json, "tournamentId");
		mUserId = JsonUtils.getLongOrZero(json, "userId");
		// A time remaining and a score of -1 mark fields the message did not carry, so they can be
		// told apart from a real 0.
		mTimeRemaining = JsonUtils.getIntOr(json, "timeRemaining", -1);
		mFreeze = JsonUtils.getBooleanOr(json, "freeze", false);
		mVision = JsonUtils.getBooleanOr(json, "vision", false);
		mPause = JsonUtils.getBooleanOr(json, "pause", false);
		mScore = JsonUtils.getIntOr(json, "score", -1);
		mRoundNumber = JsonUtils.getIntOrZero(json, "round");
		mPreparing = JsonUtils.getBooleanOr(json, "prep", false);
		// The timestamp is the local clock when the update is built, not a value from the message.
		mTimestamp = System.currentTimeMillis();
	}
}
