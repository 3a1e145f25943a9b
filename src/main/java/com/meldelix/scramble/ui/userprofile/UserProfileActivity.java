/*
 * Opens a user profile screen that hosts a UserProfileFragment inside ChallengeFriendActivity.
 * onCreate sets the layout, loads the initial fragment through newFragment, and records whether
 * the profile shown belongs to the signed-in user. newFragment copies the launching intent's
 * extras into the fragment's argument bundle under the same keys.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.ChallengeFriendActivity;

public class UserProfileActivity extends ChallengeFriendActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();

        long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
        // With no "user_id" extra, the id falls back to the current user's, so the screen then
        // counts as the user's own profile.
        long uid = getIntent().getLongExtra("user_id", currentUserId);

        // Assigned only after loadInitialFragment has returned, so code run during that call sees
        // the field's earlier value.
        mIsDisplayingCurrentUser = (currentUserId == uid);
    }

    @Override
    public BaseFragment newFragment() {
        UserProfileFragment fragment = new UserProfileFragment();

        // Map whatever bundle was passed into this activity into the bundle that the fragment reads from
        Intent intent = getIntent();
        Bundle initialArgs = new Bundle();
        initialArgs.putInt("depth", intent.getIntExtra("depth", 0));
        // Unlike onCreate, a missing user_id becomes -1 here rather than the current user's id, so
        // the activity and the fragment can disagree about whose profile this is.
        initialArgs.putLong("user_id", intent.getLongExtra("user_id", -1L));
        // getStringExtra returns null for absent extras, so each missing string key is passed on
        // to the fragment as null.
        initialArgs.putString("z_id", intent.getStringExtra("z_id"));
        initialArgs.putString("fbid", intent.getStringExtra("fbid"));
        initialArgs.putString("name", intent.getStringExtra("name"));
        initialArgs.putString("first_name", intent.getStringExtra("first_name"));
        initialArgs.putString("last_name", intent.getStringExtra("last_name"));
        initialArgs.putString("gwf_image_url", intent.getStringExtra("gwf_image_url"));
        initialArgs.putBoolean("create_game_on_click", intent.getBooleanExtra("create_game_on_click", false));
        // Always true, whatever the intent carried.
        initialArgs.putBoolean("ztrack_view", true);

        initialArgs.putString("game_creation_type", intent.getStringExtra("game_creation_type"));
        initialArgs.putBoolean("refresh_on_game_create", intent.getBooleanExtra("refresh_on_game_create", false));

        initialArgs.putString("came_from", intent.getStringExtra("came_from"));

        fragment.setArguments(initialArgs);
        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.user_profile_title);
    }
}
