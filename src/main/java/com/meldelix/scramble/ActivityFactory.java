package com.meldelix.scramble;

import android.app.Activity;

import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gameslist.ScrambleContactListActivity;
import com.meldelix.scramble.ui.launch.ScrambleMainActivity;
import com.meldelix.scramble.ui.login.ScrambleUserLoginActivity;
import com.meldelix.wfframework.ui.common.HelpActivity;
import com.meldelix.wfframework.ui.gameslist.SearchUserActivity;
import com.meldelix.wfframework.ui.settings.CoinStoreActivity;
import com.meldelix.wfframework.ui.settings.OptionsMenuActivity;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsActivity;

/**
 * Tells the framework screens (com.meldelix.wfframework.ui) which of the game's activities to open
 * for each step of the flow.
 */
public class ActivityFactory {
    private static final ActivityFactory sInstance = new ActivityFactory();

    public static ActivityFactory getInstance() {
        return sInstance;
    }

    public static ActivityFactory get() {
        return sInstance;
    }

    /** The entry the home-screen widgets open. */
    public Class<? extends Activity> getMainActivityClass() {
        return ScrambleMainActivity.class;
    }

    /** Login for a user who is not signed in; it goes on to the FTUE or the next activity. */
    public Class<? extends Activity> getLoginActivityClass() {
        return ScrambleUserLoginActivity.class;
    }

    /** The game list, which also takes the launch URI of a deep link. */
    public Class<? extends Activity> getHomeActivityClass() {
        return GameListActivity.class;
    }

    /** Where login and the first-time experience continue to. */
    public Class<? extends Activity> getNextActivityClass() {
        return GameListActivity.class;
    }

    public Class<? extends Activity> getAccountActivityClass() {
        return UserAccountSettingsActivity.class;
    }

    public Class<? extends Activity> getHelpActivityClass() {
        return HelpActivity.class;
    }

    /** The friends to invite or play, opened from the create-games screen. */
    public Class<? extends Activity> getInviteActivity() {
        return FriendsNavigatorActivity.class;
    }

    /** The address book, to start a game with a contact. */
    public Class<? extends Activity> getCreateGameActivity() {
        return ScrambleContactListActivity.class;
    }

    public Class<? extends Activity> getSearchUserActivity() {
        return SearchUserActivity.class;
    }

    /** The chat with the opponent of the current game. */
    public Class<? extends Activity> getChatActivity() {
        return ChatActivity.class;
    }

    public Class<? extends Activity> getGameActivityClass() {
        return ScrambleGameActivity.class;
    }

    public Class<? extends Activity> getCoinStoreActivityClass() {
        return CoinStoreActivity.class;
    }

    public Class<? extends Activity> getOptionsActivityClass() {
        return OptionsMenuActivity.class;
    }

    /** The Facebook connection, the one outside service the framework's settings list. */
    public Class<? extends Activity> getConnectedServiceActivityClass() {
        return FriendsNavigatorActivity.class;
    }
}
