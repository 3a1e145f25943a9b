// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import com.helpshift.campaigns.models.PropertyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Collects, on the executor, the properties in one send state (unsent unless given) as
 * key -> [type, value].
 */
class StringPropertyCollector implements Runnable {
    final DeviceProperties outer, owner;
    final HashMap contents;
    final Integer state;

    StringPropertyCollector(DeviceProperties outer, DeviceProperties owner, HashMap contents) {
        this(outer, owner, contents, PropertyType.UNSENT);
    }

    StringPropertyCollector(DeviceProperties outer, DeviceProperties owner, HashMap contents, Integer state) {
        this.outer = outer; this.owner = owner; this.contents = contents; this.state = state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        for (int i = 0; i < owner.values.length; i++) {
            PropertyValue value = owner.values[i];
            if (value != null && state.equals(value.getSyncStatus())) {
                contents.put(owner.keys[i], new ArrayList<Object>(Arrays.asList(value.getType(), value.getValue())));
            }
        }
    }
}
