/*
 * Shows a user's picture as a PlayerTileView filling a borderless dialog with no title.
 * newInstance flattens the user's fields into the arguments bundle, and onCreateView rebuilds a
 * WFUser from them. Because arguments are saved with the fragment, the dialog can be rebuilt after
 * recreation. Tapping the picture closes the dialog.
 */
package com.meldelix.scramble.ui.userprofile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;

/**
 * Shows a player's profile picture (own image or Facebook picture) enlarged; a tap closes it.
 */
public class UserProfilePictureDialog extends DialogIdDialogFragment {

    /**
     * The user is passed with the same argument keys the profile screens use.
     */
    public static UserProfilePictureDialog newInstance(WFUser user) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView; a key that differs comes back as
        // null, or as 0 for the id.
        args.putLong("user_id", user.getUserId());
        args.putString("name", user.getName());
        args.putString("fbid", user.getFacebookId());
        args.putString("first_name", user.getFirstName());
        args.putString("last_name", user.getLastName());
        args.putString("gwf_image_url", user.getGwfImageUrl());

        UserProfilePictureDialog f = new UserProfilePictureDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the current theme and drops only the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background leaves only the tile visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle args = getArguments();
        // A missing user id falls back to 0L.
        WFUser user = new WFUser(args.getLong("user_id", 0L), args.getString("name"));
        user.setFacebookId(args.getString("fbid"));
        user.setFirstName(args.getString("first_name"));
        user.setLastName(args.getString("last_name"));
        user.setGwfImageUrl(args.getString("gwf_image_url"));

        PlayerTileView picture = new PlayerTileView(inflater.getContext());
        picture.setupForUser(user);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only when isFragmentLive returns true.
                if (isFragmentLive()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return picture;
    }

    @Override
    public int getDialogId() {
        return 324226;
    }
}
