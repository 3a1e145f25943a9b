/*
 * Hosts the trophy case ViewPager and a row of clickable indicator dots, one per page. populate
 * installs the adapter and a page listener and builds the dots, and from then on the listener
 * calls refreshPage on each page change so the dot for the current page is highlighted. Tapping a
 * dot moves the pager to that page.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;

public class TournamentTrophyCaseView extends LinearLayout {

    /**
     * Package visible so code in the same package, such as TrophyCaseViewPagerListener, can work
     * with it; it is set in onFinishInflate, so populate must run after inflation.
     */
    ViewPager mViewPager;
    private LinearLayout mPageIndicator;
    private Drawable mIndicatorSelectedDrawable;
    Drawable mIndicatorUnselectedDrawable;
    /**
     * One dot per adapter page, built by populate; until then it is null, and refreshPage returns
     * early.
     */
    ImageView[] mPageIndicatorDotArray;
    /**
     * Index of the highlighted dot; dot taps use it to clear the old dot before the page changes.
     */
    int mCurrentPage = 0;

    public TournamentTrophyCaseView(Context context) {
        super(context);
    }

    public TournamentTrophyCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TournamentTrophyCaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Display a profile view to the user, populated with a given adapter.
     *
     * @param trophyCaseAdapter ensure that this adapter is not null!
     */
    public void populate(TournamentTrophyCaseAdapter trophyCaseAdapter) {
        mViewPager.setAdapter(trophyCaseAdapter);
        mViewPager.setOnPageChangeListener(new TrophyCaseViewPagerListener(this));
        mPageIndicator = (LinearLayout) findViewById(R.id.trophy_case_page_indicator);
        // The dot count is fixed from the adapter's count at this moment, so calling populate
        // again is the only way to match a later change in the page count.
        mPageIndicatorDotArray = new ImageView[mViewPager.getAdapter().getCount()];

        Resources res = getResources();
        int topPadding = res.getDimensionPixelSize(R.dimen.dimen_6dp);
        int bottomPadding = res.getDimensionPixelSize(R.dimen.dimen_1dp);
        int sidePadding = res.getDimensionPixelSize(R.dimen.dimen_2dp);
        int width = res.getDimensionPixelSize(R.dimen.dimen_8dp);
        int height = res.getDimensionPixelSize(R.dimen.dimen_11dp);
        // Every dot shares this one params object and the same padding, so all dots are the same
        // size.
        final LinearLayout.LayoutParams iconLayoutParams =
                new LinearLayout.LayoutParams(width, height);

        mPageIndicator.removeAllViews();
        for (int i = 0; i < mPageIndicatorDotArray.length; i++) {
            final int pageNum = i;
            ImageView indicatorDot = new ImageView(ScrambleApplication.getInstance());
            indicatorDot.setLayoutParams(iconLayoutParams);
            indicatorDot.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
            indicatorDot.setImageDrawable(i == 0 ? mIndicatorSelectedDrawable : mIndicatorUnselectedDrawable);
            indicatorDot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the page changes, the old dot is cleared here, because refreshPage,
                    // which then runs through the page listener, clears only the dots next to the
                    // new page; a jump from page 0 to page 3 would otherwise leave dot 0 lit.
                    if (pageNum != mCurrentPage) {
                        mPageIndicatorDotArray[mCurrentPage].setImageDrawable(mIndicatorUnselectedDrawable);
                        mViewPager.setCurrentItem(pageNum);
                    }
                }
            });

            mPageIndicatorDotArray[i] = indicatorDot;
            mPageIndicator.addView(indicatorDot);
        }

        // Highlights the first dot; with zero pages the bounds check in refreshPage makes this do
        // nothing.
        refreshPage(0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewPager = (ViewPager) findViewById(R.id.trophy_case_view_pager);


        // Yellow marks the selected dot and white the others; both are loaded with a null theme.
        mIndicatorSelectedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle_solid_yellow, null);
        mIndicatorUnselectedDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle_solid_white, null);
    }

    /**
     * Returns at once if no adapter is set, no dots exist or the position is out of range;
     * otherwise it clears only the dots directly before and after the new position, because a
     * swipe moves by one page. For position 2 of 4, dots 1 and 3 turn white and dot 2 turns
     * yellow.
     */
    final void refreshPage(int position) {
        if (mViewPager.getAdapter() == null ||
                mPageIndicatorDotArray == null ||
                mPageIndicatorDotArray.length <= position) {
            return;
        }

        if (position > 0) {
            mPageIndicatorDotArray[position - 1].setImageDrawable(
                    mIndicatorUnselectedDrawable);
        }

        if (position < mViewPager.getAdapter().getCount() - 1) {
            mPageIndicatorDotArray[position + 1].setImageDrawable(
                    mIndicatorUnselectedDrawable);
        }

        mPageIndicatorDotArray[position].setImageDrawable(
                mIndicatorSelectedDrawable);
        mCurrentPage = position;
    }
}
