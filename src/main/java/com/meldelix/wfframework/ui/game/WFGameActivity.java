/*
 * Hosts the game screen: it loads its layout and the game fragment supplied by AppComponent, and
 * opens the chat or result screen on request. One launchingActivity flag is shared by both open
 * methods, so only the first request starts an activity until onResume clears the flag.
 */
package com.meldelix.wfframework.ui.game;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.GameActivityHost;
import com.meldelix.scramble.ActivityFactory;

public class WFGameActivity extends BaseActivity implements GameActivityHost {
    /**
     * Set by a launch and cleared in onResume, so repeated taps before this activity comes back
     * start only one new screen.
     */
    private boolean launchingActivity = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchingActivity = false;
    }

    @Override
    public BaseFragment newFragment() {
        return AppComponent.get().getGameFragment();
    }

    @Override
    public final void closeScreen() {
        finish();
    }

    @Override
    public final void openChatScreen() {
        if (!launchingActivity){
            launchingActivity = true;
            startActivity(new Intent(this, ActivityFactory.get().getChatActivity()));
        }
    }

    @Override
    public final void openResultScreen() {
        if (!launchingActivity){
            launchingActivity = true;
            startActivity(new Intent(this, ActivityFactory.get().getNextActivityClass()));
        }
    }
}
