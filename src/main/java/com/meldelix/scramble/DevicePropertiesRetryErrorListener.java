/*
 * Error callback for a device-property retry. It splits the keys that were attempted into those
 * that were already unsent and those that were only being resent, and treats the two groups
 * differently.
 */
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

import java.util.ArrayList;

class DevicePropertiesRetryErrorListener implements ErrorListener {
    final DeviceDataPublisher outer, owner;
    final ArrayList attemptingKeys;
    final ArrayList unsentKeys;

    DevicePropertiesRetryErrorListener(DeviceDataPublisher outer, ArrayList arraylist, ArrayList arraylist1, DeviceDataPublisher deviceDataPublisher) {
        this.outer = outer; attemptingKeys = arraylist; unsentKeys = arraylist1; owner = deviceDataPublisher;
    }

    @Override
    public void onError(NetworkError networkerror, Integer integer) {
        // This mutates the list given at construction. For example, with attempting {a,b,c} and
        // unsent {c}, keys a and b go to setTags and c goes back to UNSENT through
        // onPublishFailure.
        attemptingKeys.removeAll(unsentKeys);
        owner.dataStore.setTags(attemptingKeys);
        outer.onPublishFailure(owner, unsentKeys, networkerror);
    }
}
