// Stand-in for Google Play games services Games (not rebuilt).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public interface AchievementsApi {
        void unlock(GoogleApiClient client, String id);
    }

    public static final Api<Void> API = new Api<Void>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    /** Nothing is sent: a client never connects. */
    public static final AchievementsApi Achievements = new AchievementsApi() {
        @Override
        public void unlock(GoogleApiClient client, String id) {
        }
    };

    private Games() {
    }
}
