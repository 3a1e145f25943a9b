/*
 * Shows a pre-roll prompt either as an MRAID interstitial built from a script or as a native
 * dialog, and reports the user's choice to the subclass through onUserResponse. display picks the
 * path: a non-null MraidConfig means rich media, otherwise the dialog. In the rich-media path this
 * object is the interstitial's listener: the loaded callback shows it, accept reports true, and
 * reject or hide report false.
 */
package com.zalvebex.ads;

import android.app.Activity;

import com.zalvebex.mraid.MRAIDInterstitial;
import com.zalvebex.mraid.MRAIDInterstitialListener;

import java.util.Date;

public abstract class RichMediaDialog implements MRAIDInterstitialListener {

    private static final String BASE_URL = "http://www.adsdk.example";
    private static final int BACKGROUND_COLOR = 0;
    final MraidConfig mMraidConfig;
    final DialogConfig mDialogConfig;
    private final MRaidInterstitialFactory mMraidInterstitialFactory;
    private final DialogFactory mDialogFactory;
    MRAIDInterstitial mMraidInterstitial;
    private Date mStartTime;

    public RichMediaDialog(MraidConfig mraidConfig, DialogConfig dialogConfig, MRaidInterstitialFactory interstitialFactory, DialogFactory dialogFactory) {
        mMraidConfig = mraidConfig;
        mDialogConfig = dialogConfig;
        mMraidInterstitialFactory = interstitialFactory;
        mDialogFactory = dialogFactory;
    }

    /**
     * Receives true when the user accepts the offer and false when they decline or dismiss it.
     */
    protected abstract void onUserResponse(boolean enabled);

    void display(final Activity activity) {
        mStartTime = new Date();
        if (mMraidConfig != null)
            createAndShowRichMedia(activity);
        else
            createAndShowDialog(activity);
    }

    void createAndShowRichMedia(Activity activity) {
        // The null check on mMraidInterstitial stops a second interstitial from being created
        // while one already exists.
        if (mMraidConfig != null && mMraidInterstitial == null) {
            createMraidInterstitial(activity);
        }
    }

    void createMraidInterstitial(Activity act) {
        if (mMraidConfig != null) {
            // Passes this object as the listener, so the callbacks below drive showing the
            // interstitial and reporting the answer. The empty array and trailing null are passed
            // as fixed values.
            mMraidInterstitial = mMraidInterstitialFactory.createInterstitial(
                    act, BASE_URL, mMraidConfig.script, BACKGROUND_COLOR, new String[0], RichMediaDialog.this, null
            );
        }
    }

    void createAndShowDialog(Activity activity) {
        // A null continueText means the three-argument constructor was used, so a yes/no offer is
        // shown. Otherwise the two-argument constructor was used and a single-button confirmation
        // is shown.
        if (mDialogConfig.continueText == null) {
            mDialogFactory.showRewardedOfferDialog(
                    activity, mDialogConfig.message, mDialogConfig.yesText, mDialogConfig.noText,
                    this
            );
        } else {
            mDialogFactory.showRewardedConfirmationDialog(
                    activity, mDialogConfig.continueText, mDialogConfig.message, this
            );
        }
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
        // Shows through the field set in createMraidInterstitial rather than the callback's
        // argument.
        mMraidInterstitial.show();
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
        // Ignore
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
        // Closing the interstitial counts as declining.
        onUserResponse(false);
    }

    @Override
    public void mraidInterstitialFailedToLoad(MRAIDInterstitial mraidInterstitial) {
        // Ignore
    }

    @Override
    public void mraidInterstitialAcceptPressed(MRAIDInterstitial mraidInterstitial) {
        onUserResponse(true);
    }

    @Override
    public void mraidInterstitialRejectPressed(MRAIDInterstitial mraidInterstitial) {
        onUserResponse(false);
    }

    @Override
    public void mraidInterstitialReplayVideoPressed(MRAIDInterstitial mraidInterstitial) {
        // Ignore
    }

    /**
     * Holds one of two mutually exclusive shapes. Either yes/no texts are set with continueText
     * null, or continueText is set with both yes and no texts null. The message is set in both
     * shapes.
     */
    public static class DialogConfig {
        public final String continueText;
        public final String yesText;
        public final String noText;
        public final String message;

        public DialogConfig(String yesText, String noText, String message) {
            this.yesText = yesText;
            this.noText = noText;
            this.message = message;
            this.continueText = null;
        }

        public DialogConfig(String continueText, String message) {
            this.continueText = continueText;
            this.yesText = null;
            this.noText = null;
            this.message = message;
        }
    }

    /**
     * Wraps the rich-media script that createMraidInterstitial loads.
     */
    public static class MraidConfig {
        public final String script;

        public MraidConfig(String richMediaPrerollScript) {
            script = richMediaPrerollScript;
        }
    }
}
