package com.meldelix.scramble.ui.common;

import android.os.Bundle;

import com.meldelix.scramble.events.ChallengeFriendEvent;
import com.meldelix.scramble.ui.base.BaseActivity;
import de.greenrobot.event.EventBus;

/**
 * Finishes the screen on a ChallengeFriendEvent only when it shows another user rather than the
 * current one.
 */
public abstract class ChallengeFriendActivity extends BaseActivity {

    public boolean mIsDisplayingCurrentUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ChallengeFriendEvent event) {
        if (!mIsDisplayingCurrentUser) {
            finish();
        }
    }
}
