/*
 * Holds zones waiting to load, one list per LoadReason, and hands back the zone with the
 * highest-priority reason. add keeps each zone in at most one list, under the higher of its
 * current and new reason. Lists are filled from the front, so within one reason the most recently
 * added zone pops first, and pop returns null when every list is empty.
 */
package com.zalvebex.ads.loading;

import com.zalvebex.data.AdZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class PrioritizedLoadReasonQueue {
    private final HashMap<LoadReason, ArrayList<AdZone>> mQueues;
    private final LoadReason[] prioritySortedReasons;

    public PrioritizedLoadReasonQueue() {
        mQueues = new HashMap<LoadReason, ArrayList<AdZone>>(LoadReason.values().length);
        prioritySortedReasons = LoadReason.values().clone();
        Arrays.sort(prioritySortedReasons, new LoadReasonComparator());
        //create all lists
        for (LoadReason reason : LoadReason.values()) {
            mQueues.put(reason, new ArrayList<AdZone>());
        }
    }

    /**
     * Walks the lists from high to low priority. Example: Z is queued under a low reason; add(Z,
     * high) puts it at the front of the high list, and the later pass removes it from the low
     * list. add(Z, low) while Z sits in high sets insert at high and leaves Z there.
     */
    public void add(AdZone zone, LoadReason loadReason) {
        boolean insert = false;
        for (LoadReason reason : prioritySortedReasons) {
            ArrayList<AdZone> queue = mQueues.get(reason);
            if (!insert) {
                if (reason == loadReason) {
                    queue.remove(zone);
                    queue.add(0, zone);
                }
                insert = queue.contains(zone);
            } else {
                queue.remove(zone);
            }
        }
    }

    public QueuedZone pop() {
        QueuedZone retval = null;
        for (LoadReason reason : prioritySortedReasons) {
            ArrayList<AdZone> queue = mQueues.get(reason);
            if (!queue.isEmpty()) {
                AdZone zone = queue.remove(0);
                retval = new QueuedZone(zone, reason);
                break;
            }
        }
        return retval;
    }

    public static class QueuedZone {
        public final AdZone adZone;
        public final LoadReason loadReason;

        public QueuedZone(AdZone zone, LoadReason loadReason) {
            adZone = zone;
            this.loadReason = loadReason;
        }
    }

    public static class LoadReasonComparator implements Comparator<LoadReason> {
        @Override
        public int compare(LoadReason lhs, LoadReason rhs) {
            // Puts higher priorities first, giving descending order.
            return rhs.getPriority() - lhs.getPriority();
        }
    }
}
