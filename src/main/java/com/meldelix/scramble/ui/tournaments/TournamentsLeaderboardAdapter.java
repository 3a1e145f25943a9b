/*
 * Turns a list of LeaderboardRow items into the rows of a tournament leaderboard list. setRowData
 * copies the rows into mRowData, recording the current user's source index and 1-based rank along
 * the way. On a global board with more than 20 entries it can also insert a divider row after the
 * first 20. getView builds either a divider view or a player row, and reuses a recycled view only
 * when its holder is of the same kind. It keeps a reference to the last divider it bound, so
 * setIsTopTwentyRowVisible can change that divider's label and chevrons in place. setRowData and
 * getView both read mIsGlobal, so setIsGlobal takes effect only on the next rebuild and bind.
 */
package com.meldelix.scramble.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter;
import com.meldelix.scramble.ui.leaderboard.LeaderboardAdapter.LeaderboardHolder;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.List;

public class TournamentsLeaderboardAdapter extends LeaderboardAdapter {
    /**
     * Degrees for the divider chevrons pointing down and up. The divider code itself uses the
     * literal values 90 and 270.
     */
    public static final int DOWN_CHEVRON_ROTATION_ANGLE = 90;
    public static final int UP_CHEVRON_ROTATION_ANGLE = 270;
    /**
     * Index of the current user in the list passed to setRowData, not in mRowData, which may also
     * hold a divider row. The value is -1 when the user is absent.
     */
    private int mCurrentUserPosition = -1;
    /**
     * 1-based rank, equal to mGlobalRank plus one, so a global rank of 0 gives 1. The value is -1
     * when the user is absent.
     */
    private int mCurrentUserRank = -1;
    private boolean mIsCurrentUserATopPlayer;
    private boolean mIsGlobal = true;
    /**
     * Controls the divider. When true it shows the see-top-20 text with both chevrons at 270
     * degrees. When false it shows the back-to-my-rank text with both chevrons at 90 degrees.
     */
    private boolean mIsTopTwentyRowVisible = true;
    /**
     * The divider view bound most recently, or null. It is set to null when a recycled divider
     * view is passed in for a player row.
     */
    private View mSectionDivider;

    public TournamentsLeaderboardAdapter(Context context, LeaderboardFragment leaderboardFragment) {
        super(context, false, leaderboardFragment);
    }

    public void setIsGlobal(boolean isGlobal) {
        this.mIsGlobal = isGlobal;
    }

    public boolean getIsCurrentUserATopPlayer() {
        return this.mIsCurrentUserATopPlayer;
    }

    public int getCurrentUserRank() {
        return this.mCurrentUserRank;
    }

    /**
     * Resets all current-user state before rebuilding, so a null list leaves the adapter empty
     * with no current user.
     */
    @Override
    public void setRowData(List<LeaderboardRow> list) {
        this.mRowData.clear();
        this.mCurrentUserPosition = -1;
        this.mCurrentUserRank = -1;
        this.mIsCurrentUserATopPlayer = false;
        if (list != null) {
            boolean isTopPlayer;
            // Example: 50 global entries with the user at index 34. Rows 0 to 19 are added, no
            // user is found among them so a divider follows, and then rows 20 to 49 are added.
            // That gives 51 rows and a current user position of 34. Friends boards, and global
            // boards with 20 or fewer entries, get no divider.
            if (this.mIsGlobal && list.size() > 20) {
                addRowData(list, 0, 20);
                if (this.mCurrentUserPosition != -1) {
                    isTopPlayer = true;
                } else {
                    isTopPlayer = false;
                }
                this.mIsCurrentUserATopPlayer = isTopPlayer;
                // a divider row separates the top 20 from the rest unless the current user is among them
                if (!this.mIsCurrentUserATopPlayer) {
                    LeaderboardRow leaderboardRow = new LeaderboardRow();
                    leaderboardRow.mIsSectionDivider = true;
                    this.mRowData.add(leaderboardRow);
                }
                addRowData(list, 20, list.size());
                return;
            }
            addRowData(list, 0, list.size());
        }
    }

    /**
     * Appends the rows from start up to but not including end. For each row flagged isCurrentUser
     * it records the list index and rank, and if several rows are flagged the last one wins.
     */
    private void addRowData(List<LeaderboardRow> list, int start, int end) {
        for (int i = start; i < end; i++) {
            LeaderboardRow row = list.get(i);
            this.mRowData.add(row);
            if (row.isCurrentUser) {
                this.mCurrentUserPosition = i;
                this.mCurrentUserRank = row.mLeaderboardEntry.mGlobalRank + 1;
            }
        }
    }

