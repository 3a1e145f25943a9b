/*
 * A single leaderboard row holding the user id, score, ranks, board name and custom data. It is
 * identified only by the user id: equals, hashCode and getServerId all use that id and nothing
 * else.
 */
package com.meldelix.scramble.datamodel;

import java.util.Map;

public class WFLeaderboardEntry extends WFModelObject
{
	public long mScore;
	public int mSocialRank;
	public String mName;
	public String mFacebookId;

	public int mBoardsPlayed;
	public Map<String, String> mCustomData;
	public int mGlobalRank;
	public String mBoardName;
	public long mGWFUserId;

	/**
	 * Used for rows that carry a display name and Facebook id. The social rank stays 0 here.
	 */
	public WFLeaderboardEntry(long gwfUserId, int globalRank, long score, String boardName, Map<String, String> leaderboardData, String name, String fbId)
	{
		mGWFUserId = gwfUserId;
		mScore = score;
		mGlobalRank = globalRank;
		mCustomData = leaderboardData;
		mBoardName = boardName;
		mName = name;
		mFacebookId = fbId;
	}

	/**
	 * Used for rows with a primary key and a social rank. Name and Facebook id stay null.
	 */
	public WFLeaderboardEntry(int primaryKey, long gwfUserId, int globalRank, int socialRank, long score, String boardName, Map<String, String> leaderboardData)
	{
		super(primaryKey);

		mGWFUserId = gwfUserId;
		mScore = score;
		mGlobalRank = globalRank;
		mCustomData = leaderboardData;
		mBoardName = boardName;
		mSocialRank = socialRank;
	}

	@Override
	public long getServerId()
	{
		return mGWFUserId;
	}

	/**
	 * Two entries are equal when their user ids match, even if they differ in board or score.
	 * addEntriesIfNeeded relies on this to avoid duplicates.
	 */
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof WFLeaderboardEntry && mGWFUserId == ((WFLeaderboardEntry)o).mGWFUserId);
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit id into an int the same way Long.hashCode does, so it stays consistent
		// with equals.
		return (int) (mGWFUserId ^ (mGWFUserId >>> 32));
	}
}
