/*
 * Renders fast-play leaderboard rows with a player tile, name, rank and score, reusing row views
 * through a holder stored in each view's tag. Rank comes from list position, and the current
 * user's row is highlighted.
 */
package com.meldelix.scramble.ui.fastplay;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter.LeaderboardHolder;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;

public class FastPlayLeaderboardAdapter extends LeaderboardAdapter {

    public FastPlayLeaderboardAdapter(Context context, LeaderboardFragment fragment) {
        super(context, false, fragment);
    }

    /**
     * Inflates a row and its holder only when no recycled view is given, so any recycled view must
     * carry a FastPlayLeaderboardHolder tag. Rank is position plus one, so the item at position 0
     * shows 1. A row with no user is blanked, with its score set and then cleared. Because views
     * are recycled, every branch sets the background, resetting it to transparent unless the user
     * id equals the current user's.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaderboardRow item = getItem(position);
        FastPlayLeaderboardHolder holder;
        View root;

        if (convertView == null) {
            root = View.inflate(mContext, R.layout.fast_play_leaderboard_row, null);
            holder = new FastPlayLeaderboardHolder(root);
            root.setTag(holder);
        } else {
            root = convertView;
            holder = (FastPlayLeaderboardHolder)root.getTag();
        }

        final long score = item.mLeaderboardEntry.mScore;
        final int rank = position + 1;

        holder.mPlayerProfileImage.setupForUser(item.mUser);
        holder.mScoreText.setText(String.valueOf(score));

        if (item.mUser == null) {
            holder.mNameText.setText("");
            holder.mRankText.setText("");
            holder.mScoreText.setText("");
            holder.mRowLayout.setBackgroundColor(0);
        } else {
             holder.mNameText.setText(item.getDisplayName());
             holder.mRankText.setText(String.valueOf(rank));
             // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
             // scaling it a second time.
             holder.mRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_18dp));
             holder.mScoreText.setTextColor(mScoreTextColor);
             holder.mRankText.setTextColor(mScoreTextColor);
             holder.mNameText.setTextColor(mNameTextColor);

             if (item.mUser.getUserId() == ManagerRegistry.getUserCenter().getCurrentUserId()) {
                 holder.mRowLayout.setBackgroundColor(mYourCellBackgroundColor);
             } else {
                 holder.mRowLayout.setBackgroundColor(0);
             }

        }

        return root;
    }

    public static class FastPlayLeaderboardHolder extends LeaderboardHolder {
        PlayerTileView mPlayerProfileImage;

        /**
         * Adds the player tile lookup to the fields the base holder finds in the row view.
         */
        public FastPlayLeaderboardHolder(final View view) {
            super(view);
            this.mPlayerProfileImage = (PlayerTileView)view.findViewById(R.id.player_image_profile);
        }
    }
}