    /**
     * Chooses the layout from the row's divider flag. If a recycled view's holder is of the other
     * kind, the view is dropped and a fresh one is inflated, because divider holders and row
     * holders fill different child views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TournamentsLeaderboardHolder holder;
        long value;
        int rank;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LeaderboardRow rowData = getItem(position);
        if (rowData.mIsSectionDivider) {
            if (convertView == null) {
                v = inflater.inflate(R.layout.tournaments_leaderboard_divider, parent, false);
                v.setTag(new TournamentsLeaderboardHolder(this, v, rowData.mIsSectionDivider));
            } else {
                v = convertView;
            }
            holder = (TournamentsLeaderboardHolder) v.getTag();
            if (!holder.mIsSectionDivider) {
                v = inflater.inflate(R.layout.tournaments_leaderboard_divider, parent, false);
                holder = new TournamentsLeaderboardHolder(this, v, rowData.mIsSectionDivider);
                v.setTag(holder);
            }
            this.mSectionDivider = v;
            holder.mSectionDividerTextView.setText(this.mIsTopTwentyRowVisible ? R.string.tournaments_leaderboard_see_top_20 : R.string.tournaments_leaderboard_back_to_my_rank);
            holder.mSectionDividerLeftChevron.setRotation(this.mIsTopTwentyRowVisible ? 270.0f : 90.0f);
            holder.mSectionDividerRightChevron.setRotation(this.mIsTopTwentyRowVisible ? 270.0f : 90.0f);
        } else {
            if (convertView == null) {
                v = inflater.inflate(R.layout.tournaments_leaderboard_row, parent, false);
                v.setTag(new TournamentsLeaderboardHolder(this, v, rowData.mIsSectionDivider));
            } else {
                v = convertView;
            }
            TournamentsLeaderboardHolder holder2 = (TournamentsLeaderboardHolder) v.getTag();
            if (holder2.mIsSectionDivider) {
                this.mSectionDivider = null;
                v = inflater.inflate(R.layout.tournaments_leaderboard_row, parent, false);
                holder2 = new TournamentsLeaderboardHolder(this, v, rowData.mIsSectionDivider);
                v.setTag(holder2);
                holder = holder2;
            } else {
                holder = holder2;
            }
            // Global boards show the server rank mGlobalRank + 1. Friends boards rank by position
            // in the adapter, so position 0 shows rank 1.
            value = rowData.mLeaderboardEntry.mScore;
            if (this.mIsGlobal) {
                rank = rowData.mLeaderboardEntry.mGlobalRank + 1;
            } else {
                rank = position + 1;
            }
            // Ranks 1 to 3 show a medal and an empty rank text. Higher ranks hide the image and
            // show the number. Visibility 0 is VISIBLE and 8 is GONE.
            holder.mRankImage.setVisibility(rank <= 3 ? 0 : 8);
            switch (rank) {
                case 1:
                    holder.mRankImage.setImageResource(R.drawable.icon_medal_1);
                    break;
                case 2:
                    holder.mRankImage.setImageResource(R.drawable.icon_medal_2);
                    break;
                case 3:
                    holder.mRankImage.setImageResource(R.drawable.icon_medal_3);
                    break;
                default:
                    holder.mRankImage.setImageDrawable(null);
                    break;
            }
            holder.mScoreText.setText(String.valueOf(value));
            // For a row with no user, only the name, rank and score texts are set, and all three
            // are set to empty.
            if (rowData.mUser == null) {
                holder.mNameText.setText("");
                holder.mRankText.setText("");
                holder.mScoreText.setText("");
            } else {
                boolean isCurrentUser;
                holder.mNameText.setText(rowData.getDisplayName());
                String rankString = rank > 3 ? String.valueOf(rank) : "";
                holder.mRankText.setText(rankString);
                holder.mRankText.setTextSizeBestFitOptions(holder.mRankText, this.mContext.getResources().getDimension(R.dimen.weekly_leaderboard_rank_three_digits), true, true);
                int textColor;
                // Decides whether this is the current user by comparing user IDs with the user
                // center, not by the isCurrentUser flag that setRowData reads.
                if (rowData.mUser.getUserId() == ManagerRegistry.getUserCenter().getCurrentUserId()) {
                    isCurrentUser = true;
                } else {
                    isCurrentUser = false;
                }
                // overlayResId is used as the chevron visibility: 0 shows the chevron and 8 hides
                // it.
                int overlayResId = 0;
                int bgResId = R.drawable.weekly_leaderboard_bg;
                Resources res = this.mContext.getResources();
                if (isCurrentUser) {
                    textColor = res.getColor(android.R.color.white);
                } else {
                    textColor = this.mNameTextColor;
                }
                holder.mNameText.setTextColor(textColor);
                if (isCurrentUser) {
                    textColor = res.getColor(android.R.color.white);
                } else {
                    textColor = this.mScoreTextColor;
                }
                holder.mRankText.setTextColor(textColor);
                if (isCurrentUser) {
                    textColor = res.getColor(android.R.color.white);
                } else {
                    textColor = this.mScoreTextColor;
                }
                holder.mScoreText.setTextColor(textColor);
                TextView textView = holder.mScoreTextUnit;
                if (isCurrentUser) {
                    textColor = res.getColor(android.R.color.white);
                } else {
                    textColor = this.mNameTextColor;
                }
                textView.setTextColor(textColor);
                holder.mCellChevron.setImageResource(isCurrentUser ? R.drawable.icon_chevron_large_white : R.drawable.icon_chevron_large_grey);
                holder.mTournamentDisplayPictureView.setUser(ManagerRegistry.getTournamentCenter().getCachedTournamentPlayer(rowData.mUser.getUserId()));
                // On a global board where the current user is absent or ranked worse than 30, the
                // first 20 adapter positions get a white background and no chevron. For example,
                // with the user at rank 45, position 5 is white with the chevron hidden. With the
                // user at rank 12, the same position keeps the default background and chevron.
                if (this.mIsGlobal && (this.mCurrentUserRank == -1 || this.mCurrentUserRank > 30) && position < 20) {
                    bgResId = R.color.white;
                    overlayResId = 8;
                }
                // The current user's row always gets its own background color, even inside the
                // white top-20 block.
                holder.mRowLayout.setBackgroundResource(isCurrentUser ? R.color.leaderboard_current_user_cell_background : bgResId);
                holder.mCellChevron.setVisibility(overlayResId);
            }
        }
        return v;
    }

    /**
     * Stores the flag and, if a divider view has been bound, updates that view at once so the
     * change shows without rebinding. Otherwise the next getView call applies it.
     */
    public void setIsTopTwentyRowVisible(boolean isVisible) {
        float f = 90.0f;
        this.mIsTopTwentyRowVisible = isVisible;
        if (this.mSectionDivider != null) {
            TournamentsLeaderboardHolder holder = (TournamentsLeaderboardHolder) this.mSectionDivider.getTag();
            holder.mSectionDividerTextView.setText(this.mIsTopTwentyRowVisible ? R.string.tournaments_leaderboard_see_top_20 : R.string.tournaments_leaderboard_back_to_my_rank);
            holder.mSectionDividerLeftChevron.setRotation(this.mIsTopTwentyRowVisible ? 270.0f : 90.0f);
            ImageView imageView = holder.mSectionDividerRightChevron;
            if (this.mIsTopTwentyRowVisible) {
                f = 270.0f;
            }
            imageView.setRotation(f);
        }
    }

