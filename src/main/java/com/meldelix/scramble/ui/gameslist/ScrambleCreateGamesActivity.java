/*
 * Handles the create-games screen's request to open friends by starting GameScoreActivity, so that
 * request lands on the game score screen.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Intent;

import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.wfframework.ui.gameslist.CreateGamesActivity;

public class ScrambleCreateGamesActivity extends CreateGamesActivity
{
    @Override
    public final void openFriendsScreen()
    {
        startActivity(new Intent(this, GameScoreActivity.class));
    }
}
