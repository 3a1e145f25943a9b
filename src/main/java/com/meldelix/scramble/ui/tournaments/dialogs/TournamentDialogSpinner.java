package com.meldelix.scramble.ui.tournaments.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ServerResponse;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;
import java.util.Random;

/**
 * The dialog which represents the interface for the daily spinner.
 */
public class TournamentDialogSpinner extends TournamentDialogAbstract {

    /**
     * The numeric order matters: onCreate restores only values at or above SPIN_STATE_COMPLETE, so
     * the complete state and both error states must stay above the initial and spinning states.
     */
    private static final byte SPIN_STATE_INITIAL = 0;
    private static final byte SPIN_STATE_SPINNING = 1;
    private static final byte SPIN_STATE_COMPLETE = 2;
    private static final byte SPIN_STATE_ERROR_NO_RETRY = 3;
    private static final byte SPIN_STATE_ERROR_RETRY = 4;

    private static final String BUNDLE_SPIN_STATE = "spinState";
    private static final String BUNDLE_PRIZE_ID = "prizeId";
    private static final String BUNDLE_THROTTLE_ID = "throttleId";
    private static final long SPIN_SOUND_CORE_DURATION = 1000;

    private static final int TOURNAMENT_PRIZE_UNKNOWN = -1;
    private static final int TOURNAMENT_PRIZE_TICKETS = 0;
    private static final int TOURNAMENT_PRIZE_MEGA_FREEZE = 1;
    private static final int TOURNAMENT_PRIZE_MEGA_INSPIRE = 2;

    /**
     * Creates the spinner dialog for the given target fragment and request code.
     */
    public static DialogIdDialogFragment newInstance(Fragment targetFragment, int requestCode) {
        return finalizeNewInstance(new TournamentDialogSpinner(), targetFragment, requestCode, null);
    }

    // The current state of the spin/dialog
    private byte mSpinState = SPIN_STATE_INITIAL;
    private AudioSpinRunnable mSoundRunnable;

    // Slot machine related fields
    private static final int TIME_SLOT_MACHINE_ROTATION = 100;

    FlipperRunnable mFlipperRunnable;
    ImageView mSlotMachineImageView;
    Drawable[] mSlotMachineImages;
	Random mSlotMachineRandomizer;

    // Spin lifecycle fields
    boolean mHasClickedCollect;
	boolean mHasSpinResult;
    StorePackage mSpinResult;
    private TextView mStateText;
    private TextView mPrizeAmountText;
    private Button mCloseButton;

