package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.paid.R;

/**
 * Texts about the friends the game suggests playing.
 */
public final class FriendUtil {
    private FriendUtil() {
    }

    public static String getSuggestionMessage(Context context, SuggestedFriend friend) {
        return context.getString(R.string.lapser_match_prompt, friend.user.getDisplayName());
    }
}
