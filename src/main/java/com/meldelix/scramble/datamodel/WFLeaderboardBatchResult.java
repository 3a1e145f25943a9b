/*
 * Groups several leaderboard results with a map of boards played keyed by long ids. Both
 * references are kept as passed, and a single result can be looked up by its board name.
 */
package com.meldelix.scramble.datamodel;

import java.util.List;
import java.util.Map;

public class WFLeaderboardBatchResult
{
	private Map<Long, Integer> mBoardsPlayed;
	private List<WFLeaderboardResult> mLeaderboardResults;

	public WFLeaderboardBatchResult(List<WFLeaderboardResult> leaderboardResults, Map<Long, Integer> boardsPlayed)
	{
		mBoardsPlayed = boardsPlayed;
		mLeaderboardResults = leaderboardResults;
	}

	public List<WFLeaderboardResult> getLeaderboardResults()
	{
		return mLeaderboardResults;
	}

	public Map<Long, Integer> getBoardsPlayed()
	{
		return mBoardsPlayed;
	}

	/**
	 * Linear scan that returns the first result whose board name equals boardName. It returns null
	 * for a null name, a null list or no match, and skips null list elements.
	 */
	public WFLeaderboardResult getResultForBoardName(String boardName)
	{
		if (boardName != null)
		{
			final int listLength = (mLeaderboardResults == null) ? 0 : mLeaderboardResults.size();
			for (int i = 0; i < listLength; i++)
			{
				final WFLeaderboardResult currentResult = mLeaderboardResults.get(i);
				if (currentResult != null && boardName.equals(currentResult.mBoardName))
				{
					return currentResult;
				}
			}
		}

		return null;
	}
}
