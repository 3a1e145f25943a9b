/*
 * Opens an edit-profile screen for one user. newIntent copies the user's identity and contact
 * fields into intent extras, and newFragment copies those same extras into the argument bundle of
 * a new EditProfileFragment. onCreate sets the layout and loads the initial fragment. Results for
 * the two photo request codes go to that fragment, and every other result goes to the base class.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;

public class EditProfileActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    loadInitialFragment();
  }

  public static Intent newIntent(Context context, WFUser user) {
    Intent intent = new Intent(context, EditProfileActivity.class);
    // newFragment reads this back with getLongExtra and a default of -1, so the extra must be
    // stored as a long; otherwise the fragment receives -1.
    intent.putExtra("user_id", user.getUserId());
    intent.putExtra("z_id", user.getMeldelixAccountId());
    intent.putExtra("fbid", user.getFacebookId());
    intent.putExtra("name", user.getName());
    intent.putExtra("first_name", user.getFirstName());
    intent.putExtra("last_name", user.getLastName());
    intent.putExtra("phone_number", user.getPhoneNumber());
    intent.putExtra("email", user.getEmailAddress());
    intent.putExtra("gwf_image_url", user.getGwfImageUrl());

    return intent;
  }

  // BaseActivity overrides
  @Override
  public EditProfileFragment newFragment() {
    // Each key here must match the one written in newIntent; a mismatched key gives null (or -1
    // for user_id) without any error.
    EditProfileFragment fragment = new EditProfileFragment();
    Intent intent = getIntent();
    Bundle args = new Bundle();
    args.putLong("user_id", intent.getLongExtra("user_id", -1L));
    args.putString("z_id", intent.getStringExtra("z_id"));
    args.putString("fbid", intent.getStringExtra("fbid"));
    args.putString("name", intent.getStringExtra("name"));
    args.putString("first_name", intent.getStringExtra("first_name"));
    args.putString("last_name", intent.getStringExtra("last_name"));
    args.putString("phone_number", intent.getStringExtra("phone_number"));
    args.putString("gwf_image_url", intent.getStringExtra("gwf_image_url"));
    args.putString("email", intent.getStringExtra("email"));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getActionBarTitle() {
    return getResources().getString(R.string.edit_profile_title);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // photo request codes handled by the fragment
      case 36524:
      case 36525:
        // If no fragment of this class is found, the photo result is silently dropped.
        EditProfileFragment fragment = (EditProfileFragment) findFragmentByClass(EditProfileFragment.class);
        if (fragment != null) {
          fragment.notifyPhotoUploadResult(requestCode, resultCode, data);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
