/*
 * Reads ad slot names and AdColony zone ids from server config, starts the ZADE session through
 * MeldelixAdsManager and, when configured, AdColony, then serves banner, xpromo, interstitial,
 * prestitial, announcement and incentivized ads for those slots. Incentivized store, ticket and
 * OOE ads come from AdColony zones when ScrambleAppConfig.shouldUseAdColonyForW2E() is true, and
 * are then registered as availability listeners that a matching discard call removes; otherwise
 * they are ZADE ads wrapped in ZADEIncentivizedAd. start must run before any enabled check can
 * pass, and the AdColony lifecycle methods act only after startAdColony has run. Static helpers
 * parse an ad's reward, push the user's identity into MeldelixAdsManager and show a reward dialog
 * that also credits tickets.
 */
package com.meldelix.scramble.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalvebex.ac.AdColony;
import com.zalvebex.ac.AdColonyV4VCListener;
import com.zalvebex.ac.AdColonyV4VCReward;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.sdk.mobileads.AdTargetingValue;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.RewardedAd;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.mobileads.auth.ZapAnonymousAuthorization;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Wraps MeldelixAdsManager and AdColony around ad slot names read from server config. Each
 * are...Enabled check needs three things: the config flag, a slot name and a started ZADE session.
 * Callers should check it before calling the matching get... method.
 */
public class SWFAdManager implements AdColonyV4VCListener
{
    // Mobile Ad network info.
    protected String mMobileAdsInterstitialAdSlotName;
    protected String mMobileAdsBannerAdSlotName;
    protected String mMobileAdsInlineXpromoAdSlotName;
    protected String mMobileAdsPrestitialAdSlotName;
    protected String mMobileAdsIncentivizedAdSlotNameStore;
    protected String mMobileAdsIncentivizedAdSlotNameOOE;
    protected String mMobileAdsIncentivizedAdSlotNamePowerUp;
    protected String mMobileAdsIncentivizedAdSlotNameBoost;
    protected String mMobileAdsIncentivizedAdSlotNameBoostPaid;
    protected String mMobileAdsAdColonyAppId;
    protected String mMobileAdsAdColonyW2EZoneStore;
    protected String mMobileAdsAdColonyW2EZoneOOE;
    protected String mMobileAdsAdColonyW2ETickets;
    protected String mMobileAdsAdColonyW2ETokens;
    protected String mMobileAdsIncentivizedAdSlotNameTicket;
    protected String mMobileAdsIncentivizedAdSlotNameToken;
    /**
     * Set true only by startAdColony and never reset here; it stops start from configuring
     * AdColony a second time and gates the AdColony resume and pause calls.
     */
    protected boolean mAdColonyStarted;

    // Game List Announcement
    protected String mMobileAdsGameAnnouncementAdSlotName;
    
    /** Reward types for incentivized ads @see showRewardGrantedDialog */
    public static final int REWARD_TYPE_TOKEN = 0;
    /**
     * showRewardGrantedDialog treats any type other than REWARD_TYPE_TOKEN as a ticket for its
     * wording, but only this exact value credits the ticket balance.
     */
    public static final int REWARD_TYPE_TICKET = 1;

