// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the properties under the given keys as sent, on the executor.
 */
class TagsUpdateTask implements Runnable {
    final DeviceProperties outer, owner;
    final List<String> tags;

    TagsUpdateTask(DeviceProperties outer, DeviceProperties owner, List<String> tags) {
        this.outer = outer; this.owner = owner; this.tags = tags;
    }

    @Override
    public void run() {
        new ListValueUpdateTask(outer, owner, new ArrayList<String>(tags), PropertyType.SENT).run();
    }
}
