/*
 * Feeds a ViewPager with trophy case pages made from a list of tournament table and count pairs.
 * The page count is half the list size rounded up. Pages removed by the pager go onto a stack and
 * are reused later, and each reused page brings back the view holder stored in its tag, which
 * draws the content for a given position.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The given list is kept as the same reference rather than copied, and every view holder gets that
 * same list, so changes the caller makes later show up on newly drawn pages.
 */
public class TournamentTrophyCaseAdapter extends PagerAdapter {

    private Stack<View> mRecycledViews;
    private Context mContext;
    private List<Pair<TournamentTable, Integer>> mTrophyData;
    private long mUserLevel;

    /**
     * A null dataSet becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public TournamentTrophyCaseAdapter(long userLevel, Context context, List<Pair<TournamentTable, Integer>> dataSet) {
        mContext = context;
        mUserLevel = userLevel;
        mRecycledViews = new Stack<View>();
        if (dataSet != null) {
            mTrophyData = dataSet;
        } else {
            mTrophyData = new ArrayList<Pair<TournamentTable, Integer>>();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // we don't need to check anything, as each item is only one view.
        return view == object;
    }

    @Override
    public int getCount() {
        // Rounds up, so a last page that is only partly filled still gets shown: 5 entries give
        // ceil(2.5) = 3 pages, 4 give 2 and 0 give 0.
        return ((int) Math.ceil((float) mTrophyData.size() / 2f));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View trophyCaseViewContainer;
        TournamentTrophyCaseViewHolder viewHolder;
        // A new page and holder are created only when the recycle stack is empty; otherwise the
        // most recently removed page is reused, since the stack gives back the last one pushed.
        if (mRecycledViews.empty()) {
            trophyCaseViewContainer = LayoutInflater.from(ScrambleApplication.getInstance())
                                            .inflate(R.layout.tournament_trophy_case_container, null, false);
            viewHolder = new TournamentTrophyCaseViewHolder(trophyCaseViewContainer, mTrophyData, mUserLevel);
            trophyCaseViewContainer.setTag(viewHolder);
        } else {
            trophyCaseViewContainer = mRecycledViews.pop();
            viewHolder = (TournamentTrophyCaseViewHolder) trophyCaseViewContainer.getTag();
        }

        // Always rebinds for the requested position, because a recycled page may still show
        // content from another position.
        viewHolder.updateView(position);

        container.addView(trophyCaseViewContainer);
        // The view itself serves as the page key, which is why isViewFromObject can compare by
        // identity.
        return trophyCaseViewContainer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed page is pushed for reuse; it is only added to a container again in
        // instantiateItem.
        mRecycledViews.push(view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page returns the same title, whatever its position.
        return mContext.getResources().getString(R.string.tournament_leaderboards_trophy_case_title);
    }
}
