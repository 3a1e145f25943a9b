package com.meldelix.scramble.ui.userprofile;

import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.paid.R;

import java.util.List;

/**
 * Holds the trophy views of one page, allowing a ViewPager with 2 TrophyViews per page.
 */
public class TournamentTrophyCaseViewHolder {
    /**
     * Changing this also requires adding a matching view id in the constructor; otherwise
     * updateView dereferences a null array slot.
     */
    public static final int VIEWS_PER_PAGE = 2;

    private final TournamentTrophyView[] mTournamentTrophyView;
    private final List<Pair<TournamentTable, Integer>> mTrophyCaseData;
    private final long mUserLevel;
    private final ViewGroup mRootView;

    public TournamentTrophyCaseViewHolder(View rootView, List<Pair<TournamentTable, Integer>> trophyCaseData, long userLevel) {
        mRootView = (ViewGroup) rootView;
        mTrophyCaseData = trophyCaseData;
        mUserLevel = userLevel;

        mTournamentTrophyView = new TournamentTrophyView[VIEWS_PER_PAGE];
        mTournamentTrophyView[0] = (TournamentTrophyView) mRootView.findViewById(R.id.trophy_view_1);
        mTournamentTrophyView[1] = (TournamentTrophyView) mRootView.findViewById(R.id.trophy_view_2);
    }

    public void updateView(int position) {

        for (int i = 0; i < VIEWS_PER_PAGE; i++) {
            // Maps the page and slot to a data index, e.g. page 3, slot 1 gives 3 * 2 + 1 = 7.
            int trophyNumber = (position * VIEWS_PER_PAGE) + i;

            if (trophyNumber >= mTrophyCaseData.size()) {
                // We are out of trophy data to populate the page.
                // Set the trophies to be invisible.
                mTournamentTrophyView[i].setVisibility(View.GONE);
            } else {
                // The trophy data may not be available. If it is not, hide the trophy
                // and wait to update it when we get the data.
                TournamentTable table = mTrophyCaseData.get(trophyNumber).first;
                // A slot hidden earlier stays GONE until its table arrives.
                if (table != null) {
                    // The win count is unboxed, so a null second value throws here.
                    mTournamentTrophyView[i].update(table, mTrophyCaseData.get(trophyNumber).second.intValue(), mUserLevel);
                    mTournamentTrophyView[i].setVisibility(View.VISIBLE);
                } else {
                    mTournamentTrophyView[i].setVisibility(View.GONE);
                }
            }
        }
    }
}
