/*
 * Shows the settings list and acts on what the user picks in it. onCreateView builds the
 * OptionsAdapter and list view, and every later handler relies on mAdapter existing. A row click
 * is dispatched by its item type to one of several actions: flipping a stored preference, opening
 * the system ringtone picker, running a Facebook or Google+ login or logout, swapping the board
 * type, sending a Playing Now opt-in request, or confirming logout. Most actions end with
 * notifyDataSetChanged so the rows redraw from the changed preferences. Volume sliders, login
 * results and dialog button presses come back through the listener and callback methods this
 * fragment implements.
 */
package com.meldelix.scramble.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.GooglePlusHelper;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import de.greenrobot.event.EventBus;

public class OptionsFragment extends BaseFragment implements OnItemClickListener, OnSeekBarChangeListener, LoginResultCallback {

	/**************************************************************************************************************************
	 * private static final members
	 **************************************************************************************************************************/

	private static final int REQUEST_CODE_TONE_PICKER = 0x35;

	/**************************************************************************************************************************
	 * data members
	 **************************************************************************************************************************/

	OptionsAdapter mAdapter;
	private ListView mListView;

	/**************************************************************************************************************************
	 * public methods
	 **************************************************************************************************************************/

	@Override
	public void onCreate(Bundle inSavedInstanceState) {
		super.onCreate(inSavedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.options, container, false);

		// The two flags tell the adapter whether a Google+ helper exists and whether Playing Now
		// is enabled in the app config; the fragment itself is passed along too.
		mAdapter = new OptionsAdapter(getContext(),
									  this,
									  ScrambleApplication.getInstance().getGooglePlusHelper() != null,
									  ScrambleAppConfig.isPlayingNowEnabled());

		mListView = (ListView)rootView.findViewById(R.id.options_list);
		// A height of 0 removes the dividers between rows.
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		return rootView;
	}

	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a confirmed pick from the tone picker is handled; a cancelled picker leaves the
        // saved tone unchanged.
        if (requestCode == REQUEST_CODE_TONE_PICKER &&
            resultCode == Activity.RESULT_OK) {

            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            // The picker returns a null URI when silence is chosen, and that is stored as null
            // rather than as a string.
            String rintoneUriString = uri == null ? null : uri.toString();

			ManagerRegistry.getNotificationManager().getUserPreferences().setNotificationRingtoneUri(rintoneUriString);

			// Redraws the list so the tone row shows the new choice.
			mAdapter.notifyDataSetChanged();
        }
    }

	/**************************************************************************************************************************
	 * Option List OnItemClick Event Selector
	 **************************************************************************************************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Object oType = mAdapter.getItem(position);
		
		// getItem can return objects that are not ItemViewType rows; clicks on those are ignored.
		if (oType instanceof OptionsAdapter.ItemViewType) {
			
			OptionsAdapter.ItemViewType item = (OptionsAdapter.ItemViewType)oType;
		
			switch (item.mType) {
				case ITEM_NOTIFICATIONS:
					// Each click flips the current stored value, so two clicks restore the
					// original setting.
					ManagerRegistry.getUserCenter().getUserPreferences().setNotificationsEnabled(!ManagerRegistry.getUserCenter().getUserPreferences().areNotificationsEnabled());
					mAdapter.notifyDataSetChanged();
					break;
				case ITEM_VIBRATION:
					ManagerRegistry.getUserCenter().getUserPreferences().setNotificationVibrationEnabled(!ManagerRegistry.getUserCenter().getUserPreferences().isNotificationVibrationEnabled());
					mAdapter.notifyDataSetChanged();
					break;
				case ITEM_NOTIFICATION_TONE:
					onRingtoneButtonClicked();
					break;
				case ITEM_FACEBOOK:
					onFacebookButtonClicked();
					break;
				case ITEM_GOOGLEPLUS:
					onGooglePlusButtonClicked();
					break;
				case ITEM_WATCH_TO_EARN:
					onWatchToEarnClicked();
					break;
				case ITEM_BOARD_CLASSIC:
					onBoardTypeClicked();
					break;
				case ITEM_PLAYING_NOW:
					onPlayingNowClicked();
					break;
				case ITEM_LOGOUT:
					onLogoutClicked();
					break;
			    // Other item types need no click handling here.
			    default:
			    	break;
			}
		}
	}

	/**************************************************************************************************************************
	 * SeekBar Callbacks
	 **************************************************************************************************************************/

	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	@Override public void onStartTrackingTouch(SeekBar seekBar) { }

	/**
	 * Volume is saved only when the user releases the slider, not on every progress change, and
	 * the slider's tag decides which volume it sets.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// TextUtils.equals accepts a null tag, but a tag that is not a CharSequence makes the cast
		// throw.
		if (TextUtils.equals("soundVolume", (CharSequence)seekBar.getTag())) {

			ManagerRegistry.getUserCenter().getUserPreferences().setSoundEffectsVolume(seekBar.getProgress());
			// The volume is read back from preferences and scaled to the sound manager's 0–1
			// range, so a stored 40 becomes 0.4f.
			Services.getSoundManager().setEffectsVolume(((float)ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume())/100f);

		} else if (TextUtils.equals("musicVolume", (CharSequence)seekBar.getTag())) {

			ManagerRegistry.getUserCenter().getUserPreferences().setMusicVolume(seekBar.getProgress());
			Services.getSoundManager().setMediaVolume(((float)ManagerRegistry.getUserCenter().getUserPreferences().getMusicVolume())/100f);
		}
	}

	/**************************************************************************************************************************
	 * private methods
	 **************************************************************************************************************************/

	private void onBoardTypeClicked() {

		// The result of swapType is taken as the board now in use, and it drives the analytics
		// value below.
		BoardType newBoardType = BoardType.swapType(getContext());
		mAdapter.notifyDataSetChanged();

		// Analytics records TRUE when the board is classic after the swap and FALSE otherwise.
		ZtFamily family = ZtFamily.TRUE;

		// check if user disabled classic mode
		if (!newBoardType.isClassic()) {
			family = ZtFamily.FALSE;
		}
		// tracks zt data
		Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ACCOUNT_SETTING, ZtPhylum.OPTIONS, ZtClass.CLASSIC_GAME_BOARD, family);
	}
	
	private void onPlayingNowClicked() {

		// Without a network nothing is sent; only the error dialog is shown.
		if (!AndroidUtils.isNetworkAvailable(getContext())) {

			showConnectionErrorDialog();
			
		} else {

			// Progress dialog 145 is the same id that both the error and completion callbacks
			// remove.
			showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 145, getSafeString(R.string.options_facebook_profile_photo_saving)));

			final boolean optIn;
			// optIn is the opposite of the current setting, and it is final so the anonymous
			// callback can read it.
			if (!ManagerRegistry.getPlayingNowManager().getPlayingNowOptInSetting()) {
				optIn = true;
			} else {
				optIn = false;
			}
			ManagerRegistry.getPlayingNowManager().updatePlayingNowOptInSetting(optIn, new RemoteCallback<Void>() {

				@Override
				public void onError(int inTransactionId, WFRemoteServiceErrorCode inErrorCode, String inErrorMessage) {

					// On failure the list is redrawn, the progress dialog is closed and the
					// connection error dialog is shown.
					mAdapter.notifyDataSetChanged();
					removeDialog(145);
					showConnectionErrorDialog();
				}

				@Override
				public void onComplete(int inTransactionId, Void inRemoteServicePayload) {
					// Analytics records the new opt-in value only after the remote update
					// completes.
					ZtFamily trueFalse = ZtFamily.FALSE;
					if(optIn) {
						trueFalse = ZtFamily.TRUE;
					}
					Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ACCOUNT_SETTING, ZtPhylum.OPTIONS, ZtClass.PLAYING_NOW, trueFalse);
					removeDialog(145);
				}

				@Override
				public void onPostExecute(int inTransactionId, int inRemoteServiceTypeId, int inWorkItemType, boolean inWasCanceled, boolean inWasError, Void inResult) {}
			});
				
			// This redraw runs as soon as the request is issued, before either callback fires.
			mAdapter.notifyDataSetChanged();

		}
}

	private void onLogoutClicked() {

		// A CLICK event is logged when the confirmation opens; the TRUE event is logged only when
		// the user confirms in onPositiveButtonClicked.
		Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ACCOUNT_SETTING, ZtPhylum.OPTIONS, ZtClass.GWF_LOGOUT, ZtFamily.CLICK);

		// Request code 210 links this dialog to the check in onPositiveButtonClicked.
		WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 210);
		builder.setTitle(getSafeString(R.string.options_list_item_logout_title));
		builder.setMessage(getSafeString(R.string.options_list_item_logout_confirm));
		builder.setNegativeButton(getSafeString(R.string.general_no));
		builder.setPositiveButton(getSafeString(R.string.general_yes));
		showDialog(builder.create(), true);
	}

	private void onWatchToEarnClicked() {
		// The new status is the opposite of the stored one, and it is logged as ON or OFF with the
		// device model before it is saved.
		boolean newStatus = !ManagerRegistry.getNotificationManager().getUserPreferences().getSettingsWatchToEarnEnabled();
		// track zt data
		ZtPhylum action = ZtPhylum.OFF;
		if(newStatus) {
			action = ZtPhylum.ON;
		}
		Services.getAnalytics().trackEvent(ZtCounter.SETTINGS, ZtKingdom.W2E_BONUS_TIME, action, ZtClass.CLICK, null, null, 0L, Build.MODEL);

		ManagerRegistry.getNotificationManager().getUserPreferences().setSettingsWatchToEarnEnabled(newStatus);
		mAdapter.notifyDataSetChanged();
	}
	
	final void showConnectionErrorDialog() {
		// Dialog id 146 pairs the connection-required title with the profile save failed message;
		// Playing Now uses it both when offline and when the request fails.
		showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 146, getSafeString(R.string.error_message_internet_connection_required_title), getSafeString(R.string.options_facebook_profile_save_failed)));
	}
	
	private void onFacebookButtonClicked() {

		// Logged-in state decides between logout and login. The fragment is passed twice, and it
		// also implements LoginResultCallback, whose onSuccess and onFailure redraw the list.
		if (Services.getProfileManager().isLoggedIn()) {
			LoginUtils.logoutFacebook(this, this);
		} else {
			LoginUtils.loginWithFacebook(this, this, false, true);
		}
	}

	private void onGooglePlusButtonClicked() {
		final GooglePlusHelper googlePlusHelper = ScrambleApplication.getInstance().getGooglePlusHelper();

		// Without a helper, Google+ is unavailable and the click does nothing, which matches the
		// flag given to the adapter.
		if (googlePlusHelper != null) {

			if (googlePlusHelper.isSignedIn()) {
				LoginUtils.logoutGoogle(this, this);
			} else {
				LoginUtils.startPlatformLogin(this, this);
			}
		}
	}
    
    private void onRingtoneButtonClicked() {

		// Any exception while building or launching the picker, such as no activity handling the
		// intent, is swallowed, so the click has no effect.
		try {

            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString( R.string.options_list_item_notification_ringtone_title));

            // The current tone is preselected in the picker only when a non-empty URI is saved.
            String trackUri = ManagerRegistry.getNotificationManager().getUserPreferences().getNotificationRingetoneUri();
            if (!TextUtils.isEmpty(trackUri)) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(trackUri));
            }

            startActivityForResult(intent, REQUEST_CODE_TONE_PICKER);

        } catch (Exception ignore) {
            // ignore exceptions
        }
	}

	/**************************************************************************************************************************
	 * LoginResultCallback
	 **************************************************************************************************************************/

	@Override
	public void onSuccess() {
		mAdapter.notifyDataSetChanged();
		// Posting CurrentUserUpdatedEvent on the default EventBus lets other subscribers reload
		// the user after a login or logout.
		EventBus.getDefault().post(new CurrentUserUpdatedEvent());
	}

	@Override
	public void onFailure() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String tag) {
		
		// The guard keeps a late button callback from starting activities after the fragment is no
		// longer live.
		if (isFragmentLive()) {
			
			if (requestCode == 210) {
				
				Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.ACCOUNT_SETTING, ZtPhylum.OPTIONS, ZtClass.GWF_LOGOUT, ZtFamily.TRUE);
				
				Intent intent = new Intent(getContext(), GameListActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing game list to the front and drops
				// activities above it; the Logout deep link carries the request, and finishing
				// this activity closes the settings screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), LaunchAction.Logout));
				startActivity(intent);
				getActivity().finish();
			}
		}
	}
}
