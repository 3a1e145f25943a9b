/*
 * Gives FuseSDKListener a do-nothing implementation: each callback here has an empty body, so a
 * subclass overrides only the events it needs and the rest are ignored. FriendsListManager drives
 * the friend callbacks, so a subclass that overrides none of them loses those results and errors.
 */
package com.zalvebex.listener;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.IAPOfferInfo;
import com.zalvebex.RewardedInfo;
import com.zalvebex.VGOfferInfo;
import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements an empty listener as a convenience if you are interested only in a few of the 
 * methods you can override this class instead of FuseSDKListener.
 * 
 */

public class FuseSDKListenerStub implements FuseSDKListener {

	@Override
	public void sessionStartReceived() {
	}

	@Override
	public void gameConfigurationReceived() {
	}

	@Override
	public void accountLoginComplete(int loginProviderType, String loginProviderName) {
	}

	@Override
	public void notificationAction(String actionType) {
	}

	@Override
	public void notificationWillClose() {
	}

	@Override
	public void sessionLoginError(FuseError error) {
	}

	@Override
	public void accountLoginError(String loginProviderName, FuseError error) {
	}

	/**
	 * FriendsListManager passes NONE on success, the server's per-friend error when one matches
	 * this id, the failed request's error, or INVALID_REQUEST (with a possibly null id) when the
	 * account or id is null.
	 */
	@Override
	public void friendAdded(String fuseId, FuseError error) {
	}
	
	@Override
	public void friendRemoved(String fuseId, FuseError error) {
	}

	@Override
	public void friendAccepted(String fuseId, FuseError error) {
	}

	@Override
	public void friendRejected(String fuseId, FuseError error) {
	}

	@Override
	public void friendsMigrated(String fuseId, FuseError error) {
	}
	
	/**
	 * Receives a copy of the manager's cached list, so changing it leaves the cache untouched.
	 */
	@Override
	public void friendsListUpdated(ArrayList<Player> friendsList) {
	}

	/**
	 * Called with INVALID_REQUEST for a null account, SERVER_ERROR when the reply has no friends,
	 * or the failed request's error.
	 */
	@Override
	public void friendsListError(FuseError error) {
	}

	@Override
	public void purchaseVerification(int virtualCurrencyId, String transactionData, String price_label) {
	}
	
    @Override
    public void adAvailabilityResponse(boolean isOfferAvailable, String type, int reward) {
    }
    
    @Override
    public void adWillClose() {
    }
    
    @Override
    public void adFailedToDisplay() {
    }
    
    @Override
    public void adDidShow(int virtualCurrencyId, int amount)  {
    }
    
    @Override
	public void rewardedAdCompleteWithObject(RewardedInfo rewarded) {
    }
    
    @Override
    public void IAPOfferAcceptedWithObject(IAPOfferInfo vgOffer) {
    }
    
    @Override
    public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOffer) {
    }

    @Override
    public void timeUpdated(Date date) {
    }

    @Override
    public void didReceiveGCMRegistrationToken( String token ) {
    }

    @Override
    public void handleAdClickWithUrl(String url) {
    }
}
