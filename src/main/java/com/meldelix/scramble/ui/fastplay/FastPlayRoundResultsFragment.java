/*
 * Lightning Round variant of the round results fragment. It logs a result-screen view on creation,
 * relabels the next button, sends back presses to the game list, and makes next open the
 * leaderboard. Analytics calls pass -1 for capacity and fee when no event data is loaded. Back and
 * next act only while mEnableButtons is set, and next also sets mIsClickLocked so that later taps
 * do nothing.
 */
package com.meldelix.scramble.ui.fastplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsFragment;

public class FastPlayRoundResultsFragment extends RoundResultsFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
     
        FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        
        // Track this data
        Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.RESULT_SCREEN, 
                ZtClass.VIEW, null, String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1), 
                        eventData != null ? eventData.mEntryFee : -1L, null);
    }

    @Override
    public boolean onBackPressed() 
    {
        // Back is consumed in every case by returning true; when buttons are enabled it returns to
        // the game list with CLEAR_TOP, which closes activities above an existing game list
        // instead of stacking a new one.
        if (mEnableButtons && getFragmentListener() != null)
        {
            final Context context = getContext();
            if (context != null)
            {
                Intent intent = new Intent(context, GameListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                // Return to the game list, clearing the activities on top of it
                startActivity(intent);
            }
        }
        
        return true;
    }

    @Override
    public String getNextButtonText()
    {
        // Relabels the next button to lead to the event results.
        return getSafeString(R.string.fast_play_see_results);
    }
    
    @Override
    public void onNext()
    {
        if (getFragmentListener() != null && !mIsChangingActivity && !mIsClickLocked && mEnableButtons)
        {
            // Locked before any other work and not unlocked here, so repeated taps can't open the
            // leaderboard twice.
            mIsClickLocked = true;
            
            Services.getSoundManager().playSound(1018);
            
            final Context context = getContext();
            if (context != null)
            {
                FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
                
                // Track this data
                Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.RESULT_SCREEN, 
                        ZtClass.CLICK, null, String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1), 
                                eventData != null ? eventData.mEntryFee : -1L, null);
                
                // Opens the event leaderboard to show the final standings.
                startActivity(new Intent(context, FastPlayLeaderboardActivity.class));
            }

            // The listener's onClose runs even when the context is null, so the screen closes
            // whether or not the leaderboard was started.
            getFragmentListener().onClose();
        }
    }
}
