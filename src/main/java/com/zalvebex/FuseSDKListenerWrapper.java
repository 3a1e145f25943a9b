/*
 * Forwards each SDK callback to a replaceable app listener, and the three game-data callbacks to a
 * second, optional listener. The primary listener starts as a stub and falls back to one when set
 * to null, so the forwarding methods call it without a null check. The game-data listener starts
 * unset, and its callbacks are dropped until one is supplied. Ad availability responses are queued
 * onto the main looper, while the other callbacks run synchronously on whichever thread invoked
 * them.
 */
package com.zalvebex;

import android.os.Handler;
import android.os.Looper;

import com.zalvebex.listener.FuseSDKListenerStub;
import com.zalvebex.player.Player;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A convenience wrapper for a {@link FuseSDKListener}. A {@link FuseSDKListenerStub}
 * will be substituted if a <code>null</code> listener is passed to {@link #setListener(FuseSDKListener)}.
 * <p/>
 * Additionally, this class delivers ad availability responses on the main thread.
 */
public class FuseSDKListenerWrapper implements FuseSDKListener, GameDataListener {

    /**
     * Starts as a stub so callbacks that arrive before setListener is called are absorbed instead
     * of failing.
     */
    FuseSDKListener listener = new FuseSDKListenerStub();
    /**
     * Stays null until setGameDataListener is called; the game-data callbacks check it before
     * forwarding.
     */
    private GameDataListener gameDataListener;

    /**
     * Bound explicitly to the main looper, so this wrapper can be constructed on any thread and
     * still post to the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sessionStartReceived() {
        // Like the other pass-through callbacks, this runs on the caller's thread with no thread
        // switch.
        listener.sessionStartReceived();
    }

    @Override
    public void sessionLoginError(FuseError error) {
        listener.sessionLoginError(error);
    }

    @Override
    public void gameConfigurationReceived() {
        listener.gameConfigurationReceived();
    }

    @Override
    public void accountLoginComplete(int result, String partnerName) {
        listener.accountLoginComplete(result, partnerName);
    }

    @Override
    public void accountLoginError(String partnerName, FuseError error) {
        listener.accountLoginError(partnerName, error);
    }

    @Override
    public void notificationAction(String contentId) {
        listener.notificationAction(contentId);
    }

    @Override
    public void notificationWillClose() {
        listener.notificationWillClose();
    }

    @Override
    public void friendAdded(String idOrToken, FuseError error) {
        listener.friendAdded(idOrToken, error);
    }

    @Override
    public void friendRemoved(String idOrToken, FuseError error) {
        listener.friendRemoved(idOrToken, error);
    }

    @Override
    public void friendAccepted(String idOrToken, FuseError error) {
        listener.friendAccepted(idOrToken, error);
    }

    @Override
    public void friendRejected(String idOrToken, FuseError error) {
        listener.friendRejected(idOrToken, error);
    }

    @Override
    public void friendsMigrated(String deviceId, FuseError error) {
        listener.friendsMigrated(deviceId, error);
    }

    @Override
    public void friendsListUpdated(ArrayList<Player> players) {
        listener.friendsListUpdated(players);
    }

    @Override
    public void friendsListError(FuseError error) {
        listener.friendsListError(error);
    }

    @Override
    public void purchaseVerification(int verificationCode, String price, String currencyCode) {
        listener.purchaseVerification(verificationCode, price, currencyCode);
    }

    @Override
    public void adAvailabilityResponse(final boolean available, final String adZone, final int error) {
        // Delivery is deferred, so this returns before the listener runs. The Runnable reads the
        // listener field when it executes, not when it is posted, so a setListener call in between
        // sends the response to the new listener.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.adAvailabilityResponse(available, adZone, error);
            }
        });
    }

    @Override
    public void adWillClose() {
        listener.adWillClose();
    }

    @Override
    public void adFailedToDisplay() {
        listener.adFailedToDisplay();
    }

    @Override
    public void adDidShow(int adType, int errorCode) {
        listener.adDidShow(adType, errorCode);
    }

    @Override
    public void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo) {
        listener.rewardedAdCompleteWithObject(rewardedInfo);
    }

    @Override
    public void IAPOfferAcceptedWithObject(IAPOfferInfo iapInfo) {
        listener.IAPOfferAcceptedWithObject(iapInfo);
    }

    @Override
    public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgInfo) {
        listener.virtualGoodsOfferAcceptedWithObject(vgInfo);
    }

    @Override
    public void timeUpdated(Date currentTime) {
        listener.timeUpdated(currentTime);
    }

    @Override
    public void didReceiveGCMRegistrationToken(String token) {
        listener.didReceiveGCMRegistrationToken(token);
    }

    @Override
    public void handleAdClickWithUrl(String url) {
        listener.handleAdClickWithUrl(url);
    }

    /**
     * Set the listener used to dispatch callbacks. Passing <code>null</code> will set a {@link FuseSDKListenerStub}.
     */
    public void setListener(FuseSDKListener listener) {
        // Guarantees the field is non-null after any call, which the unguarded forwarding methods
        // depend on.
        this.listener = (listener == null) ? new FuseSDKListenerStub() : listener;
    }

    @Override
    public void gameDataReceived(String uid, HashMap<String, String> tags, int requestID) {
        // With no game-data listener set, the result is silently discarded and nothing is buffered
        // for a listener registered later.
        if (gameDataListener != null) {
            gameDataListener.gameDataReceived(uid, tags, requestID);
        }
    }

    @Override
    public void gameDataError(FuseError error, int reqID) {
        if (gameDataListener != null) {
            gameDataListener.gameDataError(error, reqID);
        }
    }

    @Override
    public void gameDataSetAcknowledged(int reqID) {
        if (gameDataListener != null) {
            gameDataListener.gameDataSetAcknowledged(reqID);
        }
    }

    /**
     * Passing null is allowed and turns off game-data delivery, because each game-data callback
     * checks for null.
     */
    public void setGameDataListener(GameDataListener gameDataListener) {
        this.gameDataListener = gameDataListener;
    }
}
