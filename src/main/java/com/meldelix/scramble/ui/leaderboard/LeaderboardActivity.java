/*
 * Sets up a three-page ViewPager of leaderboard fragments, keeps one board subtype for the whole
 * screen and pushes it to the page in view, both when a page is selected and when a footer button
 * changes it. The adapter keeps a position-to-fragment map so the activity can reach live pages.
 * Subclasses can replace the layout, the setup in initCreate and the fragment type through
 * newFragment. Each follow-up method sets its result code and finishes.
 */
package com.meldelix.scramble.ui.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldelix.scramble.LeaderboardNames;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The weekly social leaderboard: one LeaderboardFragment page per period (last week, this week, all
 * time), and footer buttons switching every page between the game-score board (subtype 0) and the
 * cumulative board (subtype 1). Opened from the game list for result; the result codes 2 to 5 ask the
 * game list for a follow-up action (smart match, create-game drop-down, friends tab, recent opponents).
 */
public class LeaderboardActivity extends BaseActivity {
    /**
     * Codes start at 2, clear of Activity.RESULT_CANCELED (0) and RESULT_OK (-1), which the caller
     * can also receive.
     */
    public static final int RESULT_CREATE_SMART_MATCH = 2;
    public static final int RESULT_SHOW_CREATE_DROP_DOWN = 3;
    public static final int RESULT_SHOW_FRIEND_NAVIGATION = 4;
    public static final int RESULT_SHOW_CREATE_GAME_FRIENDS = 5;

