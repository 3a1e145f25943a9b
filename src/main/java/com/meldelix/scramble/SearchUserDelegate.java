package com.meldelix.scramble;

/**
 * What SearchUserView tells its owner.
 */
public interface SearchUserDelegate {
    void searchUser(String name);
}
