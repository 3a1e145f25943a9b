package com.meldelix.scramble.ui.gameslist;

import android.content.Intent;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.GameListController;
import com.meldelix.scramble.GameListFragmentListener;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.store.TokenStoreFragment;
import com.meldelix.wfframework.ui.gameslist.GameListActivity;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

public class ScrambleGameListActivity extends GameListActivity implements GameListController, GameListFragmentListener
{
	/**
	 * Holds at most one token store; null means none is attached.
	 */
	private TokenStoreFragment tokenStoreFragment;
	
	public ScrambleGameListActivity() {
		super();
		
		// Initialize member variables.
		this.tokenStoreFragment = null;
	}
	
    @Override
    public final void openHelp() {
    	// open the help activity.
        startActivity(new Intent(this, ActivityFactory.getInstance().getHelpActivityClass()));
    }
    
	@Override
	public final void openRoundResults(int roundNumber) {
        // start the round results activity:
        Intent roundResultsIntent = new Intent(this, RoundResultsActivity.class);
        // The round number is passed under the IntentKey.Round name, which the results screen
        // must read back.
        roundResultsIntent.putExtra(RoundResultsActivity.IntentKey.Round.name(), roundNumber);
        startActivity(roundResultsIntent);
	}

	@Override
	public final void openMatchResults() {
		// open the finished game's screen.
		startActivity(new Intent(this, GameEndActivity.class));
	}

	@Override
	public final void openGameScore() {
		// open the game score screen.
		startActivity(new Intent(this, GameScoreActivity.class));
	}

	@Override
	public final void removeTokenStore() {
		// Remove the token store.
		if (this.tokenStoreFragment != null)
		{
			dismissFragment(this.tokenStoreFragment);
			// Clearing the field lets a later openLobby call attach a new store.
			this.tokenStoreFragment = null;
		}
	}

	@Override
	public final void openLobby(GameListFragment listFragment) {
		// Only the Scramble list fragment gets a token store, and repeated calls add nothing while
		// one is attached.
		if (listFragment instanceof ScrambleGameListFragment)
		{
			if (this.tokenStoreFragment == null)
			{
				this.tokenStoreFragment = new TokenStoreFragment();
				showFragment(this.tokenStoreFragment);				
			}
		}
	}

	/**
	 * Behaves the same as removeTokenStore and does nothing when no store is attached.
	 */
	@Override
	public final void releaseTokenStore() {
		// Remove the token store.
		if (this.tokenStoreFragment != null)
		{
			dismissFragment(this.tokenStoreFragment);
			this.tokenStoreFragment = null;
		}
	}
}
