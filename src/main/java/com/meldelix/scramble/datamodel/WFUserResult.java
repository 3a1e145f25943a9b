/*
 * Turns the server's user JSON object into a WFUserResult holding a WFUser, its local
 * notifications and its active experiment variants. parseUserResult reads scalar fields through
 * JsonUtils and folds optional blocks into two maps: client features and poll timers into
 * features, and promotions and payment fields into customData. It hands variants and notifications
 * to two private helpers. The notification list arrives as JSON text inside a string field and is
 * parsed a second time. Instances only hold the references passed to the constructor, and the
 * getters return them as stored.
 */
package com.meldelix.scramble.datamodel;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.meldelix.scramble.LocalNotification;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WFUserResult {

    private static final String LOG_TAG = WFUserResult.class.getSimpleName();

    private final WFUser mUser;
    private final List<LocalNotification> mLocalNotifications;

    /**
     * When Gson serializes or deserializes this class reflectively, this field maps to
     * "active_experiment_variants", while the other two fields keep their Java field names.
     */
    @SerializedName("active_experiment_variants")
    private final Map<String, Integer> mExperimentVariants;

    public WFUserResult(WFUser user, List<LocalNotification> messages, Map<String, Integer> experimentVariants) {
        mUser = user;
        mLocalNotifications = messages;
        mExperimentVariants = experimentVariants;
    }

    public WFUser getUser() {
        return mUser;
    }

    public List<LocalNotification> getLocalNotifications() {
        return mLocalNotifications;
    }

    public Map<String, Integer> getExperimentVariants() {
        return mExperimentVariants;
    }

    public static WFUserResult parseUserResult(JsonObject userJson) {
        if (userJson == null) {
            return null;
        }
        // Stays an empty map when the key is absent, so results built by this method never carry
        // null variants.
        Map<String, Integer> variants = new HashMap<String, Integer>();
        long id = JsonUtils.getLong(userJson, "id");
        String login = JsonUtils.getStringOrEmpty(userJson, "login");
        Date dateCreated = JsonUtils.getDateOrNull(userJson, "created_at");
        String fullName = JsonUtils.getString(userJson, "name");
        String phoneNumber = JsonUtils.getStringOrEmpty(userJson, "phone_number");
        if (userJson.has("active_experiment_variants")) {
            JsonObject variantsJson = JsonUtils.getJsonObject(userJson, "active_experiment_variants");
            variants = parseExperimentVariants(variantsJson);
        }

        // the Facebook id may come under any of the keys fb_uid, fb-uid or fb_id.
        String fbUid = "";
        // The keys are checked in this order, so fb_uid wins over fb-uid, which wins over fb_id;
        // an object with both fb-uid and fb_id uses fb-uid, and with none present fbUid stays "".
        if (userJson.has("fb_uid")) {
            fbUid = JsonUtils.getString(userJson, "fb_uid");
        } else if (userJson.has("fb-uid")) {
            fbUid = JsonUtils.getString(userJson, "fb-uid");
        } else if (userJson.has("fb_id")) {
            fbUid = JsonUtils.getStringOrEmpty(userJson, "fb_id");
        }

        String facebookFeedId = JsonUtils.getStringOr(userJson, "facebook_feed_id", null);
        String facebookInviteFeedId = JsonUtils.getStringOr(userJson, "facebook_invite_feed_id", null);
        String twitterInvitePostText = JsonUtils.getStringOr(userJson, "twitter_invite_post_text", null);
        String twitterInvitePostLink = JsonUtils.getStringOr(userJson, "twitter_invite_post_link", null);
        String twitterBragPostText = JsonUtils.getStringOr(userJson, "twitter_brag_post_text", null);
        String twitterBragPostLink = JsonUtils.getStringOr(userJson, "twitter_brag_post_link", null);

        // Stays null, not "", when the object has no google_account entry.
        String googleId = null;
        JsonObject googleAccount = JsonUtils.getJsonObject(userJson, "google_account");
        if (googleAccount != null) {
            googleId = JsonUtils.getStringOrEmpty(googleAccount, "google_id");
        }

        List<LocalNotification> messages;
        // The notifications come as a string of JSON text, so it is parsed again; the cast throws
        // ClassCastException if that text is not an array, and an absent or empty string leaves
        // messages null.
        String localNotifications = JsonUtils.getStringOrEmpty(userJson, "local_notification_json");
        if (!TextUtils.isEmpty(localNotifications)) {
            JsonParser parser = new JsonParser();
            JsonArray array = (JsonArray)parser.parse(localNotifications);
            messages = parseLocalNotifications(array);
        } else {
            messages = null;
        }
        String dapiSessionToken = JsonUtils.getStringOrEmpty(userJson, "dapi_session_token");

        JsonElement customDialogElement = userJson.get("custom_dialogs");
        String customDialogJson = null;
        // custom_dialogs must be an object, and its nested custom_dialog object is turned back
        // into a JSON string; if custom_dialog is present but not an object, getAsJsonObject
        // throws ClassCastException.
        if (customDialogElement != null && customDialogElement instanceof JsonObject) {
            JsonObject customDialog = ((JsonObject)customDialogElement).getAsJsonObject("custom_dialog");
            if (customDialog != null) {
                customDialogJson = customDialog.toString();
            }
        }

        Map<String, Object> features = new HashMap<String, Object>();

        if (userJson.has("enabled_client_features")) {
            JsonArray featuresArray = JsonUtils.getJsonArray(userJson, "enabled_client_features");
            // Joins the feature names with commas and no trailing separator: ["a","b","c"] becomes
            // "a,b,c", and an empty array gives "".
            StringBuilder builder = new StringBuilder();
            int size = featuresArray.size();
            for (int i = 0; i < size; i++) {
                builder.append(featuresArray.get(i).getAsString());
                if (i != size - 1) {
                    builder.append(',');
                }
            }
            features.put("features", builder.toString());
        }

        // Each timer is copied under a renamed key and boxed as a Long only when present, so
        // absent timers leave no entry in features.
        if (userJson.has("long_poll_timer")) {
            features.put("LongPollTimer", JsonUtils.getLong(userJson, "long_poll_timer"));
        }
        if (userJson.has("short_poll_timer")) {
            features.put("ShortPollTimer", JsonUtils.getLong(userJson, "short_poll_timer"));
        }
        if (userJson.has("background_poll_timer")) {
            features.put("BackgroundPollTimer", JsonUtils.getLong(userJson, "background_poll_timer"));
        }
        if (userJson.has("merge_locked_notification_timer")) {
            features.put("MergeLockedNotificationTimer", JsonUtils.getLong(userJson, "merge_locked_notification_timer"));
        }

        // Stays null unless at least one of RedeemedPromos, IsPayer or LastIAP is added; an empty
        // promotions array adds nothing.
        Map<String, String> customData = null;

        if (userJson.has("promotions_redeemed")) {
            JsonArray promoRedeemed = JsonUtils.getJsonArray(userJson, "promotions_redeemed");
            if (promoRedeemed != null) {
                if (promoRedeemed.size() > 0) {
                    customData = new HashMap<String, String>();
                    StringBuilder promos = new StringBuilder();
                    for (int i = 0; i < promoRedeemed.size(); i++) {
                        if (i > 0) {
                            promos.append(',');
                        }
                        promos.append(promoRedeemed.get(i).getAsString());
                    }
                    customData.put("RedeemedPromos", promos.toString());
                }
            }
        }

        if (userJson.has("is_payer")) {
            JsonElement payStatus = userJson.get("is_payer");
            // A JSON null is skipped; any other primitive is stored as text, so true becomes
            // "true".
            if (!payStatus.isJsonNull()) {
                if (customData == null) {
                    customData = new HashMap<String, String>();
                }
                customData.put("IsPayer", payStatus.getAsString());
            }
        }

        if (userJson.has("last_iap")) {
            JsonElement lastPurchase = userJson.get("last_iap");

            if (!lastPurchase.isJsonNull()) {
                if (customData == null) {
                    customData = new HashMap<String, String>();
                }
                customData.put("LastIAP", lastPurchase.getAsString());
            }
        }

        String meldelixAccountId = JsonUtils.getStringOrEmpty(userJson, "meldelix_account_id");

        // setCustomData is chained on the new WFUser and its result is what gets stored, so it has
        // to return that user.
        WFUser wfuser = new WFUser(id, login, fullName, phoneNumber, dateCreated, features, null,
                                   fbUid, facebookFeedId, facebookInviteFeedId, twitterInvitePostText,
                                   twitterInvitePostLink, twitterBragPostText, twitterBragPostLink,
                                   customDialogJson, -1, dapiSessionToken, googleId, meldelixAccountId)
                .setCustomData(customData);
        return new WFUserResult(wfuser, messages, variants);
    }

    private static Map<String, Integer> parseExperimentVariants(JsonObject variantsJson) {
        // Entries whose value has no int form are dropped one at a time without failing the rest:
        // {"a":2,"b":{}} yields {a=2}.
        Map<String, Integer> variants = new HashMap<String, Integer>();
        Set<Map.Entry<String, JsonElement>> set = variantsJson.entrySet();
        for (Map.Entry<String, JsonElement> entry : set) {
            try {
                variants.put(entry.getKey(), entry.getValue().getAsInt());
            } catch (Exception ex) {
                // skip this
            }
        }
        return variants;
    }

    private static List<LocalNotification> parseLocalNotifications(JsonArray localNotifications) {
        if (localNotifications == null)
            return null;
        List<LocalNotification> notifications = new ArrayList<LocalNotification>(localNotifications.size());
        for (int i = 0; i < localNotifications.size(); i++) {
            JsonElement element = localNotifications.get(i);
            // Each array element must be an object; getAsJsonObject throws IllegalStateException
            // on any other element, which ends the whole parse.
            JsonObject localNotificationJson = element.getAsJsonObject();
            if (localNotificationJson != null) {
                String alert = JsonUtils.getStringOrEmpty(localNotificationJson, "alert");
                String url = JsonUtils.getStringOrEmpty(localNotificationJson, "url");
                String category = JsonUtils.getStringOrEmpty(localNotificationJson, "ztrack_notification_category");
                JsonObject params = JsonUtils.getJsonObject(localNotificationJson, "action_params");
                if (params != null) {
                    // Builds key=value pairs joined by '&': params {"launch-action":"play","x":1}
                    // give the LaunchAction key, then "=play&x=1", with values taken as plain
                    // strings.
                    StringBuilder map = new StringBuilder();
                    for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                        String key = entry.getKey();
                        JsonElement val = entry.getValue();
                        // The key launch-action is replaced by the key
                        // MainActivity.LaunchAction.getKey() returns. Other keys pass through
                        // unchanged.
                        if ("launch-action".equals(key)) {
                            key = LaunchAction.getKey();
                        }
                        if (map.length() > 0) {
                            map.append('&');
                        }
                        map.append(key).append('=').append(val.getAsString());
                    }
                    // Uses '&' when url already has a query and '?' otherwise, so "game?id=4"
                    // becomes "game?id=4&…" and "game" becomes "game?…"; an empty params object
                    // still appends the bare separator.
                    if (url != null && url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += map.toString();
                }
                // alert, url and category come from getStringOrEmpty, and url carries the appended
                // query only when action_params is present.
                notifications.add(new LocalNotification(alert, url, category));
            }
        }

        return notifications;
    }

}
