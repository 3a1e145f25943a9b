// Stand-in for the Helpshift support SDK FAQ tag filter (keeps FAQs holding any of its tags).
package com.helpshift.support;

import java.util.Collections;
import java.util.List;

public class FaqTagFilter {
    public final List<String> tags;

    public FaqTagFilter(List<String> tags) {
        this.tags = tags;
    }

    public boolean matches(Faq faq) {
        return tags == null || tags.isEmpty() || (faq.tags != null && !Collections.disjoint(tags, faq.tags));
    }
}
