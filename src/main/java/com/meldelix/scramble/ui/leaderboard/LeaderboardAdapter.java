/*
 * Feeds leaderboard rows into a list view, drawing each row's rank, medal, name, score and player
 * tile. setRowData copies the rows and remembers where the first "not active" header sits. getView
 * then uses that position to decide whether a row belongs to a player who has not played. Row
 * views are reused through a LeaderboardHolder stored in each view's tag. Score text is shortened
 * to K/M form before display, and the signed-in user's own row gets a highlight background.
 */
package com.meldelix.scramble.ui.leaderboard;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.PlayerTileView;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter
{

    /**
     * Owned copy of the rows; setRowData and clearRowData empty this same list rather than
     * replacing it.
     */
    public ArrayList<LeaderboardRow> mRowData;
    public final Context mContext;
    public int mScoreTextColor;
    public int mNameTextColor;
    public int mYourCellBackgroundColor;
    protected boolean mIsOverallLeaderboard;
    /**
     * Position of the first row flagged as the not-active header, or -1 when no such row exists.
     * Rows after it count as not played.
     */
    protected int mNotActiveDividerIndex = -1;
    protected LeaderboardFragment mFragment;

    /**
     * The three colors are resolved once here, so each getView call reuses them instead of reading
     * resources again.
     */
    public LeaderboardAdapter(Context context, boolean overallLeaderboard, LeaderboardFragment fragment)
    {
        mContext = context;
        mRowData = new ArrayList<LeaderboardRow>();
        mIsOverallLeaderboard = overallLeaderboard;
        Resources r = mContext.getResources();
        mScoreTextColor = r.getColor(R.color.leaderboard_score);
        mNameTextColor = r.getColor(R.color.leaderboard_name);
        mYourCellBackgroundColor = r.getColor(R.color.leaderboard_your_cell_bg);
        mFragment = fragment;
    }

    /**
     * Only the first header is kept, because of the "< 0" check. For example, headers at positions
     * 5 and 8 give a divider of 5. A null list leaves the adapter empty with the divider at -1.
     */
    public void setRowData(List<LeaderboardRow> data)
    {
        mRowData.clear();

        mNotActiveDividerIndex = -1;

        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                mRowData.add(data.get(i));

                if (data.get(i).mIsNotActiveHeader && mNotActiveDividerIndex < 0)
                {
                    mNotActiveDividerIndex = i;
                }
            }
        }
    }

    public void clearRowData()
    {
        mRowData.clear();
    }

    @Override
    public int getCount()
    {
        return mRowData == null ? 0 : mRowData.size();
    }

    @Override
    public LeaderboardRow getItem(int i)
    {
        if (i < 0 || i >= mRowData.size())
            return null;

        return mRowData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * A recycled convertView already carries its holder in the tag, so views are inflated only
     * when none is supplied.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        final LeaderboardRow row = getItem(i);

        View view = convertView;
        LeaderboardHolder holder;

        if (view == null)
        {
            view = View.inflate(mContext, R.layout.weekly_leaderboard_row, null);
            holder = new LeaderboardHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (LeaderboardHolder)view.getTag();
        }

        holder.hasPlayed = !isPlayerRowIndexHaventPlayed(i);

        final long score = row.mLeaderboardEntry.mScore;
        // The rank is the 1-based position in the list, not a value taken from the entry.
        final int rank = i + 1;

        holder.mScoreText.setVisibility(row.hasUserPlayedChallenge ? View.VISIBLE : View.GONE);
        // Medals appear only for ranks 1 to 3 with a non-negative score, and only on rows above
        // the not-active divider.
        holder.mRankImage.setVisibility(score >= 0 && rank < 4 && holder.hasPlayed ? View.VISIBLE : View.GONE);
        switch(rank)
        {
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
        // The score text is set before the user check, so a row without a user still has it
        // cleared just below.
        holder.mScoreText.setText(truncateScoreToString(score));

        // A row without a user renders blank. Its tile is made INVISIBLE rather than GONE, so the
        // row keeps its layout.
        if (row.mUser == null)
        {
            holder.mNameText.setText("");
            holder.mRankText.setText("");
            holder.mScoreText.setText("");
            holder.mRowLayout.setBackgroundColor(0);
            holder.mProfileImage.setVisibility(View.INVISIBLE);

        }
        else
        {
            holder.mNameText.setText(row.getDisplayName());

            holder.mRankLayout.setVisibility(View.VISIBLE);

            // The top three show a medal instead of a number, so their rank text is empty. From
            // rank 100 up, the smaller three-digit text size is used.
            holder.mRankText.setText(rank > 3 ? String.valueOf(rank) : "");
            holder.mRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(rank > 99 ? R.dimen.weekly_leaderboard_rank_three_digits : R.dimen.weekly_leaderboard_rank_two_digits));

            holder.mScoreText.setTextColor(mScoreTextColor);
            holder.mRankText.setTextColor(mScoreTextColor);
            holder.mNameText.setTextColor(mNameTextColor);

            // Rows whose user id equals the signed-in user's id get the highlight. Every other row
            // is reset to color 0, because a recycled view may still carry the highlight.
            if (row.mUser.getUserId() == ManagerRegistry.getUserCenter().getCurrentUserId())
            {
                holder.mRowLayout.setBackgroundColor(mYourCellBackgroundColor);
            }
            else
            {
                holder.mRowLayout.setBackgroundColor(0);
            }

            holder.mProfileImage.setVisibility(View.VISIBLE);
            holder.mProfileImage.setupForUser(row.mUser);
        }
        return view;
    }

    /**
     * Returns true only for rows strictly after the divider. With the divider at 5, index 6 gives
     * true and index 5, the header itself, gives false. With no divider (-1), every index gives
     * false.
     */
    protected boolean isPlayerRowIndexHaventPlayed(int index)
    {
        boolean isLowerSide = index > mNotActiveDividerIndex;

        return isLowerSide && mNotActiveDividerIndex >= 0;

    }

    /**
     * Zero or negative scores show "-". Up to 9999 prints in full. Below one million the last
     * three digits are dropped and "K" is added, so 12345 becomes "12K". Larger scores drop six
     * digits and add "M", so 2500000 becomes "2M". The digits are cut off, not rounded.
     */
    protected String truncateScoreToString(long score)
    {
        String result = "-";
        if (score > 0)
        {
            if (score < 10000)
            {
                result = String.valueOf(score);
            }
            else if (score < 1000000)
            {
                String temp = String.valueOf(score);
                result = temp.substring(0, temp.length() - 3) + "K";
            }
            else
            {
                String temp = String.valueOf(score);
                result = temp.substring(0, temp.length() - 6) + "M";
            }
        }
        return result;
    }

    /**
     * Caches the row's child views so reused rows skip repeated findViewById lookups.
     */
    public static class LeaderboardHolder
    {
        public ViewGroup mRowLayout;
        public ViewGroup mRankLayout;
        public TextView mNameText;
        public TextView mScoreText;
        public TextView mRankText;
        public PlayerTileView mProfileImage;
        public ImageView mRankImage;
        public boolean hasPlayed;

        public LeaderboardHolder(View view)
        {
            mRowLayout = (ViewGroup)view.findViewById(R.id.layout_row);
            mRankLayout = (ViewGroup)view.findViewById(R.id.layout_rank);
            mNameText = (TextView)view.findViewById(R.id.text_name);
            mScoreText = (TextView)view.findViewById(R.id.text_score);
            mRankText = (TextView)view.findViewById(R.id.text_rank);
            mProfileImage = (PlayerTileView)view.findViewById(R.id.image_profile);
            // The padding is applied only when the layout actually contains the profile tile.
            if (mProfileImage != null)
            {
                mProfileImage.setFBImagePadding(R.dimen.dimen_1dp);
            }
            mRankImage = (ImageView)view.findViewById(R.id.image_rank);
        }

    }
}
