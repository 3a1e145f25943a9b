package com.meldelix.wfframework.ui.gameslist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldelix.scramble.ActivityFactory;
import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.CrashReporter;
import com.meldelix.scramble.DeauthorizedExtra;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.FeatureFlags;
import com.meldelix.scramble.GameLauncher;
import com.meldelix.scramble.GameListListener;
import com.meldelix.scramble.GameListScreen;
import com.meldelix.scramble.LoginCallback;

/**
 * Game list host. The navigating flag lets only the first of several quick navigation requests act
 * until the activity resumes again.
 */
public class GameListActivity extends BaseActivity implements GameListListener
{
    private boolean fragmentLoaded = false;

    @Override
    protected final void initFragment()
    {
        // Together with fragmentLoaded, this makes onFirstLoad run at most once per activity
        // instance.
        synchronized(this)
        {
            if (!fragmentLoaded)
            {
                fragmentLoaded = true;

                if (getContentFragment() != null)
                    ((GameListFragment) getContentFragment()).onFirstLoad();
            }
        }
    }

    @Override
    protected final boolean shouldLoadFragment()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When skipContentSetup is set, layout and view setup are skipped and the flag is reset,
        // so this applies to one onCreate only.
        if (skipContentSetup)
        {
            skipContentSetup = false;
            initFragment();
        }
        else
        {
            setContentView(getLayoutResId());
            initViews();
            
            // The crash reporter starts only on the full setup path and only when the feature flag
            // is on.
            if (FeatureFlags.getInstance().isEnabled("mobile-crash-reporter"))
            {
                CrashReporter.INSTANCE.init(this);
            }
        }
    }

    private boolean navigating = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-enables navigation once the activity is back in the foreground.
        navigating = false;

        if (isTaskRoot())
        {
            AppUtils.getInstance().onTaskResumed();
        }
    }

    @Override
    protected final BaseFragment createFragment()
    {
        // Missing extras default to -1 and false, so the fragment always receives all four keys.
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

    @Override
    protected final boolean usesFragmentContainer()
    {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Assumes the current fragment is a GameListFragment. Only request code 32665 goes to the
        // fragment instance; 1005 and 1006 go to static handlers.
        GameListFragment f = (GameListFragment) getCurrentFragment();

        if (requestCode == 32665)
            f.handleActivityResult(requestCode, resultCode, data);
        // started by openInvite
        else if (requestCode == 1005)
            GameListFragment.onInviteResult(resultCode);
        // started by openGameSettings
        else if (requestCode == 1006)
        {
            GameListFragment.onSettingsResult();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCloseRequested()
    {
        if (!navigating)
        {
            navigating = true;
            finish();
        }
    }

    @Override
    public final void openProfile()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getProfileActivity()));
        }
    }

    @Override
    public final void openFriends()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getFriendsActivity()));
        }
    }

    @Override
    public void openLobby(GameListFragment fragment)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getLobbyActivity()));
        }
    }
    
    @Override
    public final void openLeaderboard()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getActivity(GameListScreen.Leaderboard)));
        }
    }

    @Override
    public final void openShop()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getShopActivity()));
        }
    }

    @Override
    public final void rateApp()
    {
        // Goes through openUrl, so it shares the navigating guard.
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

    @Override
    public final void openStoreListing()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(this))));
        }
    }

    @Override
    public final void openLink(String url)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public final void openGameSettings()
    {
        if (!navigating)
        {
            navigating = true;
            startActivityForResult(new Intent(this, ActivityFactory.getInstance().getGameSettingsActivity()), 1006);
        }
    }

    @Override
    public final void openHelpPage()
    {
        if (!navigating)
        {
            navigating = true;
            
            // If starting the first help URL throws, the other variant is tried. navigating is
            // already set by then.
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

    @Override
    public final void openBrowser(String url)
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public final void openInvite()
    {
        if (!navigating)
        {
            navigating = true;
            startActivityForResult(new Intent(this, ActivityFactory.getInstance().getInviteActivity()), 1005);
        }
    }

    @Override
    public final void openAbout()
    {
        if (!navigating)
        {
            navigating = true;
            startActivity(new Intent(this, ActivityFactory.getInstance().getAboutActivity()));
        }
    }

    @Override
    public final void openLoginScreen(boolean deauthorized)
    {
        if (!navigating)
        {
            navigating = true;
            Intent intent = new Intent(this, ActivityFactory.getInstance().getLoginActivity());
            intent.putExtra(DeauthorizedExtra.UserDeauthorized.name(), deauthorized);
            startActivity(intent);
            // The game list finishes after starting login, so it does not stay on the back stack.
            finish();
        }
    }
    
    /**
     * Not guarded by navigating, unlike the open* methods.
     */
    @Override
    public final void startLogin(GameListFragment fragment, LoginCallback listener)
    {
        GameLauncher.getInstance().login(this, listener, AppUtils.getLoginOptions());
    }

}
