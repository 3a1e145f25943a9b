/*
 * Each public method picks an ActionType and the parameter keys for one SDK server call, then
 * hands an Action to APIBase.submit. APIBase posts the Action and routes the answer to the given
 * listener. The private params helper turns alternating key/value arguments into an ordered string
 * map. Endpoint choice, server-side blocking and response handling all live in APIBase and
 * RequestBuilder, so these methods only decide what is sent.
 */
package com.zalvebex.api;

import android.content.Context;
import android.os.Handler;

import com.mopub.volley.RequestQueue;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The SDK server calls. Each builds one action with its parameters and submits it.
 */
public class API extends APIBase {

    public API(Context context, RequestQueue requestQueue, RequestBuilder requestBuilder, Handler handler, ActionBlocker actionBlocker) {
        super(context, requestQueue, requestBuilder, handler, actionBlocker);
    }

    /**
     * Reads keyValues as key, value, key, value and so on. Because the loop needs i + 1 in range,
     * a trailing key with no value is ignored. For example, ("wifi", true, "lat", null, "height",
     * 800) yields {wifi=1, height=800}, with lat left out because its value is null. A repeated
     * key overwrites the earlier value but keeps its first position in the LinkedHashMap, whose
     * order RequestBuilder copies into the form body.
     */
    private static LinkedHashMap<String, String> params(Object... keyValues) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                // Booleans become "1" or "0". Everything else goes through String.valueOf, so a
                // float 1.5f is sent as "1.5" and a JSONObject or JSONArray as its toString text.
                map.put(String.valueOf(keyValues[i]), value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
            }
        }
        return map;
    }

    /**
     * The listener may be null; Action then reports the outcome to nobody.
     */
    private void send(ActionType type, Action.ActionListener<?> listener, Object... keyValues) {
        submit(new Action(type, params(keyValues), listener));
    }

    public void startSession(String deviceName, String deviceModel, String deviceSdkLevel, String deviceHardwareName,
                             String localeCountry, String localeLanguage, int screenOrientation, String timezoneAbbr,
                             String timezoneOffset, int screenHeight, int screenWidth, int screenTop, int screenBottom,
                             boolean isWifiConnected, boolean jailbroken, boolean pirated, Double latitude, Double longitude,
                             Double accuracy, double scale, boolean optedOut, String carrier, String bundleName,
                             String androidID, String sessionRef) {
        // A null listener is passed here, so no caller hears whether the session start succeeded
        // or failed. Latitude, longitude and accuracy are boxed Doubles, so a missing location
        // drops those fields, while the primitive scale is always sent.
        send(ActionType.SESSION_START, null,
                "device_name", deviceName, "device_model", deviceModel, "os_ver", deviceSdkLevel,
                "hardware", deviceHardwareName, "country", localeCountry, "lang", localeLanguage,
                "orientation", screenOrientation, "tz_abbr", timezoneAbbr, "tz_offset", timezoneOffset,
                "height", screenHeight, "width", screenWidth, "top", screenTop, "bottom", screenBottom,
                "wifi", isWifiConnected, "jailbroken", jailbroken, "pirated", pirated,
                "lat", latitude, "lon", longitude, "accuracy", accuracy, "scale", scale,
                "opt_out", optedOut, "carrier", carrier, "bundle", bundleName, "android_id", androidID,
                "session_ref", sessionRef);
    }

    public void resumeSession(boolean isWifiConnected, double latitude, double longitude, float precision,
                              String connectedApps, Action.ActionListener<?> listener) {
        // Unlike startSession, the location values here are primitives and are always sent.
        // connectedApps is omitted when it is null.
        send(ActionType.SESSION_RESUME, listener, "wifi", isWifiConnected, "lat", latitude, "lon", longitude,
                "accuracy", precision, "apps", connectedApps);
    }

    public void suspendSession(Action.ActionListener<?> listener) {
        // Sends no parameters of its own, so the body holds only the common fields that
        // RequestBuilder adds.
        send(ActionType.SESSION_SUSPEND, listener);
    }

    public void requestAdBodies(int orientation, String timezoneAbbr, String timezoneOffset, int height, int width,
                                int top, int bottom, boolean isWifiConnected, Action.ActionListener<?> listener) {
        // GET_AD is the only type RequestBuilder routes to the ads endpoint.
        send(ActionType.GET_AD, listener, "orientation", orientation, "tz_abbr", timezoneAbbr,
                "tz_offset", timezoneOffset, "height", height, "width", width, "top", top, "bottom", bottom,
                "wifi", isWifiConnected);
    }

    public void reportResponseTime(int actionId, long requestDuration, float serverTime, Action.ActionListener<?> listener) {
        // REPORT goes to the analytics endpoint. requestDuration is sent as long text and
        // serverTime as float text.
        send(ActionType.REPORT, listener, "rta_action", actionId, "duration", requestDuration, "server_time", serverTime);
    }

    public void updateServerUTCTime(Action.ActionListener<?> listener) {
        send(ActionType.SERVER_TIME, listener);
    }

    /**
     * Every registerEvent overload, both registerCustomEvent overloads and registerResource share
     * REGISTER_EVENT. Only the set of parameter keys tells them apart on the server.
     */
    public void registerEvent(String eventName, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_EVENT, listener, "name", eventName);
    }

    public void registerEvent(String category, String action, String label, JSONObject values, Action.ActionListener<?> listener) {
        // values is sent as the JSONObject's toString text inside a single form field; a null
        // values object leaves the field out.
        send(ActionType.REGISTER_EVENT, listener, "category", category, "action", action, "label", label,
                "values", values);
    }

    public void registerEvent(String category, String action, String label, String eventVersion, String count,
                              Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_EVENT, listener, "category", category, "action", action, "label", label,
                "version", eventVersion, "count", count);
    }

    public void registerCustomEvent(int eventId, int eventValue, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_EVENT, listener, "custom_id", eventId, "custom_value", eventValue);
    }

    public void registerCustomEvent(int eventId, String eventValue, Action.ActionListener<?> listener) {
        // Same keys as the int overload, but a null eventValue drops custom_value and sends only
        // custom_id.
        send(ActionType.REGISTER_EVENT, listener, "custom_id", eventId, "custom_value", eventValue);
    }

    public void registerResource(int resourceType, int value, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_EVENT, listener, "resource_type", resourceType, "resource_value", value);
    }

    public void registerInAppPurchase(String productId, String orderId, String developerPayload, String purchaseState,
                                      long purchaseTime, String purchaseToken, float amount, String currencyCode,
                                      int quantity, Action.ActionListener<?> listener) {
        // purchaseTime, amount and quantity are primitives and always present; any string argument
        // that is null is left out of the body.
        send(ActionType.REGISTER_IAP, listener, "product_id", productId, "order_id", orderId,
                "payload", developerPayload, "state", purchaseState, "time", purchaseTime, "token", purchaseToken,
                "amount", amount, "currency", currencyCode, "quantity", quantity);
    }

    public void registerVirtualGoodsPurchase(int itemId, int amount, int currencyCost, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_VG, listener, "item_id", itemId, "amount", amount, "cost", currencyCost);
    }

    public void registerLoginID(String accountId, int accountType, String alias, int gender, String token,
                                Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_LOGIN, listener, "account_id", accountId, "account_type", accountType,
                "alias", alias, "gender", gender, "token", token);
    }

    public void registerParentalConsent(boolean consent, Action.ActionListener<?> listener) {
        // All REGISTER_USER_INFO calls send exactly one field; consent travels as "1" or "0".
        send(ActionType.REGISTER_USER_INFO, listener, "parental_consent", consent);
    }

    public void registerUserGender(int gender, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_USER_INFO, listener, "gender", gender);
    }

    public void registerUserAge(int age, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_USER_INFO, listener, "age", age);
    }

    public void registerUserBirthday(String birthday, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_USER_INFO, listener, "birthday", birthday);
    }

    public void registerUserOptOut(boolean optOut, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_USER_INFO, listener, "opt_out", optOut);
    }

    public void registerPushNotificationToken(String token, Action.ActionListener<?> listener) {
        send(ActionType.REGISTER_PUSH, listener, "token", token);
    }

    public void reportPushNotificationClicked(String notificationId, String token, Action.ActionListener<?> listener) {
        // The three NOTIFICATION calls differ only in which key carries the id: push_clicked,
        // viewed or clicked.
        send(ActionType.NOTIFICATION, listener, "push_clicked", notificationId, "token", token);
    }

    public void reportFuseNotificationViewed(int messageId, int playCount, Action.ActionListener<?> listener) {
        send(ActionType.NOTIFICATION, listener, "viewed", messageId, "play_count", playCount);
    }

    public void reportFuseNotificationClicked(int messageId, Action.ActionListener<?> listener) {
        send(ActionType.NOTIFICATION, listener, "clicked", messageId);
    }

    public void getUpdatedFriendsList(String accountId, int accountType, Action.ActionListener<?> listener) {
        send(ActionType.GET_FRIENDS_LIST, listener, "account_id", accountId, "account_type", accountType);
    }

    /**
     * Shared by add, remove, accept, reject and migrate, which differ only in the friend_action
     * word. migrateFriends passes its fuseId in the friend_id field.
     */
    private void friendAction(String action, String accountId, int accountType, String friendId, Action.ActionListener<?> listener) {
        send(ActionType.FRIEND_ACTION, listener, "friend_action", action, "account_id", accountId,
                "account_type", accountType, "friend_id", friendId);
    }

    public void addFriend(String accountId, int accountType, String friendFuseId, Action.ActionListener<?> listener) {
        friendAction("add", accountId, accountType, friendFuseId, listener);
    }

    public void removeFriend(String accountId, int accountType, String friendFuseId, Action.ActionListener<?> listener) {
        friendAction("remove", accountId, accountType, friendFuseId, listener);
    }

    public void acceptFriend(String accountId, int accountType, String friendFuseId, Action.ActionListener<?> listener) {
        friendAction("accept", accountId, accountType, friendFuseId, listener);
    }

    public void rejectFriend(String accountId, int accountType, String friendFuseId, Action.ActionListener<?> listener) {
        friendAction("reject", accountId, accountType, friendFuseId, listener);
    }

    public void migrateFriends(String accountId, int accountType, String fuseId, Action.ActionListener<?> listener) {
        friendAction("migrate", accountId, accountType, fuseId, listener);
    }

    public void sendPushNotificationToFriend(String accountId, int accountType, String friendFuseId, String message,
                                             Action.ActionListener<?> listener) {
        // Sends the same fields as friendAction plus message, under the word notify.
        send(ActionType.FRIEND_ACTION, listener, "friend_action", "notify", "account_id", accountId,
                "account_type", accountType, "friend_id", friendFuseId, "message", message);
    }

    public void sendPushNotificationToAllFriends(String accountId, int accountType, String message,
                                                 Action.ActionListener<?> listener) {
        // notify_all has no friend_id field, so the message is addressed through the account
        // alone.
        send(ActionType.FRIEND_ACTION, listener, "friend_action", "notify_all", "account_id", accountId,
                "account_type", accountType, "message", message);
    }

    public void getGameData(int requestId, String accountId, int accountType, boolean isFuseId, String storeListUuid,
                            String keys, Action.ActionListener<?> listener) {
        // getGameData and sendGameData share GAME_DATA and most keys; a read carries keys and a
        // write carries values. is_fuse_id is sent as "1" or "0".
        send(ActionType.GAME_DATA, listener, "request_id", requestId, "account_id", accountId,
                "account_type", accountType, "is_fuse_id", isFuseId, "store", storeListUuid, "keys", keys);
    }

    public void sendGameData(int requestId, String accountId, int accountType, boolean isFuseId, String storeListUuid,
                             org.json.JSONArray values, Action.ActionListener<?> listener) {
        // The JSONArray is flattened to its toString text in one form field.
        send(ActionType.GAME_DATA, listener, "request_id", requestId, "account_id", accountId,
                "account_type", accountType, "is_fuse_id", isFuseId, "store", storeListUuid, "values", values);
    }
}
