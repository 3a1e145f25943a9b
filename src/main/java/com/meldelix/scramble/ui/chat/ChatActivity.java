/*
 * Hosts a full-screen ChatFragment and sends chat analytics: an open event on creation and the
 * time spent each time the screen pauses. The fragment gets the launch source and game id from the
 * launching intent. Its close and show-game callbacks both finish this activity.
 */
package com.meldelix.scramble.ui.chat;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;

public class ChatActivity extends BaseActivity implements ChatFragment.ChatFragmentListener {
    /**
     * Reset on every resume, so each pause reports only the most recent visible interval.
     */
    private long mStartTimeInChat = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(getActivityLayoutId());
        // Make the chat screen full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadInitialFragment();
        Services.getAnalytics().trackEvent(ZtKingdom.CHATS_OPENED);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStartTimeInChat = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        Services.getAnalytics().track(ZtKingdom.TIME_IN_CHAT_SCREEN, System.currentTimeMillis() - mStartTimeInChat);
        super.onPause();
    }

    @Override
    public String getActionBarTitle() {
        return getIntent().getStringExtra("launched_chat_with_opponent_name");
    }

    @Override
    protected ChatFragment newFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("launched_chat_from", getIntent().getStringExtra("launched_chat_from"));
        // -1 is passed when the intent carries no game id.
        bundle.putLong("launched_chat_with_gameid", getIntent().getLongExtra("launched_chat_with_gameid", -1));

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    public void onClose(ChatFragment chatFragment) {
        finish();
    }

    @Override
    public void showGame(ChatFragment chatFragment) {
        // Finishing after starting the game keeps the chat screen from staying under it on the
        // back stack.
        Intent intent = new Intent(this, ScrambleGameActivity.class);
        startActivity(intent);
        finish();
    }
}
