/*
 * Full-screen, non-cancelable dialog that tells a player who finished a Lightning Round their
 * placing and ticket reward. The rank is passed to newInstance and saved in the instance state so
 * it survives recreation. onCreate reads the current event data, restores the rank, picks the
 * winner or runner-up reward and logs a prize-screen view, and onCreateView chooses the matching
 * title and image. If the event data is gone, the dialog dismisses itself and onCreateView returns
 * the bare layout.
 */
package com.meldelix.scramble.ui.fastplay;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StringUtils;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.Locale;

/**
 * Shows up modally for players who have finished Lightning Round and
 * presents the tickets they have won.
 */
public class FastPlayRewardDialog extends DialogIdDialogFragment implements OnClickListener
{
    /**
     * Key under which the rank is kept in the saved instance state.
     */
    private static final String BUNDLE_KEY_RANK  = "FastPlayRewardDialog.mRank";
    
    private int mRank;
    /**
     * Ticket amount chosen in onCreate and read by onCreateView, which runs after it.
     */
    private int mRewardAmount;
    
    @Override
    public int getDialogId() 
    {
        return 221;
    }

    public static FastPlayRewardDialog newInstance(int rank)
    {
        FastPlayRewardDialog fragment = new FastPlayRewardDialog();
        // Set on the instance rather than in arguments, so onSaveInstanceState must persist it for
        // the dialog to survive recreation.
        fragment.mRank = rank;
        return fragment;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        if (outState == null)
        {
            outState = new Bundle();
        }
        outState.putInt(BUNDLE_KEY_RANK, mRank);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        
        FastPlayEventData def = ManagerRegistry.getTournamentFastPlayManager().getEventData();
        if (def == null)
        {
            // No event data, so there is no reward to show
            dismissAllowingStateLoss();
        }
        else
        {
            setStyle(2, R.style.Theme_Dialog_Fullscreen);
            setCancelable(false);
            
            // Restore the rank after the dialog has been recreated
            if (savedInstanceState != null)
            {
                // After recreation, the rank set by newInstance is gone and must come from the
                // saved state.
                mRank = savedInstanceState.getInt(BUNDLE_KEY_RANK);
            }

            ManagerRegistry.getTournamentFastPlayManager();
            // Ranks up to mWinnerCount get the winner reward and all others the runner-up reward;
            // e.g. with mWinnerCount 1, rank 1 gets mWinnerReward and rank 3 gets mRunnerUpReward.
            if (mRank <= def.mWinnerCount) 
            {
                mRewardAmount = def.mWinnerReward;
            }
            else
            {
                mRewardAmount = def.mRunnerUpReward;
            }
            
            // Logs a prize-screen view, passing the player capacity as a string together with the
            // entry fee.
            Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.PRIZE_SCREEN, 
                    ZtClass.VIEW, null, String.valueOf(def.mPlayerCapacity), def.mEntryFee, null);
        }
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fast_play_reward_dialog, container, false);

		FastPlayEventData def = ManagerRegistry.getTournamentFastPlayManager().getEventData();
		if (def == null)
		{
			// Dismissal was already scheduled in onCreate
			return view;
		}
		
        // Title
        TextView title = (TextView)view.findViewById(R.id.fast_play_reward_title);
        ImageView rewardImage = (ImageView)view.findViewById(R.id.fast_play_reward_image);
        String titleString;
        int drawableId;
        // Same rank test as onCreate, so the title and image match the reward amount.
        if (mRank <= def.mWinnerCount) 
        {
            titleString = getString(R.string.fast_play_you_placed_first);
            drawableId = R.drawable.img_ticket_roll;
        }
        else 
        {
            // The runner-up title takes the rank number and its ordinal suffix from StringUtils,
            // upper-cased with the US locale so the case change does not vary with the device
            // locale.
            titleString = getString(R.string.fast_play_you_placed_runner_up, Integer.toString(mRank), StringUtils.ordinalSuffix(mRank, false).toUpperCase(Locale.US));
            drawableId = R.drawable.img_ticket_cup;
        }
        title.setText(Html.fromHtml(titleString));
        rewardImage.setImageResource(drawableId);
        
        // Reward string
        TextView subTitle = (TextView)view.findViewById(R.id.fast_play_reward_detail);
        // Builds the grant text with a single-ticket icon and mRewardAmount, drawn in white.
        ScrambleUIUtils.stylizeRewardStringForTextView(subTitle, R.string.motd_reward_dialog_grant, R.drawable.tournament_img_bracket_ticket_single, mRewardAmount, R.color.white);
        
		View rewardButton = view.findViewById(R.id.fast_play_reward_button);
		rewardButton.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.fast_play_reward_button)
		{
			dismiss();
			
			FastPlayEventData def = ManagerRegistry.getTournamentFastPlayManager().getEventData();
			Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.PRIZE_SCREEN, 
                    ZtClass.VIEW, null, String.valueOf(def.mPlayerCapacity), def.mEntryFee, null);
		}
	}
}
