package com.meldelix.scramble.ui.leaderboard;

import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.scramble.datamodel.WFUser;

public class LeaderboardRow {

  private String mCachedDisplayName = null;

  /** The leaderboard entry data associated with this row. */
  public WFLeaderboardEntry mLeaderboardEntry;

  /** The user for this leaderboard row. */
  public WFUser mUser;

  /** Whether this leaderboard row is the header of the active section. */
  public boolean mIsActiveHeader;

  /** Whether this leaderboard row is the header of the not active section. */
  public boolean mIsNotActiveHeader;

  /** Whether this leaderboard row represents a section divider. */
  public boolean mIsSectionDivider;

  /** Whether this user is the current user. */
  public boolean isCurrentUser;

  /** Whether this user has played the current challenge. */
  public boolean hasUserPlayedChallenge = false;

  /** The global percentage for this row. */
  public float mGlobalPercentage;

  /** Constructor. */
  public LeaderboardRow() {
  }

  /**
   * Constructor.
   * Represents actual user data.
   */
  public LeaderboardRow(WFLeaderboardEntry leaderboardEntry) {
    mLeaderboardEntry = leaderboardEntry;
  }

  /**
   * Caches the user's short display name on the first call that has a user. A null user returns
   * null and caches nothing, so a user set later is still picked up. Once cached, replacing mUser
   * does not change the result.
   */
  public String getDisplayName() {
    if (mCachedDisplayName == null) {
      if (mUser == null) {
        return null;
      }
      mCachedDisplayName = mUser.getShortDisplayName();
    }
    return mCachedDisplayName;
  }
}
