// Stand-in for the Helpshift support SDK FAQ search options.
package com.helpshift.support;

public final class HSSearch {
    public enum HS_SEARCH_OPTIONS {
        FULL_SEARCH, KEYWORD_SEARCH
    }

    private HSSearch() {
    }
}
