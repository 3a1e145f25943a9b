/*
 * One leaderboard's entries plus its size, board name, reset time and global flag. It has lookups
 * for the signed-in user, taken from ManagerRegistry, or for any user id. It can grow with more
 * entries, with or without skipping users already present.
 */
package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.ManagerRegistry;

import java.util.List;

public class WFLeaderboardResult
{
	public final List<WFLeaderboardEntry> mLeaderboardEntries;
	/**
	 * Set at construction, so it gives the age of this snapshot of the leaderboard.
	 */
	public final long mCreatedAt;// creation timestamp in milliseconds

	public int mLeaderboardSize;
	public String mBoardName;
	/**
	 * Epoch milliseconds parsed from an ISO date string. It stays 0 when no reset date was given.
	 */
	public long mResetDate;
	public boolean mIsGlobal;
	public boolean mLoadMore = true;

	public WFLeaderboardResult(List<WFLeaderboardEntry> entries)
	{
		mLeaderboardEntries = entries;
		mCreatedAt = System.currentTimeMillis();
	}

	public WFLeaderboardResult(List<WFLeaderboardEntry> entries, int leaderboardSize, String boardName, String resetDate, boolean isGlobal)
	{
		mLeaderboardEntries = entries;
		mLeaderboardSize = leaderboardSize;
		mBoardName = boardName;
		if (resetDate != null)
		{
			mResetDate = IsoDateUtils.parseIsoDate(resetDate).getTime();
		}
		mIsGlobal = isGlobal;
		mCreatedAt = System.currentTimeMillis();
	}

	/**
	 * Returns -1 when the current user has no entry.
	 */
	public int getSocialRankForCurrentUser()
	{
		int result = -1;
		WFLeaderboardEntry entry = getResultForCurrentUser();
		if (entry != null)
		{
			result = entry.mSocialRank;
		}
		return result;
	}

	public WFLeaderboardEntry getResultForCurrentUser()
	{
		WFLeaderboardEntry result = null;

		// A current user id of 0 or below is taken to mean no user, and the lookup is skipped,
		// returning null.
		long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
		if (currentUserId > 0)
		{
			result = getResultForUserId(currentUserId);
		}
		return result;
	}

	/**
	 * Returns the first entry whose user id matches, or null if none does.
	 */
	public WFLeaderboardEntry getResultForUserId(long userId)
	{
		WFLeaderboardEntry result = null;
		for (WFLeaderboardEntry entry : mLeaderboardEntries)
		{
			if (entry.mGWFUserId == userId)
			{
				result = entry;
				break;
			}
		}
		return result;
	}

	public void addEntries(List<WFLeaderboardEntry> entries)
	{
		mLeaderboardEntries.addAll(entries);
	}

	/**
	 * contains uses WFLeaderboardEntry.equals, so an entry is added only if no entry with the same
	 * user id is present yet. Null entries are skipped.
	 */
	public void addEntriesIfNeeded(List<WFLeaderboardEntry> entries)
	{
		for (WFLeaderboardEntry entry : entries)
		{
			if (entry != null && !mLeaderboardEntries.contains(entry))
			{
				mLeaderboardEntries.add(entry);
			}
		}
	}

	/**
	 * The global rank as a percentage of the board size. For example, rank 5 on a board of 200
	 * gives 100 * 5 / 200 = 2.5. The result is -1 when the user has no entry, a score of 0 or
	 * less, or the board size is 0.
	 */
	public float getGlobalPercentileCurrentUser()
	{
		float result = -1;
		WFLeaderboardEntry entry = getResultForCurrentUser();
		if (entry != null && entry.mScore > 0 && mLeaderboardSize > 0)
		{
			result = 100 * ((float) entry.mGlobalRank / (float) mLeaderboardSize);
		}
		return result;
	}
}
