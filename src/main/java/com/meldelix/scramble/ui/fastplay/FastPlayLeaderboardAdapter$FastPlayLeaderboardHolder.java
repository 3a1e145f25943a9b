package com.meldelix.scramble.ui.fastplay;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter.LeaderboardHolder;

/**
 * Adds the player tile view to the base leaderboard holder. The row layout must contain
 * R.id.player_image_profile.
 */
public class FastPlayLeaderboardAdapter$FastPlayLeaderboardHolder extends LeaderboardHolder {
    PlayerTileView mPlayerProfileImage;
    
    public FastPlayLeaderboardAdapter$FastPlayLeaderboardHolder(final View view) {
        super(view);
        this.mPlayerProfileImage = (PlayerTileView)view.findViewById(R.id.player_image_profile);
    }
}
