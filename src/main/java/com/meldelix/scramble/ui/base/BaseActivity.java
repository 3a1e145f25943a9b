/*
 * Base for the app's activities. Lifecycle callbacks start and end analytics sessions, leave
 * crash-report breadcrumbs, cancel background sync while the activity is in front and schedule it
 * again on pause, and forward resume and pause to the ad manager. Fragments live in one container:
 * a root fragment created through the abstract newFragment, plus overlay fragments that
 * showFragment adds and dismissFragment removes. Every attached fragment is tracked by weak
 * reference, so alert-dialog button callbacks reach each fragment that implements the dialog
 * listener. setContentView also builds a custom action bar with a title that acts as back and an
 * optional chat button.
 */
package com.meldelix.scramble.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.AlertDialogListener;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

abstract public class BaseActivity extends ActionBarActivity implements WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener, AlertDialogListener {
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();
    /**
     * Filled by onAttachFragment and never cleared there; weak references let detached fragments
     * be collected, and getAllFragments prunes cleared entries. All access synchronizes on the
     * list itself.
     */
    private final List<WeakReference<Fragment>> mFragments = new ArrayList<WeakReference<Fragment>>();

    protected ViewGroup mActionBarView;
    protected View mActionBarTitleContainer;
    protected TextView mActionBarTitle;
    /**
     * Set first thing in onDestroy and read by onBackPressed through wasActivityDestroyed.
     */
    protected boolean mWasDestroyed;

    /**
     * One shared instance, run directly or posted to the UI thread by
     * executePendingTransactionsSafe.
     */
    private final Runnable mExecutePendingTransactionsRunnable = new Runnable() {
        @Override
        public void run() {
            getSupportFragmentManager().executePendingTransactions();
        }
    };

    /**
     * When true, onResume cancels background sync and onPause schedules it, so the sync service
     * runs only while no such activity is in front.
     */
    protected boolean shouldScheduleSyncInBackground() {
        return true;
    }

    protected boolean shouldUpdateAssetManagerStatus() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this overload builds the action bar, and it does so after the layout is set.
        super.setContentView(layoutResID);

        setupActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoginUtils sees every result first; the normal dispatch, which reaches fragments, runs
        // only for results it does not handle.
        if (!LoginUtils.handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics keeps the latest value per key, so crash reports show the last activity
        // class created, resumed, paused and destroyed.
        Crashlytics.setString("last-activity-created", getClass().getName());
    }

