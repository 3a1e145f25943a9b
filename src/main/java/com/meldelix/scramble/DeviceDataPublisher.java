/*
 * Uploads device properties from a DeviceProperties store to "/ma/dp/", and on lifecycle callbacks
 * refreshes those properties and starts or restarts campaign syncing. Property keys move between
 * an UNSENT and a SENDING list. buildRequest or buildRetryRequest marks keys SENDING, and the
 * listener classes then route the server's answer to onPublishSuccess or onPublishFailure. The
 * constructor moves keys left in SENDING back to UNSENT, so an upload that never finished is sent
 * again. A success with a non-empty tag store also clears that store, syncs or switches the user
 * and enqueues follow-up requests.
 */
package com.meldelix.scramble;

import android.text.TextUtils;

import com.helpshift.ApplicationHolder;
import com.helpshift.configuration.SdkConfig;
import com.helpshift.network.errors.NetworkError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceDataPublisher implements RequestBuilder, LifecycleListener {
    /**
     * Its contents are checked after each upload. A non-empty store triggers the user sync and
     * follow-up requests, and is cleared on success.
     */
    private WordStore tagsStore;
    public final DeviceProperties dataStore;
    public final WordRepository requestFactory;
    private CampaignSyncer campaignSyncer;
    /**
     * Replaced with a TypedPendingRequest after a success that had tags. On failure it is notified
     * only if it is an ObservablePendingRequest.
     */
    private PendingRequest pendingApiRequest;
    private UserManager userManager;
    private SdkPreferences preferences;
    private SdkConfig config;

    protected DeviceDataPublisher(WordStore tagsStore, WordRepository requestFactory, UserManager userManager, DeviceProperties dataStore, PendingRequest pendingApiRequest, SdkPreferences _preferences, SdkConfig _config) {
        this.tagsStore = tagsStore;
        this.dataStore = dataStore;
        this.requestFactory = requestFactory;
        this.pendingApiRequest = pendingApiRequest;
        this.userManager = userManager;
        this.preferences = _preferences;
        this.config = _config;
        // Registers this instance with the shared ApplicationHolder as a LifecycleListener.
        ApplicationHolder.getInstance().registerListener(this);

        // Properties still marked as sending are queued again.
        HashMap<String, ArrayList> customProperties = this.dataStore.getSendingProperties();
        ArrayList<String> list = new ArrayList<>();
        list.addAll(customProperties.keySet());
        this.dataStore.setListValue(PropertyType.UNSENT, list);
    }


    @Override
    public ApiRequest buildRequest() {
        // Only UNSENT properties go into a normal request. The active user id is read once here
        // and captured by the success listener, so the result is credited to the user who was
        // active when the request was built.
        HashMap<String, ArrayList> deviceProperties = dataStore.getUnsentProperties();
        String currentPublishId = SdkInstance.getInstance().userController.getActiveUser().userId;
        ArrayList<String> propKeys = new ArrayList<>(deviceProperties.keySet());
        SuccessListener<JSONArray> successHandler = new DevicePropertiesSuccessListener(this, this, propKeys, currentPublishId);
        ErrorListener errorHandler = new DevicePropertiesErrorListener(this, this, propKeys);
        // Returns null when nothing is unsent, because the private overload rejects an empty map.
        return buildRequest(deviceProperties,successHandler,errorHandler,currentPublishId);
    }

    @Override
    public ApiRequest buildRetryRequest() {
        // A retry resends every stored property, not only the unsent ones, and gives no request
        // when the store is empty.
        HashMap<String, ArrayList> deviceProperties = dataStore.getAllProperties();
        if(deviceProperties.size() == 0) {
            return null;
        }
        // This snapshot is taken before the overload marks every key SENDING. The retry error
        // listener uses it to tell apart keys that were unsent from keys that were only being
        // resent.
        ArrayList<String> unsentTags = new ArrayList<>(dataStore.getUnsentProperties().keySet());
        ArrayList<String> attemptingTags = new ArrayList<>(deviceProperties.keySet());
        String currentPublishId = SdkInstance.getInstance().userController.getActiveUser().userId;
        SuccessListener<JSONArray> retrySuccessHandler = new DevicePropertiesRetrySuccessListener(this,this, attemptingTags, currentPublishId);
        ErrorListener retryErrorHandler = new DevicePropertiesRetryErrorListener(this, attemptingTags, unsentTags, this);

        return buildRequest(deviceProperties,retrySuccessHandler,retryErrorHandler,currentPublishId);
    }



    /**
     * Builds the POST parameters: "did" is the device id, "uid" is the captured user id and "p" is
     * the properties as a JSON object. The keys are marked SENDING before the request is returned,
     * so the constructor's requeue can recover them if no answer ever arrives.
     */
    private ApiRequest buildRequest(Map<String, ArrayList> deviceProperties, SuccessListener<JSONArray> success,ErrorListener error, String currentPublishId) {
        if (deviceProperties.size() == 0) {
            return null;
        }

        JSONObject propertyJson = JsonUtils.toJsonObject(deviceProperties);
        HashMap<String,String> params = new HashMap<>();
        String did = this.dataStore.getDeviceId();
        params.put("did", did);
        params.put("uid", currentPublishId);
        params.put("p", propertyJson.toString());
        dataStore.setListValue(PropertyType.SENDING, new ArrayList<String>(deviceProperties.keySet()));
        ApiRequest request = new ApiRequest(1, "/ma/dp/", params, success, error, new JsonArrayResponseParser());

        return request;
    }

    /**
     * Shared by both success listeners; isRetry tells the request factory which kind of upload
     * finished.
     */
    void onPublishSuccess(DeviceDataPublisher publisher, ArrayList<String> propertyKeys, String uid, boolean isRetry) {
        publisher.preferences.setSyncRequired(false);
        publisher.requestFactory.onDataSent("data_type_device", isRetry);
        publisher.dataStore.setTags(propertyKeys);
        // The count is read after setTags, so it reflects the store after that update.
        int unsentCount = dataStore.getUnsentProperties().size();
        publisher.requestFactory.updatePendingCount("data_type_device", unsentCount);
        // Follow-up work runs only when the tag store holds something: clear it, mark the user
        // synced, possibly switch users, then enqueue requests.
        if (!publisher.tagsStore.isEmpty()) {
            publisher.tagsStore.clear();
            publisher.userManager.onUserSynced(uid);

            String currentUid = publisher.preferences.getPreviousUserId();
            // A switch happens only when a previous user id exists and differs from the published
            // one. For example, previous "u1" and published "u2" gives switchUser("u2", "u1").
            if (!TextUtils.isEmpty(currentUid) && !currentUid.equals(uid)) {
                publisher.userManager.switchUser(uid, currentUid);
            }

            // The new pending request is stored first and then enqueued, followed by the campaigns
            // controller's sync request.
            publisher.pendingApiRequest = new TypedPendingRequest(4, "data_type_device");
            publisher.requestFactory.enqueue(pendingApiRequest);
            publisher.requestFactory.enqueue(CampaignsController.getInstance().syncRequest);
        }
    }

    /**
     * Puts the keys back on the UNSENT list so the next buildRequest includes them, then reports
     * the error for the device data type.
     */
    final void onPublishFailure(DeviceDataPublisher publisher, ArrayList<String> tagsToSend, NetworkError error) {
        publisher.dataStore.setListValue(PropertyType.UNSENT, tagsToSend);
        if (!publisher.tagsStore.isEmpty() && publisher.pendingApiRequest instanceof ObservablePendingRequest) {
            ((ObservablePendingRequest) publisher.pendingApiRequest).notifyFailed();
        }
        publisher.requestFactory.onDataSendFailed("data_type_device", error);
    }

    /**
     * Collects the known device fields under short keys and skips any that are null, so missing
     * fields are left out rather than sent as null. For example, with only the language and device
     * id known, the result has just "ln" and "did".
     */
    public HashMap<String, Object> getDeviceInfo() {
        HashMap<String, Object> params = new HashMap<>();
        Object platformId = this.dataStore.getValue(PropertyKeys.PLATFORM_ID);
        if (platformId != null) {
            params.put("p", platformId);
        }
        Object countryCode = this.dataStore.getValue(PropertyKeys.COUNTRY_CODE);
        if (countryCode != null) {
            params.put("cc", countryCode);
        }
        Object language = this.dataStore.getValue(PropertyKeys.LANGUAGE);
        if (language != null) {
            params.put("ln", language);
        }
        String deviceId = this.dataStore.getDeviceId();
        if (deviceId != null) {
            params.put("did", deviceId);
        }
        Object osVersionName = this.dataStore.getValue(PropertyKeys.OS_VERSION);
        if (osVersionName != null) {
            params.put("osv", osVersionName);
        }
        Object deviceModelName = this.dataStore.getValue(PropertyKeys.DEVICE_MODEL);
        if (deviceModelName != null) {
            params.put("dm", deviceModelName);
        }
        Object appVersionName = this.dataStore.getValue(PropertyKeys.APP_VERSION);
        if (appVersionName != null) {
            params.put("av", appVersionName);
        }
        return params;
    }




    @Override
    public void setMaxBatchSizeMb(Integer count) {}

    public void setDeviceId(String localeId) {
        this.dataStore.setLocale(localeId);
    }

    @Override
    public void fetchCampaignsIfNeeded() {
        // Properties are synced before reading the unsent set so the pending count covers fresh
        // values. The count is pushed only when it is above zero.
        this.dataStore.syncProperties();
        HashMap<String, ArrayList> toSend = this.dataStore.getUnsentProperties();
        if (toSend.size() > 0) {
            this.requestFactory.updatePendingCount("data_type_device", toSend.size());
        }

        boolean shouldSyncCampaignData = false;
        Boolean conversationInboxUsed = this.config.inboxEnabled;
        // A null inboxEnabled counts as false.
        if (conversationInboxUsed != null && conversationInboxUsed.booleanValue()) {
            // The first call creates and starts a syncer; later calls restart it through
            // resetCampaigns.
            if (this.campaignSyncer == null) {
                this.campaignSyncer = new CampaignSyncer(CampaignsController.getInstance().campaignFetcher);
                this.campaignSyncer.start();
            } else {
                resetCampaigns();
            }
            shouldSyncCampaignData = true;
        }

        Boolean showOnLaunch = this.preferences.getShowOnLaunch();
        Boolean campaignSynced = this.preferences.getCampaignSynced();
        // A fetch is wanted when showOnLaunch is true or campaignSynced is explicitly false, and a
        // null value counts toward neither. For example, showOnLaunch null with campaignSynced
        // false still fetches.
        boolean shouldFetch = ((showOnLaunch != null && showOnLaunch.booleanValue()) || (campaignSynced != null && !campaignSynced.booleanValue()));

        // The direct fetch is skipped whenever the syncer path ran in this call.
        if (!shouldSyncCampaignData && shouldFetch) {
            try {
                CampaignsController.getInstance().campaignFetcher.fetchCampaigns();
            } catch (Exception e) {
                // The exception is logged and not rethrown, so a failed fetch does not escape the
                // lifecycle callback.
                Logger.error("HelpshiftDebug", "Exception while fetching campaigns", e);
            }
        }
    }

    @Override
    public void resetCampaignFlag() {
        this.preferences.setCampaignFlag(false);
    }

    /**
     * Does nothing if no syncer was ever created. Otherwise it stops the old one and starts a
     * fresh one bound to the current campaign fetcher.
     */
    public void resetCampaigns() {
        if (this.campaignSyncer != null) {
            this.campaignSyncer.stop();
            this.campaignSyncer = new CampaignSyncer(CampaignsController.getInstance().campaignFetcher);
            this.campaignSyncer.start();
        }
    }
}
