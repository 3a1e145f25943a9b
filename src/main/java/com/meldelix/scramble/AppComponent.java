package com.meldelix.scramble;

import com.meldelix.scramble.ui.chat.ScrambleChatFragment;
import com.meldelix.scramble.ui.game.GameFragment;
import com.meldelix.scramble.ui.login.ScrambleUserLoginFragment;
import com.meldelix.scramble.ui.settings.ScrambleOptionsMenuFragment;
import com.meldelix.scramble.ui.settings.ScrambleSettingsFragment;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;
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
}
