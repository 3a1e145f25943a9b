/*
 * A row of three profile buttons (challenge, add/remove friend, friends list) that sends clicks to
 * a single listener. onFinishInflate finds the three children by id and registers this view as
 * their click handler, so the layout must contain all three ids. populate then sets labels and
 * enabled states from the friend count, the friendship flag and the challenge flag. The
 * friends-list button is also gated by the board manager's kill_friendexplore_switch flag. Clicks
 * are ignored while no listener has been set through setListener.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class ProfileButtonsView extends LinearLayout implements View.OnClickListener {

  public interface ProfileButtonsListener {
    public void onChallengeClicked();

    public void onAddFriendClicked();

    public void onFriendsListClicked();
  }

  private ViewGroup mChallengeButton;
  private TextView mAddFriendButton;
  private TextView mFriendsListButton;
  private ProfileButtonsListener mListener;

  public ProfileButtonsView(Context context) {
    super(context);
  }

  public ProfileButtonsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProfileButtonsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mChallengeButton = (ViewGroup) findViewById(R.id.user_profile_challenge_option);
    mAddFriendButton = (TextView) findViewById(R.id.user_profile_friends_option);
    mFriendsListButton = (TextView) findViewById(R.id.user_profile_friends_list_option);

    mChallengeButton.setOnClickListener(this);
    mAddFriendButton.setOnClickListener(this);
    mFriendsListButton.setOnClickListener(this);

    // Runs once on inflate. A later populate call sets this button's enabled state again from the
    // friend count and the kill switch, but the text colour chosen here stays.
    enableFriendListButton(!Services.getBoardManager().isEnabled("kill_friendexplore_switch"));
  }

  @Override
  public void onClick(View v) {
    if (mListener == null) {
      return;
    }

    switch (v.getId()) {
      case R.id.user_profile_challenge_option:
        mListener.onChallengeClicked();
        break;
      case R.id.user_profile_friends_option:
        mListener.onAddFriendClicked();
        break;
      case R.id.user_profile_friends_list_option:
        mListener.onFriendsListClicked();
        break;
    }
  }

  public void setListener(ProfileButtonsListener buttonsListener) {
    mListener = buttonsListener;
  }

  public void populate(int friendsCount, boolean areFriends, boolean canChallenge) {
    // A negative count shows the plural string with 0 and disables both friend buttons, whatever
    // the kill switch says.
    if (friendsCount < 0) {
      mFriendsListButton.setText(getContext().getString(R.string.user_profile_friends_list_plural, 0));
      mFriendsListButton.setEnabled(false);
      mAddFriendButton.setEnabled(false);
    } else if (friendsCount == 1) {
      mFriendsListButton.setText(getContext().getString(R.string.user_profile_friends_list_singular, friendsCount));
      mFriendsListButton.setEnabled(!Services.getBoardManager().isEnabled("kill_friendexplore_switch"));
      mAddFriendButton.setEnabled(true);
    } else {
      mFriendsListButton.setText(getContext().getString(R.string.user_profile_friends_list_plural, friendsCount));
      mFriendsListButton.setEnabled(!Services.getBoardManager().isEnabled("kill_friendexplore_switch"));
      mAddFriendButton.setEnabled(true);
    }

    // The challenge button's state depends only on canChallenge, not on the friend count.
    mChallengeButton.setEnabled(canChallenge);

    // When areFriends is true the same button shows a remove label but still calls
    // onAddFriendClicked.
    mAddFriendButton.setText(areFriends ? R.string.user_profile_remove_friend : R.string.user_profile_add_friend);
  }

  /**
   * Unlike populate, this also sets the text colour: white_button_text when enabled, dark_grey
   * when not.
   */
  private void enableFriendListButton(boolean enable) {
    mFriendsListButton.setEnabled(enable);
    mFriendsListButton.setTextColor(getResources().getColor(enable ? R.color.white_button_text : R.color.dark_grey));
  }
}
