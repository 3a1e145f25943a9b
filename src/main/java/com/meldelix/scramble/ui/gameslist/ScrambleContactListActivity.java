/*
 * Handles the contact list's request to show the game score by starting GameScoreActivity from
 * this activity.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Intent;

import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.wfframework.ui.gameslist.ContactListActivity;

public class ScrambleContactListActivity extends ContactListActivity
{
    @Override
    public final void showGameScore() {
        startActivity(new Intent(this, GameScoreActivity.class));
    }    
}
