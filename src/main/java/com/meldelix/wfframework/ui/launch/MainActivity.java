/*
 * Launches the app and hosts the callbacks of many fragments. onCreate logs device analytics and
 * then starts either the home activity or the login activity. When a URI carries the launch-action
 * key, it is passed on to the home activity. onCreate finishes this activity on every path. Most
 * callbacks swap fragments in the navigation frame or open URLs with ACTION_VIEW intents. Some
 * fields remember the fragment that started a flow so a later callback can send it the result.
 * Back-press handlers, sync listeners and store hosts are kept in SparseArrays keyed by id, and
 * each is removed before its callback fires.
 */
package com.meldelix.wfframework.ui.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.meldelix.scramble.AppComponent;
import com.meldelix.scramble.LoginListener;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.SyncListener;
import com.meldelix.scramble.StoreHost;
import com.meldelix.scramble.WebLinkListener;
import com.meldelix.scramble.ChatListener;
import com.meldelix.scramble.ContactsListener;
import com.meldelix.scramble.SettingsListener;
import com.meldelix.scramble.ProfileListener;
import com.meldelix.scramble.GameDetailListener;
import com.meldelix.scramble.NavigationListener;
import com.meldelix.scramble.GameDelegateFragment;
import com.meldelix.scramble.ContactListCallbacks;
import com.meldelix.scramble.CreateGamesPresenter;
import com.meldelix.scramble.SearchActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.InviteListener;
import com.meldelix.scramble.DeauthorizedExtra;
import com.meldelix.scramble.ShareListener;
import com.meldelix.scramble.MergeListener;
import com.meldelix.scramble.DeauthListener;
import com.meldelix.scramble.EmailListener;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ActivityFactory;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class MainActivity extends BaseActivity implements LoginListener, WebLinkListener, ChatListener, SettingsListener, ProfileListener, GameDetailListener, NavigationListener, ContactListCallbacks, CreateGamesPresenter, SearchActivity, InviteListener, ShareListener, MergeListener, DeauthListener, EmailListener
{

    private static final String TAG = MainActivity.class.getName();

    /**
     * mNavigationFragmentFrame is the Integer to retrieve view with id navigation_fragment_frame defined in layouts.
     */
    private static final int mNavigationFragmentFrame = R.id.navigation_fragment_frame;
    /**
     * mDisplayFragmentFrame is the Integer to retrieve view with id display_fragment_frame defined in layouts.
     */
    public static final int mDisplayFragmentFrame = R.id.display_fragment_frame;
    /**
     * mChatFragmentFrame is the Integer to retrieve view with id chat_fragment_frame defined in layouts.
     */
    private static final int mChatFragmentFrame = R.id.chat_fragment_frame;

    /**
     * Login fragment that opened the email sync screen in showEmailLogin. onEmailLoginCanceled and
     * onEmailLoginSubmitted report back to it. It is never cleared, so it points to the last login
     * fragment that asked.
     */
    private BaseFragment mLoginFragment;
    /**
     * Set only in showDisplayFragment, and only when the chat frame holds a ChatFragment. It keeps
     * that reference after the chat has been closed.
     */
    private ChatFragment mChatFragment;
    /**
     * Create-games fragment that started a user search in onSearchUser. returnSelectedUser sends
     * the chosen user id to it.
     */
    private BaseFragment mCreateGamesFragment;
    /**
     * Contacts fragment that opened the friends screen in showFacebookInvite. onContactsChanged
     * and onContactsUpdated refresh it through the static refreshContacts.
     */
    private BaseFragment mFragmentForResult;

    /**
     * mCurrentFragment is the fragment that receives the result of a login started with a callback.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Each registry is keyed by an int id chosen by the caller. SparseArray.put under an id
     * already in use replaces the earlier entry.
     */
    private SparseArray<StoreHost> mStoreHosts = new SparseArray<StoreHost>();
    private SparseArray<SyncListener> mSyncListeners = new SparseArray<SyncListener>();
    private SparseArray<BackPressHandler> mBackPressHandlers = new SparseArray<BackPressHandler>();
    private SparseArray<ContactsListener> mContactsListeners = new SparseArray<ContactsListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookup of the navigation frame below.
        setContentView(R.layout.wffwk_main_activity);

        // On a non-root instance, only a launcher intent with ACTION_MAIN ends early. Any other
        // intent, such as one carrying a link, still runs the full launch flow.
        if(!isTaskRoot())
        {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN))
            {
                Logger.log(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                // Finishing here leaves the task that already exists as it is, instead of running
                // the launch flow a second time on top of it.
                finish();
                return;
            }
        }

        // With no signed-in user, the analytics fallback id is used, so device_launch is logged
        // even before login. String.valueOf turns either id into the string sent to
        // logDeviceEvent.
        String userId = String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserSafe() != null ? ManagerRegistry.getUserCenter().getCurrentUserSafe().getUserId(): Analytics.getInstance().getFallbackUserId());
        String deviceId = AndroidUtils.getInstanceId(MainActivity.this);
        String osVersion = Build.VERSION.RELEASE;
        String deviceName = Build.MODEL;
        String networkType = NetworkUtil.getNetworkType(this);
        Analytics.getInstance().logDeviceEvent(userId, "device_launch", deviceId, osVersion, deviceName, networkType, false);

        FrameLayout navigationFragmentFrame = (FrameLayout)findViewById(R.id.navigation_fragment_frame);
        // findViewById returns null when the current layout has no navigation frame. In that case
        // the navigation layout setup is skipped.
        if(navigationFragmentFrame != null)
        {
            AppUtils.configureNavigationLayout(this);
        }

        AppUtils.initialize(this);

        // A signed-in user gets two more device events and goes to routeLaunch with the intent's
        // data URI. Otherwise the login activity starts, and the URI is not passed on.
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            String sessionUserId = String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserSafe().getUserId());
            String deviceId1 = AndroidUtils.getInstanceId(MainActivity.this);
            String osVersion1 = Build.VERSION.RELEASE;
            String deviceName1 = Build.MODEL;
            String networkType1 = NetworkUtil.getNetworkType(this);

            Analytics.getInstance().logDeviceEvent(sessionUserId, "device_session", deviceId1, osVersion1, deviceName1, networkType1, false);
            Analytics.getInstance().logDeviceEvent(sessionUserId, "device_start", deviceId1, osVersion1, deviceName1, networkType1, false);

            // getData is the URI that opened this activity. It is null for a plain launcher start,
            // and routeLaunch handles that case.
            Uri appLinkUri = getIntent().getData();
            routeLaunch(appLinkUri);
        } else {
            startActivity(new Intent(MainActivity.this, ActivityFactory.getInstance().getLoginActivityClass()));
        }

        // Runs after either branch. The activity only dispatches the launch and does not stay on
        // screen.
        finish();
    }

    /**
     * Both branches start the home activity. Only a URI whose launch-action query parameter is
     * present also gets NEW_TASK and CLEAR_TOP and is attached as data. Example: a null URI, or a
     * URI with no query, gives a bare intent with no data.
     */
    protected void routeLaunch(final Uri appLinkUri)
    {
        Intent i;
        if (appLinkUri == null || appLinkUri.getQueryParameter(LaunchAction.getKey()) == null) {
            i = new Intent(MainActivity.this, ActivityFactory.getInstance().getHomeActivityClass());
        } else {
            i = new Intent(MainActivity.this, ActivityFactory.getInstance().getHomeActivityClass());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Under CLEAR_TOP, if the home activity already runs in the task, the activities above
            // it are closed and it receives this intent.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setData(appLinkUri);
        }
        startActivity(i);
    }

    /**
     * Returns null, so this activity offers no fragment through the base class hook.
     */
    @Override
    protected BaseFragment newFragment()
    {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 32665 goes to the fragment that last started a login through
        // startLoginForFragment. Its type picks which result method is called. Every other code,
        // including 1005 from startAccountActivity, goes to the base class.
        if(requestCode == 32665) {
            // If no login was started, or the stored fragment is none of the three types, the
            // result is dropped.
            if(mCurrentFragment != null) {
                if(mCurrentFragment instanceof UserLoginFragment) {
                    UserLoginFragment userLoginFragment = (UserLoginFragment)mCurrentFragment;
                    userLoginFragment.onLoginActivityResult(requestCode, resultCode, intent);
                }
                else if(mCurrentFragment instanceof CreateGamesFragment) {
                    CreateGamesFragment createGamesFragment = (CreateGamesFragment)mCurrentFragment;
                    createGamesFragment.onActivityResultReceived(requestCode, resultCode, intent);
                }
                else if(mCurrentFragment instanceof GameListFragment) {
                    ((GameListFragment)mCurrentFragment).setActivityResult(requestCode, resultCode, intent);
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    public final void onCloseRequested()
    {
        finish();
    }

    @Override
    public final void onUserLoggedIn(UserLoginFragment loginFragment)
    {
        // Acts on the navigation frame, not on the loginFragment argument. The post-login fragment
        // replaces the frame's content, then the frame's fragment is removed.
        setMainFragment(AppComponent.createPostLoginFragment());
        removeCurrentFragment();
    }

    @Override
    public final void openHelp()
    {
        String url = AppUtils.getHelpUrl(this);
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException,
        // and it is not caught in this method or the similar URL methods.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void openTerms()
    {
        String url = AppUtils.getTermsUrl(this);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void openPrivacyPolicy()
    {
        String url = AppUtils.getPrivacyUrl(this);
        // Goes through openUrl and so behaves like showPrivacyPolicy below.
        openUrl(url);
    }

    @Override
    public final void openUrl(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void showEmailLogin(UserLoginFragment loginFragment)
    {
        AppComponent.getInstance();
        // The sync fragment is added on the back stack. The login fragment is stored after that,
        // so the email login callbacks can report to it.
        showNewFragment(AppComponent.getInstance().createSyncFragment());
        mLoginFragment = loginFragment;
    }

    @Override
    public final void notifyBackPressHandlerConfirmed(int id)
    {
        // Each handler fires at most once because it is removed before onConfirmed runs. An
        // unknown or already used id does nothing. A handler that registers again inside its
        // callback stays registered.
        BackPressHandler handler = mBackPressHandlers.get(id);

        if(handler != null)
        {
            mBackPressHandlers.remove(id);
            handler.onConfirmed(id);
        }
    }

    @Override
    public final void notifyBackPressHandlerCanceled(int id)
    {
        // Same remove-then-call order as the confirmed case, so the confirmed and canceled
        // callbacks cannot both fire for one registration.
        BackPressHandler handler = mBackPressHandlers.get(id);

        if(handler != null)
        {
            mBackPressHandlers.remove(id);
            handler.onCanceled(id);
        }
    }

    @Override
    public final void notifySyncListenerResult(int id, String result)
    {
        // The listener is removed before onResult, so only the first result or cancel for an id
        // reaches it.
        SyncListener listener = mSyncListeners.get(id);

        if(listener != null)
        {

            mSyncListeners.remove(id);
            listener.onResult(id, result);
        }
    }

    @Override
    public final void notifySyncListenerCanceled(int id)
    {
        // Shares its entry with notifySyncListenerResult. Whichever of the two runs first consumes
        // the listener.
        SyncListener listener = mSyncListeners.get(id);

        if(listener != null)
        {

            mSyncListeners.remove(id);
            listener.onCanceled(id);
        }
    }

    @Override
    public final void notifyStoreHostCanceled(int id)
    {
        // The host is removed first, so a repeated cancel for the same id is ignored.
        StoreHost host = mStoreHosts.get(id);

        if(host != null)
        {
            mStoreHosts.remove(id);
            host.onCanceled(id);
        }

    }

    @Override
    public final void registerBackPressHandler(BackPressHandler handler, int id)
    {
        // A new handler under an id already in use replaces the old one, which then receives no
        // callback.
        mBackPressHandlers.put(id, handler);
    }

    @Override
    public final void registerSyncListener(SyncListener listener, int id)
    {
        mSyncListeners.put(id, listener);
    }

    @Override
    public final void registerStoreHost(StoreHost host, int id)
    {
        mStoreHosts.put(id, host);
    }

    @Override
    public final void registerContactsListener(ContactsListener listener, int id)
    {
        mContactsListeners.put(id, listener);
    }

    @Override
    public final void closeFragment()
    {
        removeCurrentFragment();
    }

    @Override
    public final void onFragmentShown()
    {

    }

    @Override
    public final void onFragmentHidden()
    {

    }

    @Override
    public final void onContactsChanged()
    {
        // instanceof is already false for null, so only a stored contacts fragment gets refreshed.
        if(mFragmentForResult != null && mFragmentForResult instanceof FacebookContactsFragment){
            FacebookContactsFragment contactsFragment = (FacebookContactsFragment)mFragmentForResult;
            FacebookContactsFragment.refreshContacts(contactsFragment);
        }

    }

    /**
     * Does the same refresh as onContactsChanged.
     */
    @Override
    public final void onContactsUpdated()
    {
        if(mFragmentForResult != null && mFragmentForResult instanceof FacebookContactsFragment){
            FacebookContactsFragment contactsFragment = (FacebookContactsFragment)mFragmentForResult;
            FacebookContactsFragment.refreshContacts(contactsFragment);
        }
    }

    /**
     * The result flag is ignored. Any close removes the navigation frame's fragment.
     */
    @Override
    public final void onFragmentClosed(boolean result)
    {
        removeCurrentFragment();
    }

    @Override
    public final void showGame()
    {
        showDisplayFragment();
    }

    @Override
    public final void showFacebookInvite(FacebookContactsFragment contactsFragment)
    {
        AppComponent.getInstance();
        // The friends fragment is stacked first. The contacts fragment is then stored for the
        // refresh callbacks.
        showNewFragment(AppComponent.createFriendsFragment());

        mFragmentForResult = contactsFragment;

    }

    @Override
    public final void returnSelectedUser(long userId)
    {
        // The search screen is removed first. Then -1, the value of Activity.RESULT_OK, and the
        // chosen id go to the create-games fragment stored by onSearchUser. Nothing is sent if no
        // search was started.
        removeCurrentFragment();
        if (mCreateGamesFragment != null && mCreateGamesFragment instanceof CreateGamesFragment)
        {
            CreateGamesFragment createGamesFragment = (CreateGamesFragment)mCreateGamesFragment;
            createGamesFragment.onUserLookupResult(-1, userId);
        }

    }

    @Override
    public final void onExitRequested()
    {
        finish();
    }

    @Override
    public final void openInviteScreen()
    {
        // Opens separate activities supplied by ActivityFactory instead of fragments in this
        // activity.
        startActivity(new Intent(this, ActivityFactory.getInstance().getInviteActivity()));
    }

    @Override
    public final void openCreateScreen()
    {
        startActivity(new Intent(this, ActivityFactory.getInstance().getCreateGameActivity()));
    }

    @Override
    public final void openFriendsScreen()
    {
        showNewFragment(AppComponent.createFriendsFragment());
    }

    public final void onGameListShown(GameListFragment fragment)
    {

    }

    public final void onListRefreshed()
    {

    }

    public final void onGameSelected()
    {
        // The numbered analytics event is logged before the game display is shown.
        NumberedEventAnalytics.getInstance().logEvent(919);
        showDisplayFragment();
    }

    @Override
    public final void showAbout()
    {
        // Same help fragment as showHelpScreen, cast to BaseFragment for showNewFragment.
        showNewFragment((BaseFragment) AppComponent.createHelpFragment());
    }

    @Override
    public final void showHelp()
    {
        String url = AppUtils.getHelpUrl(this);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void showPrivacyPolicy()
    {
        String url = AppUtils.getPrivacyUrl(this);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void openLink(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void openWebPage(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    @Override
    public final void showHelpScreen()
    {
        AppComponent.getInstance();
        showNewFragment(AppComponent.createHelpFragment());
    }

    @Override
    public final void rateApp()
    {
        try {
            // First tries the URL built with true. If building or starting it throws, the URL
            // built with false is tried. A failure in that second attempt is not caught.
            String launchAppUrl = AppUtils.getAppStoreUrl(this, true);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchAppUrl));
            startActivity(i);
        } catch (Exception e) {
            String launchAppUrl = AppUtils.getAppStoreUrl(this, false);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(launchAppUrl));
            startActivity(i);
        }
    }

    @Override
    public final void startAccountActivity()
    {
        Intent i = new Intent(this, ActivityFactory.getInstance().getAccountActivityClass());
        // No branch in onActivityResult matches 1005, so its result goes to the base class.
        startActivityForResult(i, 1005);
    }

    @Override
    public final void showSettings()
    {
        showNewFragment((BaseFragment) AppComponent.getInstance().provideSettingsFragment());
    }

    @Override
    public final void showLogin(boolean userDeauthorized)
    {
        // The deauthorized flag travels as a fragment argument keyed by the enum constant's name.
        // setMainFragment replaces without the back stack, so Back does not return to the previous
        // screen.
        UserLoginFragment loginFragment = AppComponent.getInstance().createLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(DeauthorizedExtra.UserDeauthorized.name(), userDeauthorized);
        loginFragment.setArguments(bundle);
        setMainFragment((BaseFragment) loginFragment);

    }

    @Override
    public final void onBackToGameList()
    {
        removeCurrentFragment();
    }

    @Override
    public final void showProfile()
    {
        AppComponent.getInstance();
        showNewFragment(AppComponent.createProfileFragment());
    }

    @Override
    public final void openSettings()
    {
        showNewFragment((BaseFragment) AppComponent.getInstance().provideSettingsFragment());
    }

    @Override
    public final void returnToGame()
    {
        showDisplayFragment();
    }

    @Override
    public final void onSearchUser(CreateGamesFragment createGamesFragment)
    {
        AppComponent.getInstance();
        showNewFragment(AppComponent.createSearchUserScreen());
        mCreateGamesFragment = createGamesFragment;
    }

    @Override
    public final void dismissFragment()
    {
        removeCurrentFragment();
    }

    @Override
    public final void displayGame()
    {
        showDisplayFragment();
    }

    @Override
    public final void sendEmail(String[] recipients, String subject, String message, String chooserTitle)
    {
        // ACTION_SEND with type text/plain, shown through a chooser titled chooserTitle, so the
        // user picks the app on each send.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, chooserTitle));
    }

    @Override
    public final void onDone() {
        removeCurrentFragment();
    }

    @Override
    public final void showNotificationSettings() {
        AppComponent.getInstance();
        showNewFragment(AppComponent.createOptionsFragment());
    }

    @Override
    public final void showAccountSettings() {
        showNewFragment(AppComponent.getInstance().provideUserAccountSettingsFragment());
    }

    @Override
    public final void showChangePassword() {
        AppComponent.getInstance();
        showNewFragment(AppComponent.getInstance().provideUserAccountSettingsFragment());
    }

    @Override
    public final void showChangeEmail() {
        AppComponent.getInstance();
        showNewFragment(AppComponent.getInstance().provideUserAccountSettingsFragment());
    }

    @Override
    public final void onCancel() {
        removeCurrentFragment();
    }

    @Override
    public final void onFinish() {
        removeCurrentFragment();
    }

    @Override
    public final void onTaskStarted() {

    }

    @Override
    public final void onTaskCompleted() {

    }

    @Override
    public final void goToGame() {
        showDisplayFragment();
    }

    @Override
    public final void onOpponentSelected(CreateGamesFragment fragment, LoginResultCallback loginCallback)
    {
        // onOpponentSelected, loginForGameList and loginForUserLogin all go through
        // startLoginForFragment, which sets the target for the login result.
        startLoginForFragment((BaseFragment)fragment, loginCallback);
    }

    public final void loginForGameList(GameListFragment fragment, LoginResultCallback loginCallback)
    {
        startLoginForFragment((BaseFragment)fragment, loginCallback);
    }

    @Override
    public final void loginForUserLogin(UserLoginFragment fragment, LoginResultCallback loginCallback)
    {
        startLoginForFragment((BaseFragment)fragment, loginCallback);
    }

    @Override
    public final void showBlockedUsers()
    {
        showNewFragment(AppComponent.getInstance().provideUserAccountSettingsFragment());
    }

    @Override
    public final void onEmailLoginCanceled()
    {
        // The email screen is closed first. Then the login fragment gets 0, the value of
        // Activity.RESULT_CANCELED, with null credentials.
        removeCurrentFragment();
        if (mLoginFragment != null && mLoginFragment instanceof  UserLoginFragment)
        {
            UserLoginFragment loginFragment = (UserLoginFragment)mLoginFragment;
            loginFragment.onSyncResult(0, null, null);
        }

    }

    @Override
    public final void onEmailLoginSubmitted(String username, String password)
    {
        // The email screen is closed first. Then the login fragment gets -1, the value of
        // Activity.RESULT_OK, with the entered username and password.
        removeCurrentFragment();
        if (mLoginFragment != null && mLoginFragment instanceof UserLoginFragment)
        {
            UserLoginFragment loginFragment = (UserLoginFragment)mLoginFragment;
            loginFragment.onSyncResult(-1, username, password);
        }

    }

    /**
     * removeCurrentFragment removes the fragment in the navigation frame from the support fragment manager.
     */
    private void removeCurrentFragment() {
        // findFragmentById returns the most recently added fragment in the frame. After stacked
        // adds from showNewFragment, that is the top one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(mNavigationFragmentFrame);

        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * setMainFragment replaces the fragment in the navigation frame with the passed in fragment.
     */
    protected void setMainFragment(BaseFragment fragment) {
        // replace removes every fragment in the frame before adding this one. It is not on the
        // back stack, so Back does not undo it.
        getSupportFragmentManager().beginTransaction().replace(mNavigationFragmentFrame, fragment).commit();
    }

    /**
     * showNewFragment adds the passed in fragment to the navigation frame and to the back stack.
     */
    protected final void showNewFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Recorded on the back stack so Back undoes the add. add, unlike replace, keeps the
        // fragment below it in the frame.
        transaction.addToBackStack(null);
        transaction.add(mNavigationFragmentFrame, fragment).commit();
    }

    /**
     * startLoginForFragment starts the login with the passed in loginCallback and remembers the fragment that receives the login result.
     */
    private void startLoginForFragment(BaseFragment fragment, LoginResultCallback loginCallback) {
        LoginUtils.loginWithFacebook(fragment, loginCallback, true, true);
        // Stored so that onActivityResult can route the 32665 result to this fragment. It stays
        // stored until the next login call replaces it.
        mCurrentFragment = fragment;
    }

    private void showDisplayFragment() {
        // Any ChatFragment in the chat frame is closed before the display frame gets a new game
        // display fragment. instanceof skips an empty frame or another fragment type. The replace
        // is not on the back stack.
        Fragment chatFragment = getSupportFragmentManager().findFragmentById(mChatFragmentFrame);
        if (chatFragment instanceof ChatFragment) {
            mChatFragment = (ChatFragment) chatFragment;
            mChatFragment.closeChat();
        }
        GameDelegateFragment fragment = AppComponent.createGameDisplayFragment();
        getSupportFragmentManager().beginTransaction().replace(mDisplayFragmentFrame, fragment).commit();
    }

}
