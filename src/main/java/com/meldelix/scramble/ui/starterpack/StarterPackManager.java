/*
 * Decides whether to show a starter-pack purchase offer, picks the pack, records that it was
 * shown, and launches StarterPackActivity after posting the pack as a sticky EventBus event. It
 * has two modes. The fixed mode offers the NORMAL or DELUXE pack and is gated by payer status,
 * time since login and a display cap. The escalating mode builds packs from experiment settings
 * and store package definitions, and a pack index kept in user preferences moves forward on each
 * show. checkAndShowStarterPack fills static tracking fields that the later on* event methods
 * read, so it must run before them. Display history is stored as JSON in the user's extended data.
 */
package com.meldelix.scramble.ui.starterpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.EscalatingStarterPackConfig;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.PurchasableItem;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import de.greenrobot.event.EventBus;

public class StarterPackManager {
    public static final int BOOST_TRIGGER_COINS_LESS_THAN = 5;

    public static final int FIRST_ESCALATING_PACK_NUM = 1;
    private static final int THIRD_ESCALATING_PACK_NUM = 3;
    private static final int FOURTH_ESCALATING_PACK_NUM = 4;
    public static final int NUM_PRODUCTS_IN_ESCALATING_STARTER_PACK = 5;

    private static final int HOURS_PER_THREE_DAYS = 72;
    private static final int HOURS_PER_WEEK = 168;
    public static final String INVENTORY_STARTER_PACK_KEY = "SWF_VALUE_PACK";
    public static final int DAYS_FOR_LAPSED_PAYEE = 7;
    public static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final int MAX_DELUXE_REJECTS_FOR_LAPSED_PAYEE = 2;
    public static final String SERVER_DATA_KEY_STARTER_PACK = "swf_starter_pack";
    public static final long MILLISECONDS_PER_MINUTE = 1000 * 60;
    public static final long SECONDS_PER_HOUR = 60 * 60;

    private static final String LOG_TAG = StarterPackManager.class.getSimpleName();
    
    /**
     * Cached once it holds a non-zero value. While it is 0 it is reloaded from user preferences on
     * every check, so a stored value of 0 is never cached.
     */
    public static long sMillisSinceLogin = 0;

    /**
     * Returns true while the stored login-time value is below the configured number of days
     * converted to milliseconds. With a setting of 2 days the limit is 2 × 86,400,000 =
     * 172,800,000 ms. The user parameter is not read.
     */
    private static boolean isRecentLoginForStarterPack(WFUser user) {
        if (sMillisSinceLogin == 0) {
            sMillisSinceLogin = ManagerRegistry.getNotificationManager().getUserPreferences().getTimeSinceLoginWithStarterPack();
        }
        return sMillisSinceLogin < (ScrambleAppConfig.getStarterPackSurfaceSinceInstallDays() * MILLISECONDS_PER_DAY);
    }

    private static boolean isPayer(WFUser user) {
        final Map<String, String> customData = user.getCustomData();
        // A missing custom-data map or a missing "IsPayer" entry gives false, because
        // Boolean.valueOf(null) is false. Any case of "true" gives true.
        return customData == null ? false : Boolean.valueOf(customData.get("IsPayer")).booleanValue();
    }

    private static boolean isLapsedPayee(long currentTimeMillis, WFUser user) {
        boolean lapsedPayee;

        final Map<String, String> customData = user.getCustomData();
        if (customData == null)
            lapsedPayee = false;
        else {
            // A null date counts as not lapsed, so a user with no usable last-purchase entry is
            // treated the same as a recent buyer.
            final Date lastPurchaseDate = IsoDateUtils.parseIsoDate(customData.get("LastIAP"));
            // The purchase must be strictly older than 7 × 86,400,000 = 604,800,000 ms. A purchase
            // made 8 days ago is lapsed, and one made exactly 7 days ago is not.
            lapsedPayee = lastPurchaseDate != null &&
                          currentTimeMillis - lastPurchaseDate.getTime() > DAYS_FOR_LAPSED_PAYEE * MILLISECONDS_PER_DAY;
        }

        return lapsedPayee;
    }

    private static boolean didBuyStarterPack() {
        return ManagerRegistry.getInventoryCenter().didBuyItem(INVENTORY_STARTER_PACK_KEY);
    }

