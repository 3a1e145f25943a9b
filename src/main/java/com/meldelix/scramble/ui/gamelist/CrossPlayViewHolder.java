/*
 * Binds one cross-play row of the game list from mCrossPlayUsers: the first user fills the main
 * tile and names the title, and the next users, up to four, appear as small tiles in a facepile
 * layout. updateUser only starts CrossPlayUsersFetchTask and does not wait for it. populateView
 * reads whatever the list holds when it is called, and it can run again on the same holder.
 * Facepile tiles are created the first time they are needed and kept in mAdditionalTileViewsList.
 * Later binds reuse them, show or hide them, and never remove them.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class CrossPlayViewHolder {
    /**
     * Same limit of four that the facepile loop in populateView uses as a literal.
     */
    public static final int MAX_FACEPILE_COUNT = 4;
    public final LinearLayout mAdditionalTileViewsLayout;
    /**
     * Facepile tiles in creation order. Entry i shows user i+1, and tiles are only ever appended,
     * so the list matches the child order of mAdditionalTileViewsLayout.
     */
    public final List<PlayerTileView> mAdditionalTileViewsList;
    public final TileViewHolder mTileViewHolder;
    public final TextView mTitleTextView;
    /**
     * Index 0 is the main user. Every later entry goes to the facepile.
     */
    public List<WFUser> mCrossPlayUsers;
    public Context mContext;

    public CrossPlayViewHolder(View view) {
        this.mContext = view.getContext();
        this.mAdditionalTileViewsLayout = (LinearLayout)view.findViewById(R.id.facepile_linear_layout);
        this.mAdditionalTileViewsList = new ArrayList<PlayerTileView>();
        this.mTileViewHolder = new TileViewHolder(view);
        this.mTitleTextView = (TextView)view.findViewById(R.id.game_list_item_title);
        this.mCrossPlayUsers = new ArrayList<WFUser>();
        // Seeding one empty WFUser means a populateView call made before any fetch takes the
        // single-user path. The question-mark path is not used in that case.
        this.mCrossPlayUsers.add(new WFUser());
    }

    /**
     * Starts the task in CrossPlayUsersFetchTask and returns at once without waiting for it.
     */
    public void updateUser() {
        new CrossPlayUsersFetchTask(this).execute(new Void[0]);
    }

    public void populateView() {
        if (this.mCrossPlayUsers != null && this.mCrossPlayUsers.size() != 0) {
            // The main tile takes the first source that works, in this order: setupForGwfUserImage
            // returning true, a valid Facebook id, a Facebook graph image URL resolved by
            // redirect, a custom player bitmap, and at last a letter from the short display name.
            if (this.mTileViewHolder.tile.setupForGwfUserImage(this.mCrossPlayUsers.get(0))) {
                this.mTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                this.mTileViewHolder.letter.setText("");
            } else if (this.mCrossPlayUsers.get(0).hasValidFacebookId()) {
                this.mTileViewHolder.tile.setupForFacebookId(this.mCrossPlayUsers.get(0).getFacebookId());
                this.mTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                this.mTileViewHolder.letter.setText("");
            } else if (!TextUtils.isEmpty(this.mCrossPlayUsers.get(0).getGwfImageUrl()) && this.mCrossPlayUsers.get(0).getGwfImageUrl().contains("http://graph.facebook")) {
                // The image arrives later through the CrossPlayImageRedirectCallback; the background
                // and the cleared letter are set now.
                ManagerRegistry.getFriendsManager().fetchRedirectUrl(this.mContext, new CrossPlayImageRedirectCallback(this), this.mCrossPlayUsers.get(0).getGwfImageUrl());
                this.mTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                this.mTileViewHolder.letter.setText("");
            } else {
                Bitmap bitmap = this.mCrossPlayUsers.get(0).getCustomPlayerImage(this.mContext);
                if (bitmap != null) {
                    this.mTileViewHolder.tile.setImageBitmap(bitmap);
                    this.mTileViewHolder.tile.setBackgroundResource(R.drawable.fb_image_background);
                    this.mTileViewHolder.letter.setText("");
                } else {
                    // Clears any image left from an earlier bind of this reused view before the
                    // letter is shown.
                    this.mTileViewHolder.tile.setImageBitmap(null);
                    GameListAdapter.configureLetterForGame(this.mTileViewHolder, this.mCrossPlayUsers.get(0).getShortDisplayName());
                }
            }
        } else {
            // Reached for a null or empty list.
            this.mTileViewHolder.tile.setImageBitmap(null);
            GameListAdapter.configureLetterForGame(this.mTileViewHolder, LetterTile.QuestionMark);
        }
        // The facepile and the smaller title are used only when there is at least one user besides
        // the main one.
        if (this.mCrossPlayUsers.size() > 1) {
            this.mAdditionalTileViewsLayout.setVisibility(View.VISIBLE);
            int i = 0;
            // Slot i shows user i+1 while that user exists, and any tile in a later slot is
            // hidden. For example, with 3 users, slots 0 and 1 show users 1 and 2, and slots 2 and
            // 3 are set GONE if their tiles were made earlier. With 7 users, only users 1 to 4 are
            // shown.
            while (i < 4) {
                if (i < this.mCrossPlayUsers.size() - 1) {
                    if (this.mAdditionalTileViewsList.size() > i) {
                        this.mAdditionalTileViewsList.get(i).setVisibility(View.VISIBLE);
                        this.mAdditionalTileViewsList.get(i).setupForUser(this.mCrossPlayUsers.get(i + 1));
                    } else {
                        // New tiles are 30dp square with a 25dp right margin. Each is added to the
                        // layout and to the list together, which keeps the two in step.
                        PlayerTileView playerTileView = new PlayerTileView(this.mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp), this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp));
                        layoutParams.setMargins(0, 0, this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_25dp), 0);
                        playerTileView.setLayoutParams(layoutParams);
                        playerTileView.setVisibility(View.VISIBLE);
                        playerTileView.setTextSize(R.dimen.dimen_24dp);
                        this.mAdditionalTileViewsLayout.addView(playerTileView);
                        playerTileView.setupForUser(this.mCrossPlayUsers.get(i + 1));
                        this.mAdditionalTileViewsList.add(playerTileView);
                    }
                } else if (this.mAdditionalTileViewsList.size() > i) {
                    this.mAdditionalTileViewsList.get(i).setVisibility(View.GONE);
                }
                ++i;
            }
            // Title text is 12dp here and 20dp in the single-user branch.
            this.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.dimen_12dp));
            if (this.mCrossPlayUsers.size() == 2) {
                // Exactly two users gives the "double" string, formatted with just the main user's
                // short name. An empty name becomes "".
                this.mTitleTextView.setText(this.mContext.getResources().getString(R.string.game_list_cross_play_additional_title_double, !TextUtils.isEmpty(this.mCrossPlayUsers.get(0).getShortDisplayName()) ? this.mCrossPlayUsers.get(0).getShortDisplayName() : ""));
            } else {
                int gameCount = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGameCount();
                // The "plus" string is used when the cross-play app reports more games than there
                // are users. For example, a gameCount of 10 with 5 users picks plus, and "4" is
                // passed as the count of others.
                int titleResId = gameCount > this.mCrossPlayUsers.size() && gameCount != 0 ? R.string.game_list_cross_play_additional_title_plural_plus : R.string.game_list_cross_play_additional_title_plural;
                this.mTitleTextView.setText(this.mContext.getResources().getString(titleResId, !TextUtils.isEmpty(this.mCrossPlayUsers.get(0).getShortDisplayName()) ? this.mCrossPlayUsers.get(0).getShortDisplayName() : "", String.valueOf(this.mCrossPlayUsers.size() - 1)));
            }
        } else {
            this.mAdditionalTileViewsLayout.setVisibility(View.GONE);
            this.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.dimen_20dp));
            // The size check covers an empty list reaching this branch, so get(0) is never called
            // on it.
            this.mTitleTextView.setText(this.mContext.getResources().getString(R.string.game_list_cross_play_additional_title_single, this.mCrossPlayUsers.size() > 0 && !TextUtils.isEmpty(this.mCrossPlayUsers.get(0).getShortDisplayName()) ? this.mCrossPlayUsers.get(0).getShortDisplayName() : ""));
        }
    }

}
