// Stand-in for the Helpshift support SDK FAQ store (sections and FAQs held on the device, read marks, word search in title, body and tags).
package com.helpshift.support;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class FaqStore {
    public final List<Faq> faqs = new ArrayList<Faq>();
    public final List<Section> sections = new ArrayList<Section>();
    public final HashSet<String> readIds = new HashSet<String>();

    public Section getSection(String publishId) {
        for (Section section : sections) {
            if (section.publishId.equals(publishId)) {
                return section;
            }
        }
        return null;
    }

    public void markRead(String faqId) {
        readIds.add(faqId);
    }

    /** The key the FAQ's state is kept under in the SDK's stores. */
    public String getFaqId(String faqId) {
        return "faq_" + faqId;
    }

    public List<Faq> getAll(FaqTagFilter filter) {
        List<Faq> result = new ArrayList<Faq>();
        for (Faq faq : faqs) {
            if (filter == null || filter.matches(faq)) {
                result.add(faq);
            }
        }
        return result;
    }

    public List<Faq> search(String query, HSSearch.HS_SEARCH_OPTIONS options, FaqTagFilter filter) {
        String q = query.toLowerCase(Locale.US);
        List<Faq> result = new ArrayList<Faq>();
        for (Faq faq : getAll(filter)) {
            String text = faq.title + " " + (options == HSSearch.HS_SEARCH_OPTIONS.FULL_SEARCH ? faq.body : "") + " " + faq.tags;
            if (text.toLowerCase(Locale.US).contains(q)) {
                result.add(faq);
            }
        }
        return result;
    }
}
