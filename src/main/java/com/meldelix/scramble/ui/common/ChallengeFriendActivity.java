/*
 * Base screen that closes itself when a challenge-friend event arrives while it is not showing the
 * current user.
 */
package com.meldelix.scramble.ui.common;

import android.os.Bundle;

import com.meldelix.scramble.events.ChallengeFriendEvent;
import com.meldelix.scramble.ui.base.BaseActivity;
import de.greenrobot.event.EventBus;

public abstract class ChallengeFriendActivity extends BaseActivity {

    /**
     * Subclasses set this to false when showing someone else; while it stays true, the event is
     * ignored.
     */
    public boolean mIsDisplayingCurrentUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().register(this, ChallengeFriendEvent.class, new Class[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this, new Class[] { ChallengeFriendEvent.class });
    }

    public void onEventMainThread(ChallengeFriendEvent event) {
        if (!mIsDisplayingCurrentUser) {
            finish();
        }
    }
}
