/*
 * Listener for the invite-friends chooser: createIntent supplies a bare plain-text SEND intent.
 * configureIntent, given the chosen target, fills in the invite subject and message and records
 * analytics. It then launches that app, opens the Facebook request dialog, or logs in to Facebook
 * first. The chooser dialog is dismissed at the end whether or not anything was sent.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorFragment.OpponentType;

final class InviteFriendsChooserCallback extends ShareTargetProvider {
    final BaseActivity activity;
    final OpponentType opponentType;
    final boolean shareViaFacebook;
    final BaseFragment fragment;
    final WFIntentChooserDialog dialog;

    InviteFriendsChooserCallback(BaseActivity activity, OpponentType opponentType, boolean shareViaFacebook, BaseFragment fragment, WFIntentChooserDialog dialog) {
        super();
        this.activity = activity;
        this.opponentType = opponentType;
        this.shareViaFacebook = shareViaFacebook;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public Intent createIntent() {
        Intent share = new Intent();
        share.setAction("android.intent.action.SEND");
        share.setType("text/plain");
        return share;
    }

    @Override
    public void configureIntent(Intent intent, ResolveInfo target) {
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Nothing is shared when the activity is already destroyed or there is no current user,
        // but the dialog below is still dismissed.
        if (!(this.activity.wasActivityDestroyed() || user == null)) {
            String subject = this.activity.getString(R.string.social_share_general_text_title);
            // The message is formatted with the user's name and a fixed URL as its two arguments.
            String message = this.activity.getString(R.string.social_share_general_text_message, new Object[]{user.getName(), "https://app.adjust.com/TRACKER_TOKEN"});
            // The event records the chosen app's package name and a phylum derived from the
            // opponent type.
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.FRIEND_INVITE, OpponentType.getOpponentTypePhylum(this.opponentType), ZtClass.SEND, target.activityInfo.packageName, null, 0L, null);
            LeanplumManager.getInstance().trackInviteFriend("fb");
            // Facebook handling applies only when shareViaFacebook is set and the target
            // activity's class name contains "facebook". Any other target gets the subject and
            // text as extras and is started directly, and any launch exception is ignored.
            if (!(this.shareViaFacebook && target.activityInfo.name.contains("facebook"))) {
                try {
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    intent.putExtra("android.intent.extra.TEXT", message);
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                }
            } else if (Services.getProfileManager().isLoggedIn()) {
                // When already logged in, the invite goes through the Facebook request dialog
                // instead of the intent.
                Services.getProfileManager().showRequestDialog(this.activity, subject, message);
            } else {
                // Logs in to Facebook first; GameSyncCallback carries the subject and
                // message to share afterwards.
                LoginUtils.loginWithFacebook(this.fragment, new GameSyncCallback(this, subject, message), false, true);
            }
        }
        this.dialog.dismissAllowingStateLoss();
    }
}
