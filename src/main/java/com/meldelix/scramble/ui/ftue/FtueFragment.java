/*
 * Drives the tutorial's step sequence: FtueView reports Next and Skip through the FtueDelegate
 * methods, and this fragment keeps the current step in stepIndex and tells the view which step to
 * draw. Reaching step 5 or skipping marks the tutorial complete in the saved user settings and
 * notifies the host through FtueListener. Each step change also sends a numbered analytics event.
 */
package com.meldelix.scramble.ui.ftue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.FtueDelegate;
import com.meldelix.scramble.FtueListener;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.UserSettings;
import com.meldelix.scramble.paid.R;

public class FtueFragment extends BaseFragment implements FtueDelegate {	
	private FtueView ftueView;
	/**
	 * Current step, from 0 up to 5; only steps 0 to 4 are ever drawn by the view.
	 */
	private int stepIndex = 0;
	
	@Override
	public final boolean onBackPressed() {
		if (stepIndex > 0) {
			stepIndex--;
			ftueView.showStep(stepIndex);
		} 
		// Always consumes back, so back never leaves the tutorial; at step 0 nothing changes.
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.swf_ftue_fragment, container, false);
		ftueView = (FtueView) view.findViewById(R.id.ftue_view);
		ftueView.setDelegate(this);
		
		NumberedEventAnalytics.getInstance().trackFtueStep(1014);
		return view;
	}
	
	//FTUE Delegate
	@Override
	public final void advanceStep() {
	    // Stays -1 and is tracked as such if stepIndex falls outside 1 to 5.
	    int ftueStep = -1;
		stepIndex++;
		switch(stepIndex) {
		case 1:
		    ftueStep = 1053;
		    break;
		case 2:
		    ftueStep = 1054;
		    break;
		case 3:
		    ftueStep = 1055;
		    break;
		case 4:
		    ftueStep = 1056;
		    break;
		case 5:
		    ftueStep = 1049;
		    break;
		}
		NumberedEventAnalytics.getInstance().trackFtueStep(ftueStep);
		// Example: from step 4, stepIndex becomes 5, code 1049 is tracked, and since 5 is not
		// below 5 the tutorial completes instead of drawing a step.
		if(stepIndex < 5) {
			ftueView.showStep(stepIndex);
		} else {
			completeFtue();
		}
	}

	@Override
	public final void onSkip() {
		completeFtue();
	}
	
	private void completeFtue() {
		//finish tutorial
		UserSettings userSettings = FrameworkPlayerManager.getInstance().getUserSettings();
		userSettings.setFtueComplete(true);
		FrameworkPlayerManager.getInstance().saveUserSettings(userSettings);
		
		// The host is notified only if a fragment listener is set; the settings are saved either
		// way.
		FtueListener ftueListener = (FtueListener) super.getFragmentListener();
		if(null != ftueListener) {
			ftueListener.onFtueComplete();
		}
	}
	
}
