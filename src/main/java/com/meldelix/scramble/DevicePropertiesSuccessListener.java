package com.meldelix.scramble;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reports a first-attempt success for the keys and user id captured when the request was built.
 */
class DevicePropertiesSuccessListener implements SuccessListener<JSONArray> {
    final DeviceDataPublisher outer, owner;
    final ArrayList propertyKeys;
    final String userId;

    DevicePropertiesSuccessListener(DeviceDataPublisher outer, DeviceDataPublisher owner, ArrayList arraylist, String s) {
        this.outer = outer; this.owner = owner; propertyKeys = arraylist; userId = s;
    }

    @Override
    public void onSuccess(JSONArray jsonarray, Integer integer) {
        outer.onPublishSuccess(owner, propertyKeys, userId, false);
    }
}
