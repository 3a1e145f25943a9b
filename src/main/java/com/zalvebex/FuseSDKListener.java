/*
 * Callbacks the SDK makes to the game for its session, account logins, friends, purchases, ads,
 * offers and time. The ad callbacks are driven by AdManager: availability after each zone load,
 * then close, failure, reward and offer results after each display.
 */
package com.zalvebex;

import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.Date;

/**
 * Callbacks of the SDK to the game.
 */
public interface FuseSDKListener {

    void sessionStartReceived();

    void gameConfigurationReceived();

    void accountLoginComplete(int loginProviderType, String loginProviderName);

    void notificationAction(String actionType);

    void notificationWillClose();

    void sessionLoginError(FuseError error);

    void accountLoginError(String loginProviderName, FuseError error);

    void friendAdded(String fuseId, FuseError error);

    void friendRemoved(String fuseId, FuseError error);

    void friendAccepted(String fuseId, FuseError error);

    void friendRejected(String fuseId, FuseError error);

    void friendsMigrated(String fuseId, FuseError error);

    void friendsListUpdated(ArrayList<Player> friendsList);

    void friendsListError(FuseError error);

    void purchaseVerification(int virtualCurrencyId, String transactionData, String price_label);

    /**
     * AdManager passes the zone name as type and puts an error code in the third slot: 0 when
     * loaded, the load error's ordinal plus one otherwise, and 1 for a zone that is not known.
     */
    void adAvailabilityResponse(boolean isOfferAvailable, String type, int reward);

    void adWillClose();

    /**
     * Fired when a display did not show an ad, including a show request for an unknown zone.
     */
    void adFailedToDisplay();

    /**
     * AdManager forwards the display handler's type and errorCode here unchanged.
     */
    void adDidShow(int virtualCurrencyId, int amount);

    /**
     * Sent only when the display earned a reward and the zone carries a rewarded object.
     */
    void rewardedAdCompleteWithObject(RewardedInfo rewarded);

    /**
     * Sent when the display's outcome counted at least one accepted offer and that offer is an IAP
     * offer; otherwise the virtual goods callback below is used.
     */
    void IAPOfferAcceptedWithObject(IAPOfferInfo vgOffer);

    void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOffer);

    void timeUpdated(Date date);

    void didReceiveGCMRegistrationToken( String token );

    void handleAdClickWithUrl(String url);
}