    String mThrottleId = null; // Throttle id sent with the spin report
    private String mPrizeId = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The throttle id is saved too, so a spin restarted after recreation reports with the
            // same id.
            outState.putByte(BUNDLE_SPIN_STATE, mSpinState);
            outState.putString(BUNDLE_PRIZE_ID, mPrizeId);
            outState.putString(BUNDLE_THROTTLE_ID, mThrottleId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpinState = SPIN_STATE_INITIAL;
        if (savedInstanceState != null) {
            byte tempState = savedInstanceState.getByte(BUNDLE_SPIN_STATE, SPIN_STATE_INITIAL);
            if (tempState >= SPIN_STATE_COMPLETE) {
                // Only completed and error states are restored; earlier states start over through resumeSpin.
                mSpinState = tempState;
            }

            mPrizeId = savedInstanceState.getString(BUNDLE_PRIZE_ID);
            mThrottleId = savedInstanceState.getString(BUNDLE_THROTTLE_ID, null);
        }
        // Not cancelable until the spin has finished.
        setCancelable(false);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View retval = inflater.inflate(R.layout.tournament_dialog_spinner, container, false);
        final View dialogContainer = retval.findViewById(R.id.tournament_dialog_spinner_container);
        UiUtils.applyRoundedBackground(getActivity(), dialogContainer, true);

        mSlotMachineRandomizer = new Random();
        // The nine images feed the random flipper. Index 0 is also the starting image and the
        // image shown on error.
        mSlotMachineImages = new Drawable[9];
        mSlotMachineImages[0] = getResources().getDrawable(R.drawable.slot_freeze_large);
        mSlotMachineImages[1] = getResources().getDrawable(R.drawable.slot_freeze_small);
        mSlotMachineImages[2] = getResources().getDrawable(R.drawable.slot_inspire_large);
        mSlotMachineImages[3] = getResources().getDrawable(R.drawable.slot_inspire_small);
        mSlotMachineImages[4] = getResources().getDrawable(R.drawable.slot_tickets_deluxe);
        mSlotMachineImages[5] = getResources().getDrawable(R.drawable.slot_tickets_large);
        mSlotMachineImages[6] = getResources().getDrawable(R.drawable.slot_tickets_medium);
        mSlotMachineImages[7] = getResources().getDrawable(R.drawable.slot_tickets_small);
        mSlotMachineImages[8] = getResources().getDrawable(R.drawable.slot_tickets_xlarge);

        mSlotMachineImageView = (ImageView) retval.findViewById(R.id.slot_image_view);
        mSlotMachineImageView.setImageDrawable(mSlotMachineImages[0]);
        mStateText = (TextView) retval.findViewById(R.id.spinner_state_text);
        mPrizeAmountText = (TextView) retval.findViewById(R.id.spinner_prize_amount);
        mCloseButton = (Button) retval.findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectSpinResult();
            }
        });

        return retval;
    }

    /**
     * Handles a press of the collect/close button. onPostExecute also calls it when the press came
     * before the spin result arrived.
     */
    final void onCollectSpinResult() {
        // Mark we have clicked so if the spin still hasn't received results when we callback, we continue on to prize display
        mHasClickedCollect = true;
        if (mSpinState == SPIN_STATE_ERROR_RETRY) {
            // Transition back to the spin state, which will in turn retry the daily spinner (and execute this function again)
            resumeSpin(true);
        } else if (mSpinState == SPIN_STATE_COMPLETE || mSpinState == SPIN_STATE_ERROR_NO_RETRY) {
            // We are in a completed state, meaning we can safely close this dialog
            closeDialog();
        } else if (mHasSpinResult) {
            // Handle scenario where we have a result.
            // We could have an error, indicated by a null value
            if (mSpinResult == null) {
                showError();
            } else {
                showPrize(mSpinResult, true);
            }
        } else {
            // The spin result hasn't arrived yet; ask the user to wait until it does.
            mStateText.setText(getString(R.string.tournament_spinner_determineprize));
            mCloseButton.setText(getString(R.string.general_please_wait));
        }
    }

    final void reportSpinResults() {
        // The id is kept across retries and saved with the instance state, so a repeated report
        // for the same spin sends the same id. It is replaced only when empty, and onPostExecute
        // clears it after an auto error response. The new value is the current epoch milliseconds
        // as a decimal string.
        if (TextUtils.isEmpty(mThrottleId)) {
            // Generate a fresh throttleId
            mThrottleId = String.valueOf(System.currentTimeMillis());
        }

        new BackgroundTask<String, StorePackage>() {
            @Override
            protected StorePackage doInBackground(String... params) {
                final ServerResponse response = ManagerRegistry.getFriendsManager().reportSpinResult(ScrambleApplication.getInstance(), params[0]);
                StorePackage retval;
                if (response.isError()) {
                    Services.getAnalytics().logEvent(
                            ScrambleAnalytics.ZtCounter.PERFORMANCE,
                            ScrambleAnalytics.ZtKingdom.ERROR,
                            ScrambleAnalytics.ZtPhylum.SPINNER_OOPS,
                            ScrambleAnalytics.ZtClass.REPORT_SPIN_RESULTS_NETWORK_CALL_NO_RESPONSE,
                            null, null, response.getErrorCode(), null);
                    // Some errors (e.g. AUTO) indicate success determining the spin
                    if (handleErrorResponse(response)) {
                        // An empty package, with both identifiers null, tells onPostExecute that
                        // this was the auto case. It then clears the throttle id and shows an
                        // error.
                        retval = new StorePackage();
                    } else {
                        retval = null;
                    }
                } else {
                    final JsonObject spinJo = (JsonObject) response.getResult();
                    updateLastSpinTime(spinJo);
                    retval = determineReward(spinJo);
                }
                return retval;
            }

            @Override
            protected void onPostExecute(StorePackage result) {
                // Set in every case, so a later collect press takes the result path instead of the
                // wait message.
                mHasSpinResult = true;
                // Depending on the result, clear or set the throttle variable
                if (result != null && result.packageIdentifier == null && result.mtxIdentifier == null) {
                    // An empty package comes from an "auto" error response: drop the throttle id so the
                    // next spin uses a new one, and treat the result as an error
                    mThrottleId = null;
                    mSpinResult = null;
                } else {
                    // Our result is either success which is non-null or failure which is null, save both
                    mSpinResult = result;
                }
                if (mHasClickedCollect) {
                    // Collect was already pressed, so go through the same show prize flow now.
                    onCollectSpinResult();
                }
                // Otherwise do nothing, which allows the flipper to continue spinning/etc.
            }
        }.executePooled(mThrottleId);
    }

    /**
     * Unknown prizes are not granted locally. The token count is refreshed from the server
     * instead.
     */
    private void updateLocalInventoryBalance(final int prizeType, final int prizeAmount) {
        if (prizeType == TOURNAMENT_PRIZE_UNKNOWN) {
            // Unknown prize: refresh the token count from the server and log the failure
            ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.PERFORMANCE,
                    ScrambleAnalytics.ZtKingdom.ERROR,
                    ScrambleAnalytics.ZtPhylum.SPINNER_OOPS,
                    ScrambleAnalytics.ZtClass.REPORT_SPIN_RESULTS_STORE_PRODUCT_NOT_VALID_REWARD,
                    null, null, 0, null);
        } else {
            // Make sure to adjust the prize balances off the main thread since the calls are potentially long running and synchronous.
            new BackgroundTask<Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (prizeType == TOURNAMENT_PRIZE_TICKETS) {
                        ManagerRegistry.getTicketManager().adjustTicketBalance(
                            TicketTransactionType.Spinner, prizeAmount);
                    } else if (prizeType == TOURNAMENT_PRIZE_MEGA_FREEZE) {
                        ManagerRegistry.getInventoryCenter().grantMegaFreeze(prizeAmount);
                    } else if (prizeType == TOURNAMENT_PRIZE_MEGA_INSPIRE) {
                        ManagerRegistry.getInventoryCenter().grantMegaInspire(prizeAmount);
                    }
                    return null;
                }
            }.executePooled();
        }
    }

    final boolean handleErrorResponse(ServerResponse response) {
        boolean retval = false;
        // Only precondition-failed errors with a non-empty body are inspected. Everything else,
        // including a null response, returns false, and the spin result becomes null.
        if (response != null && response.isPreconditionFailError()) {
            final String body = response.getErrorMessage();
            if (!TextUtils.isEmpty(body)) {
                try {
                    final JsonObject errorJo = JsonUtils.parseJsonObject(body);

                    // Update the last spin time from the error body
                    updateLastSpinTime(errorJo);

                    // Check the error message for AUTO
                    final String error = JsonUtils.getStringOrEmpty(errorJo, "error");
                    // True only for an error value of auto in any letter case, such as "AUTO". A
                    // body that fails to parse leaves false.
                    retval = "auto".equalsIgnoreCase(error);
                } catch (Exception e) {
                    // Nothing to do
                }
            }
        }
        return retval;
    }

    final void updateLastSpinTime(JsonObject jo) {
        // Extract the server time
        long server_time = 0;
        if (jo != null) {
            // A null object or a missing key stores 0 as the last spin time.
            server_time = JsonUtils.getLongOr(jo, "last_spin_update", 0);
        }
        // Store the last spin time reported by the server
        ManagerRegistry.getUserCenter().updateLastSpinTime(server_time);
    }

    /**
     * Returns null in three cases: the json is missing, the id matches no fetched package, or the
     * package has no first product. Each null case logs a different analytics class.
     */
    final StorePackage determineReward(JsonObject jo) {
        // Check for valid json
        StorePackage retval = null;
        String rewarded = null;
        if (jo == null) {
            Services.getAnalytics().logEvent(
                    ScrambleAnalytics.ZtCounter.PERFORMANCE,
                    ScrambleAnalytics.ZtKingdom.ERROR,
                    ScrambleAnalytics.ZtPhylum.SPINNER_OOPS,
                    ScrambleAnalytics.ZtClass.REPORT_SPIN_RESULTS_NETWORK_CALL_NO_RESPONSE,
                    null, null, 0, null);

        } else {
            // Determine the result payload
            rewarded = JsonUtils.getStringOrEmpty(jo, "rewarded_package");
            retval = ManagerRegistry.getGameStateManager().findItemByType(rewarded);
            if (retval != null) {
                // We have a reward.
                if (retval.getFirstProduct() == null) {
                    // The package has no product info, so there is no reward to give
                    retval = null;
                    Services.getAnalytics().logEvent(
                            ScrambleAnalytics.ZtCounter.PERFORMANCE,
                            ScrambleAnalytics.ZtKingdom.ERROR,
                            ScrambleAnalytics.ZtPhylum.SPINNER_OOPS,
                            ScrambleAnalytics.ZtClass.REPORT_SPIN_RESULTS_NO_REWARD_PRODUCT_INFO,
                            null, null, 0, null);
                }
            } else {
                // We couldn't match the store package from the server spin result; returning null shows an error.
                Services.getAnalytics().logEvent(
                        ScrambleAnalytics.ZtCounter.PERFORMANCE,
                        ScrambleAnalytics.ZtKingdom.ERROR,
                        ScrambleAnalytics.ZtPhylum.SPINNER_OOPS,
                        ScrambleAnalytics.ZtClass.REPORT_SPIN_RESULTS_NO_PACKAGES_FROM_STORE,
                        null, null, 0, null);
            }
        }

        // Return the package
        return retval;
    }

    private void closeDialog() {
        final Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            // We've probably backgrounded the app, we can't close
            return;
        }
        // Stop and close
        stopSpinner();
        // dismissAllowingStateLoss lets the dialog close even after the instance state was saved.
        // The target fragment gets RESULT_OK on every close, after a prize or after an error.
        dismissAllowingStateLoss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        closeDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a spin if none has been started yet, otherwise restores the current state
        resumeSpin(false);
    }

    @Override
    public void onPause() {
        // This ends the posted flipper and sound loops while paused. onResume restarts them
        // through resumeSpin, which in the spinning state only restarts the animation and sends no
        // new report.
        stopSpinner();
        super.onPause();
    }

    private void stopSpinner() {
        if (mSoundRunnable != null) {
            // Runnables already posted keep their own reference, so these flags are what stop them
            // on their next run. Clearing the fields lets startSpinner create fresh ones.
            mSoundRunnable.mAudioState = 0;
            mSoundRunnable = null;
        }
        if (mFlipperRunnable != null) {
            mFlipperRunnable.mDelay = -1;
            mFlipperRunnable = null;
        }
    }

    private void startSpinner() {
        mStateText.setText(getString(R.string.tournament_spinner_presscollect));
        mCloseButton.setText(R.string.tournament_spinner_collect);
        mCloseButton.setEnabled(true);

        if (mFlipperRunnable == null) {
            // Avoid starting a second flipper when one is already running.
            mFlipperRunnable = new FlipperRunnable(TIME_SLOT_MACHINE_ROTATION);
            // The first image change comes after TIME_SLOT_MACHINE_ROTATION (100 ms), and each run
            // reposts itself with the same delay. The sound starts at once.
            ThreadUtils.runOnUiThreadDelayed(mFlipperRunnable, TIME_SLOT_MACHINE_ROTATION);
        }
        if (mSoundRunnable == null) {
            mSoundRunnable = new AudioSpinRunnable();
            ThreadUtils.runOnUiThread(mSoundRunnable);
        }
    }

    private void resumeSpin(boolean forceRespin) {
        if (!isAdded() || getActivity() == null || getTargetFragment() == null) {
            // we are not visible or cannot resume because we have not been created
            return;
        }

        if (forceRespin || mSpinState == SPIN_STATE_INITIAL) {
            // Respin
            setCancelable(false);
            // Clear the previous attempt's result and collect press so that a result from an
            // earlier spin is not shown for this one.
            mSpinState = SPIN_STATE_SPINNING;
            mHasSpinResult = false;
            mHasClickedCollect = false;
            mSpinResult = null;
            startSpinner();
            // Packages are fetched before reporting so that determineReward can resolve the
            // server's rewarded_package id through findItemByType. A fetch error goes straight to
            // showError and no spin is reported.
            ManagerRegistry.getGameStateManager().fetchItems(false, new WFCallback<List<StorePackage>>() {
                @Override
                public void onError(WFAppModelErrorCode errorCode, String message) {
                    showError();
                }

                @Override
                public void onComplete(List<StorePackage> value) {
                    reportSpinResults();
                }
            }, ThreadMode.BackgroundThreadCallbackToUI);
        } else if (mSpinState == SPIN_STATE_SPINNING) {
            // Resume work which should have existed previously
            startSpinner();
        } else if (mSpinState == SPIN_STATE_ERROR_NO_RETRY || mSpinState == SPIN_STATE_ERROR_RETRY) {
            // Error
            showError();
        } else if (mSpinState == SPIN_STATE_COMPLETE) {
            // Complete, in a showing prize state
            showPrize(mPrizeId);
        }

    }

    private int determinePrizeType(StorePackage pkg) {
        // Determine the prize type
        int prizeType;
        // Only the first product decides the type. Identifiers match in any letter case, and any
        // other identifier, or no product, is unknown.
        PackageProduct product = pkg == null ? null : pkg.getFirstProduct();
        if (product != null) {
            if ("tickets".equalsIgnoreCase(product.productIdentifier)) {
                prizeType = TOURNAMENT_PRIZE_TICKETS;
            } else if ("super_freeze".equalsIgnoreCase(product.productIdentifier)) {
                prizeType = TOURNAMENT_PRIZE_MEGA_FREEZE;
            } else if ("mega_inspire".equalsIgnoreCase(product.productIdentifier)) {
                prizeType = TOURNAMENT_PRIZE_MEGA_INSPIRE;
            } else {
                prizeType = TOURNAMENT_PRIZE_UNKNOWN;
            }
        } else {
            prizeType = TOURNAMENT_PRIZE_UNKNOWN;
        }
        return prizeType;
    }
    // Determine the prize amount
    private int determinePrizeAmount(StorePackage pkg) {
        PackageProduct product = pkg == null ? null : pkg.getFirstProduct();
        // -1 marks a missing package or product. showPrize still prints this number in the amount
        // text.
        return product == null ? -1 : product.quantity;
    }

    private void showPrize(String packageId) {
        // Resume sequence
        final StorePackage pkg = ManagerRegistry.getGameStateManager().findItemByType(packageId);
        showPrize(pkg, false);
    }

    private void showPrize(StorePackage pkg, boolean isNowVisible) {

        if (!isAdded() || getActivity() == null || getTargetFragment() == null) {
            // not ready to show any prizes yet.
            return;
        }

        final int prizeType = determinePrizeType(pkg);
        final int prizeAmount = determinePrizeAmount(pkg);

        // Only the live collect path grants the prize. The resume path through showPrize(String)
        // passes false, so showing the complete state again after recreation does not grant the
        // prize a second time.
        if (isNowVisible) {
            // Not a re-spin or re-show call, some work could be duplicated in re-sequencing, however this simplifies
            // the state management considerably
            updateLocalInventoryBalance(prizeType, prizeAmount);
        }

        stopSpinner();
        setCancelable(true); // Now we are done so we can be canceled
        mSpinState = SPIN_STATE_COMPLETE;
        // Saved in onSaveInstanceState. A restored complete state looks the package up again by
        // this id. If that lookup finds nothing, the prize type is unknown and the amount is -1.
        mPrizeId = pkg == null ? null : pkg.packageIdentifier;
        mCloseButton.setText(R.string.btn_close);
        mCloseButton.setEnabled(true);
        mSlotMachineImageView.setImageResource(getPayoutDrawable(prizeType, prizeAmount));
        mStateText.setText(getPrizePayoutString(pkg));
        mPrizeAmountText.setText(Integer.toString(prizeAmount));
        final AlphaAnimation fadein = new AlphaAnimation(0, 1);
        fadein.setDuration(600);
        mPrizeAmountText.startAnimation(fadein);

        String productName = pkg == null || pkg.getFirstProduct() == null ? "" : pkg.getFirstProduct().productIdentifier;
        LeanplumManager.getInstance().trackDailySpinner(productName, prizeAmount);
    }

    final void showError() {
        if (!isAdded() || getActivity() == null || getTargetFragment() == null) {
            // not added to activity so cant show any errors.
            return;
        }
        stopSpinner();
        mStateText.setText(getString(R.string.tournament_spinner_oops));
        // With a spin left the button offers a retry, and collect calls resumeSpin(true). Without
        // one the state is terminal, and collect closes the dialog.
        if (ManagerRegistry.getUserCenter().hasSpin()) {
            mSpinState = SPIN_STATE_ERROR_RETRY;
            mCloseButton.setText(getString(R.string.btn_try_again));
        } else {
            mSpinState = SPIN_STATE_ERROR_NO_RETRY;
            mCloseButton.setText(R.string.btn_close);
        }

        mSlotMachineImageView.setImageDrawable(mSlotMachineImages[0]);
        setCancelable(true);
        mCloseButton.setEnabled(true);

        // The offline alert is added on top of this dialog, which stays open.
        // commitAllowingStateLoss lets it be added even after the instance state has been saved.
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            WFNewAlertDialogFragment newDialog = WFNewAlertDialogFragment.createGeneralOkayDialog(
                    getActivity(), 89,
                    getString(R.string.error_message_internet_connection_required_title),
                    getString(R.string.error_message_internet_connection_required_message, ScrambleApplication.getInstance().getApplicationName()
                    ));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(newDialog, "dialog" + newDialog.getDialogId());
            ft.commitAllowingStateLoss();
        }
    }

    private String getPrizePayoutString(StorePackage pkgInfo) {
        // returns a string that identifies the prize they have won (depending on type)
        return pkgInfo == null ? "" : getResources().getString(R.string.tournament_spinner_payout_description, pkgInfo.description);
    }

    private int getPayoutDrawable(int prizeType, int prizeAmount) {
        // given the prize type and amount, return a drawable id which represents the image to show
        int prizeDrawable = 0;

        if (prizeType == TOURNAMENT_PRIZE_TICKETS) {
            // For example, 500 or more tickets shows deluxe, 120 shows xlarge, 75 large, 10 medium
            // and 9 small.
            prizeDrawable = prizeAmount >= 500 ? R.drawable.slot_tickets_deluxe
                    : prizeAmount >= 100 ? R.drawable.slot_tickets_xlarge
                    : prizeAmount >= 50 ? R.drawable.slot_tickets_large
                    : prizeAmount >= 10 ? R.drawable.slot_tickets_medium
                    : R.drawable.slot_tickets_small;
        } else if (prizeType == TOURNAMENT_PRIZE_MEGA_FREEZE) {
            // Freeze and inspire switch to the large image at 10. An unknown type falls through
            // and returns 0.
            prizeDrawable = prizeAmount >= 10 ? R.drawable.slot_freeze_large : R.drawable.slot_freeze_small;
        } else if (prizeType == TOURNAMENT_PRIZE_MEGA_INSPIRE) {
            prizeDrawable = prizeAmount >= 10 ? R.drawable.slot_inspire_large : R.drawable.slot_inspire_small;
        }
        return prizeDrawable;
    }

    /**
     * Randomly rotates through all the displayed rewards
     */
    class FlipperRunnable implements Runnable {
        public int mDelay;
        public FlipperRunnable(int delay) {
            mDelay = delay;
        }

        @Override
        public void run() {
            final Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                // no longer attached to an activity
                return;
            }
            // Either check stops the loop, because stopSpinner sets mDelay to -1 and clears
            // mFlipperRunnable. nextInt picks any of the nine images, index 0 to 8.
            if (mDelay > 0 && mFlipperRunnable != null) {
                int rand = mSlotMachineRandomizer.nextInt(mSlotMachineImages.length);
                mSlotMachineImageView.setImageDrawable(mSlotMachineImages[rand]);
                ThreadUtils.runOnUiThreadDelayed(this, mDelay);
            }
        }
    }

    /**
     * Plays the spin sound while the spinner runs; state 0 stops, 1 loops the spin sound, 2 plays the end sound.
     */
    class AudioSpinRunnable implements Runnable {
        public byte mAudioState = 1;

        @Override
        public void run() {
            final Activity activity = getActivity();
            if (mAudioState == 0 || activity == null || !isAdded()) {
                // stopped or no longer attached to an activity
                return;
            }
            // State 1 replays the spin sound every SPIN_SOUND_CORE_DURATION (1000 ms) until
            // stopSpinner sets the state to 0.
            if (mAudioState == 1) {
                Services.getSoundManager().playSound(1102);
                ThreadUtils.runOnUiThreadDelayed(this, SPIN_SOUND_CORE_DURATION);
            } else if (mAudioState == 2) {
                Services.getSoundManager().playSound(1103);
            }
        }
    }

}
