/*
 * Shows one friend slot made of a profile tile, a name and an invite marker. onFinishInflate looks
 * up those three child views by id. populate therefore only works on a cell inflated from a layout
 * that contains those ids, and each adapter bind calls it again to refresh the same cell.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;

public class FriendsNavigatorCell extends LinearLayout
{
    public TextView nameText;
    public PlayerTileView profileImage;
    public View inviteIndicator;

    public FriendsNavigatorCell(Context context)
    {
        super(context);
    }

    public FriendsNavigatorCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FriendsNavigatorCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate () 
    {
        super.onFinishInflate();

        nameText = (TextView)findViewById(R.id.text_name);
        profileImage = (PlayerTileView)findViewById(R.id.image_profile);
        inviteIndicator = findViewById(R.id.invite_indicator);
    }

    /**
     * Populate the view using a FriendsListRowData.
     * @param friend the {@link com.meldelix.scramble.ui.friendsnavigator.FriendsListRowData} information
     */
    public void populate(FriendsListRowData friend) {
        // The image falls back in order: the GWF setup when it returns true, then the Facebook
        // friend, then the user, then a placeholder set up from a null name.
        if (!profileImage.setupForGwfUser(friend.mUser)) {
            if (friend.mFacebookUser != null) {
                profileImage.setupForFacebookFriend(friend.mFacebookUser);
            } else if (friend.mUser != null) {
                profileImage.setupForUser(friend.mUser);
            } else {
                profileImage.setupForDisplayName(null);
            }
        }
        nameText.setText(friend.getDisplayName(getContext()));

        // The marker shows only for entries without a WFUser; visibility is changed only when it
        // differs from the current value.
        int visibility = friend.isInvitableFacebookFriend() ? VISIBLE : GONE;
        if (inviteIndicator.getVisibility() != visibility) {
            inviteIndicator.setVisibility(visibility);
        }
    }
}
