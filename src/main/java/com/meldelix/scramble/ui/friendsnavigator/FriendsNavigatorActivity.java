/*
 * Hosts a tabbed pager of FriendsNavigatorFragment pages, either for the signed-in user or for
 * another user named in the launching intent. onCreate reads the target user and options from
 * intent extras and decides the tab list. It then wires the ViewPager to FriendTabPagerAdapter and
 * the tab strip, and the adapter builds one fragment per entry in mTabTypes from the same stored
 * fields. Dialog callbacks for id 156 rebuild every page, and onClose hands any game result to the
 * application before finishing.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.common.ChallengeFriendActivity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendsNavigatorActivity extends ChallengeFriendActivity {

    String mUserZid;
    String mUserFbid;
    String mUserName;
    String mFirstName;
    String mLastName;
    String mImage;
    long mUserId;

    /**
     * Passed unchanged to every page fragment; defaults to 0 when the extra is absent.
     */
    int mDepth;

    String mCameFrom;

    boolean mCreateGameOnClick;

    /**
     * Ordered tab kinds: pager position i shows mTabTypes.get(i), so this list defines both the
     * page count and the page titles.
     */
    List<FriendsNavigatorFragment.OpponentType> mTabTypes;

    boolean mShowInvitableFriends;
    private boolean mIsSearch;
    private boolean mIsCurrentUser;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private FriendTabPagerAdapter mTabAdapter;

    @Override
    public int getActivityLayoutId() {
        return R.layout.friends_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
        final Intent intent = getIntent();
        final int defaultTab = intent.getIntExtra("opponent_type", FriendsNavigatorFragment.OpponentType.RecentOpponents.ordinal());
        mUserName = intent.getStringExtra("name");
        mFirstName = intent.getStringExtra("first_name");
        mLastName = intent.getStringExtra("last_name");
        mImage = intent.getStringExtra("gwf_image_url");
        // Without a user_id extra the screen shows the current user, which makes mIsCurrentUser
        // true.
        mUserId = intent.getLongExtra("user_id", currentUserId);
        mUserZid = intent.getStringExtra("z_id");
        mUserFbid = intent.getStringExtra("fbid");
        mIsSearch = intent.getBooleanExtra("is_search", false);
        mShowInvitableFriends = intent.getBooleanExtra("show_invitable_friends", false);
        mDepth = intent.getIntExtra("depth", 0);
        mCameFrom = intent.getStringExtra("came_from");
        mCreateGameOnClick = intent.getBooleanExtra("create_game_on_click", false);
        mIsCurrentUser = mUserId == currentUserId;

        // Search takes precedence and gives a single Search tab; the current user gets Recent
        // Opponents then Friends; any other user gets only Friends.
        mTabTypes = new ArrayList<FriendsNavigatorFragment.OpponentType>();
        if (mIsSearch) {
            mTabTypes.add(FriendsNavigatorFragment.OpponentType.Search);
        } else if (mIsCurrentUser) {
            mTabTypes.add(FriendsNavigatorFragment.OpponentType.RecentOpponents);
            mTabTypes.add(FriendsNavigatorFragment.OpponentType.Friends);
        } else {
            mTabTypes.add(FriendsNavigatorFragment.OpponentType.Friends);
        }

        setContentView(getActivityLayoutId());

        mTabs = (PagerSlidingTabStrip) findViewById(R.id.friends_activity_tabs);
        mViewPager = (ViewPager) findViewById(R.id.friends_activity_pager);
        // Keeps up to two pages on each side alive, so with at most two tabs neither fragment is
        // destroyed when swiping.
        mViewPager.setOffscreenPageLimit(2);

        mTabs.setShouldExpand(true);
        mTabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        mTabs.setIndicatorBottomMargin(0.0F);
        mTabs.setDividerColorResource(R.color.new_divider_color);
        mTabs.setTabPaddingLeftRight(UiUtils.dpToPx(this, 10));
        mTabs.setIndicatorHeight(UiUtils.dpToPx(this, 3));

        mTabAdapter = new FriendTabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabAdapter);
        mTabs.setViewPager(mViewPager);
        // The strip is shown only in the two-tab case; with a single tab it is removed from the
        // layout.
        mTabs.setVisibility(mIsCurrentUser && !mIsSearch ? View.VISIBLE : View.GONE);
        // The opponent_type extra, an OpponentType ordinal defaulting to RecentOpponents, is used
        // directly as the starting page position.
        mViewPager.setCurrentItem(defaultTab);

        // Stores the same comparison as mIsCurrentUser in the inherited mIsDisplayingCurrentUser
        // field.
        mIsDisplayingCurrentUser = currentUserId == mUserId;

    }

    /**
     * Pages come from the pager adapter, so the base class's single-fragment loading does nothing
     * here and newFragment returns null.
     */
    @Override
    public void loadInitialFragment() {
        // No-op
    }

    @Override
    public BaseFragment newFragment() {
        return null;
    }

    /**
     * The current user sees the game start title; another user with no name falls back to the
     * generic friends header; otherwise the name is formatted into the title.
     */
    @Override
    public String getActionBarTitle() {
        if (mIsCurrentUser) {
            return getResources().getString(R.string.game_start_title);
        } else {
            if (TextUtils.isEmpty(mUserName)) {
                return getResources().getString(R.string.friend_navigator_header_friends);
            } else {
                return getResources().getString(R.string.friend_navigator_title_other, mUserName);
            }
        }
    }

    /**
     * When setResultWithGame returns true, the game start screen is launched first; finish runs in
     * both cases.
     */
    public void onClose(boolean setResult, GameManager gm) {
        if (ScrambleApplication.getInstance().setResultWithGame(this, setResult, gm)) {
            startActivity(new Intent(FriendsNavigatorActivity.this, GameStartActivity.class));
        }
        finish();
    }

    @Override
    public void onPositiveButtonClicked(int id, String tag) {
        switch (id) {
            // Both confirming and cancelling dialog 156 call notifyDataSetChanged, which recreates
            // every page because getItemPosition returns POSITION_NONE.
            case 156:
                mTabAdapter.notifyDataSetChanged();
                break;
            default:
                super.onPositiveButtonClicked(id, tag);
                break;
        }
    }

    @Override
    public void onDialogCanceled(int id, String tag, boolean buttonPressed) {
        switch (id) {
            case 156:
                mTabAdapter.notifyDataSetChanged();
                break;
            default:
                super.onDialogCanceled(id, tag, buttonPressed);
                break;
        }
    }

    /**
     * Creates each page from the activity's current fields, so those fields must be set before
     * setAdapter is called in onCreate.
     */
    public class FriendTabPagerAdapter extends FragmentStatePagerAdapter {

        public FriendTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the same user and options and differs only in tab type; the twelfth
            // argument is always false from this screen.
            FriendsNavigatorFragment fragment = FriendsNavigatorFragment.newInstance(mTabTypes.get(position),
                    mUserId, mUserZid, mUserFbid, mUserName, mFirstName,
                    mLastName, mImage, mDepth, mCreateGameOnClick,
                    mShowInvitableFriends, false, mCameFrom);

            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabTypes.get(position).mDisplayStringResource);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone forces the pager to discard and rebuild all pages
            // on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

}
