/*
 * Success callback for a normal device-property upload. It forwards the keys and user id captured
 * when the request was built to onPublishSuccess with isRetry false.
 */
package com.meldelix.scramble;

import java.util.ArrayList;

import org.json.JSONArray;

class DevicePropertiesSuccessListener implements SuccessListener<JSONArray> {
    final DeviceDataPublisher outer, owner;
    final ArrayList propertyKeys;
    final String userId;

    DevicePropertiesSuccessListener(DeviceDataPublisher outer, DeviceDataPublisher owner, ArrayList propertyKeys, String userId) {
        this.outer = outer; this.owner = owner; this.propertyKeys = propertyKeys; this.userId = userId;
    }

    @Override
    public void onSuccess(JSONArray response, Integer requestId) {
        outer.onPublishSuccess(owner, propertyKeys, userId, false);
    }
}
