package com.meldelix.scramble;

/**
 * The host of the user search screen, which takes back the chosen user.
 */
public interface SearchActivity {
    void returnSelectedUser(long userId);
}
