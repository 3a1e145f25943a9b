/*
 * Success callback for a retry upload of all device properties. It forwards the keys and user id
 * captured at build time to onPublishSuccess with isRetry true, which passes that flag to
 * onDataSent.
 */
package com.meldelix.scramble;

import java.util.ArrayList;

import org.json.JSONArray;

class DevicePropertiesRetrySuccessListener implements SuccessListener<JSONArray> {
    final DeviceDataPublisher outer, owner;
    final ArrayList propertyKeys;
    final String userId;

    DevicePropertiesRetrySuccessListener(DeviceDataPublisher outer, DeviceDataPublisher owner, ArrayList propertyKeys, String userId) {
        this.outer = outer; this.owner = owner; this.propertyKeys = propertyKeys; this.userId = userId;
    }

    @Override
    public void onSuccess(JSONArray response, Integer requestId) {
        outer.onPublishSuccess(owner, propertyKeys, userId, true);
    }
}
