package com.meldelix.scramble;

import android.text.TextUtils;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;

/**
 * The social networks the game list offers buttons for.
 */
public final class SocialNetworks {
    private SocialNetworks() {
    }

    /** Twitter is offered while the app config names the game's Twitter page. */
    public static boolean isTwitterEnabled() {
        return !TextUtils.isEmpty(ScrambleAppConfig.getTwitterUrl());
    }
}
