/*
 * Round results screen for Lightning Round games, built on RoundResultsActivity. It shows an ad,
 * sets the action bar to the event title, and keeps chat off both by hiding the chat button and by
 * making configureChat do nothing. instantiateFragment supplies FastPlayRoundResultsFragment, and
 * getFragment looks that fragment up by class, falling back to the root fragment.
 */
package com.meldelix.scramble.ui.fastplay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsFragment;

public class FastPlayRoundResultsActivity extends RoundResultsActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        showAd();
        
        // Show the event title in the action bar
        refreshActionBarTitle();
        
        // Disable the chat button
        View chatButton = findViewById(R.id.action_bar_chat_button);
        // The chat button is hidden outright for fast play.
        chatButton.setVisibility(View.GONE);
    }

    /**
     * Left empty so chat configuration requested by the base class has no effect in fast play.
     */
    @Override
    public void configureChat(boolean isNotMyTurn) 
    {
        // Disable in Fast Play
    }
    
    @Override
    public FastPlayRoundResultsFragment getFragment()
    {
        // Looks the fragment up by its class first; if none is found it uses the root fragment,
        // cast to the fast play type.
        FastPlayRoundResultsFragment f = (FastPlayRoundResultsFragment) findFragmentByClass(FastPlayRoundResultsFragment.class);
        if (f == null)
        {
            f = (FastPlayRoundResultsFragment) getRootFragment();
        }
        return f;
    }

    @Override
    public RoundResultsFragment instantiateFragment() 
    {
        return new FastPlayRoundResultsFragment();
    }
    
    @Override
    public String getActionBarTitle()
    {
        // Returns the event title when present and non-empty, else the generic fast play title,
        // the same rule the lobby uses for its action bar.
        String actionBarTitle;
        
        FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        if (eventData != null && !TextUtils.isEmpty(eventData.mTitle))
        {
            actionBarTitle = eventData.mTitle;
        }
        else
        {
            actionBarTitle = getString(R.string.fast_play_title);
        }
        
        return actionBarTitle;
    }
}
