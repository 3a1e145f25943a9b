// Stand-in for the Helpshift support SDK contact-us settings helper (the settings as key/value entries, custom flows left out).
package com.helpshift.support.contactus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactUsHelper {
    private ContactUsHelper() {
    }

    public static List buildParams(Map params) {
        List<Map.Entry> entries = new ArrayList<Map.Entry>();
        for (Object entry : params.entrySet()) {
            if (!"customContactUsFlows".equals(((Map.Entry) entry).getKey())) {
                entries.add((Map.Entry) entry);
            }
        }
        return entries;
    }
}
