/*
 * Hosts the game list fragment and carries out its navigation requests. onCreate either sets the
 * layout and loads the first fragment, which newFragment builds from deep-link intent extras, or,
 * when a subclass set skipContentSetup, only triggers the fragment's initial load. Most navigation
 * methods are guarded by the navigating flag, which the first request sets and onResume clears, so
 * repeated taps start a single screen. onActivityResult sets refresh flags on GameListFragment for
 * the invite and settings request codes and passes one other code to the fragment.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.DeauthorizedExtra;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.FacebookLoginListener;
import com.meldelix.scramble.GameListListener;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.wfframework.ui.common.TwitterActivity;

public class GameListActivity extends BaseActivity implements GameListListener
{
    /**
     * Guarded by the lock on this activity, so initFragment triggers the initial load at most once
     * per instance.
     */
    private boolean fragmentLoaded = false;
    /** Set by a subclass before onCreate when its layout is already in place. */
    protected boolean skipContentSetup = false;

    /**
     * The flag is set even when there is no top fragment, and in that case no later call will load
     * data.
     */
    protected final void initFragment()
    {
        synchronized(this)
        {
            if (!fragmentLoaded)
            {
                fragmentLoaded = true;

                if (getTopFragment() != null)
                    ((GameListFragment) getTopFragment()).loadInitialData();
            }
        }
    }

    protected final boolean shouldLoadFragment()
    {
        return true;
    }

    /**
     * skipContentSetup is reset right after use, so it applies only to this one onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (skipContentSetup)
        {
            skipContentSetup = false;
            initFragment();
        }
        else
        {
            setContentView(getActivityLayoutId());
            loadInitialFragment();
            // The crash reporter is started for the whole app by ScrambleApplication.
        }
    }

    /**
     * Set by the first guarded navigation call and cleared in onResume, so later calls are ignored
     * until this activity resumes again.
     */
    private boolean navigating = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        navigating = false;

        // The game center is resumed only when this activity is the root of its task.
        if (isTaskRoot())
        {
            ManagerRegistry.getGameCenter().resume();
        }
    }

    /**
     * Copies four intent extras into the fragment arguments under the same keys. When the intent
     * lacks one, the game id defaults to -1 and each flag to false.
     */
    @Override
    protected final BaseFragment newFragment()
    {
        long gameId = getIntent().getLongExtra(DeepLinkParam.GameId.name(), -1L);
        boolean launchedFromChatNotif = getIntent().getBooleanExtra(DeepLinkParam.FromChatNotif.name(), false);
        boolean launchedFromMoveNotif = getIntent().getBooleanExtra(DeepLinkParam.FromMoveNotif.name(), false);
        boolean launchedFromWidget = getIntent().getBooleanExtra(DeepLinkParam.FromWidget.name(), false);
        
        Bundle args = new Bundle();
        args.putLong(DeepLinkParam.GameId.name(), gameId);
        args.putBoolean(DeepLinkParam.FromChatNotif.name(), launchedFromChatNotif);
        args.putBoolean(DeepLinkParam.FromMoveNotif.name(), launchedFromMoveNotif);
        args.putBoolean(DeepLinkParam.FromWidget.name(), launchedFromWidget);
        
        BaseFragment fragment = AppComponent.getInstance().createGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected final boolean usesFragmentContainer()
    {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The top fragment is cast before the request code is checked, so a top fragment that is
        // not a GameListFragment fails for any code.
        GameListFragment f = (GameListFragment) getTopFragment();

        if (requestCode == 32665)
            f.setActivityResult(requestCode, resultCode, data);
        // started by openInvite
        else if (requestCode == 1005)
            GameListFragment.markRefreshPending(false);
        // started by openGameSettings
        else if (requestCode == 1006)
        {
            GameListFragment.markRefreshPending(true);
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes only once; later close requests are ignored while navigating stays set.
     */
    public final void onCloseRequested()
    {
        if (!navigating)
        {
            navigating = true;
            finish();
        }
    }

    public final void openProfile()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getAccountActivityClass()));
        }
    }

    public final void openFriends()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getNextActivityClass()));
        }
    }

    public void openLobby(GameListFragment fragment)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getHomeActivityClass()));
        }
    }
    
    public final void openLeaderboard()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, LeaderboardActivity.class));
        }
    }

    public final void openShop()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getCoinStoreActivityClass()));
        }
    }

    /**
     * Goes through openUrl, so the same navigation guard applies.
     */
    public final void rateApp()
    {
        openUrl(AppUtils.getStoreUrl(this));
    }

    @Override
    public final void openUrl(String url)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public final void openStoreListing()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(this))));
        }
    }

    public final void openLink(String url)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public final void openGameSettings()
    {
        if (!navigating)
        {
            navigating = true;
            startActivityForResult(new Intent(this, ActivityFactory.getInstance().getOptionsActivityClass()), 1006);
        }
    }

    /**
     * Tries the help URL built with true first and, on any exception, retries with the URL built
     * with false. The retry is outside the try, so its failure propagates.
     */
    public final void openHelpPage()
    {
        if (!navigating)
        {
            navigating = true;
            
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getHelpUrl(this, true))));
            }
            catch (Exception e)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getHelpUrl(this, false))));
            }
        }
    }

    public final void openBrowser(String url)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public final void openInvite()
    {
        if (!navigating)
        {
            navigating = true;
            startActivityForResult(new Intent(this, ActivityFactory.getInstance().getInviteActivity()), 1005);
        }
    }

    public final void openAbout()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getHelpActivityClass()));
        }
    }

    /**
     * Passes the deauthorized flag under the DeauthorizedExtra key, then finishes this activity
     * after starting login.
     */
    public final void openLoginScreen(boolean deauthorized)
    {
        if (!navigating)
        {
            navigating = true;
            Intent intent = new Intent(this, ActivityFactory.getInstance().getLoginActivityClass());
            intent.putExtra(DeauthorizedExtra.UserDeauthorized.name(), deauthorized);
            startActivity(intent);
            finish();
        }
    }
    
    public final void startLogin(GameListFragment fragment, LoginResultCallback listener)
    {
        LoginUtils.loginWithFacebook(fragment, listener, true, false);
    }

    /**
     * A false result leaves the user on this screen.
     */
    @Override
    public final void onLogoutResult(boolean loggedOut)
    {
        if (loggedOut)
            openLoginScreen(false);
    }

    @Override
    public final void onUpgradeClicked()
    {
        openStoreListing();
    }

    @Override
    public final void onViewEula()
    {
        openUrl(AppUtils.getTermsUrl(this));
    }

    /**
     * Reloads the top fragment directly, with no null check and no navigation guard.
     */
    @Override
    public final void onRefreshRequested()
    {
        ((GameListFragment) getTopFragment()).loadInitialData();
    }

    @Override
    public final void onNoNetworkRetry()
    {
        ((GameListFragment) getTopFragment()).loadInitialData();
    }

    /**
     * Unlike the navigation methods above, this is not guarded by the navigating flag.
     */
    @Override
    public final void onCreateGame()
    {
        startActivity(new Intent(this, ActivityFactory.getInstance().getCreateGameActivity()));
    }

    @Override
    public final void onHelp()
    {
        openHelpPage();
    }

    @Override
    public final void onViewAllGames()
    {
        startActivity(new Intent(this, ActivityFactory.getInstance().getHomeActivityClass()));
    }

    @Override
    public final void onAccountSettings()
    {
        openProfile();
    }

    /**
     * Wraps the fragment in a FacebookLoginListener built with false and starts the shared
     * Facebook login.
     */
    @Override
    public final void requestFacebookLogin(GameListFragment fragment)
    {
        startLogin(fragment, new FacebookLoginListener(fragment, false));
    }

    /** The list's own indicator shows its loading; this screen has no other. */
    @Override
    public final void onHideActivity()
    {
    }

    /** The message goes out through the app the user picks to share it with. */
    @Override
    public final void onFacebookMessage(String message)
    {
        shareText(message);
    }

    /**
     * Shared the same way as the Facebook message, through the system chooser.
     */
    @Override
    public final void onTwitterMessage(String message)
    {
        shareText(message);
    }

    /**
     * Sends the message as plain text, and the chooser has no title.
     */
    private void shareText(String message)
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    public final void onTwitterClicked()
    {
        startActivity(new Intent(this, TwitterActivity.class));
    }

    @Override
    public final void connectFacebook(GameListFragment fragment, LoginResultCallback callback)
    {
        startLogin(fragment, callback);
    }

    /**
     * The invite screen runs for a result, so its return marks a refresh as pending with false.
     */
    @Override
    public final void onFacebookConnected()
    {
        openInvite();
    }

    /**
     * Starts the game screen without the navigation guard.
     */
    @Override
    public final void showGame()
    {
        startActivity(new Intent(this, ActivityFactory.getInstance().getGameActivityClass()));
    }
}
