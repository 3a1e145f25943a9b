// Stand-in for the Helpshift support SDK API data core (FAQ store, index cache, app-start count and log index; no server).
package com.helpshift;

import android.content.Context;

import com.helpshift.support.FaqStore;
import com.meldelix.scramble.LogEntry;

import java.util.List;

public class HelpshiftCore {
    public final Context context;
    public final CacheStore cacheStore = new CacheStore();
    public final FaqStore faqStore = new FaqStore();
    public int appStartCount;
    public int reviewAfterStarts;
    public int indexedLogCount;

    public HelpshiftCore(Context context) {
        this.context = context;
    }

    public void onAppStart() {
        appStartCount++;
    }

    public boolean shouldShowReview() {
        return reviewAfterStarts > 0 && appStartCount == reviewAfterStarts;
    }

    public void indexLogs(List<LogEntry> entries) {
        indexedLogCount += entries.size();
    }

    public void rebuildIndex() {
        cacheStore.clearIndex();
    }
}
