/*
 * Bridges ViewPager page changes to the trophy case view: each selected page refreshes the
 * indicator dots and logs an analytics count. Scroll progress and scroll state changes are
 * ignored.
 */
package com.meldelix.scramble.ui.userprofile;

import android.support.v4.view.ViewPager;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;

class TrophyCaseViewPagerListener implements ViewPager.OnPageChangeListener {

    final TournamentTrophyCaseView trophyCaseView;

    TrophyCaseViewPagerListener(TournamentTrophyCaseView trophyCaseView) {
        this.trophyCaseView = trophyCaseView;
    }

    @Override
    public void onPageScrolled(int position,
            float positionOffset, int positionOffsetPixels) {
        // don't care
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for pager moves started by dot taps, so the indicator and the
        // "next_page" count both follow every page change, whatever started it.
        trophyCaseView.refreshPage(position);
        Services.getAnalytics().count(
                ZtCounter.FLOWS,
                ZtKingdom.USER_PROFILE,
                "next_page",
                ZtClass.CLICK,
                null, null, 0L, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //don't care
    }

}
