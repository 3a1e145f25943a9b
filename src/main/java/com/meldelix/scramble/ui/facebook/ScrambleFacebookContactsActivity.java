/*
 * Overrides startNextActivity so the inherited Facebook contacts screen moves on to the game score
 * screen.
 */
package com.meldelix.scramble.ui.facebook;

import android.content.Intent;

import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.wfframework.ui.facebook.FacebookContactsActivity;

public class ScrambleFacebookContactsActivity extends FacebookContactsActivity {
	@Override
	public final void startNextActivity() {
		startActivity(new Intent(this, GameScoreActivity.class));
	}
}
