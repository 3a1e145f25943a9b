/*
 * Storage for search tokens: bulk store, lookup by token text, and wipe.
 */
package com.meldelix.scramble;

import java.util.List;

public interface SearchIndexStore {

    void storeTokens(List<SearchToken> searchTokens);

    SearchToken findToken(String searchToken);

    void clearAll();
}
