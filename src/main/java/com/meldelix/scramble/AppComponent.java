package com.meldelix.scramble;

import com.meldelix.scramble.ui.chat.ScrambleChatFragment;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorFragment;
import com.meldelix.scramble.ui.settings.OptionsFragment;
import com.meldelix.scramble.ui.userprofile.UserProfileFragment;
import com.meldelix.wfframework.ui.common.HelpFragment;
import com.meldelix.wfframework.ui.game.WFStubGameFragment;
import com.meldelix.scramble.ui.game.GameFragment;
import com.meldelix.scramble.ui.login.ScrambleUserLoginFragment;
import com.meldelix.scramble.ui.settings.ScrambleOptionsMenuFragment;
import com.meldelix.scramble.ui.settings.ScrambleSettingsFragment;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;
import com.meldelix.scramble.ui.facebook.ScrambleFacebookContactsFragment;
import com.meldelix.wfframework.ui.login.GWFSyncFragment;
import com.meldelix.wfframework.ui.settings.CoinStoreFragment;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;
import com.meldelix.scramble.ui.gameslist.ScrambleCreateGamesFragment;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;
import com.meldelix.wfframework.ui.gameslist.SearchUserFragment;

/**
 * Hands the framework screens (com.meldelix.wfframework.ui) the game's own fragment for each of
 * them. Each fragment is made new; none needs anything set up first.
 */
public class AppComponent {
    private static final AppComponent sInstance = new AppComponent();

    public static AppComponent getInstance() {
        return sInstance;
    }

    public static AppComponent get() {
        return sInstance;
    }

    public CreateGamesFragment getCreateGamesFragment() {
        return new ScrambleCreateGamesFragment();
    }

    public FacebookContactsFragment getFacebookContactsFragment() {
        return new ScrambleFacebookContactsFragment();
    }

    public static SearchUserFragment createSearchUserScreen() {
        return new SearchUserFragment();
    }

    /** The game board of the current game. */
    public GameFragment getGameFragment() {
        return new GameFragment();
    }

    public ScrambleUserLoginFragment createLoginFragment() {
        return new ScrambleUserLoginFragment();
    }

    public GWFSyncFragment createSyncFragment() {
        return new GWFSyncFragment();
    }

    /** Nothing to set up: the fragments are made new. */
    public static void init() {
    }

    public static GWFRenameFragment createRenameFragment() {
        return new GWFRenameFragment();
    }

    public ScrambleSettingsFragment provideSettingsFragment() {
        return new ScrambleSettingsFragment();
    }

    public ScrambleOptionsMenuFragment provideOptionsMenuFragment() {
        return new ScrambleOptionsMenuFragment();
    }

    public CoinStoreFragment provideCoinStoreFragment() {
        return new CoinStoreFragment();
    }

    public UserAccountSettingsFragment provideUserAccountSettingsFragment() {
        return new UserAccountSettingsFragment();
    }

    public ScrambleChatFragment createChatFragment() {
        return new ScrambleChatFragment();
    }

    /** The framework game list's screen, in the game's version. */
    public com.meldelix.wfframework.ui.gameslist.GameListFragment createGameListFragment() {
        return new com.meldelix.scramble.ui.gameslist.ScrambleGameListFragment();
    }

    /** The launch hub's first screen after login: the game list. */
    public static com.meldelix.scramble.ui.gamelist.GameListFragment createPostLoginFragment() {
        return new com.meldelix.scramble.ui.gamelist.GameListFragment();
    }

    /** Friends to invite or play, for the hub's invite and find-friends screens. */
    public static FriendsNavigatorFragment createFriendsFragment() {
        return new FriendsNavigatorFragment();
    }

    public static HelpFragment createHelpFragment() {
        return new HelpFragment();
    }

    public static UserProfileFragment createProfileFragment() {
        return new UserProfileFragment();
    }

    /** The game's options, notifications among them. */
    public static OptionsFragment createOptionsFragment() {
        return new OptionsFragment();
    }

    /** The hub's game display for the current game. */
    public static WFStubGameFragment createGameDisplayFragment() {
        return new WFStubGameFragment();
    }
}
