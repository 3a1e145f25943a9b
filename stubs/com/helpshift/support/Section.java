// Stand-in for the Helpshift support SDK FAQ section.
package com.helpshift.support;

public class Section {
    public final String publishId;
    public final String title;

    public Section(String publishId, String title) {
        this.publishId = publishId;
        this.title = title;
    }
}
