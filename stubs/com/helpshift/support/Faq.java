// Stand-in for the Helpshift support SDK FAQ question.
package com.helpshift.support;

import java.util.ArrayList;

public class Faq {
    public final String publishId;
    public final String title;
    public final String body;
    public final String sectionPublishId;
    public final ArrayList<String> tags;

    public Faq(String publishId, String title, String body, String sectionPublishId, ArrayList<String> tags) {
        this.publishId = publishId;
        this.title = title;
        this.body = body;
        this.sectionPublishId = sectionPublishId;
        this.tags = tags;
    }
}
