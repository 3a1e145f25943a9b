/*
 * Shows the lobby for a Lightning Round event. onCreateView loads the event's lobby background
 * asynchronously, fills the prize, player-count and entry-fee labels from the tournament fast play
 * manager's event data, and wires the enter button to onPlay. onPlay compares the ticket balance
 * with the entry fee. It then either asks the host listener to show the game or reports being out
 * of tickets, logging an analytics count in both cases; with no event data it asks the listener to
 * refresh instead. The mIsEnteringGame flag blocks repeat entries until onJoinFastPlayError clears
 * it, and every host call goes through getFragmentListener.
 */
package com.meldelix.scramble.ui.fastplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.DrawableCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.common.EnergyBarView.EnergyBarDelegate;
import com.meldelix.scramble.ui.common.TicketBarView;
import com.meldelix.scramble.ui.store.SWFStoreActivity;

public class FastPlayLobbyFragment extends BaseFragment implements OnClickListener, EnergyBarDelegate
{
    /**
     * Callbacks the hosting screen supplies; the fragment reaches them only through
     * getFragmentListener, so a host that doesn't implement this interface receives none of these
     * calls.
     */
    public interface FastPlayLobbyFragmentListener extends WFBaseFragmentListener
    {
        void updateFastPlayActiveEventAndUI();
        void showGame();
        void showStore();
        void outOfTickets(String itemId);
    }
    
    /**
     * Opts this screen out of SessionM by returning false.
     */
    @Override
    public boolean shouldShowSessionM()
    {
        return false;
    }

    /**
     * Energy bar delegate callback: token clicks open the store through the listener whatever
     * buyButtonClicked says, the same as store clicks below.
     */
    @Override
    public void onTokenClicked(boolean buyButtonClicked) 
    {
        if (getFragmentListener() != null) 
        {
            getFragmentListener().showStore();
        }
    }
    
    @Override
    public void onStoreClicked() 
    {
        if (getFragmentListener() != null) 
        {
            getFragmentListener().showStore();
        }
    }

    /**
     * SessionM clicks are ignored here, in line with shouldShowSessionM returning false.
     */
    @Override
    public void onSessionMClicked() {}

    private TicketBarView mTicketBarView;
    /**
     * Set once the player can afford the entry and entry starts; while true, onPlay does nothing,
     * so repeated taps can't enter twice. In this class only onJoinFastPlayError resets it.
     */
    private boolean mIsEnteringGame = false; 
    