    public boolean wasActivityDestroyed() {
        return mWasDestroyed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so a session spans the time the activity is visible.
        Services.getAnalytics().startSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Services.getAnalytics().endSession();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so anything that runs during teardown already sees the
        // activity as destroyed.
        mWasDestroyed = true;

        Crashlytics.setString("last-activity-destroyed", getClass().getName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Crashlytics.setString("last-activity-resumed", getClass().getName());

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (shouldScheduleSyncInBackground()) {
            // Cancel background sync service in case it is running.
            WFSyncServiceManager.getInstance().cancelSyncInBackground(this);
        }

        ScrambleApplication.getAdManager().onResume(this);

        // Runs on every resume of every subclass.
        ManagerRegistry.getAuthSession().clearSession();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Services.getAnalytics().recordMemoryWarning();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Crashlytics.setString("last-activity-paused", getClass().getName());

        if (shouldScheduleSyncInBackground()) {
            // Paired with the cancel in onResume.
            WFSyncServiceManager.getInstance().scheduleSync(this);
        }

        ScrambleApplication.getAdManager().onPause(this);
    }

    @Override
    public void onBackPressed() {

        // Ignore back presses while the activity is finishing or already destroyed.
        if (!wasActivityDestroyed() && !isFinishing()) {
            // The fragment in the container gets the press first; the default handling runs only
            // when there is none or it returns false.
            BaseFragment fragment = getTopFragment();

            if (fragment == null || !fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        synchronized(mFragments) {
            // A new entry is added on each attach, so the same fragment attaching again gets
            // another entry.
            mFragments.add(new WeakReference<Fragment>(fragment));
        }
    }

    protected BaseFragment getTopFragment() {
        // The cast throws ClassCastException if the container holds a fragment that is not a
        // BaseFragment; null passes through.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /**
     * Executes pending fragment transactions, retrying on the UI thread if that fails here.
     */
    protected void executePendingTransactionsSafe() {
        // This can fail with IllegalStateException and we want to avoid crashing
        try {
            // run on this thread
            mExecutePendingTransactionsRunnable.run();
        } catch (IllegalStateException e) {
            // run on main thread
            ThreadUtils.runOnUiThread(mExecutePendingTransactionsRunnable);
        }
    }

    /**
     * Prefers the container's fragment when it is an instance of clazz. Otherwise it returns the
     * first tracked fragment of that type in attach order, or null.
     */
    public BaseFragment getTopFragment(Class<?> clazz) {
        BaseFragment baseFragment = getTopFragment();
        if (baseFragment != null && clazz.isInstance(baseFragment)) {
            return baseFragment;
        }

        // There wasn't a top fragment match. Look for a matching fragment among the attached fragments.
        return (BaseFragment) findFragmentByClass(clazz);
    }

    protected void loadInitialFragment() {
        BaseFragment fragment = getRootFragment();
        if (fragment == null) {
            // Built only when no fragment carries the root tag, so a fragment the fragment manager
            // restored under that tag is kept instead of duplicated.
            fragment = newFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContainerId(), fragment, getRootFragmentTag())
                    .commit();

            // Runs the commit at once so getRootFragment and getTopFragment can find the fragment
            // as soon as this returns.
            executePendingTransactionsSafe();
        }

    }

    private String getRootFragmentTag() {
        // A subclass named MainActivity gets "MainActivity-RootFragment", so each activity class
        // has its own tag.
        return this.getClass().getSimpleName() + "-RootFragment";
    }

    abstract protected BaseFragment newFragment();

    protected int getFragmentContainerId() {
        // The default container is the window's content view; the root fragment and all shown
        // fragments go here.
        return android.R.id.content;
    }

    protected BaseFragment getRootFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentByTag(getRootFragmentTag());
    }

    protected int getActivityLayoutId() {
        return R.layout.fragment_container_activity;
    }


    public void showFragment(BaseFragment baseFragment, int animIn, int animOut) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Both animations must be given; -1 for either one keeps the default transition.
        if (animIn != -1 && animOut != -1) {
            ft.setCustomAnimations(animIn, animOut);
        }

        // Exceptions are swallowed, so a missing action bar does not stop the fragment from
        // showing.
        if (baseFragment.shouldHideActionBar())
        {
            try {
                // Hide the ActionBar.
                getSupportActionBar().hide();
            } catch (Exception ignored) {
            }
        }

        // The fragment is added on top of what the container holds, not in place of it. Allowing
        // state loss lets this run after state is saved, at the cost of the change possibly not
        // being restored.
        ft.add(getFragmentContainerId(), baseFragment).commitAllowingStateLoss();

        executePendingTransactionsSafe();
    }

    public void showFragment(BaseFragment baseFragment) {
        showFragment(baseFragment, -1, -1);
    }

    public void dismissFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Mirrors showFragment, so the action bar returns when a fragment that hid it goes
            // away.
            if (baseFragment.shouldHideActionBar())
            {
                try {
                    // Show the ActionBar.
                    getSupportActionBar().show();
                } catch (Exception ignored) {
                }
            }

            // Null is ignored; removal follows the same state-loss rule as showFragment.
            ft.remove(baseFragment).commitAllowingStateLoss();

            executePendingTransactionsSafe();
        }
    }

    /**
     * Gets all Fragments that are currently referenced in this Activity, dropping cleared references.
     * @return
     *      a list of the Fragments referenced by this Activity
     */
    private List<Fragment> getAllFragments() {
        // A copy is returned so callers can call into fragments without holding the lock.
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<WeakReference<Fragment>> listToRemove = new ArrayList<WeakReference<Fragment>>();
        synchronized(mFragments) {
            for(WeakReference<Fragment> fragmentRef : mFragments) {
                Fragment baseFragment = fragmentRef.get();
                if(baseFragment == null) {
                    // Weak reference has been cleared. Add it to the list to be removed.
                    listToRemove.add(fragmentRef);
                } else {
                    fragments.add(baseFragment);
                }
            }

            // After looping through the list of fragments, remove all dirty references.
            mFragments.removeAll(listToRemove);
        }

        return fragments;
    }

    public Fragment findFragmentByClass(Class<?> aClass) {
        synchronized(mFragments) {
            for(WeakReference<Fragment> fragmentRef : mFragments) {
                Fragment fragment = fragmentRef.get();
                // isInstance is false for null, so cleared references are skipped here; only
                // getAllFragments prunes them.
                if (aClass.isInstance(fragment)) {
                    return fragment;
                }
            }
        }

        return null;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, String tag) {
        // Every listening fragment gets every click; fragments tell dialogs apart by request code
        // and tag.
        for(Fragment fragment : getAllFragments()) {
            if(fragment instanceof WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) {
                ((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener)fragment).onPositiveButtonClicked(requestCode, tag);
            }
        }
    }

    /** The framework's alert dialogs answer here; their id goes on as the request code. */
    @Override
    public void onConfirmed(int dialogId) {
        // The tag is null on this path, so fragments can tell these dialogs apart only by id.
        onPositiveButtonClicked(dialogId, null);
    }

    @Override
    public void onCancelled(int dialogId) {
        // A cancel is reported as a negative button click, not through onDialogCanceled.
        onNegativeButtonClicked(dialogId, null);
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, String tag) {
        for(Fragment fragment : getAllFragments()) {
            if(fragment instanceof WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) {
                ((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener)fragment).onNeutralButtonClicked(requestCode, tag);
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, String tag) {
        for(Fragment fragment : getAllFragments()) {
            if(fragment instanceof WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) {
                ((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener)fragment).onNegativeButtonClicked(requestCode, tag);
            }
        }
    }

    @Override
    public void onDialogCanceled(int requestCode, String tag, boolean resultGiven) {
        for(Fragment fragment : getAllFragments()) {
            if(fragment instanceof WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener) {
                ((WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener)fragment).onDialogCanceled(requestCode, tag, resultGiven);
            }
        }
    }

    /**
     * Hides the support ActionBar, if there is one.
     */
    @SuppressLint("NewApi")
    public void attemptHideSupportActionBar() {
        // Any exception is swallowed, so a failure part-way leaves the bar partly configured.
        try {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
                actionBar.setBackgroundDrawable((Drawable) null);

                actionBar.setDisplayOptions(16);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        } catch (Exception ex) {
        }
    }


    protected int getActionBarLayout() {
        return R.layout.action_bar_default;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));

            actionBar.setDisplayOptions(16);
            actionBar.setDisplayShowHomeEnabled(false);


            // Inflated with no parent; setCustomView attaches it below.
            mActionBarView = (ViewGroup) LayoutInflater.from(this).inflate(getActionBarLayout(), null);

            mActionBarTitleContainer = mActionBarView.findViewById(R.id.action_bar_title_layout);
            mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.action_bar_title_text);

            mActionBarTitleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title area behaves like the back key, including the top
                    // fragment's chance to consume it.
                    onBackPressed();
                }
            });

            actionBar.setCustomView(mActionBarView);

            // Assumes the custom view ends up inside a Toolbar, and the cast throws otherwise.
            // Padding and content insets are zeroed so the custom view spans the full bar.
            final Toolbar parent = (Toolbar) mActionBarView.getParent();
            parent.setPadding(0, 0, 0, 0);
            parent.setContentInsetsAbsolute(0, 0);

            // mActionBarTitle is set only here, so refreshActionBarTitle needs this setup to have
            // run with an action bar present.
            refreshActionBarTitle();
        }
    }

    public void refreshActionBarTitle() {
        // Call again whenever getActionBarTitle's result changes.
        mActionBarTitle.setText(getActionBarTitle());
    }

    /**
     * Empty by default; subclasses override it to name the screen.
     */
    public String getActionBarTitle() {
        return "";
    }

    public void configureChat( final boolean areButtonsEnabled) {
        int numUnreadMessages = 0;
        // The button is looked up in the activity's whole view tree; nothing happens if it is
        // missing.
        TextView chatButton = (TextView)findViewById(R.id.action_bar_chat_button);
        if (chatButton != null) {
            if (shouldShowChatInActionBar()) {
                chatButton.setVisibility(View.VISIBLE);
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // areButtonsEnabled is captured when configureChat runs, so a later change
                        // needs another call to take effect.
                        if (areButtonsEnabled) {
                            // Launch chat activity.
                            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
                            // Does nothing without a current game.
                            if (gameManager != null) {
                                Services.getSoundManager().playSound(900);

                                Intent chatIntent = new Intent(BaseActivity.this, ChatActivity.class);
                                // The extras tell ChatActivity which game, which opponent name to
                                // show and which activity class opened it.
                                chatIntent.putExtra("launched_chat_with_gameid", gameManager.getGameId());
                                chatIntent.putExtra("launched_chat_with_opponent_name", gameManager.getOpponent().getShortDisplayName());
                                chatIntent.putExtra("launched_chat_from", BaseActivity.this.getClass().getName());
                                startActivity(chatIntent);
                            }
                        }
                    }
                });

                // The badge shows the unread count only when it is above zero: 3 shows "3" and 0
                // clears the text.
                WFGame currentGame = ManagerRegistry.getGameCenter().getCurrentGame();
                if (currentGame != null) {
                    numUnreadMessages = currentGame.getNumberOfUnreadChatMessages();
                }
                if (numUnreadMessages > 0) {
                    chatButton.setText(String.valueOf(numUnreadMessages));
                } else {
                    chatButton.setText("");
                }
            } else {
                chatButton.setVisibility(View.GONE);
            }
        }
    }

    protected boolean shouldShowChatInActionBar() {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        // True only for a current game with a known opponent, not in solo mode, whose opponent is
        // not a bot.
        return (gameManager != null &&
                gameManager.getOpponent() != null &&
                !gameManager.isSoloMode() &&
                !ManagerRegistry.getUserCenter().isBotOpponent(gameManager.getOpponent().getUserId(), true)
        );
    }

}
