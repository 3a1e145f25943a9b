/*
 * Collects a server reply piece by piece through chained setters and add methods, each returning
 * this, and then builds a Response in createResponse. List-backed parts (messages, ad zones,
 * adapter configs and parameters, offers, rewards) start empty, so their arrays in the Response
 * are never null, while the maps, friends, errors and friend-action errors are created only on
 * their first add and stay null otherwise. createResponse first attaches each reward and offer to
 * the ad zone with the matching id, changing those AdZone objects in place, and then copies the
 * lists into arrays. Offers and rewards themselves reach the Response only through those zones.
 */
package com.zalvebex.api;

import android.annotation.SuppressLint;

import com.zalvebex.FuseError;
import com.zalvebex.data.APIVersion;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;
import com.zalvebex.data.Message;
import com.zalvebex.data.Offer;
import com.zalvebex.data.Reward;
import com.zalvebex.data.VerifiedPurchase;
import com.zalvebex.log.FuseLog;
import com.zalvebex.login.Account;
import com.zalvebex.login.FriendActionError;
import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseBuilder {

    private static final String TAG = "ResponseBuilder";
    private String sessionID = null;
    private String welcomeMessage = null;
    private APIVersion latestVersion = null;
    /**
     * -1 marks that setServerTime was never called; it is passed to Response unchanged.
     */
    private long serverTime = -1;
    /**
     * Starts empty rather than null, so createResponse always yields a non-null, possibly empty,
     * array.
     */
    private ArrayList<Message> messages = new ArrayList<Message>();
    private HashMap<String, String> gameConfig = null;
    private Account userAccount = null;
    private ArrayList<AdZone> adZones = new ArrayList<AdZone>();
    private ArrayList<AdAdapterConfig> adAdapterConfigs = new ArrayList<AdAdapterConfig>();
    private ArrayList<AdAdapterParameters> adAdapterParameters = new ArrayList<AdAdapterParameters>();
    /**
     * Offers and rewards are never handed to Response directly; createResponse stores them on the
     * matching ad zones.
     */
    private ArrayList<Offer> offers = new ArrayList<Offer>();
    private ArrayList<Reward> rewards = new ArrayList<Reward>();
    /**
     * Boxed, so an unset value reaches Response as null rather than 0.
     */
    private Float serverResponseTime;
    private Integer vastExpiryDays;

    //Global provider timeout
    private Integer globalProviderTimeout = null;

    //DNS Entry map
    private HashMap<String, String> dnsEntries;

    //Action map
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> actions;

    //Real-time actions
    public ActionType[] rtaActions;

    //Disable auto load.
    private Boolean disableAutoLoad;

    /**
     * Public as well as set through setPurchaseVerification; either way it goes to Response as is,
     * and null if never set.
     */
    public VerifiedPurchase.VerificationResponse purchaseVerification;

    public ResponseBuilder setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public ResponseBuilder setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
        return this;
    }

    public ResponseBuilder setLatestVersion(String latestVersion) {
        // Parsing is left to the APIVersion constructor; each call replaces the previous version.
        this.latestVersion = new APIVersion(latestVersion);
        return this;
    }

    public ResponseBuilder setServerTime(long serverTime) {
        this.serverTime = serverTime;
        return this;
    }

    public ResponseBuilder setPurchaseVerification(VerifiedPurchase.VerificationResponse response) {
        this.purchaseVerification = response;
        return this;
    }

    /**
     * Duplicates are kept, and messages reach Response in the order they were added.
     */
    public ResponseBuilder addMessage(Message message) {
        this.messages.add(message);
        return this;
    }

    public ResponseBuilder setGameConfig(HashMap<String, String> gameConfig) {
        this.gameConfig = gameConfig;
        return this;
    }

    /**
     * Replaces any account set earlier; only one account is kept.
     */
    public ResponseBuilder addAccount(Account account) {
        this.userAccount = account;
        return this;
    }

    /**
     * Appends one zone per call; this order decides which zone is matched first when ids repeat in
     * createResponse.
     */
    public ResponseBuilder addAdZones(AdZone adZone) {
        this.adZones.add(adZone);
        return this;
    }

    public ResponseBuilder addOffer(Offer offer) {
        this.offers.add(offer);
        return this;
    }

    public ResponseBuilder addReward(Reward reward) {
        this.rewards.add(reward);
        return this;
    }

    public ResponseBuilder addAdAdapterConfigs(AdAdapterConfig adAdapterConfig) {
        this.adAdapterConfigs.add(adAdapterConfig);
        return this;
    }

    public ResponseBuilder addAdAdapterParameters(AdAdapterParameters adAdapterParameter) {
        this.adAdapterParameters.add(adAdapterParameter);
        return this;
    }

    public ResponseBuilder addDNSEntry(String endpoint, String hostname) {
        // Created on the first entry, so a reply with no entries gives null in Response; a
        // repeated endpoint overwrites its earlier hostname.
        if (dnsEntries == null) {
            dnsEntries = new HashMap<String, String>();
        }
        dnsEntries.put(endpoint, hostname);
        return this;
    }

    /**
     * The int is boxed when stored, so after this call the value is never null.
     */
    public ResponseBuilder setGlobalProviderTimeout(int globalProviderTimeout) {
        this.globalProviderTimeout = globalProviderTimeout;
        return this;
    }

    @SuppressLint("UseSparseArrays")
    public ResponseBuilder addAction(int action, boolean enabled) {
        if (actions == null) {
            actions = new HashMap<Integer, Boolean>();
        }
        actions.put(action, enabled);
        return this;
    }

    /**
     * Converts each int with ActionType.fromValue in order; a null array throws
     * NullPointerException at items.length, and an empty one gives an empty array.
     */
    public ResponseBuilder setRTAActions(int[] items) {
        ActionType types[] = new ActionType[items.length];

        for (int i = 0; i<items.length;i++) {
            types[i] = ActionType.fromValue(items[i]);
        }
        this.rtaActions = types;
        return this;
    }

    private HashMap<String,String> gameData = null;
    public ResponseBuilder setGameData(HashMap<String,String> data) {
        this.gameData = data;
        return this;
    }

    private ArrayList<Player> friends = null;
    public ResponseBuilder addFriend(Player f) {
        // Created on the first friend, so null means no friends were added.
        if (friends == null) { friends = new ArrayList<Player>(); }
        friends.add(f);
        return this;
    }

    /**
     * Forces an empty, non-null list and drops any friends added earlier, so Response can tell an
     * empty friend list apart from none being sent.
     */
    public ResponseBuilder setNoFriends() {
        if (friends == null) {
            friends = new ArrayList<Player>();
        } else {
            friends.clear();
        }
        return this;
    }


    private HashMap<ActionType, FuseError> errors = null;
    /**
     * Keeps one error per action type; a second error for the same type replaces the first.
     */
    public ResponseBuilder addError(ActionType action, FuseError error) {
        if (errors == null) {
            errors = new HashMap<ActionType, FuseError>();
        }
        errors.put(action, error);
        return this;
    }

    public ResponseBuilder setDisableAutoLoad(Boolean disable) {
        this.disableAutoLoad = disable;
        return this;
    }

    ArrayList<FriendActionError> friendActionErrors = null;
    /**
     * Each call appends a new FriendActionError, so several errors for one friend are all kept.
     */
    public ResponseBuilder addFriendActionError(String friendID, String errorMessage, FuseError error) {
        if (friendActionErrors == null) {
            friendActionErrors = new ArrayList<FriendActionError>();
        }

        friendActionErrors.add(new FriendActionError(friendID, errorMessage, error));
        return this;
    }

    /**
     * May be called more than once, but each call reapplies the rewards and offers to the same
     * AdZone objects, and every Response returned shares the builder's maps and friends list.
     */
    public Response createResponse() {
        //first store rewards and offers
        for (Reward reward : rewards) {
            //retrieve the zone
            boolean found = false;
            // Linear search that takes the first zone whose id matches; if two rewards target one
            // zone the later one overwrites rewardedObject, and a reward with no zone is only
            // logged and dropped.
            for (AdZone zone : adZones) {
                if (zone.id == reward.zoneId) {
                    found = true;
                    zone.rewardedObject = reward;
                    break;
                }
            }
            if (!found) {
                FuseLog.e(TAG, "Couldn't find zone to apply reward to: " + reward);
            }
        }
        for (Offer offer : offers) {
            //retrieve the zone
            boolean found = false;
            // The same first-match search for offers; each zone keeps at most one IAP offer and
            // one virtual-goods offer, later offers replacing earlier ones.
            for (AdZone zone : adZones) {
                if (zone.id == offer.adZoneID ) {
                    found = true;
                    //Type 51 offers are IAP offers and get their own slot
                    if (offer.t == 51) {
                        zone.IAPOfferObject = offer; 
                    } else {
                        zone.virtualGoodsOfferObject = offer;
                    }
                    break;
                }
            }
            if (!found) {
                FuseLog.e(TAG, "Couldn't find zone to apply reward to");
            }
        }

        //then make the response
        AdZone[] zones = adZones.toArray(new AdZone[adZones.size()]);
        // These copies are taken after the zone updates above, so the zones array holds the
        // updated objects.
        Message[] messages = this.messages.toArray(new Message[this.messages.size()]);
        AdAdapterConfig[] configs = adAdapterConfigs.toArray(new AdAdapterConfig[adAdapterConfigs.size()]);
        AdAdapterParameters[] parameters = adAdapterParameters.toArray(new AdAdapterParameters[adAdapterParameters.size()]);

        // Stays null when addFriendActionError was never called, keeping absent apart from empty.
        FriendActionError[] friendErrors = null;
        if (friendActionErrors != null) {
            friendErrors = friendActionErrors.toArray(new FriendActionError[friendActionErrors.size()]);
        }

        // Maps and the friends list pass by reference, so builder calls made after this, such as
        // addDNSEntry on a map that already exists, also change the returned Response.
        return new Response(this.sessionID, this.welcomeMessage, this.latestVersion, this.serverTime, messages, this.gameConfig, this.userAccount, zones, configs, parameters, this.dnsEntries, this.actions, this.gameData, this.globalProviderTimeout,this.rtaActions,this.friends,this.errors,friendErrors,this.serverResponseTime,this.autoFetchAdDelay,this.disableAutoLoad,this.vastExpiryDays,this.purchaseVerification);
    }

    public ResponseBuilder setServerResponseTime(float tm) {
        this.serverResponseTime = tm;
        return this;
    }

    /**
     * Accepts null, which clears a delay set earlier.
     */
    public ResponseBuilder setAutoFetchAdDelay(Integer delay) {
        this.autoFetchAdDelay = delay;
        return this;
    }

    /**
     * Boxed when stored; if never called, Response receives null.
     */
    public ResponseBuilder setVastExpiryDays(int vastExpiryDays) {
        this.vastExpiryDays = vastExpiryDays;
        return this;
    }

    /**
     * Declared last, but like the other fields it is initialised before any method runs.
     */
    private Integer autoFetchAdDelay = null;
}
