/*
 * Scramble's game list fragment: it adds two fixed cells (settings at index 0, help at index 1),
 * relative "time ago" labels and opponent-name substitution in status text to the base list. An
 * energy bar presenter is bound in onCreateView, refreshed in onResume and released in onDestroy.
 * Navigation goes through the fragment listener cast to GameListController, which opens the screen
 * that fits the active match or the token store. On each resume an unsupported device gets a
 * confirm dialog whose positive button opens the app's store page.
 */
package com.meldelix.scramble.ui.gameslist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.BaseGamePresenter;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.DeviceSupport;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ButtonIcon;
import com.meldelix.scramble.DataState;
import com.meldelix.scramble.EnergyBarPresenter;
import com.meldelix.scramble.ErrorCode;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.GameListAdapter;
import com.meldelix.scramble.GameListController;
import com.meldelix.scramble.GameListViewListener;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.GeneralIcon;
import com.meldelix.scramble.IconRegistry;
import com.meldelix.scramble.ScrambleGameListAdapter;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.general.EnergyBarView;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;
import com.meldelix.wfframework.ui.gameslist.GameListView;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements GameListViewListener so this fragment can be set as the energy bar presenter's
 * listener.
 */
public class ScrambleGameListFragment extends GameListFragment implements GameListViewListener
{
	/**
	 * Inner list view found in the inflated layout; when the layout has no games_list_view it is
	 * null and no energy bar presenter is made.
	 */
	private View gamesListView;
	/**
	 * Exists only between onCreateView and onDestroy, and only if the list view was found, so each
	 * use checks for null.
	 */
	private EnergyBarPresenter energyBarPresenter;
	