    protected WeeklyLeaderboardContainerAdapter mTabAdapter;
    protected ViewPager mViewPager;
    protected TextView mLeaderboardDescriptionView;
    protected TextView mLeaderboardResetTimeView;
    protected View mFooterLeftToggleButton;
    protected View mFooterRightToggleButton;
    /**
     * 0 is the game-score board and 1 the cumulative board; other pages receive it when they are
     * next selected.
     */
    protected int mBoardSubTypeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout from an overriding getLayoutResId must still contain every id looked up here
        // and in initCreate, or findViewById returns null and the setOnClickListener calls throw.
        setContentView(getLayoutResId());
        // Bound before initCreate, which subclasses use to fill the description.
        mLeaderboardDescriptionView = (TextView) findViewById(R.id.leaderboard_description);
        mLeaderboardResetTimeView = (TextView) findViewById(R.id.leaderboard_reset_time);
        initCreate();
    }

    protected int getLayoutResId() {
        return R.layout.leaderboard_activity;
    }

    protected void initCreate() {
        // The adapter must exist before initViewPager, which binds it and reads its count.
        mTabAdapter = new WeeklyLeaderboardContainerAdapter(this, getSupportFragmentManager());
        mViewPager = initViewPager();
        mFooterLeftToggleButton = findViewById(R.id.leaderboard_footer_left_button);
        mFooterLeftToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFooterLeftButton();
            }
        });
        mFooterRightToggleButton = findViewById(R.id.leaderboard_footer_right_button);
        mFooterRightToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFooterRightButton();
            }
        });
        // Starts on subtype 0 with the left button pressed; the right button keeps the background
        // from the layout.
        mBoardSubTypeSelected = 0;
        mFooterLeftToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_left_button_pressed_background);
        mLeaderboardDescriptionView.setText(R.string.swf_txt_weekly_leaderboard_header_title);
    }

    /**
     * A page's fragment, before its arguments are set; the pager adapter supplies every page.
     */
    @Override
    protected LeaderboardFragment newFragment() {
        return new LeaderboardFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.swf_txt_weekly_leaderboard_header_title);
    }

    /**
     * Binds the pager to mTabAdapter and opens it on the middle page (the current period).
     */
    protected ViewPager initViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.leaderboard_view_pager);
        viewPager.setAdapter(mTabAdapter);
        // A limit of getCount() (3) keeps all pages alive, so getCreatedFragment finds any page
        // once it has been created.
        viewPager.setOffscreenPageLimit(mTabAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onListenerPageSelected(position);
            }
        });
        // (3 - 1) / 2 = 1, the this-week page, which is the only one that fetches as soon as its
        // view is created.
        viewPager.setCurrentItem((mTabAdapter.getCount() - 1) / 2);
        return viewPager;
    }

    protected void onListenerPageSelected(int position) {
        if (mTabAdapter != null) {
            // A page not yet instantiated returns null and is skipped.
            LeaderboardFragment fragment = mTabAdapter.getCreatedFragment(position);
            if (fragment != null) {
                fragment.notifyPageSelected(mBoardSubTypeSelected);
            }
        }
    }

    protected void onClickFooterLeftButton() {
        onSubTabClicked(0);
    }

    protected void onClickFooterRightButton() {
        onSubTabClicked(1);
    }

    protected void onSubTabClicked(int subTypeClicked) {
        // A click on the subtype already selected, or one before setup, does nothing.
        if (mBoardSubTypeSelected == subTypeClicked || mTabAdapter == null || mViewPager == null) {
            return;
        }
        LeaderboardFragment currentFragment = mTabAdapter.getCreatedFragment(mViewPager.getCurrentItem());
        // Only the page in view is checked; while it refreshes the click is dropped and the
        // buttons and subtype stay as they were.
        if (currentFragment == null || currentFragment.isRefreshingUI()) {
            return;
        }
        // Each button gets its pressed background only when its own subtype is chosen; clicking 1
        // sets the left to normal and the right to pressed.
        mFooterLeftToggleButton.setBackgroundResource(subTypeClicked == 0
                ? R.drawable.leaderboard_footer_left_button_pressed_background : R.drawable.leaderboard_footer_left_button_background);
        mFooterRightToggleButton.setBackgroundResource(subTypeClicked == 1
                ? R.drawable.leaderboard_footer_right_button_pressed_background : R.drawable.leaderboard_footer_right_button_background);
        mBoardSubTypeSelected = subTypeClicked;
        // Only the current page is told here; the rest pick up mBoardSubTypeSelected through
        // onListenerPageSelected.
        currentFragment.notifyBoardSubTypeChanged(mBoardSubTypeSelected);
    }

    public void updateLeaderboardResetTime(long endTime) {
        if (mLeaderboardResetTimeView != null) {
            // endTime is epoch milliseconds, shown in the device's medium date format inside the
            // leaderboard_resets_on string.
            mLeaderboardResetTimeView.setText(getResources().getString(R.string.leaderboard_resets_on,
                    android.text.format.DateFormat.getMediumDateFormat(this).format(new java.util.Date(endTime))));
        }
    }

    public void performCreateSmartMatch() {
        finishWithResult(RESULT_CREATE_SMART_MATCH);
    }

    public void showGameListCreateGameDropDown() {
        finishWithResult(RESULT_SHOW_CREATE_DROP_DOWN);
    }

    public void showGameListFriendNavigation() {
        finishWithResult(RESULT_SHOW_FRIEND_NAVIGATION);
    }

    public void showCreateGameFriends() {
        finishWithResult(RESULT_SHOW_CREATE_GAME_FRIENDS);
    }

    private void finishWithResult(int resultCode) {
        // No data intent is set; the caller reads only the result code.
        setResult(resultCode);
        finish();
    }

    /**
     * One page per period. Created pages are kept by position so the activity can reach them.
     */
    public static class WeeklyLeaderboardContainerAdapter extends FragmentPagerAdapter {
        private final LeaderboardActivity mActivity;
        /**
         * Filled by getItem and instantiateItem and emptied by destroyItem, so it holds only pages
         * the pager has live.
         */
        protected final Map<Integer, LeaderboardFragment> mPageReferenceMap = new HashMap<Integer, LeaderboardFragment>();

        public WeeklyLeaderboardContainerAdapter(LeaderboardActivity activity, FragmentManager fm) {
            super(fm);
            mActivity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            String[] names;
            // Position 0 is last week, 2 is all time, and 1 (or any other value) is this week.
            switch (position) {
                case 0:
                    names = LeaderboardNames.LAST_WEEK_LEADERBOARD_IDS;
                    break;
                case 2:
                    names = LeaderboardNames.ALL_TIME_LEADERBOARD_IDS;
                    break;
                default:
                    names = LeaderboardNames.LEADERBOARD_IDS;
                    break;
            }
            Bundle args = new Bundle();
            args.putStringArray(LeaderboardFragment.KEY_PARAM_LEADERBOARD_NAMES, names);
            // Only the middle page fetches when its view is created.
            args.putBoolean(LeaderboardFragment.KEY_PARAM_FETCH_ON_CREATE_VIEW, position == 1);
            LeaderboardFragment fragment = mActivity.newFragment();
            fragment.setArguments(args);
            mPageReferenceMap.put(Integer.valueOf(position), fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            // A fragment restored by the FragmentManager does not pass through getItem.
            Object item = super.instantiateItem(container, position);
            // Only LeaderboardFragment items are recorded, so getCreatedFragment can return them
            // without a cast.
            if (item instanceof LeaderboardFragment) {
                mPageReferenceMap.put(Integer.valueOf(position), (LeaderboardFragment) item);
            }
            return item;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            // Removed before the super call, so getCreatedFragment no longer returns a page being
            // destroyed.
            mPageReferenceMap.remove(Integer.valueOf(position));
            super.destroyItem(container, position, object);
        }

        public LeaderboardFragment getCreatedFragment(int position) {
            return mPageReferenceMap.get(Integer.valueOf(position));
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match the switches in getItem and getPageTitle and the middle start
            // page.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position mapping as getItem, so each tab title matches its boards.
            switch (position) {
                case 0:
                    return mActivity.getString(R.string.leaderboard_tab_last_week);
                case 2:
                    return mActivity.getString(R.string.leaderboard_tab_all_time);
                default:
                    return mActivity.getString(R.string.leaderboard_tab_this_week);
            }
        }
    }
}
