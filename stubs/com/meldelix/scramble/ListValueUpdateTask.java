// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import com.helpshift.campaigns.models.PropertyValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Puts the properties under the given keys into one send state, on the executor, and stores them.
 */
class ListValueUpdateTask implements Runnable {
    final DeviceProperties outer, owner;
    final ArrayList<String> keys;
    final Integer state;

    ListValueUpdateTask(DeviceProperties outer, DeviceProperties owner, ArrayList<String> keys, Integer state) {
        this.outer = outer; this.owner = owner; this.keys = keys; this.state = state;
    }

    @Override
    public void run() {
        for (String key : keys) {
            int i = Arrays.asList(owner.keys).indexOf(key);
            PropertyValue value = i < 0 ? null : owner.values[i];
            if (value != null) {
                value.setSyncStatus(state);
                owner.store.setProperty(key, value, owner.deviceId);
            }
        }
    }
}
