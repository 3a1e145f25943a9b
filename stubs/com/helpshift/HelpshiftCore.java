// Stand-in for the Helpshift support SDK API data core (FAQ store and its fetch from the support server, index cache, app-start count and log index).
package com.helpshift;

import android.content.Context;
import android.os.Handler;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;

import com.helpshift.support.FaqStore;
import com.meldelix.scramble.LogEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpshiftCore {
    public final Context context;
    public final CacheStore cacheStore = new CacheStore();
    public final FaqStore faqStore = new FaqStore();
    public int appStartCount;
    public int reviewAfterStarts;

    public HelpshiftCore(Context context) {
        this.context = context;
    }

    /** Fetches the FAQ sections and their questions into the FAQ store off the UI thread, then tells done (the store keeps what it had when the fetch fails). */
    public void fetchFaqs(final Platform platform, final Handler done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray sections = new JSONArray(platform.get("/faqs/").responseString);
                    synchronized (faqStore) {
                        faqStore.sections.clear();
                        faqStore.faqs.clear();
                        for (int i = 0; i < sections.length(); i++) {
                            JSONObject section = sections.getJSONObject(i);
                            String sectionId = section.getString("publish_id");
                            faqStore.sections.add(new Section(sectionId, section.getString("title")));
                            JSONArray faqs = section.optJSONArray("faqs");
                            for (int j = 0; faqs != null && j < faqs.length(); j++) {
                                JSONObject faq = faqs.getJSONObject(j);
                                faqStore.faqs.add(new Faq(faq.getString("publish_id"), faq.getString("title"),
                                        faq.optString("body"), sectionId, new ArrayList<String>()));
                            }
                        }
                    }
                } catch (RootAPIException | JSONException e) {
                    e.printStackTrace();
                }
                done.sendEmptyMessage(0);
            }
        }).start();
    }

    public void onAppStart() {
        appStartCount++;
    }

    public boolean shouldShowReview() {
        return reviewAfterStarts > 0 && appStartCount == reviewAfterStarts;
    }

    public void indexLogs(List<LogEntry> entries) {
    }

    public void rebuildIndex() {
        cacheStore.clearIndex();
    }
}