    public boolean getIsTopTwentyRowVisible() {
        return this.mIsTopTwentyRowVisible;
    }

    public int getCurrentUserPosition() {
        return this.mCurrentUserPosition;
    }

    /**
     * Holds the child views for one of two layouts. Row fields are filled only for a player row
     * and divider fields only for a divider, so the other set stays null; mIsSectionDivider tells
     * which set is valid.
     */
    public static class TournamentsLeaderboardHolder extends LeaderboardHolder {
        public ImageView mCellChevron;
        public boolean mIsSectionDivider;
        public TextView mScoreTextUnit;
        TournamentDisplayPictureView mTournamentDisplayPictureView;
        public TextView mSectionDividerTextView;
        public ImageView mSectionDividerLeftChevron;
        public ImageView mSectionDividerRightChevron;
        final TournamentsLeaderboardAdapter adapter;

        public TournamentsLeaderboardHolder(TournamentsLeaderboardAdapter adapter, View v, boolean isSectionDivider) {
            super(v);
            this.adapter = adapter;
            this.mIsSectionDivider = isSectionDivider;
            if (!isSectionDivider) {
                this.mCellChevron = (ImageView) v.findViewById(R.id.cell_chevron);
                this.mScoreTextUnit = (TextView) v.findViewById(R.id.text_score_units);
                // The score unit label is set once for each holder from HTML, and getView never
                // changes its text.
                this.mScoreTextUnit.setText(Html.fromHtml(adapter.mContext.getString(R.string.tournaments_leaderboard_1st_place_br_finishes)));
                this.mTournamentDisplayPictureView = (TournamentDisplayPictureView) v.findViewById(R.id.tournament_image_profile);
                this.mTournamentDisplayPictureView.setTrophyBadgeVisible(false);
                return;
            }
            this.mSectionDividerTextView = (TextView) v.findViewById(R.id.tournaments_leaderboard_divider_text);
            this.mSectionDividerLeftChevron = (ImageView) v.findViewById(R.id.tournaments_leaderboard_divider_left_chevron);
            this.mSectionDividerRightChevron = (ImageView) v.findViewById(R.id.tournaments_leaderboard_divider_right_chevron);
        }
    }
}
