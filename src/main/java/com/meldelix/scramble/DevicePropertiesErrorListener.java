/*
 * Error callback for a normal device-property upload: hands the captured keys and the network
 * error to onPublishFailure, which returns those keys to the UNSENT list.
 */
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

import java.util.ArrayList;

class DevicePropertiesErrorListener implements ErrorListener {
    final DeviceDataPublisher outer, owner;
    final ArrayList propertyKeys;

    DevicePropertiesErrorListener(DeviceDataPublisher outer, DeviceDataPublisher owner, ArrayList arraylist) {
        this.outer = outer; this.owner = owner; propertyKeys = arraylist;
    }

    @Override
    public void onError(NetworkError networkerror, Integer integer) {
        outer.onPublishFailure(owner, propertyKeys, networkerror);
    }
}
