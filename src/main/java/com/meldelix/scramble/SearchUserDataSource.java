package com.meldelix.scramble;

import java.util.List;

/**
 * What SearchUserView reads from its owner: the names offered as the user types.
 */
public interface SearchUserDataSource {
    List<String> getAutoCompleteNames();
}
