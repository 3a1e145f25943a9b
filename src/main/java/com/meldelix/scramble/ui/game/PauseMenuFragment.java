/*
 * Pause menu shown over a game: PauseMenuView forwards button clicks through PauseMenuDelegate,
 * and this fragment passes the resulting actions to its host, cast to PauseMenuListener. End round
 * and resign go through a confirm dialog whose type is the PauseMenuOption ordinal, and
 * onMenuConfirm or onMenuCancel later match on that same ordinal. Resume plays a shrink animation
 * whose listener receives this fragment, and the animating flag blocks repeat resume clicks until
 * showMenu clears it. Most actions log an analytics event tagged with the current round number.
 */
package com.meldelix.scramble.ui.game;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PauseMenuDelegate;
import com.meldelix.scramble.PauseMenuListener;
import com.meldelix.scramble.PauseMenuOption;
import com.meldelix.scramble.ResumeAnimationListener;
import com.meldelix.scramble.paid.R;

public class PauseMenuFragment extends BaseFragment implements BackPressHandler, PauseMenuDelegate {
	private PauseMenuView pauseMenuView;
	/**
	 * True from the start of the resume animation until the next showMenu call.
	 */
	private boolean animating;
	
	public PauseMenuFragment() {}
	
	// Accessor used by the resume animation listener
	public static PauseMenuView getPauseMenuView(PauseMenuFragment fragment) {
		return fragment.pauseMenuView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.swf_pause_menu_fragment, container, false);
		pauseMenuView = (PauseMenuView) view.findViewById(R.id.pause_menu_view);
		pauseMenuView.setDelegate(this);
		return view;
	}
	
	public final PauseMenuListener getMenuListener() {
		// Returns null when there is no host; every caller checks for that before acting.
		return (PauseMenuListener) super.getHost();
	}
	
	@Override
	public final DialogFragment createDialog(int type) {
		DialogFragment dialogFragment;
		// The dialog type is the option's ordinal, so it must match what showDialog receives in
		// onEndRoundClicked and onResignClicked.
		if(type == PauseMenuOption.EndRound.ordinal()) {
			dialogFragment = ConfirmDialogFragment.newInstance(
					type,
					this.getSafeString(R.string.swf_txt_end_turn_title),
					this.getSafeString(R.string.swf_txt_end_turn_message), 
					true,
					this.getSafeString(R.string.swf_txt_end_turn_no), 
					this.getSafeString(R.string.swf_txt_end_turn_yes)
			);
		}
		else if(type == PauseMenuOption.Resign.ordinal()) {
			// The resign dialog is built with no title.
			dialogFragment = ConfirmDialogFragment.newInstance(
					type,
					null, 
					this.getSafeString(R.string.txt_resign_message), 
					true,
					this.getSafeString(R.string.txt_no),
					this.getSafeString(R.string.txt_yes)
			);
		}
		else {
			// Any other type falls back to the base fragment's dialogs.
			dialogFragment = super.createDialog(type);
		}
		return dialogFragment;
	}

	@Override
	public final boolean onBackPressed() {
		boolean handled = false;
		if (getMenuListener() != null) {
			getMenuListener().onBack();
			handled = true;
		}
		// Back counts as handled only when a host listener exists; that listener decides what back
		// does.
		return handled;
	}
	
	public final void showMenu() {
    	// Grows the menu from zero to full size around its center over 300 ms.
    	ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	animation.setDuration(300);
        pauseMenuView.startAnimation(animation);
        animating = false;
	}
	
	public final void onMenuConfirm(int type) {
		if(type == PauseMenuOption.Resign.ordinal()) {
			if(getMenuListener() != null) {
				// The label adds one to the round id, so id 0 is logged as round_1; with no
				// current game manager the event is skipped but the resign still goes through.
				if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
				{
					Analytics.getInstance().trackEvent("flows", "menu_clicked", "resign_game", "click_confirm", 
							"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
				}
				
				getMenuListener().onResign();
			}
		}
		else if(type == PauseMenuOption.EndRound.ordinal()) {
			// Without a host listener nothing happens, not even the analytics event.
			if(getMenuListener() != null) {
				if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
				{
					Analytics.getInstance().trackEvent("flows", "menu_clicked", "end_round", "click_confirm", 
							"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
				}
				
				getMenuListener().onEndRound();
			}
		}
	}

	/**
	 * Cancelling only logs an event; the host is not told and no listener is needed.
	 */
	public final void onMenuCancel(int type) {
		if(type == PauseMenuOption.Resign.ordinal()) {
			if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
			{
				Analytics.getInstance().trackEvent("flows", "menu_clicked", "resign_game", "click_cancel", 
						"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
			}
		}
		else if(type == PauseMenuOption.EndRound.ordinal()) {
			if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
			{
				Analytics.getInstance().trackEvent("flows", "menu_clicked", "end_round", "click_cancel", 
						"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
			}
		}
	}

	@Override
	public final void onResumeClicked() {
		// Ignores clicks while the closing animation runs, so a second tap cannot start another
		// one.
		if(!animating) {
			if (getMenuListener() != null) {
				if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
				{
					Analytics.getInstance().trackEvent("flows", "menu_clicked", "resume_game", null, 
							"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
				}
				
				// Shrinks the menu to nothing around its center in 300 ms, the reverse of
				// showMenu.
				ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    	animation.setDuration(300);
		    	// Set before the animation starts, so the flag is in place before any animation
		    	// callback can run.
		    	animating = true;
		    	animation.setAnimationListener(new ResumeAnimationListener(this));
		        pauseMenuView.startAnimation(animation);
			}
		}
	}

	@Override
	public final void onMainMenuClicked() {
		if(getMenuListener() != null) {
			if(ManagerRegistry.getGameCenter().getCurrentGameManager() != null)
			{
				Analytics.getInstance().trackEvent("flows", "menu_clicked", "main_menu", null, 
						"round_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameManager().getCurrentRoundId() + 1), null, null, null, false);
			}
			
			getMenuListener().onMainMenu();
		}
	}

	@Override
	public final void onEndRoundClicked() {
		// Only shows a confirm dialog; the end round action itself runs from onMenuConfirm.
		showDialog(PauseMenuOption.EndRound.ordinal());
	}

	@Override
	public final void onResignClicked() {
		showDialog(PauseMenuOption.Resign.ordinal());
	}
}
