/*
 * Sets up the Helpshift support SDK and opens support screens, falling back to a web support page
 * or a browser when Helpshift is not running. initialize must run first: it installs the SDK,
 * stores the build number and sets the started flag that showHelp, openHelp and updateCurrentUser
 * check. Each time a conversation opens, buildConversationConfig gathers fresh metadata from the
 * user center, token manager and ticket manager through buildMetadata.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.helpshift.HelpshiftConfig;
import com.helpshift.HelpshiftConfigBuilder;
import com.helpshift.HelpshiftSdk;
import com.helpshift.HelpshiftSettings;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ConversationConfig;
import com.helpshift.support.ConversationConfigBuilder;
import com.helpshift.support.ConversationStyle;
import com.helpshift.support.CustomMetadata;
import com.helpshift.support.HelpshiftFacade;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.sdk.mobileads.util.IntentHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpshift Manager class for gathering information from various manager sources and exposing a public API around initializing Helpshift.
 */
public class HelpshiftManager {
    /**
     * Set only by initialize, and only while Helpshift is enabled in ScrambleAppConfig; nothing
     * here clears it.
     */
    private boolean helpshiftStarted;
    /**
     * Sent as "JenkinsBuildNumber"; it stays null unless initialize ran with Helpshift enabled.
     */
    private String buildNumber;


    public void initialize(Application context, String apiKey, String domain, String appId, String buildNumber) {
        if (ScrambleAppConfig.isHelpshiftEnabled()) {
            try {
                // buildSdkConfig is evaluated as an argument, so its HelpshiftSdk.init call runs
                // before install.
                HelpshiftSdk.install(context, apiKey, domain, appId, buildSdkConfig(context));
            } catch (InstallException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            // These steps sit after the try, so they run even when install throws and the
            // exception is only logged.
            this.buildNumber = buildNumber;
            updateLanguage();
            helpshiftStarted = true;
        }
    }

    private static HelpshiftConfig buildSdkConfig(Application context) {
        HelpshiftConfig config = new HelpshiftConfigBuilder()
            .setInAppNotificationEnabled(false)
            .setNotificationIcon(R.drawable.notification_icon)
            .setFontPath(context.getResources().getString(R.string.museo_sans_rounded_500))
            .build();
        HelpshiftSdk.init(HelpshiftSettings.getInstance());
        return config;
    }

    /**
     * Returns false only when Helpshift is not running and the network is down, so the caller
     * knows no help screen opened.
     */
    public boolean showHelp(Activity context) {
        if (helpshiftStarted && ScrambleAppConfig.isHelpshiftEnabled()) {
            HelpshiftFacade.showConversation(context, buildConversationConfig());
            return true;
        } else if (AndroidUtils.isNetworkAvailable(context)) {
            ScrambleApplication.getInstance().showSupportPage(context);
            return true;
        }
        return false;
    }

    public void openHelp(Activity context, String helpCenterKey) {
        if (helpshiftStarted && ScrambleAppConfig.isHelpshiftEnabled()) {
            HelpshiftFacade.showConversation(context, buildConversationConfig());
        } else {
            // Unlike showHelp, this fallback checks no network state and passes the key straight
            // to the browser launcher.
            IntentHelper.launchBrowser(context, helpCenterKey);
        }
    }

    public void updateCurrentUser(WFUser user) {
        if (helpshiftStarted) {
            // A null user is identified as "pre_login"; otherwise the numeric user id is turned
            // into a string.
            String userId = user != null ? String.valueOf(user.getUserId()) : "pre_login";
            HelpshiftFacade.setUserIdentifier(userId);
        }
    }

    /**
     * Sends only the language part of the default locale, e.g. "fr" for a French Canadian locale,
     * to both the facade and the SDK.
     */
    public void updateLanguage() {
        HelpshiftFacade.setLanguage(Locale.getDefault().getLanguage());
        HelpshiftSdk.setLanguage(Locale.getDefault().getLanguage());
    }

    public CustomMetadata buildMetadata() {
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();

        List<String> myTags = new ArrayList<>();
        myTags.add("android");
        myTags.add("word_streak");

        if (user == null) {
            myTags.add("pre_login");
        }

        // UserSince and LastPurchaseDate are always present, holding "n/a" when the user or the
        // date is missing; build number and click time are added in every case.
        Map<String, Object> customMetadata = new HashMap<>();
        customMetadata.put("JenkinsBuildNumber", buildNumber);
        // The click time is taken when the metadata is built, which happens on every
        // buildConversationConfig call, so it matches the moment help opens.
        customMetadata.put("TimeClickedHelp", IsoDateUtils.formatIsoDate(new Date()));

        // Identity, energy, tournament and ticket fields are added only when a current user
        // exists.
        if (user != null) {
            customMetadata.put("GWFID", user.getUserId());
            customMetadata.put("ZID", user.getMeldelixAccountId());
            customMetadata.put("Username", user.getName());

            customMetadata.put("CurrentEnergy", ManagerRegistry.getTokenManager().getAvailableTokens());
            customMetadata.put("TournamentLevel", user.getLevel());
            customMetadata.put("TournamentExperience", user.getXp());

            customMetadata.put("TicketBalance", ManagerRegistry.getTicketManager().getTicketBalance());

            if (user.getCreatedAt() != null) {
                customMetadata.put("UserSince", IsoDateUtils.formatIsoDate(user.getCreatedAt()));
            } else {
                customMetadata.put("UserSince", "n/a");
            }

            Date lastIap = user.getLastIap();
            if (lastIap != null) {
                customMetadata.put("LastPurchaseDate", IsoDateUtils.formatIsoDate(lastIap));
            } else {
                customMetadata.put("LastPurchaseDate", "n/a");
            }
        } else {
            customMetadata.put("UserSince", "n/a");
            customMetadata.put("LastPurchaseDate", "n/a");
        }

        return new CustomMetadata(customMetadata);
    }

    public ConversationConfig buildConversationConfig() {
        ConversationConfigBuilder builder = new ConversationConfigBuilder();
        builder.setShowConversation(true);
        builder.setStyle(ConversationStyle.STANDARD);
        builder.setRequireEmail(false);
        builder.setCustomMetadata(buildMetadata());
        return builder.build();
    }
}
