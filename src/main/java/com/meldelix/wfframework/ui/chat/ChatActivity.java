/*
 * Hosts the chat screen as a full-window activity. onCreate routes volume keys to the music
 * stream, stretches the window to match its parent, and loads the fragment that newFragment gets
 * from the app component. As the fragment's ChatNavigator, it either starts the game activity and
 * finishes itself, or just finishes.
 */
package com.meldelix.wfframework.ui.chat;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ChatNavigator;

public class ChatActivity extends BaseActivity implements ChatNavigator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(getActivityLayoutId());
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        loadInitialFragment();
    }

    @Override
    protected final BaseFragment newFragment() {
        return AppComponent.get().createChatFragment();
    }

    @Override
    public final void openGameScreen() {
        Intent in = new Intent(this, ActivityFactory.get().getGameActivityClass());
        startActivity(in);
        finish();
    }

    @Override
    public final void close() {
        finish();
    }
}