	public ScrambleGameListFragment()
    {
    	super();
	}
	@Override
    protected final BaseGamePresenter getPresenter() {
		// Throws ClassCastException if the fragment listener is not a GameListController.
		return (GameListController)super.getFragmentListener();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        this.gamesListView = fragmentView.findViewById(R.id.games_list_view);
        
        // load the energy bar..
        if (this.gamesListView != null)
        {
	        // The energy bar is looked up inside the list view, not the fragment root.
	        EnergyBarView energyBar = (EnergyBarView)this.gamesListView.findViewById(R.id.game_score_energy_bar);
	        this.energyBarPresenter = new EnergyBarPresenter(energyBar);
	        this.energyBarPresenter.listener = this;
        }
        
        return fragmentView;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	if (this.energyBarPresenter != null) {
    		// Released once and then nulled so the fragment holds no presenter after destruction.
    		this.energyBarPresenter.release();
    		this.energyBarPresenter = null;
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();

    	if (energyBarPresenter != null) {
    		energyBarPresenter.refresh();
    	}

    	if (!DeviceSupport.isSupported())
    	{
    		// The error code also serves as the dialog id that createDialog and
    		// onPositiveButtonClicked match on.
    		showDialog(ErrorCode.AndEngineUnsupported.getCode());
    	}
    }

    
    
	@Override
	public final int getLayoutResource() {
        // return layout id to inflate.
        return R.layout.swf_game_list_fragment;
	}
	
	@Override
	public final String getGameDate(WFGame game) {
        // Stays empty when the game has no last-move time.
        String gameListTimeString = "";
        // Get the time the last turn was taken.
        if (game.getTimeOfLastMove() != null)
        {
            Date pokeDate = game.getTimeOfLastMove();
            long pokeTime = pokeDate != null ? pokeDate.getTime() : 0;

            Calendar now = Calendar.getInstance();
            long nowTime = now.getTimeInMillis();
            // A zero or negative difference, such as a last move stamped in the future, skips the
            // bands and keeps the "less than a minute ago" text.
            long difference = nowTime - pokeTime;

            gameListTimeString = getSafeString(R.string.swf_txt_game_time_less_than_a_minute_ago);

            if (difference > 0)
            {
                // Each unit is truncated from the one before. For example, 9,000,000 ms gives 9000
                // seconds, 150 minutes, 2 hours and 0 days, which misses the minute bands and
                // lands in the hours band as 2 hours.
                int seconds = (int) (difference / 1000);
                int minutes = seconds / 60;
                int hours = minutes/ 60;
                int days = hours / 24;

                // The bands run under 2 minutes, 2 to 59 minutes, 60 to 119 minutes, 2 to 19
                // hours, 20 to 46 hours, 47 to 166 hours, and 167 hours or more.
                if (seconds < 120)
                {
                    // about a minute ago
                    gameListTimeString = getSafeString(R.string.swf_txt_game_time_about_a_minute_ago);
                }
                else if (minutes < 60)
                {
                    // # minutes ago
                	String minutesStr = getSafeString(R.string.txt_time_minutes_ago_2, minutes, minutes == 1 ? "" : "s");
                	
                	// The counted phrase is built first from the count and an "s" suffix for any
                	// count other than 1, then placed into the shared "ago" template.
                	gameListTimeString = getSafeString(R.string.swf_txt_game_time_ago_1, minutesStr);
                }
                else if (minutes < 120)
                {
                    // about an hour ago
                    gameListTimeString = getSafeString(R.string.swf_txt_game_time_about_an_hour_ago);
                }
                else if (hours < 20)
                {
                    // hours ago
                	String hoursStr = getSafeString(R.string.txt_time_hours_ago_2, hours, hours == 1 ? "" : "s");
                	
                	gameListTimeString = getSafeString(R.string.swf_txt_game_time_ago_1, hoursStr);
                }
                else if (hours < 47)
                {
                    // about a day ago
                    gameListTimeString = getSafeString(R.string.swf_txt_game_time_about_a_day_ago);
                }
                else if (hours < 167)
                {
                    // days ago
                	String daysStr = getSafeString(R.string.txt_time_days_ago_2, days, days == 1 ? "" : "s");
                	
                	// Days come from hours divided by 24, so 50 hours shows as 2 days.
                	gameListTimeString = getSafeString(R.string.swf_txt_game_time_ago_1, daysStr);
                }
                else
                {
                    // more than one week
                    gameListTimeString = getSafeString(R.string.swf_txt_game_time_more_than_7_days_ago);
                }
            }

            // finished games report "finished # time ago".
            if (game.isGameOver())
                gameListTimeString = String.format(getSafeString(R.string.swf_txt_game_time_finished_ago_1), gameListTimeString);
        }
        
        // For finished games the relative label was passed through String.format into the finished
        // template, which must hold one placeholder for it.
        return gameListTimeString;
	}

	@Override
	public final String getGameStatus(WFGame game) {
        // get the opponent's name
        String yourName = ManagerRegistry.getUserCenter().getUser(game.getOpponentId()).getDisplayName();

        // get the format template for the opponent's name
        String opponentTemplate = getContext().getString(R.string.swf_opponent_template);

        // get the last move
        String lastMove = super.getGameStatus(game);

        // A null status from the base class is returned as is, with no substitution.
        if (lastMove == null)
            return null;

        // replace the format template with the opponent's name
        lastMove = lastMove.replace(opponentTemplate, yourName);
		// replace swaps every occurrence of the template text for the opponent's display name.
		return lastMove;
	}

	@Override
	public final boolean isSwipeToDeleteEnabled() {
		return false;
	}

	/**
	 * Indices 0 and 1 must match the settings and help entries in getCellTitle and getCellIcon.
	 * Each of these two logs its own numbered analytics event before it navigates.
	 */
	@Override
	public final void onCellClicked(GameListView view, int cellIndex) {
		// app specific cells:
		if (cellIndex == 0) {
			// settings button pressed:
			NumberedEventAnalytics.getInstance().logEvent(917);
			((GameListController)super.getFragmentListener()).openGameSettings();
		} else if (cellIndex == 1) {
			// help button pressed:
			NumberedEventAnalytics.getInstance().logEvent(918);
			((GameListController)super.getFragmentListener()).openHelp();
		} else {
			// default cell handling.
			super.onCellClicked(view, cellIndex);
		}
	}

	@Override
	public final String getCellTitle(int section) {
		String title = null;

		// Sections 0 and 1 match the settings and help indices handled in onCellClicked and
		// getCellIcon; all other sections come from the base class.
		if (section == 0) {
			// settings
			title = getSafeString(R.string.txt_settings_title);
		} else if (section == 1) {
			// help
			title = getSafeString(R.string.txt_settings_title_help);
		} else {
			title = super.getCellTitle(section);
		}
		
		return title;
	}

	@Override
	public final int getCellIcon(int section) {
		int icon;
		
		// Keep these indices in step with getCellTitle and onCellClicked.
		if (section == 0) {
			// settings
			icon = IconRegistry.getInstance().getButtonIcon(ButtonIcon.SettingsButtonIcon);
		} else if (section == 1) {
			// help
			icon = IconRegistry.getInstance().getGeneralIcon(GeneralIcon.HelpIcon);
		} else {
			icon = super.getCellIcon(section);
		}
		
		return icon;
	}
	
	@Override
	public final int getTitleColorId() {
		// Returns a color resource id, not a resolved color value.
		return  R.color.game_list_title;
	}
	
	@Override
	public final String getYourMoveLabel() {
        return getSafeString(R.string.swf_txt_your_move);
	}

	@Override
	public final String getTheirMoveLabel() {
	    return getSafeString(R.string.swf_txt_their_move);
	}

	@Override
	public final DataState getDataState() {
		return DataState.FirstCell;
	}

	@Override
	public final boolean isRefreshEnabled() {
	    return true;
	}

	@Override
	public final void showActiveMatch() {
		// Route to the screen that fits the active game's state.
		GameManager activeMatch = ManagerRegistry.getGameCenter().getCurrentGameManager();
		ScrambleGameCenter session = ManagerRegistry.getGameCenter();
		GameListController controller = (GameListController)super.getFragmentListener();
		
		// Nothing opens unless there is a current game manager, a game center and a listener.
		if (activeMatch != null && session != null && controller != null) {
			// A hidden game always goes to the game score screen, whatever its state.
			if (!session.getGame(activeMatch.getGameId()).isGameHidden()) {
				// Game over is checked first, so a finished match shows its results even if a
				// round also ended.
				if (activeMatch.isGameOver()) {
					controller.openMatchResults();
				} else if (activeMatch.hasRoundEnded() &&
						(activeMatch.getCurrentRound().getRoundId() != 0 &&
							!activeMatch.hasViewedCurrentDisplayState() &&
							!activeMatch.isTheirTurn())) {
					// Round results open only when the round has ended, its id is nonzero, the
					// current state hasn't been viewed and it isn't their turn. The previous round
					// is shown, so a current round id of 3 opens round 2.
					controller.openRoundResults(activeMatch.getCurrentRound().getRoundId() - 1);
				} else {
					// Any other visible game falls back to the game score screen.
					controller.openGameScore();
				}
			} else {
				controller.openGameScore();
			}
		}
	}

	@Override
	protected final GameListAdapter createAdapter() {
		// The adapter is given this fragment.
		return new ScrambleGameListAdapter(this);
	}

	@Override
	public final void requestTokenStore() {
		GameListController controller = (GameListController)super.getFragmentListener();
		if (controller != null) {
			// Passing this fragment lets the controller check its type; ScrambleGameListActivity
			// shows the token store only for a ScrambleGameListFragment and only if none is
			// already showing.
			controller.openLobby(this);
		}
	}
	
	@Override
	public final DialogFragment createDialog(int dialogId) {
		DialogFragment dialog = null;

		if (dialogId == ErrorCode.AndEngineUnsupported.getCode()) {
			dialog = ConfirmDialogFragment.newInstance(dialogId,
				getContext().getString(R.string.device_unsupported_title),
				getContext().getString(R.string.device_unsupported_message),
				false);
		} else {
			// Dialog ids this fragment doesn't know are left to the base class.
			dialog = super.createDialog(dialogId);
		}

		return dialog;
	}

	@Override
	public final void onPositiveButtonClicked(int dialogId, String tag) {
		
		if (dialogId == ErrorCode.AndEngineUnsupported.getCode()) {
			// The store address comes from AppUtils and is opened with ACTION_VIEW.
			Uri marketUri = Uri.parse(AppUtils.getStoreUrl(getContext()));

			startActivity(new Intent(Intent.ACTION_VIEW, marketUri));				
		} else {
			super.onPositiveButtonClicked(dialogId, tag);
		}
	}
	
	@Override
	public final boolean isEnergyBarEnabled() {
	    return true;
	}
}
