/*
 * Holds one parsed server reply as a value object: session and login details, messages,
 * configuration maps, ad zones and adapter settings, friends, per-action errors and purchase
 * verification. ResponseBuilder.createResponse supplies every constructor argument, and
 * ResponseHandlerCollection then passes the same instance to each registered handler, so all
 * handlers share its arrays, maps and lists. Most fields are final and set once; friends, errors,
 * friendActionErrors and disableAutoload stay reassignable, and requestDuration and requestActions
 * are filled only afterwards through their setters. Equality, hashing and toString cover only part
 * of this state.
 */
package com.zalvebex.api;

import com.zalvebex.FuseError;
import com.zalvebex.data.APIVersion;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;
import com.zalvebex.data.Message;
import com.zalvebex.data.VerifiedPurchase;
import com.zalvebex.login.Account;
import com.zalvebex.login.FriendActionError;
import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Response {
    //Login information
    public final String sessionID;
    public final String welcomeMessage;
    public final APIVersion latestVersion;
    /**
     * Holds -1 when ResponseBuilder built this without setServerTime being called, since that is
     * the builder's starting value.
     */
    public final long serverTime;
    //Messages
    public final Message[] messages;
    /**
     * Null unless the builder's setGameConfig was called; an absent map is not replaced with an
     * empty one.
     */
    public final HashMap<String, String> gameConfig;
    //Account information
    public final Account userAccount;
    //Ad information
    public final AdZone[] adZones;
    public final AdAdapterConfig[] adAdapterConfigs;
    public final AdAdapterParameters[] adAdapterParameters;
    //Dynamic configuration
    public final Integer globalProviderTimeout;
    public final HashMap<String, String> dnsEntries;
    /**
     * Maps an integer action value to an enabled flag; null when the builder's addAction was never
     * called, and a repeated action key keeps only its last flag.
     */
    public final HashMap<Integer, Boolean> actions;
    public final HashMap<String, String> gameData;
    /**
     * Converted from ints by ActionType.fromValue in the builder, keeping their order; null when
     * setRTAActions was never called.
     */
    public final ActionType[] rtaActions;
    //Friends information
    public ArrayList<Player> friends;
    //Errors
    public HashMap<ActionType, FuseError> errors;
    //Friend Action Errors
    public FriendActionError[] friendActionErrors;
    //How long the server took to respond to this request
    public final Float serverResponseTime;
    /**
     * Null when the builder's setAutoFetchAdDelay was never called; the boxed type keeps that case
     * apart from a delay of zero.
     */
    public final Integer autoFetchAdsDelay;
    //Tells the system to stop autoloading
    public Boolean disableAutoload;
    //How old VAST documents can be before they are fetched again (in days)!
    public final Integer vastExpiryDays;
    //Purchase verification information
    public final VerifiedPurchase.VerificationResponse purchaseVerification;

    //Time that it took this request to respond
    public long requestDuration;
    /**
     * Set after construction by setRequestActions, like requestDuration; neither one takes part in
     * equals, hashCode or toString.
     */
    public List<Action> requestActions;
    
    /**
     * Stores every argument by reference: arrays, maps and lists are not copied, so later changes
     * to them by the caller or by a handler show through this object.
     */
    public Response(String sessionID, String welcomeMessage, APIVersion latestVersion, long serverTime, Message[] messages, HashMap<String, String> gameConfig, Account userAccount, AdZone[] adZones, AdAdapterConfig[] adAdapterConfigs, AdAdapterParameters[] adAdapterParameters, HashMap<String, String> dnsEntries, HashMap<Integer, Boolean> actions, HashMap<String, String> gameData, Integer globalProviderTimeout, ActionType[] rtaActions, ArrayList<Player> friends, HashMap<ActionType, FuseError> errors, FriendActionError[] friendErrors, Float serverResponseTime, Integer autoFetchAdsDelay, Boolean disableAutoload, Integer vastExpiryDays, VerifiedPurchase.VerificationResponse purchaseVerification)
    {
        this.sessionID = sessionID;
        this.welcomeMessage = welcomeMessage;
        this.latestVersion = latestVersion;
        this.serverTime = serverTime;
        this.messages = messages;
        this.gameConfig = gameConfig;
        this.userAccount = userAccount;
        this.adZones = adZones;
        this.adAdapterConfigs = adAdapterConfigs;
        this.adAdapterParameters = adAdapterParameters;
        this.dnsEntries = dnsEntries;
        this.actions = actions;
        this.gameData = gameData;
        this.globalProviderTimeout = globalProviderTimeout;
        this.rtaActions = rtaActions;
        // An empty list, produced by the builder's setNoFriends, differs from null, which means no
        // friend was added at all.
        this.friends = friends; //may be null
        this.errors = errors; //may be null
        this.friendActionErrors = friendErrors; //may be null
        this.serverResponseTime = serverResponseTime;
        this.autoFetchAdsDelay = autoFetchAdsDelay;
        this.disableAutoload = disableAutoload;
        this.vastExpiryDays = vastExpiryDays;
        this.purchaseVerification = purchaseVerification;
    }

    /**
     * Compares sessionID, welcomeMessage, latestVersion, serverTime, messages, gameConfig,
     * userAccount, the three ad arrays, globalProviderTimeout, dnsEntries, actions, gameData,
     * purchaseVerification and rtaActions; friends, errors, friendActionErrors,
     * serverResponseTime, autoFetchAdsDelay, disableAutoload, vastExpiryDays and the request
     * fields are ignored, so two replies that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // Response.
        if (o == null || getClass() != o.getClass()) return false;

        Response response = (Response) o;

        if (serverTime != response.serverTime) return false;
        if (globalProviderTimeout != null ? !globalProviderTimeout.equals(response.globalProviderTimeout) : response.globalProviderTimeout != null)
            return false;
        if (sessionID != null ? !sessionID.equals(response.sessionID) : response.sessionID != null)
            return false;
        if (welcomeMessage != null ? !welcomeMessage.equals(response.welcomeMessage) : response.welcomeMessage != null)
            return false;
        if (latestVersion != null ? !latestVersion.equals(response.latestVersion) : response.latestVersion != null)
            return false;
        // Arrays.equals compares element by element with each element's equals, treats two null
        // arrays as equal, but keeps null and empty apart.
        if (!Arrays.equals(messages, response.messages)) return false;
        if (gameConfig != null ? !gameConfig.equals(response.gameConfig) : response.gameConfig != null)
            return false;
        if (userAccount != null ? !userAccount.equals(response.userAccount) : response.userAccount != null)
            return false;
        if (!Arrays.equals(adZones, response.adZones)) return false;
        if (!Arrays.equals(adAdapterConfigs, response.adAdapterConfigs)) return false;
        if (!Arrays.equals(adAdapterParameters, response.adAdapterParameters))
            return false;
        if (dnsEntries != null ? !dnsEntries.equals(response.dnsEntries) : response.dnsEntries != null)
            return false;
        if (actions != null ? !actions.equals(response.actions) : response.actions != null)
            return false;
        if (gameData != null ? !gameData.equals(response.gameData) : response.gameData != null)
            return false;
        if (purchaseVerification != null ? !purchaseVerification.equals(response.purchaseVerification) : response.purchaseVerification != null)
            return false;
        return Arrays.equals(rtaActions, response.rtaActions);
    }

    /**
     * Mixes exactly the sixteen fields equals compares, multiplying the running value by 31 before
     * each addition, so equal objects always hash alike; null fields contribute 0.
     */
    @Override
    public int hashCode() {
        int result = sessionID != null ? sessionID.hashCode() : 0;
        result = 31 * result + (welcomeMessage != null ? welcomeMessage.hashCode() : 0);
        result = 31 * result + (latestVersion != null ? latestVersion.hashCode() : 0);
        // Long's hash XORs the two 32-bit halves, so a serverTime of -1 contributes 0, the same as
        // a null field would.
        result = 31 * result + Long.valueOf(serverTime).hashCode();
        result = 31 * result + Arrays.hashCode(messages);
        result = 31 * result + (gameConfig != null ? gameConfig.hashCode() : 0);
        result = 31 * result + (userAccount != null ? userAccount.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(adZones);
        result = 31 * result + Arrays.hashCode(adAdapterConfigs);
        result = 31 * result + Arrays.hashCode(adAdapterParameters);
        // The Integer unboxes and its own value serves as its hash, so a timeout of 30 adds
        // exactly 30.
        result = 31 * result + (globalProviderTimeout != null ? globalProviderTimeout : 0);
        result = 31 * result + (dnsEntries != null ? dnsEntries.hashCode() : 0);
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        result = 31 * result + (gameData != null ? gameData.hashCode() : 0);
        result = 31 * result + (purchaseVerification != null ? purchaseVerification.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(rtaActions);
        return result;
    }

    /**
     * Prints the same sixteen fields that equals compares; null fields appear as the text null and
     * arrays are expanded element by element through Arrays.toString.
     */
    @Override
    public String toString() {
        return "Response{" +
                "sessionID='" + sessionID + '\'' +
                ", welcomeMessage='" + welcomeMessage + '\'' +
                ", latestVersion='" + latestVersion + '\'' +
                ", serverTime=" + serverTime +
                ", messages=" + Arrays.toString(messages) +
                ", gameConfig=" + gameConfig +
                ", userAccount=" + userAccount +
                ", adZones=" + Arrays.toString(adZones) +
                ", adAdapterConfigs=" + Arrays.toString(adAdapterConfigs) +
                ", adAdapterParameters=" + Arrays.toString(adAdapterParameters) +
                ", globalProviderTimeout=" + globalProviderTimeout +
                ", dnsEntries=" + dnsEntries +
                ", actions=" + actions +
                ", gameData=" + gameData +
                ", rtaActions=" + Arrays.toString(rtaActions) +
                ", purchaseVerification=" + purchaseVerification +
                '}';
    }

    /**
     * The constructor never sets this, so it stays 0 until the caller stores a measured duration
     * here.
     */
    public void setRequestDuration(long duration) {
        this.requestDuration = duration;
    }

    /**
     * Stores the given list by reference; the field stays null until this is called.
     */
    public void setRequestActions(List<Action> requestActions) {
        this.requestActions = requestActions;
    }
}
