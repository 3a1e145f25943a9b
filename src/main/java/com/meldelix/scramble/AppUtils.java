package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

/**
 * The app's names, page addresses and signed-in user, as the framework screens ask for them.
 */
public final class AppUtils {
    private static Context sContext;

    private AppUtils() {
    }

    /** Keeps the application context for getContext. */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** In the launch hub's layout, the navigation frame takes the height the game display and chat leave. */
    public static void configureNavigationLayout(android.app.Activity activity) {
        activity.findViewById(R.id.navigation_fragment_frame).setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public static synchronized Context getContext() {
        return sContext != null ? sContext : ScrambleApplication.getInstance();
    }

    public static String getAppName(Context context) {
        return ScrambleApplication.getInstance().getApplicationName();
    }

    public static String getGameName(Context context) {
        return getAppName(context);
    }

    public static String getHelpUrl(Context context) {
        return UrlHelper.buildUrl(context, UrlHelper.getLanguage(context)) + UrlHelper.getQueryParams(context);
    }

    /** signedIn: the page for a signed-in user (support), else the general help page. */
    public static String getHelpUrl(Context context, boolean signedIn) {
        return signedIn ? UrlHelper.getSupportPath(context) : getHelpUrl(context);
    }

    public static String getTermsUrl(Context context) {
        return ScrambleApplication.getInstance().getTermsOfServiceUrl();
    }

    public static String getPrivacyUrl(Context context) {
        return ScrambleApplication.getInstance().getPrivacyPolicyUrl();
    }

    public static String getStoreUrl(Context context) {
        return ScrambleApplication.getInstance().getStoreUrl();
    }

    /**
     * The app's store page: for the store app when inStoreApp, else the store's web page (for
     * devices where no app opens the store's own link).
     */
    public static String getAppStoreUrl(Context context, boolean inStoreApp) {
        ScrambleApplication app = ScrambleApplication.getInstance();
        if (inStoreApp) {
            return app.getStoreUrl();
        }
        return (app.getAppSku().getInstallationSource() == ScrambleApplication.InstallationSource.AmazonAppstore
                ? "https://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=")
                + app.getPackageName();
    }

    /** The password recovery page. */
    public static String getRecoveryUrl(Context context) {
        return ScrambleApplication.getInstance().getPasswordsUrl();
    }

    /** The maker's web site, opened by a tap on the login screen's logo. */
    public static String getLogoUrl(Context context) {
        return UrlHelper.getWebsitePath(context);
    }

    public static String getFacebookPermissions() {
        return ScrambleApplication.getFacebookPermissions();
    }

    /** The server session stored at the last login, or null. */
    public static String getAuthToken(Context context) {
        return ManagerRegistry.getUserCenter().getUserPreferences().getUserSessionCookie();
    }

    public static long getUserId(Context context) {
        return ManagerRegistry.getUserCenter().getCurrentUserId();
    }

    /** The signed-in user's name, or null when nobody is signed in. */
    public static String getUserName(Context context) {
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        return user != null ? user.getName() : null;
    }

    public static String getDisplayName(Context context) {
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        return user != null ? user.getDisplayName() : null;
    }

    /** The maker's name, as the login screen's legal line shows it. */
    public static String getCompanyName(Context context) {
        return context.getString(R.string.company_name);
    }

    /** The store this build is published to. */
    public static StoreType getStoreType(Context context) {
        return ScrambleApplication.getInstance().getAppSku().getInstallationSource()
                == ScrambleApplication.InstallationSource.AmazonAppstore ? StoreType.AmazonAppstore : StoreType.GooglePlay;
    }

    /** The ad networks' ids of this build, which the login screen copies into the settings. */
    public static AdNetworkIds getConfig() {
        return AdNetworkIds.INSTANCE;
    }

    /** No ad network is set up for this build, so every id is empty. */
    public static final class AdNetworkIds {
        static final AdNetworkIds INSTANCE = new AdNetworkIds();

        public String getMillenialGoalId() {
            return "";
        }

        public String getW3iAppId() {
            return "";
        }

        public String getMobilePlusPackageName() {
            return "";
        }

        public String getTapjoyAppId() {
            return "";
        }

        public String getG6AppId() {
            return "";
        }

        public String getG6Secret() {
            return "";
        }
    }

    /** The server's page at path, for this game and client version. */
    public static String buildUrl(Context context, String path) {
        return UrlHelper.getWebsitePath(context) + path + UrlHelper.getQueryParams(context);
    }

    /** Path of the news the game list's news panel shows. */
    public static String getNewsUrl(Context context) {
        return "news";
    }

    /** Path of the news shown when the news of getNewsUrl cannot be read. */
    public static String getDefaultNewsUrl(Context context) {
        return "news/default";
    }

    /** The game list's banner placement; no ad network is set up for this build (see AdNetworkIds). */
    public static AdConfig getAdConfig(Context context) {
        return new RentavikAdConfig("", "", "banner", 0, null, null);
    }

    /** Folder and file extension of the pictures of the maker's other games. */
    public static String getXPromoImageDirectory() {
        return getContext().getFilesDir().getPath() + "/xpromo";
    }

    public static String getXPromoImageExtension() {
        return ".png";
    }

    public static Brand getBrand() {
        return Brand.INSTANCE;
    }

    /** A friend is suggested for a match while the lapser match offers its lapsed friend. */
    public static boolean areSuggestionsEnabled() {
        return LapserMatchManager.getInstance().shouldShowGameCell();
    }

    /** The maker's mark: a registered one is shown with the registered sign, else the trademark sign. */
    public static final class Brand {
        static final Brand INSTANCE = new Brand(true);
        private final boolean registered;

        private Brand(boolean registered) {
            this.registered = registered;
        }

        public boolean isRegistered() {
            return registered;
        }
    }
}
