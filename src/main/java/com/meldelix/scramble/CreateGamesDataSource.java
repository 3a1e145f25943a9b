package com.meldelix.scramble;

/**
 * What the create-games menu reads from its owner.
 */
public interface CreateGamesDataSource {
    boolean isAvailable();

    boolean hasSuggestedFriend();

    SuggestedFriend getSuggestedFriend();
}