    /**
     * Never returns null. A null user, a missing server value or JSON that cannot be parsed all
     * give a fresh record of (0, 0). A last-display time of 0 passes any resurface window.
     */
    private static StarterPackData getUserStarterPackData(WFUser user) {
        String userStarterPack = user == null ? null : user.getExtendedValue(SERVER_DATA_KEY_STARTER_PACK);
        if (userStarterPack != null) {
            StarterPackData userStarterPackData = StarterPackData.fromJson(userStarterPack);
            return userStarterPackData == null ? new StarterPackData() : userStarterPackData;
        }

        return new StarterPackData();
    }

    /**
     * Sends the same JSON twice: to the user center as the user's starter-pack value, and to the
     * friends manager as a one-entry map under SERVER_DATA_KEY_STARTER_PACK on a background
     * thread. getUserStarterPackData reads this value back on the next check.
     */
    private static void updateToServer(Context context, WFUser user, StarterPackData data) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put(SERVER_DATA_KEY_STARTER_PACK, data.toJson());
        ManagerRegistry.getUserCenter().updateUserStarterPack(user, data.toJson());
        ManagerRegistry.getFriendsManager().updateUserData(context, map, null, null, ThreadMode.BackgroundThread);
    }

    // Intentionally does nothing.
    public static void resetStarterPackData(Context context) {
    }

    /**
     * A fixed set of named entry points for the popup. Each one carries the analytics phylum that
     * is recorded as the tracking action when the fixed-mode popup is shown.
     */
    public static class DisplayReason {
        public static final DisplayReason POWER_UP_SCREEN = new DisplayReason("POWER_UP_SCREEN", ZtPhylum.POWER_UP_SCREEN);
        public static final DisplayReason OUT_OF_ENERGY = new DisplayReason("OUT_OF_ENERGY", ZtPhylum.OUT_OF_ENERGY);

        public static final DisplayReason[] VARIANTS = new DisplayReason[] { POWER_UP_SCREEN,
                                                                             OUT_OF_ENERGY };

        public final String mName;
        public final ZtPhylum mZTrack;

        private DisplayReason(String name, ZtPhylum ztrack) {
            mName = name;
            mZTrack = ztrack;
        }

        /**
         * Matches names exactly and is case-sensitive. An unknown name, including null, falls back
         * to OUT_OF_ENERGY and never returns null.
         */
        public static DisplayReason getByName(String name) {
            for (DisplayReason variant : VARIANTS) {
                if (variant.mName.equals(name)) {
                    return variant;
                }
            }

            return OUT_OF_ENERGY;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * These statics hold the context of the most recent display. Only checkAndShowStarterPack
     * writes them, and every later analytics call reads them. A fixed-mode display with a null
     * reason leaves the earlier values in place.
     */
    private static int sNumTimesFourthPackShown;
    private static int sEscalatingPackShown;
    private static String sPackageName;
    private static ZtFamily sZTrackFamily;
    private static ZtPhylum sZTrackPhylum;
    private static ZtClass sZTrackClass;
    private static int sZTrackDisplayCountInclusive;

    /**
     * Stores the fixed-mode analytics context: the display reason, the payer class, the pack's
     * token family, and the display count including the current show.
     */
    private static void updateZTrackValues(ZtPhylum action,
                                           ZtClass userClass,
                                           ZtFamily tokenFamily,
                                           int count) {
        sZTrackPhylum = action;
        sZTrackClass = userClass;
        sZTrackFamily = tokenFamily;
        sZTrackDisplayCountInclusive = count;
    }

    /**
     * Stores the escalating-mode analytics context: the pack slot shown (capped at 4), the pack's
     * package name, and how many times the fourth pack has been shown.
     */
    private static void updateEscalatingZTrackValues(int packNum, String packageName, int timesSeen) {
        sEscalatingPackShown = packNum;
        sPackageName = packageName;
        sNumTimesFourthPackShown = timesSeen;
    }

    /**
     * Indicate user clicked Buy button on the Starter Pack screen
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     * @param packageNum value reported with the event
     */
    public static void onClickBuyStarterPack(boolean isEscalatingEnabled, int packageNum) {
        // In fixed mode the package number is passed as the counter value with no phylum string.
        // In escalating mode it goes through the escalating counter instead.
        if (!isEscalatingEnabled) {
            ztCount(ZtGenus.CLICKED_BUY, packageNum, null);
        } else {
            ztCountEscalating(ZtGenus.CLICKED_BUY, packageNum);
        }
    }

    /**
     * Indicate user clicked exit on the Starter Pack screen
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     */
    public static void onClickExitStarterPack(boolean isEscalatingEnabled) {
        if (!isEscalatingEnabled) {
            ztCount(ZtGenus.CLICKED_EXIT, 1, null);
        } else {
            ztCountEscalating(ZtGenus.CLICKED_EXIT, 1);
        }
    }

    /**
     * Indicated StarterPack has been viewed
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     */
    public static void onViewStarterPack(boolean isEscalatingEnabled) {
        // Fixed mode records two events: one counted by the stored display count and one by the
        // current token balance. Escalating mode counts the view once with the fourth-pack repeat
        // count, which is 0 for packs 1 to 3.
        if (!isEscalatingEnabled) {
            ztCountDisplayed(ZtGenus.VIEWED);
            ztCountTokens(ZtGenus.PREPURCHASE_TOKENS);
        } else {
            ztCountEscalating(ZtGenus.VIEWED, getNumTimesFourthPackShown());
        }
    }

    /**
     * Indicate the starter pack purchase completed
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     */
    public static void onStarterPackPurchaseComplete(boolean isEscalatingEnabled) {
        if (!isEscalatingEnabled) {
            ztCount(ZtGenus.TRANSACTION_COMPLETED, 1, null);
        } else {
            ztCountEscalating(ZtGenus.TRANSACTION_COMPLETED, 1);
        }
    }

    /**
     * Indicate the starter pack purchase was canceled
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     */
    public static void onStarterPackPurchaseCanceled(boolean isEscalatingEnabled) {
        // Records only in fixed mode, with a count of 0. A cancel in escalating mode produces no
        // event.
        if (!isEscalatingEnabled) {
            ztCount(ZtGenus.TRANSACTION_CANCELLED, 0, null);
        }
    }

    /**
     * Indicate the starter pack purchase failed
     * @param isEscalatingEnabled whether the escalating starter pack tracking is used
     * @param isSecondScreen value reported with the event
     */
    public static void onStarterPackPurchaseFailed(boolean isEscalatingEnabled, int isSecondScreen) {
        if (!isEscalatingEnabled) {
            ztCount(ZtGenus.TRANSACTION_FAILED, isSecondScreen, null);
        } else {
            ztCountEscalating(ZtGenus.TRANSACTION_FAILED, isSecondScreen);
        }

    }

    //Z-TRACK
    public static void ztCountDisplayed(ZtGenus flows) {
        // Uses the display count saved at show time, so the first display is counted as 1, the
        // second as 2, and so on.
        ztCount(flows, sZTrackDisplayCountInclusive, null);
    }

    public static void ztCountTokens(ZtGenus proceedToBuyScreen) {
        // The current token balance is sent both as the numeric count and as the phylum string.
        // For example, 37 tokens gives a count of 37 and the string "37".
        long tokens = ManagerRegistry.getTokenManager().getAvailableTokens();
        ztCount(proceedToBuyScreen, tokens, String.valueOf(tokens));
    }

    public static void ztCount(ZtGenus evt, long count, String phylumValue) {
        // Every fixed-mode event shares the starter-pack kingdom and the phylum, class and family
        // saved by updateZTrackValues. Only the event type, the count and the optional string
        // change between calls.
        Services.getAnalytics()
                         .recordCounter(ZtCounter.FLOWS,
                                      ZtKingdom.STARTER_PACK,
                                      sZTrackPhylum,
                                      sZTrackClass,
                                      sZTrackFamily,
                                      evt,
                                      count,
                                      phylumValue);
    }

    public static void ztCountEscalating(ZtGenus escalatingType,
                                               int packageNum) {
        // Puts the shown pack slot and the package name into the positions that the fixed-mode
        // counter uses for phylum and class, and leaves the family empty.
        Services.getAnalytics()
                         .recordCounter(ZtCounter.FLOWS,
                                      ZtKingdom.ESCALATING_SP,
                                      Integer.valueOf(sEscalatingPackShown),
                                      sPackageName,
                                      null,
                                      escalatingType,
                                      packageNum,
                                      null);
    }

    public static int getNumTimesFourthPackShown() {
        return sNumTimesFourthPackShown;
    }


    /**
     * Per-user display history: when the popup was last shown, in epoch seconds, and how many
     * times it has been shown. It is stored on the server as a two-field JSON object.
     */
    public static class StarterPackData {
        private static final String LAST_DISPLAY_SECONDS = "lastDisplaySeconds";
        private static final String DISPLAY_COUNT = "displayCount";
        public long mLastDisplaySeconds;
        public int mDisplayCount;

        public StarterPackData() {
            this(0, 0);
        }

        public StarterPackData(long lastDisplaySeconds, int displayCount) {
            mLastDisplaySeconds = lastDisplaySeconds;
            mDisplayCount = displayCount;
        }

        /**
         * Returns null if building the JSON throws. The result is passed as-is to both server
         * updates.
         */
        public String toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(LAST_DISPLAY_SECONDS, mLastDisplaySeconds);
                jsonObject.put(DISPLAY_COUNT, mDisplayCount);
                return jsonObject.toString();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns null on malformed input, and getUserStarterPackData turns that null into a
         * default record. Fields missing from otherwise valid JSON become 0 through optLong and
         * optInt.
         */
        public static StarterPackData fromJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return new StarterPackData(jsonObject.optLong(LAST_DISPLAY_SECONDS), jsonObject.optInt(DISPLAY_COUNT));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Check and show starter pack popup conditions
     *
     * @param activity
     * @param displayReason where is the popup displayed from
     * @return true if it shows the popup
     */
    public boolean checkAndShowStarterPack(Activity activity, DisplayReason displayReason) {
        // Same as the three-argument form with every display condition enforced.
        return checkAndShowStarterPack(activity, displayReason, false);
    }

    /**
     * Check and show starter pack popup conditions
     *
     * @param activity
     * @param displayReason  where is the popup displayed from
     * @param debug  set if in debug mode, this override checks of display condition
     * @return true if it shows the popup
     */
    public boolean checkAndShowStarterPack(Activity activity, DisplayReason displayReason, boolean debug) {
        // With no current user nothing is shown, and no state or analytics is touched.
        final WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if (currentUser == null) {
            return false;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        // The time is truncated to whole seconds so it can be compared with the stored
        // mLastDisplaySeconds.
        final long currentTimeSeconds = currentTimeMillis / 1000;
        final boolean payer = isPayer(currentUser);
        final boolean lapsedPayee = isLapsedPayee(currentTimeMillis, currentUser);
        StarterPackData result = getUserStarterPackData(currentUser);
        final boolean isEscalatingEnabled = ScrambleAppConfig.isEscalatingStarterPackEnabled();
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        // The 1-based index of the next escalating pack. It is read here and advanced only after a
        // pack has been built successfully.
        int packageNum = prefs.getEscalatingStarterPackToShow();

        // The minimum gap between shows, in hours. In escalating mode, index 5 and above wait 168
        // hours, which is 604,800 seconds, while index 4 and below wait 72 hours, which is 259,200
        // seconds. Fixed mode uses the configured resurface hour.
        int resurfaceWindow = (isEscalatingEnabled) ? (packageNum > FOURTH_ESCALATING_PACK_NUM) ? HOURS_PER_WEEK : HOURS_PER_THREE_DAYS :
            ScrambleAppConfig.getStarterPackResurfaceHour();
        if (!debug) {
            // case in which we don't show ever, these going to be hidden full time regardless of display count
            if (didBuyStarterPack()) {
                return false;
            }
            if (!isEscalatingEnabled && isRecentLoginForStarterPack(currentUser)) {
                return false;
            }
            // A payer is shown the popup only after lapsing. A non-payer passes this gate, so the
            // payer class sent to analytics later can be trusted to mean a lapsed payer.
            if (!isEscalatingEnabled && payer && !lapsedPayee) {
                return false;
            }
            // general case check, starter pack resurface limit has a max number of times should show. after reach the limite, then stop showing
            if (!isEscalatingEnabled && result.mDisplayCount >= ScrambleAppConfig.getStarterPackDisplayMaxCount()) {
                return false;
            }
            // general case resurface delay, only resurface once in x hours, unless in debug mode
            if (currentTimeSeconds - result.mLastDisplaySeconds < resurfaceWindow * SECONDS_PER_HOUR) {
                return false;
            }
        }

        StarterPack pack = StarterPack.NORMAL;
        // check appropriate escalating packagefor state of experiment
        if (!isEscalatingEnabled) {
            // The display count has not been incremented yet. A lapsed payer with 0 or 1 earlier
            // displays gets DELUXE, and from the third display on gets NORMAL.
            if (lapsedPayee && result.mDisplayCount < MAX_DELUXE_REJECTS_FOR_LAPSED_PAYEE) {
                pack = StarterPack.DELUXE;
            }
        } else {
            pack = getAppropriateEscalatingStarterPack(packageNum);
        }

        // if can't find the product definitions for the appropriate starter pack.  A starter pack cannot be creaeted.
        if (pack == null) {
            ManagerRegistry.getGameStateManager().fetchItems(false, null, ThreadMode.BackgroundThread);
            return false;
        }

        // Display history is saved before the activity starts, so an immediate second call is
        // blocked by the resurface window.
        result.mLastDisplaySeconds = currentTimeSeconds;
        result.mDisplayCount += 1;
        updateToServer(activity.getApplicationContext(), currentUser, result);

        if (isEscalatingEnabled) {
            // The index grows without limit. Any value above 4 still maps to the fourth pack and
            // the one-week window.
            prefs.setEscalatingStarterPackToShow(packageNum + 1);
        }

        if (displayReason != null && !isEscalatingEnabled) {
            // The display count passed here already includes this show, so the first display is
            // tracked as 1.
            updateZTrackValues(displayReason.mZTrack,
                               payer ? ZtClass.LAPSED_PAYER : ZtClass.NON_PAYER,
                               pack.mZTrack,
                               result.mDisplayCount);
        } else if (isEscalatingEnabled) {
            // Update ztrack values for new scalable experiment
            if (packageNum >= FOURTH_ESCALATING_PACK_NUM) {
                updateEscalatingZTrackValues(FOURTH_ESCALATING_PACK_NUM,
                                             pack.mPackageName,
                                             packageNum - THIRD_ESCALATING_PACK_NUM);
            } else {
                updateEscalatingZTrackValues(packageNum, pack.mPackageName, 0);
            }
        }

        final Intent intent = new Intent(activity, StarterPackActivity.class);
        // The pack is posted as a sticky EventBus event before the activity starts, so
        // StarterPackActivity can receive it once it subscribes.
        EventBus.getDefault().postSticky(pack);
        activity.startActivity(intent);

        return true;
    }


    /**
     * Maps an escalating index to a pack from the experiment configuration. Index 1 to 3 use the
     * matching pack, and 4 or any other value, including 0 or negative numbers, uses the fourth.
     * Returns null when the configuration is missing or when buildStarterPack cannot build the
     * pack.
     */
    private StarterPack getAppropriateEscalatingStarterPack(int pack) {
        EscalatingStarterPackConfig config = (EscalatingStarterPackConfig) ScrambleAppConfig.getEOSExperimentVariables("wswf_escalating_sp");
        StarterPack packageToShow = null;

        if (null != config) {
            EscalatingStarterPackEOSData data;
            switch (pack) {
                case FIRST_ESCALATING_PACK_NUM:
                    data = config.getFirstPack();
                    break;
                case 2:
                    data = config.getSecondPack();
                    break;
                case THIRD_ESCALATING_PACK_NUM:
                    data = config.getThirdPack();
                    break;
                case FOURTH_ESCALATING_PACK_NUM:
                default:
                    data = config.getFourthPack();
                    break;
            }
            packageToShow = StarterPack.buildStarterPack(data);
        }

        return packageToShow;
    }

    /**
     * Experiment settings for one escalating pack: the store package id to look up, the bonus
     * percent shown on the badge, and the reference value shown as the original price.
     */
    public static class EscalatingStarterPackEOSData {
        public final String packageId;
        public final int bonusPercent;
        public final float actualValue;

        public EscalatingStarterPackEOSData(String id, int percent, float value) {
            packageId = id;
            bonusPercent = percent;
            actualValue = value;
        }
    }

    public static class StarterPack {

        /**
         * In the constructor order, 4.99 is passed as the original price and 0.99 as the
         * discounted price. These two prices, the 95 tokens and the 80 percent bonus are fixed
         * here and not taken from the store.
         */
        public static final StarterPack NORMAL = new StarterPack("starter pack normal",
                                                                 R.string.starter_pack_description,
                                                                 R.drawable.starter_pack_normal,
                                                                 R.string.starter_pack_discounted_price,
                                                                 R.string.starter_pack_original_price,
                                                                 R.string.starter_pack_badge,
                                                                 95, // tokens
                                                                 0,  // Tickets
                                                                 1, // Mega inspire
                                                                 1, // Mega freeze
                                                                 80, // bonus percent
                                                                 4.99f, // value price
                                                                 0.99f, // cost
                                                                 ZtFamily._95_TOKENS,
                                                                 "com.meldelix.scramble.free.valuepack.normal",
                                                                 "com.meldelix.scramble.paid.valuepack.normal",
                                                                 "com.meldelix.scramble.amazon.valuepack.normal",
                                                                 "com.meldelix.scramble.amazon.valuepack.normal");

        public static final StarterPack DELUXE = new StarterPack("starter pack deluxe",
                                                                 R.string.starter_pack_description,
                                                                 R.drawable.starter_pack_deluxe,
                                                                 R.string.starter_pack_discounted_price,
                                                                 R.string.starter_pack_original_price,
                                                                 R.string.starter_pack_badge,
                                                                 285, // tokens
                                                                 0, // Tickets
                                                                 3, // Mega inspire
                                                                 3, // Mega freeze
                                                                 80, // bonus percent
                                                                 14.99f, // value price
                                                                 2.99f, // cost
                                                                 ZtFamily._285_TOKENS,
                                                                 "com.meldelix.scramble.free.valuepack.deluxe",
                                                                 "com.meldelix.scramble.paid.valuepack.deluxe",
                                                                 "com.meldelix.scramble.amazon.valuepack.deluxe",
                                                                 "com.meldelix.scramble.amazon.valuepack.deluxe");

        public final String mPackageName;
        public final int mDescriptionStringId;
        public final int mPackImageDrawableId;
        public final int mDiscountedPriceStringId;
        public final int mOriginalPriceStringId;
        public final int mBadgeStringId;
        public final ZtFamily mZTrack;

        public final String mIapIdGoogleFree;
        public final String mIapIdGooglePaid;
        public final String mIapIdAmazonFree;
        public final String mIapIdAmazonPaid;

        public final int mTokens;
        public final float mOriginalPrice;
        public final float mDiscountedPrice;

        public final int mTickets;
        public final int mMegaInspire;
        public final int mMegaFreeze;
        public final int mBonusPercent;

        /**
         * The seventh through thirteenth arguments are the pack contents, the bonus, and then the
         * original price followed by the discounted price. The four SKU arguments select the
         * purchase per store build in buildPurchaseable.
         */
        private StarterPack(String packageName,
                         int descriptionStringId,
                         int imageDrawableId,
                         int discountedPriceStringId,
                         int originalPriceStringId,
                         int badgeStringId,
                         int tokens,
                         int tickets,
                         int megaInspire,
                         int megaFreeze,
                         int bonusPercent,
                         float originalPrice,
                         float discountedPrice,
                         ZtFamily zTrack,
                         String iapIdGoogleFree,
                         String iapIdGooglePaid,
                         String iapIdAmazonFree,
                         String iapIdAmazonPaid) {

            mPackageName = packageName;
            mDescriptionStringId = descriptionStringId;
            mPackImageDrawableId = imageDrawableId;
            mDiscountedPriceStringId = discountedPriceStringId;
            mOriginalPriceStringId = originalPriceStringId;
            mBadgeStringId = badgeStringId;

            mTokens = tokens;
            mTickets = tickets;
            mMegaInspire = megaInspire;
            mMegaFreeze = megaFreeze;
            mBonusPercent = bonusPercent;

            mOriginalPrice = originalPrice;
            mDiscountedPrice = discountedPrice;
            mZTrack = zTrack;
            mIapIdGoogleFree = iapIdGoogleFree;

            mIapIdGooglePaid = iapIdGooglePaid;
            mIapIdAmazonFree = iapIdAmazonFree;
            mIapIdAmazonPaid = iapIdAmazonPaid;
        }

        /**
         * Chooses the SKU that matches the app's store build. An SKU value outside the four listed
         * cases leaves the result null.
         */
        public StarterPackPurchasable buildPurchaseable(){
            StarterPackPurchasable packPurchaseable = null;
            switch (ScrambleApplication.getInstance().getAppSku()) {
                case GooglePlayFree:
                    packPurchaseable = new StarterPackPurchasable(mIapIdGoogleFree);
                    break;
                case GooglePlayPaid:
                    packPurchaseable = new StarterPackPurchasable(mIapIdGooglePaid);
                    break;
                case AmazonAppstoreFree:
                    packPurchaseable = new StarterPackPurchasable(mIapIdAmazonFree);
                    break;
                case AmazonAppstorePaid:
                    packPurchaseable = new StarterPackPurchasable(mIapIdAmazonPaid);
                    break;
            }
            return packPurchaseable;
        }

        /**
         * Returns null when the data is null, when the package id is not found among store items,
         * or when the package does not hold exactly five products.
         */
        public static StarterPack buildStarterPack(EscalatingStarterPackEOSData data) {
            StarterPack starterPack = null;

            if (null != data) {
                StorePackage packageToBuild = ManagerRegistry.getGameStateManager().findItemByType(data.packageId);
                if (null != packageToBuild &&
                    packageToBuild.products.size() == NUM_PRODUCTS_IN_ESCALATING_STARTER_PACK) {
                    // This product had 5 products
                    int tokens = packageToBuild.findProductByIdentifier("energy").quantity;
                    int tickets = packageToBuild.findProductByIdentifier("tickets").quantity;
                    int megaInspire = packageToBuild.findProductByIdentifier("mega_inspire").quantity;
                    int megaFreeze = packageToBuild.findProductByIdentifier("super_freeze").quantity;
                    int bonusPercent = data.bonusPercent;

                    float originalPrice = data.actualValue;
                    // The discounted price is the package's USD cost from the store. The original
                    // price is the experiment's reference value, so the badge compares two numbers
                    // that come from different sources.
                    float discountedPrice = (float) packageToBuild.getUsdCost();
                    String packageSku = packageToBuild.getItemSku();

                    // Escalating packs have no token family for fixed-mode tracking, which is why
                    // the family is null. All four store SKUs are set to the package's own SKU, so
                    // buildPurchaseable returns that SKU for every store build.
                    starterPack = new StarterPack(packageToBuild.packageName,
                                                  R.string.escalating_starter_pack_description,
                                                  R.drawable.escalating_starter_pack_normal,
                                                  R.string.starter_pack_discounted_price,
                                                  R.string.starter_pack_original_price,
                                                  R.string.starter_pack_badge_bonus,
                                                  tokens,
                                                  tickets,
                                                  megaInspire,
                                                  megaFreeze,
                                                  bonusPercent,
                                                  originalPrice,
                                                  discountedPrice,
                                                  null,
                                                  packageSku,
                                                  packageSku,
                                                  packageSku,
                                                  packageSku);
                }
            }
            return starterPack;
        }

    }

    /**
     * A purchasable item that carries only a SKU. The product id and item SKU both return it, and
     * the name, description and price fields return only null or 0.
     */
    public static class StarterPackPurchasable implements PurchasableItem {

        private String mProductSKU;

        StarterPackPurchasable(String productSKU){
            mProductSKU = productSKU;
        }

        public String getProductId() {
            return mProductSKU;
        }

        @Override public String getItemSku() {
            return mProductSKU;
        }

        public String getName() {
            return null;
        }

        public String getDescription() {
            return null;
        }

        public double getStorePrice() {
            return 0;
        }
    }
}