    /**
     * Notifies awarded user that a reward has been granted.
     * @param fragment
     */
    public static void showRewardGrantedDialog(BaseFragment fragment, IncentivizedAd ad, int type)
    {
        // When the fragment is null or not live, or the ad is null, nothing happens: no dialog is
        // shown and no tickets are credited.
        if(null != fragment && null != ad && fragment.isFragmentLive())
        {
            String title;
            String body;
            // Parsed reward quantity, or -1 when the reward is missing or not an integer; a value
            // of "3" gives 3 and "abc" gives -1. It picks the singular wording and is also the
            // ticket count credited below, even though the token branch uses it too.
            int ticketsGranted = getIncentivizedRewardQuantity(ad);
            
            if (type == REWARD_TYPE_TOKEN)
            {
                title = fragment.getSafeString(R.string.w2e_offer_token_earned);
                // Only a quantity of exactly 1 picks the singular string; 0, -1 or any larger
                // count uses the plural string, which formats the raw reward value rather than the
                // parsed number.
                if (ticketsGranted == 1)
                {
                    body = fragment.getString(R.string.w2e_prompt_reward_token_earned_single);
                }
                else
                {
                    body = fragment.getString(R.string.w2e_prompt_reward_token_earned, getIncentivizedRewardValue(ad));
                }
            }
            else
            {
                title = fragment.getSafeString(R.string.w2e_offer_ticket_earned);
                if (ticketsGranted == 1)
                {
                    body = fragment.getString(R.string.w2e_prompt_reward_ticket_earned_single);
                }
                else
                {
                    body = fragment.getString(R.string.w2e_prompt_reward_ticket_earned, getIncentivizedRewardValue(ad));
                }
            }

            WFNewAlertDialogFragment dialog =
                    WFNewAlertDialogFragment.createGeneralOkayDialog(
                            fragment.getContext(), 140,
                            title, body);
            fragment.showDialog(dialog);

            // Tokens are never credited here, and tickets only when the parsed quantity is
            // positive, so a reward of "0" or an unparseable one still shows the dialog but leaves
            // the balance unchanged.
            if (type == REWARD_TYPE_TICKET && ticketsGranted > 0)
            {
                ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.W2E,
                        ticketsGranted);
            }
        }
    }

    /** Handle AdColony lifecycle events */

    public void onResume(Activity activity)
    {
        // Before startAdColony has run, both lifecycle calls are no-ops, so they are safe to call
        // from every activity regardless of whether AdColony is configured.
        if (mAdColonyStarted) { AdColony.resume(activity); }
    }

    public void onPause(Activity activity)
    {
        if (mAdColonyStarted) { AdColony.pause(); }
    }

    /**
     * Retrieves the reward value for the incentivized ad, if available.
     * @param ad IncentivizedAd
     * @return the reward value, or null if unavailable
     */
    public static String getIncentivizedRewardValue(IncentivizedAd ad)
    {
        // Stays null when either the ad or its reward is null; a ZADEIncentivizedAd only reports a
        // reward after its show() has cached one.
        String rewardValue = null;
        
        if (null != ad)
        {
            IncentivizedReward reward = ad.getReward();

            if (null != reward)
            {
                rewardValue = reward.getValue();
            }
        }
        
        return rewardValue;
    }

    /**
     * Retrieves the reward quantity for the incentivized ad, if available.
     * @param ad IncentivizedAd
     * @return the reward quantity, or -1 if unavailable or not a number
     */
    public static int getIncentivizedRewardQuantity(IncentivizedAd ad)
    {
        int rewardTickets = -1;
        String rewardValue = getIncentivizedRewardValue(ad);
        
        if (rewardValue != null)
        {
            // Integer.parseInt throws NumberFormatException for blanks, decimals and values
            // outside the int range; swallowing it keeps the -1 result, so "2.5" and "99999999999"
            // both yield -1.
            try { rewardTickets = Integer.parseInt(rewardValue); }
            catch (NumberFormatException e) { }
        }
        
        return rewardTickets;
    }

    /**
     * Updates the currently active user to be used with the AdManager.
     */
    public static void updateCurrentUser(WFUser currentUser)
    {
        // Returns without effect for a null user or before ZADE has started, so a call made before
        // start() pushes nothing.
        if (currentUser != null && MeldelixAdsManager.wasStarted())
        {
            // The numeric user id in decimal form is used as both the Gwf id and the app network
            // user id.
            String appNetworkUserId = Long.toString(currentUser.getUserId());

            // App user related information
            MeldelixAdsManager.setGwfId(appNetworkUserId);
            MeldelixAdsManager.setGwfToken(currentUser.getEncodedAuthentication());
            MeldelixAdsManager.setAppNetworkUserId(appNetworkUserId);
            // With no valid Facebook id, the id is set back to null so an earlier user's id is not
            // kept; the Facebook token is only set in the valid branch.
            if (currentUser.hasValidFacebookId()) {
                MeldelixAdsManager.setFacebookId(currentUser.getFacebookId());
                String fbAccessToken = Services.getProfileManager().getAccessToken();
                MeldelixAdsManager.setFacebookToken(fbAccessToken);
            } else {
                MeldelixAdsManager.setFacebookId(null);
            }

            String meldelixAccountId = currentUser.getMeldelixAccountId();
            String sessionToken = Services.getSessionManager().getString("PRBVENTQUEST", null);

            // TextUtils.isEmpty treats null and "" alike, so a missing account id or session token
            // skips setUserAuthInfo entirely.
            if (!TextUtils.isEmpty(meldelixAccountId) && !TextUtils.isEmpty(sessionToken))
            {
                MeldelixAdsManager.setUserAuthInfo(
                        SocialUtil.SNID.GamesWithFriends.toString(), meldelixAccountId, sessionToken);
            }
        }
    }

    /**
     * getProperty returns the given default whenever a key is absent, and Properties cannot hold
     * null values, so every slot field set here is non-null after construction; a null
     * serverConfigProperties throws NullPointerException on the first lookup.
     */
    public SWFAdManager(Properties serverConfigProperties)
    {
        mMobileAdsBannerAdSlotName = serverConfigProperties.getProperty("MOBILE_ADS_BANNER_AD_SLOT_NAME", "MOB_SWF_BAN");
        mMobileAdsInlineXpromoAdSlotName = serverConfigProperties.getProperty(
                "MOBILE_ADS_INLINE_XPROMO_AD_SLOT_NAME", "MOB_SWF_BAN_GAMESLIST_INLINE_XPROMO");
        mMobileAdsInterstitialAdSlotName = serverConfigProperties.getProperty("MOBILE_ADS_INTERSTITIAL_AD_SLOT_NAME", "MOB_SWF_I12");
        mMobileAdsPrestitialAdSlotName = serverConfigProperties.getProperty("MOBILE_ADS_PRESTITIAL_AD_SLOT_NAME", "MOB_SWF_PRE");
        mMobileAdsIncentivizedAdSlotNameStore = serverConfigProperties.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME_STORE", "MOB_SWF_INC_PP_STORE");
        mMobileAdsIncentivizedAdSlotNameOOE = serverConfigProperties.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME_OOE", "MOB_SWF_INC_PP_OOE");
        // The ticket and token ads are made from the store slot (getIncentivizedTicketAd,
        // getIncentivizedAdStore), so their checks look at that slot.
        mMobileAdsIncentivizedAdSlotNameTicket = mMobileAdsIncentivizedAdSlotNameStore;
        mMobileAdsIncentivizedAdSlotNameToken = mMobileAdsIncentivizedAdSlotNameStore;
        mMobileAdsIncentivizedAdSlotNamePowerUp = serverConfigProperties.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME_POWERUP", "MOB_SWF_INC_BH_GAMESLIST");
        mMobileAdsIncentivizedAdSlotNameBoost = serverConfigProperties.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME_BOOST", "MOB_SWF_RWD_GAMEBOARD");
        mMobileAdsIncentivizedAdSlotNameBoostPaid = serverConfigProperties.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME_BOOST_PAID", "MOB_SWF-PAID_RWD_GAMEBOARD");
        mMobileAdsAdColonyAppId = serverConfigProperties.getProperty("MOBILE_ADS_ADCOLONY_APPID", "YOUR_ADCOLONY_APP_ID");
        mMobileAdsAdColonyW2EZoneStore = serverConfigProperties.getProperty("MOBILE_ADS_ADCOLONY_W2E_ZONE_STORE", "YOUR_ADCOLONY_STORE_ZONE_ID");
        mMobileAdsAdColonyW2EZoneOOE = serverConfigProperties.getProperty("MOBILE_ADS_ADCOLONY_W2E_ZONE_OOE", "YOUR_ADCOLONY_OOE_ZONE_ID");
        mMobileAdsAdColonyW2ETickets = serverConfigProperties.getProperty("MOBILE_ADS_ADCOLONY_W2E_ZONE_TICKETS", "YOUR_ADCOLONY_TICKETS_ZONE_ID");
        mMobileAdsAdColonyW2ETokens = serverConfigProperties.getProperty("MOBILE_ADS_ADCOLONY_W2E_ZONE_TOKENS", "YOUR_ADCOLONY_TOKENS_ZONE_ID");
        // The game announcement slot is fixed here and is not read from the config properties.
        mMobileAdsGameAnnouncementAdSlotName = "MOB_SWF-PAID_BAN_GAMESLIST_INLINE_GAMEANNOUNCEMENT";
    }

    /*****************
     * ZADE WRAPPERS *
     *****************/

    public String getMobileAdsInterstitialAdSlotName() {
        return mMobileAdsInterstitialAdSlotName;
    }

    public String getMobileAdsPrestitialAdSlotName() {
        return mMobileAdsPrestitialAdSlotName;
    }

    /**
     * Returns the paid boost slot, the same one used by getIncentivizedAdBoost and
     * areIncentivizedAdsBoostsEnabled; the unpaid boost field is not read anywhere in this class.
     */
    public String getMobileAdsWatchToEarnBoostAdSlotName() {
        return mMobileAdsIncentivizedAdSlotNameBoostPaid;
    }

    public boolean wasStarted() {
        return MeldelixAdsManager.wasStarted();
    }

    /**
     * ZADE and AdColony are each started at most once, each behind its own guard, and AdColony
     * only when its W2E config flag is on. The apiKey argument is what reaches startZade as its
     * appName parameter, where it feeds both the anonymous authorization and the ZADE app name.
     */
    public void start(Activity activity, String appName, ScrambleApplication.AppSku sku, String appVersion, String apiKey, int environment, WFUser currentUser) {
        if (!wasStarted()) {
            startZade(activity, apiKey, environment, appVersion, currentUser);
        }

        if (!mAdColonyStarted && ScrambleAppConfig.shouldUseAdColonyForW2E()) {
            // With no user, -1 goes into the AdColony custom ID, giving an ID that starts with
            // "-1:".
            long userId = (currentUser != null ? currentUser.getUserId() : -1);
            startAdColony(activity, appName, sku, appVersion, userId);
        }
    }

    /**
     * These forward to ZADE only once it has started; AdColony is paused and resumed separately
     * through onPause and onResume with an Activity.
     */
    public void pause() {
        if (wasStarted()) {
            MeldelixAdsManager.pause();
        }
    }

    public void resume() {
        if (wasStarted()) {
            MeldelixAdsManager.resume();
        }
    }

    /*************
     * BANNER AD *
     *************/

    public boolean areBannerAdsEnabled() {
        // The banner and interstitial checks use the general shouldShowAds flag and test the slot
        // only for null, while the xpromo and announcement checks also reject an empty slot name.
        return ScrambleAppConfig.shouldShowAds() && mMobileAdsBannerAdSlotName != null && wasStarted();
    }

    public BannerView getBannerAd(Activity activity) {
        return MeldelixAdsManager.createBannerView(activity, mMobileAdsBannerAdSlotName);
    }

    /*****************
     * INLINE XPROMO *
     *****************/

    public boolean areXPromoAdsEnabled() { 
        return ScrambleAppConfig.shouldShowGameListInlineXpromo() && !TextUtils.isEmpty(mMobileAdsInlineXpromoAdSlotName) && wasStarted();
    }


    public BannerView getXPromoAd(Activity activity) {
        return MeldelixAdsManager.createBannerView(activity, mMobileAdsInlineXpromoAdSlotName);
    }

    /*******************
     * INTERSTITIAL AD *
     *******************/

    public boolean areInterstitialAdsEnabled() {
        return ScrambleAppConfig.shouldShowAds() && mMobileAdsInterstitialAdSlotName != null && wasStarted();
    }

    public InterstitialAd getInterstitialAd(Activity activity) {
        return MeldelixAdsManager.createInterstitialAd(activity, mMobileAdsInterstitialAdSlotName);
    }

    /******************
     * PRESTITIAL AD *
     ******************/

    public boolean arePrestitialAdsEnabled() {
        return ScrambleAppConfig.shouldShowPrestitial() && mMobileAdsPrestitialAdSlotName != null && wasStarted();
    }

    public PrestitialAd getPrestitialAd(Activity activity) {
        return MeldelixAdsManager.createPrestitialAd(activity, mMobileAdsPrestitialAdSlotName);
    }

    /***************************
     * INCENTIVIZED AD FLOWS *
     ***************************/

    public boolean areIncentivizedAdsOOEEnabled() {
        return ScrambleAppConfig.shouldShowW2EInOOE() && mMobileAdsIncentivizedAdSlotNameOOE != null && wasStarted();
    }

    public boolean areIncentivizedAdsStoreEnabled() {
        return ScrambleAppConfig.shouldShowW2EInStore() && mMobileAdsIncentivizedAdSlotNameStore != null && wasStarted();
    }

    public boolean areIncentivizedAdsPowerUpEnabled() {
        return ScrambleAppConfig.shouldShowW2EInPowerUp() && mMobileAdsIncentivizedAdSlotNamePowerUp != null && wasStarted();
    }

    /**
     * Token ads share the store config flag and, through the constructor, the store slot name, so
     * this gives the same answer as areIncentivizedAdsStoreEnabled unless a field is changed
     * later.
     */
    public boolean areIncentivizedTokenAdsEnabled() {
        return ScrambleAppConfig.shouldShowW2EInStore() && mMobileAdsIncentivizedAdSlotNameToken != null && wasStarted();
    }

    /**
     * @return whether or not W2E tickets are available to be offered to the user.
     */
    public boolean areIncentivizedTicketAdsEnabled() {
        // Gated by the power-up W2E flag, while the ticket slot name it tests is a copy of the
        // store slot.
        return ScrambleAppConfig.shouldShowW2EInPowerUp() && mMobileAdsIncentivizedAdSlotNameTicket != null && wasStarted();
    }

    public boolean areIncentivizedAdsPowerUpAutoPop() {
        // Same slot and session checks as areIncentivizedAdsPowerUpEnabled, but driven by the
        // auto-pop flag rather than the show flag.
        return ScrambleAppConfig.shouldAutoPopW2EInPowerUp() && mMobileAdsIncentivizedAdSlotNamePowerUp != null && wasStarted();
    }

    public boolean areIncentivizedAdsBoostsEnabled() {
        return ScrambleAppConfig.areIncentivizedAdsBoostsEnabled() && mMobileAdsIncentivizedAdSlotNameBoostPaid != null && wasStarted();
    }

    public RewardedAd getIncentivizedAdBoost(Activity activity) {
        return MeldelixAdsManager.createRewardedAd(activity, mMobileAdsIncentivizedAdSlotNameBoostPaid);
    }

    /**
     * The source is chosen on every call: with AdColony on, a new AdColonyIncentivizedAd for the
     * store zone is added as an availability listener and stays registered until
     * discardIncentivizedAdStore removes it; otherwise the ZADE store-slot ad is wrapped so its
     * reward is cached when shown.
     */
    public IncentivizedAd getIncentivizedAdStore(Activity activity) {
        IncentivizedAd incentivizedAd = null;

        if (ScrambleAppConfig.shouldUseAdColonyForW2E()) {
            incentivizedAd = new AdColonyIncentivizedAd(mMobileAdsAdColonyW2EZoneStore);
            AdColony.addAdAvailabilityListener((AdColonyIncentivizedAd)incentivizedAd);
        } else {
            IncentivizedAd ad = MeldelixAdsManager.createIncentivizedAd(activity, mMobileAdsIncentivizedAdSlotNameStore);
            incentivizedAd = new ZADEIncentivizedAd(ad);
        }

        return incentivizedAd;
    }
    
    public void discardIncentivizedTicketAd(IncentivizedAd ad)
    {
        // Only AdColony ads hold a listener registration; ZADE-wrapped ads and null fall through
        // untouched, since instanceof is false for null.
        if(ad instanceof AdColonyIncentivizedAd) { AdColony.removeAdAvailabilityListener((AdColonyIncentivizedAd) ad); }
    }
    
    public String getAdColonyW2ETicketsSlotName()
    {
        return mMobileAdsAdColonyW2ETickets;
    }
    
    /**
     * Uses the AdColony tickets zone when AdColony is on, but the ZADE store slot otherwise; pair
     * each ad returned with discardIncentivizedTicketAd.
     */
    public IncentivizedAd getIncentivizedTicketAd(Activity activity)
    {
        IncentivizedAd incentivizedAd = null;

        if (ScrambleAppConfig.shouldUseAdColonyForW2E()) {
            incentivizedAd = new AdColonyIncentivizedAd(mMobileAdsAdColonyW2ETickets);
            AdColony.addAdAvailabilityListener((AdColonyIncentivizedAd)incentivizedAd);
        } else {
            IncentivizedAd ad = MeldelixAdsManager.createIncentivizedAd(activity, mMobileAdsIncentivizedAdSlotNameStore);
            incentivizedAd = new ZADEIncentivizedAd(ad);
        }

        return incentivizedAd;
    }

    /**
     * Performs the same removal as discardIncentivizedTicketAd and discardIncentivizedAdOOE, so
     * any of the three releases any AdColonyIncentivizedAd.
     */
    public void discardIncentivizedAdStore(IncentivizedAd ad) {
        if (ad instanceof AdColonyIncentivizedAd) {
            AdColony.removeAdAvailabilityListener((AdColonyIncentivizedAd)ad);
        }
    }

    /**
     * Same pattern as getIncentivizedAdStore, using the OOE zone and the OOE slot; pair it with
     * discardIncentivizedAdOOE.
     */
    public IncentivizedAd getIncentivizedAdOOE(Activity activity) {
        IncentivizedAd incentivizedAd = null;

        if (ScrambleAppConfig.shouldUseAdColonyForW2E()) {
            incentivizedAd = new AdColonyIncentivizedAd(mMobileAdsAdColonyW2EZoneOOE);
            AdColony.addAdAvailabilityListener((AdColonyIncentivizedAd)incentivizedAd);
        } else {
            IncentivizedAd ad = MeldelixAdsManager.createIncentivizedAd(activity, mMobileAdsIncentivizedAdSlotNameOOE);
            incentivizedAd = new ZADEIncentivizedAd(ad);
        }

        return incentivizedAd;
    }

    public void discardIncentivizedAdOOE(IncentivizedAd ad) {
        if (ad instanceof AdColonyIncentivizedAd) {
            AdColony.removeAdAvailabilityListener((AdColonyIncentivizedAd)ad);
        }
    }

    /*********************
     * GAME ANNOUNCEMENT *
     *********************/

    public boolean areGameAnnouncementsEnabled() {
        return ScrambleAppConfig.shouldShowGameAnnouncements()
                && !TextUtils.isEmpty(mMobileAdsGameAnnouncementAdSlotName)
                && wasStarted();
    }

    public BannerView getGameAnnouncement(Activity activity) {
        return MeldelixAdsManager.createBannerView(activity, mMobileAdsGameAnnouncementAdSlotName);
    }

    /***********
     * PRIVATE *
     ***********/

    private void startZade(Context context, String appName, int environment, String appVersion, WFUser currentUser)
    {
        // The delegate handles ZADE credit callbacks: each credit is sent to the utility center
        // for server verification, and ZADE is told the credit was processed whether verification
        // errors or completes, with true or false.
        AdsDelegate adsDelegate = new AdsDelegate() 
        {
            @Override
            public void processCredit(final IncentivizedCredit credit)
            {
                ManagerRegistry.getUtilityCenter().verifyZapIncentivizedCredit(credit, new WFCallback<Boolean>()
                {
                    @Override
                    public void onError(WFAppModelErrorCode errorCode, String error)
                    {
                        // Be sure we always notify
                        MeldelixAdsManager.onProcessedCredit(credit);
                    }

                    @Override
                    public void onComplete(Boolean success)
                    {
                        // Always notify
                        MeldelixAdsManager.onProcessedCredit(credit);
                    }
                });
            }

            // Session start results change no state here, so neither success nor failure is
            // recorded by this class.
            @Override
            public void sessionStartSuccessful(String key, String message)
            {
                // Do nothing.
            }

            @Override
            public void sessionStartFailure(String key, String message)
            {
                // Do nothing.
            }
        };

        // This must come before updateCurrentUser, which returns early unless
        // MeldelixAdsManager.wasStarted() is true.
        MeldelixAdsManager.start(context, 
                ZapAnonymousAuthorization.getSharedInstance(appName),
                appName,
                environment, 
                adsDelegate);

        // Initialize account related stuff
        updateCurrentUser(currentUser);

        // The targeting key is "experiment." plus the configured experiment name, so a name of "x"
        // gives the key "experiment.x" with the variant as its value.
        MeldelixAdsManager.addGlobalTargetingParameter("experiment." + ScrambleAppConfig.getZadeExperimentName(), 
                new AdTargetingValue(ScrambleAppConfig.getZadeVariant()));

        // The version targeting parameter is skipped when no version is passed.
        if (appVersion != null) {
            MeldelixAdsManager.addGlobalTargetingParameter("appClient.version", new AdTargetingValue(appVersion));
        }

        // Register the incentivized ad slot names with ZADE
        List<String> incentivizedAdSlotNames = new ArrayList<String>();

        // Only the store, OOE and power-up slots are registered; the boost slots are not, and the
        // ticket and token fields are skipped because they copy the store slot, which is listed
        // once.
        if(mMobileAdsIncentivizedAdSlotNameStore != null)
        {
            incentivizedAdSlotNames.add(mMobileAdsIncentivizedAdSlotNameStore);
        }

        if(mMobileAdsIncentivizedAdSlotNameOOE != null)
        {
            incentivizedAdSlotNames.add(mMobileAdsIncentivizedAdSlotNameOOE);
        }

        if(mMobileAdsIncentivizedAdSlotNamePowerUp != null)
        {
            incentivizedAdSlotNames.add(mMobileAdsIncentivizedAdSlotNamePowerUp);
        }

        // Registration is skipped only when all three slot fields are null.
        if (!incentivizedAdSlotNames.isEmpty()) {
            MeldelixAdsManager.registerIncentivizedAdSlotNames(incentivizedAdSlotNames, true);
        }
    }

    private void startAdColony(Activity activity, String appName, ScrambleApplication.AppSku sku, String appVersion, long userId)
    {
        // The custom ID joins the user id, app name and SKU qualifier, so 42, "App" and "Q" give
        // "42:AppQ"; the version and the SKU's store id go into the options string as
        // "version:<v>,store:<id>". The four zones are configured in the order store, OOE, tokens,
        // tickets.
        String storeId = sku.getAdColonyId();

        // Set the custom ID
        AdColony.setCustomID(String.format("%s:%s%s", userId, appName, sku.getAppSkuQualifierString()));

        // Setup multiple V4VC zones
        AdColony.configure(activity,
                "version:" + appVersion + ",store:" + storeId,
                mMobileAdsAdColonyAppId,
                mMobileAdsAdColonyW2EZoneStore,
                mMobileAdsAdColonyW2EZoneOOE,
                mMobileAdsAdColonyW2ETokens,
                mMobileAdsAdColonyW2ETickets);

        // Registering this object routes every V4VC reward to onAdColonyV4VCReward;
        // mAdColonyStarted is set only after configure has returned.
        AdColony.addV4VCListener(this);

        mAdColonyStarted = true;
    }

    /**
     * Any AdColony reward just starts a background token refresh with no callback; the reward
     * object itself is not read and no ticket balance is adjusted here.
     */
    @Override
    public void onAdColonyV4VCReward(final AdColonyV4VCReward reward)
    {
        // Re-sync the token count with the server.
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null,
                ThreadMode.BackgroundThread, true);
    }
}
