package com.meldelix.scramble;

/**
 * The rows of the create-games menu, handled by its owner.
 */
public interface CreateGamesDelegate {
    void onRandomGameClicked();

    void onCreateGameClicked();

    void onSearchByNameClicked();

    void onPnpClicked();

    void onSuggestedFriendClicked();

    void onCancelClicked();
}