    public static FastPlayLobbyFragment newInstance()
    {
        FastPlayLobbyFragment fragment = new FastPlayLobbyFragment();
        return fragment;
    }
    
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fast_play_lobby_fragment, container, false);
        // Assigned before the background request so the callback, whenever it runs, has a view to
        // set the background on.
        mRootView = view.findViewById(R.id.fragment_root);

        // Fetch the background for the view
        ManagerRegistry.getTournamentFastPlayManager().getFastPlayEventDrawable(TournamentFastPlayManager.FastPlayAssetType.LOBBY, new DrawableCallback<Drawable>() {
            @Override
            public void onCallback(Drawable object) 
            {
                // The callback can deliver null when no lobby asset is available; the bundled
                // rules background is used then so the root always gets a background.
                if (object != null)
                {
                    mRootView.setBackground(object);
                }
                else
                {
                    mRootView.setBackgroundResource(R.drawable.bg_dc_rules);
                }
            }
        });
        
        // Setup the initial display mode
        mTicketBarView = (TicketBarView) view.findViewById(R.id.ticket_bar);
        mTicketBarView.setDisplayMode(2);
        // The store button is routed to this fragment's onClick, which opens the store activity
        // directly rather than going through the listener.
        mTicketBarView.getStoreButton().setOnClickListener(FastPlayLobbyFragment.this);
        mTicketBarView.setVisibility(View.VISIBLE);
        initializeActionBar(view);

        // Update the data
        FastPlayEventData def = ManagerRegistry.getTournamentFastPlayManager().getEventData(); 
        
        // Without event data the labels keep their inflated layout texts; the enter button is
        // still wired, and onPlay then asks for a refresh.
        if (def != null)
        {
            // Title and description keep their layout defaults when the event leaves them empty.
            if (!TextUtils.isEmpty(def.mTitle))
            {
                TextView textView = (TextView) view.findViewById(R.id.lightning_round_title_text);
                textView.setText(def.mTitle);
            }
            
            if (!TextUtils.isEmpty(def.mDescription))
            {
                TextView textView = (TextView) view.findViewById(R.id.lightning_round_description_text);
                textView.setText(def.mDescription);
            }
            
            TextView textView = (TextView) view.findViewById(R.id.first_place_prize_value);
            textView.setText(String.valueOf(def.mWinnerReward));
            
            textView = (TextView) view.findViewById(R.id.second_place_prize_title);
            // The runner-up heading fills the resource's format placeholder with the runner-up
            // count, e.g. a count of 9 becomes the string "9".
            textView.setText(String.format(getString(R.string.fast_play_rest), String.valueOf(def.mRunnerUpCount)));
            
            textView = (TextView) view.findViewById(R.id.second_place_prize_value);
            textView.setText(String.valueOf(def.mRunnerUpReward));
            
            textView = (TextView) view.findViewById(R.id.number_of_players);
            textView.setText(String.format(getString(R.string.fast_play_lobby_number_of_players), String.valueOf(def.mPlayerCapacity)));
            
            textView = (TextView)view.findViewById(R.id.first_place_title);
            // This label's string resource carries HTML markup, so Html.fromHtml renders it
            // instead of showing the tags.
            textView.setText(Html.fromHtml(getResources().getString(R.string.fast_play_first_place)));
            
            textView = (TextView)view.findViewById(R.id.fast_play_ticket_cost);
            // Shows the same entry fee that onPlay compares against the ticket balance.
            textView.setText(String.valueOf(def.mEntryFee));
        }
        
        view.findViewById(R.id.enter_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                onPlay();
            }
        });
        
        return view;
    }
    
    /**
     * Setup the action bar title and set click listener to back out of the view
     */
    private void initializeActionBar(View view)
    {
        String actionBarTitle;
        
        FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        // Uses the event title when present and non-empty, else the generic fast play title, the
        // same rule as FastPlayRoundResultsActivity.getActionBarTitle.
        if (eventData != null && !TextUtils.isEmpty(eventData.mTitle))
        {
            actionBarTitle = eventData.mTitle;
        }
        else
        {
            actionBarTitle = getSafeString(R.string.fast_play_title);
        }
        
        TextView title = (TextView) view.findViewById(R.id.action_bar_title_text);
        title.setText(actionBarTitle);
        
        view.findViewById(R.id.action_bar_title_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) 
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    // The fragment's own onBackPressed gets the first say; the activity handles
                    // back only when it returns false.
                    if (!onBackPressed())
                    {
                        activity.onBackPressed();
                    }
                }
            }
        });
    }
    
    final void onPlay()
    {
        // Ignored entirely while an entry is already in progress.
        if (mIsEnteringGame == false)
        {
            FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
            
            if (eventData == null)
            {

                // Missing event data means the lobby has nothing to join; the listener is asked to
                // refetch the active event and redraw.
                if (isFragmentLive()  && getFragmentListener() != null)
                {
                    // Refresh the data
                    getFragmentListener().updateFastPlayActiveEventAndUI();
                }
            }
            else
            {
                // Check for player tickets
                boolean hasTicketBalance = (ManagerRegistry.getTicketManager().getTicketBalance() >= eventData.mEntryFee);
                
                // Example: balance 5 and fee 3 gives 5 >= 3, so entry starts and showGame is
                // requested; balance 2 plays a sound, logs a FAIL count and calls outOfTickets.
                if (hasTicketBalance)
                {
                    // Set before the live check, so later taps are blocked whether or not the
                    // listener call below happens.
                    mIsEnteringGame = true;
                    
                    if (isFragmentLive()  && getFragmentListener() != null)
                    {
                        // Track the analytics
                        trackLobbyJoinClick(true, eventData);
                        getFragmentListener().showGame();
                    }
                }
                else
                {
                    // Otherwise, show the out of tickets dialog
                    if (isFragmentLive()  && getFragmentListener() != null)
                    {
                        Services.getSoundManager().playSound(1018);
                        trackLobbyJoinClick(false, eventData);
                        getFragmentListener().outOfTickets(getContext().getString(R.string.txt_lettertile_unknown));
                    }
                }
            }
        }
    }
    
    /**
     * Root of the inflated layout, the target of the asynchronously loaded background.
     */
    View mRootView;
    
    @Override
    public FastPlayLobbyFragmentListener getFragmentListener()
    {
        // Narrows the base listener type, returning null when the host implements only the base
        // interface, which is why every caller null-checks it.
        return (super.getFragmentListener() instanceof FastPlayLobbyFragmentListener) ? (FastPlayLobbyFragmentListener)super.getFragmentListener() : null;
    }
    
    /**
     * Called when joining fails: it clears mIsEnteringGame so the enter button works again, logs
     * the reason to Crashlytics and shows a short toast. The toast uses the application instance
     * as its context, so it does not need this fragment to be attached.
     */
    public void onJoinFastPlayError(String data)
    {
        mIsEnteringGame = false;
        
        // Show a toast message
        Crashlytics.log(data);
        String message = getSafeString(R.string.fast_play_event_unavailable);
        Toast.makeText(ScrambleApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) 
    {
        // Only the ticket bar's store button is registered with this listener, so clicks from any
        // other view do nothing.
        if (v == mTicketBarView.getStoreButton())
        {
            final Activity activity = getActivity();
            if (activity != null)
            {
                activity.startActivity(SWFStoreActivity.getStoreIntent(activity, 1, SWFStoreActivity.StoreSource.Lobby, GameMode.FastPlay));
            }
        }
    }
    
    /**
     * Tracks when a user clicks on the join button
     * @param isTicketBalanceSufficient Whether the player could afford the entry fee
     * @param eventData FastPlayEventData 
     */
    private void trackLobbyJoinClick(boolean isTicketBalanceSufficient, FastPlayEventData eventData)
    {
        if (eventData != null)
        {
            // Counts a lobby click as SUCCESS or FAIL, with the player capacity and entry fee
            // attached; null event data logs nothing.
            Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.LOBBY, 
                    ZtClass.CLICK, isTicketBalanceSufficient ? ZtFamily.SUCCESS : ZtFamily.FAIL, 
                            eventData.mPlayerCapacity, eventData.mEntryFee, null);
        }
    }
}
