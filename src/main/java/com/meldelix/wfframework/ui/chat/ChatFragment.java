/*
 * Drives the chat screen for the current game. It reads the signed-in user, the current game and
 * the opponent from the registry managers, flattens that game's messages into ChatItems, and
 * serves them to ChatView as its data source while taking send requests back as its delegate.
 * onResume registers it as a game observer and starts a delayed sync timer, and onPause undoes
 * both. Player changes that touch this game rebuild the rows and post a refresh to the view. It
 * also builds the sending, creating-game, create-game-prompt and error dialogs by id, and records
 * load-time and time-on-screen analytics.
 */
package com.meldelix.wfframework.ui.chat;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.ChatItem;
import com.meldelix.scramble.ChatItemType;
import com.meldelix.scramble.ChatNavigator;
import com.meldelix.scramble.ChatSendCallback;
import com.meldelix.scramble.ChangeReason;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.DialogHost;
import com.meldelix.scramble.DialogId;
import com.meldelix.scramble.GameListAdapter;
import com.meldelix.scramble.GameListener;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.RefreshChatRunnable;
import com.meldelix.scramble.RefreshItemsRunnable;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ShowCreateErrorRunnable;
import com.meldelix.scramble.ShowPlayersRunnable;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class ChatFragment extends BaseFragment implements GameListener,
        BackPressHandler, ChatDataSource, ChatDelegate, DialogHost {

    private static final String TAG = ChatActivity.class.toString();
    /**
     * One callback instance is reused for every send; it is built with this fragment so the send
     * result can reach back to it.
     */
    private final WFCallback<WFChatMessage> sendCallback = new ChatSendCallback(this);
    /**
     * Set in onCreateView; refreshState checks it for null because onCreate calls refreshState
     * before the view is inflated.
     */
    public ChatView chatView;
    private GameListAdapter gameListAdapter;
    /**
     * Non-null only while a sync is scheduled between onResume and onPause; the null check in
     * onResume stops a second timer from starting.
     */
    private Timer pollTimer;
    private String userName;
    /**
     * Both opponentId and gameId are -1 when there is no current game, and ChatView disables
     * sending when opponentId is -1.
     */
    private long opponentId;
    private String opponentName;
    private long gameId;
    /**
     * Reset on every resume so onPause can report the time of one visible stretch.
     */
    private long screenOpenedAt;
    private long lastSentAt;
    private String errorTitle;
    private String errorMessage;
    /**
     * Messages more than 1000 ms × 60 × 5 = 300000 ms (5 minutes) after the message that opened
     * the current group start a new date separator.
     */
    private static long groupGapMs = 1000 * 60 * 5;

    /**
     * Display rows, with date separators mixed in among chat lines; rebuilt in place so the view's
     * indexes always read this one list.
     */
    private List<ChatItem> chatItems = new ArrayList<ChatItem>();
    /**
     * -1 means no pending measurement; onCreate sets it and the first onResume reports and resets
     * it, so only the first showing after creation is timed.
     */
    private long loadStartTime = -1;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ManagerRegistry.getUserCenter().hasCurrentUser() && !(!ManagerRegistry.getUserCenter().hasCurrentUser())) {
            throw new IllegalStateException(
                    "Must have current user to show Chat Activity");
        }

        // Only when a user is signed in and no current game exists is the host asked to close;
        // otherwise the load is timed and the state is loaded.
        if (ManagerRegistry.getGameCenter().getCurrentGame() == null && !(!ManagerRegistry.getUserCenter().hasCurrentUser())) {
            Logger.warn(TAG, "No current game is set.  Taking user back to game activity.");
            // getActivity returns null when the fragment is not attached, and the close request is
            // then skipped.
            if ((ChatNavigator) super.getActivity() != null) {
                ((ChatNavigator) super.getActivity()).close();
            }

        } else {
            loadStartTime = System.currentTimeMillis();
            // Used below only for the create-game prompt dialog and its shown and dismissed
            // notices.
            gameListAdapter = new GameListAdapter(this, false);
            // Runs before onCreateView, so the view refresh inside refreshState is skipped here.
            refreshState();

        }
    }

    protected int getLayoutResId() {
        return R.layout.wffwk_chat_fragment;
    }

    /**
     * Any user id other than the opponent's is shown with the signed-in user's name; e.g. with
     * opponentId 7, a message "hi" from user 12 becomes "userName: hi".
     */
    protected String formatChatMessage(WFChatMessage message) {
        return (message.getUserId() != opponentId ? userName : opponentName) + ": "
                + message.getMessage();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        chatView = (ChatView) v.findViewById(R.id.chat_view);
        // The fragment fills both roles for the view: it supplies rows and status, and receives
        // send requests.
        chatView.setDataSource(this);
        chatView.setDelegate(this);
        return v;
    }

    @Override public void onResume() {
        super.onResume();
        ManagerRegistry.getGameCenter().addObserver(this);

        // A poll timer starts only for a signed-in user whose game exists and is not over, and
        // only if none is already running.
        if (!(!ManagerRegistry.getUserCenter().hasCurrentUser())) {
            WFGame game = ManagerRegistry.getGameCenter().getGame(gameId);
            if (game != null && !game.isGameOver() && pollTimer == null) {
                pollTimer = WFSyncServiceManager.getInstance().doSyncAfterDelay(getContext(),
                        gameId);
            }
        }

        if (loadStartTime != -1) {
            long loadEndTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds, e.g. 2999 ms reports 0 and 3500 ms
            // reports 3.
            long seconds = (loadEndTime - loadStartTime) / 1000;

            Analytics
                    .getInstance()
                    .trackEvent("client_performance_tracking", "open_chat_screen", "time_to_load",
                            NetworkUtil.getNetworkType(getContext()), Locale.getDefault().getCountry(), String.valueOf(seconds));
            loadStartTime = -1;
        }

        Analytics.getInstance().trackCounter("chats_opened");
        screenOpenedAt = System.currentTimeMillis();
        // Keeps the soft keyboard closed when the screen comes back.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // chatView exists by now because onCreateView runs before onResume.
        chatView.refresh();
    }

    @Override public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume so game events stop reaching a paused fragment.
        ManagerRegistry.getGameCenter().removeObserver(this);

        if (pollTimer != null) {
            pollTimer.cancel();
            // Nulling lets the next onResume schedule a fresh timer.
            pollTimer = null;
        }

        // screenOpenedAt comes from the matching onResume, so this is the milliseconds of one
        // visible stretch.
        Analytics.getInstance().trackEvent("time_in_chat_screen", System.currentTimeMillis() - screenOpenedAt);
    }

    /**
     * Maps a DialogId ordinal to its dialog, returning null for any other id; the error dialog
     * reads errorTitle and errorMessage, so those must be set before it is shown.
     */
    @Override public final DialogFragment createDialog(int dialogId) {

        if (dialogId == DialogId.Sending.ordinal()) {

            return WFProgressDialogFragment.newInstance(dialogId,
                    getSafeString(R.string.txt_sending));

        } else if (dialogId == DialogId.CreatingGame.ordinal()) {

            return WFProgressDialogFragment.newInstance(dialogId,
                    getSafeString(R.string.txt_creating_game));

        } else if (dialogId == DialogId.CreateGamePrompt.ordinal()) {

            return gameListAdapter.createDialog(getActivity(), dialogId);

        } else if (dialogId == DialogId.Error.ordinal()) {

            return ConfirmDialogFragment.newInstance(dialogId, errorTitle,
                    errorMessage, false);

        }
        return null;
    }

    @Override public final void onDialogShown(int dialogId) {
        // Only the create-game prompt reports its lifecycle to the adapter; other dialogs need no
        // notice.
        if (dialogId == DialogId.CreateGamePrompt.ordinal()) {
            gameListAdapter.onDialogShown();
        }
    }

    @Override public final void onDialogDismissed(int dialogId) {
        if (dialogId == DialogId.CreateGamePrompt.ordinal()) {
            gameListAdapter.onDialogDismissed();
        }
    }

    @Override public void onDialogDismissedOther() {

    }

    /**
     * ///// ChatDataSource /////
     */

    @Override public final String getUserName() {
        return userName;
    }

    @Override public final long getOpponentId() {
        return opponentId;
    }

    @Override public final String getOpponentName() {
        return opponentName;
    }

    /**
     * index runs from 0 to getCount()-1 over chatItems; date rows and chat rows share this one
     * index space.
     */
    @Override public final Date getDate(int index) {
        return chatItems.get(index).date;
    }

    @Override public final String getItemText(int index) {
        return chatItems.get(index).text;
    }

    @Override
    public final ChatItemType getType(int index) {
        return chatItems.get(index).type;
    }

    @Override public final int getCount() {
        return chatItems.size();
    }

    @Override public final String getStatusText() {
        if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
            return "";
        }

        WFGame game = ManagerRegistry.getGameCenter().getCurrentGame();
        if (game == null) {
            return "";
        }

        // Game over takes precedence over whose turn it is; both cases return an empty string when
        // there is no signed-in user or no current game.
        return game.isGameOver() ? getSafeString(R.string.game_over) : game.isYourTurn()
                ? getSafeString(R.string.its_your_turn) : getSafeString(R.string.its_their_turn, opponentName);
    }

    /**
     * ///// ChatDelegate /////
     */

    @Override public final void sendMessage(String message) {
        lastSentAt = System.currentTimeMillis();
        Analytics.getInstance().trackEvent("game_actions", "chatted", null, null, null, "1");

        // The sending dialog goes up before the request so it covers the wait; the result arrives
        // at sendCallback.
        showDialog(DialogId.Sending.ordinal());
        ManagerRegistry.getChatCenter().sendChatMessage(ManagerRegistry.getUserCenter().getCurrentUserId(), message, gameId, sendCallback);
    }

    /**
     * ///// GameListener /////
     */

    @Override public final void onGameLoaded() {
    }

    @Override public final void onGameUpdated(WFGame game) {
    }

    @Override public final void onGameUpdated(WFGame game, ChangeReason reason) {
    }

    @Override public final void onGameRemoved(WFGame game) {
    }

    @Override public final void onGamesRefreshed() {
    }

    @Override public final void onPlayersChanged(Set<Long> modifiedGames,
            Set<Long> guestUpsell, Set<Long> added, Set<Long> removed, Map<Long, WFUser> loaded,
            Set<Long> userUpdated, boolean hasBlockUpdate) {

        // Only a change to this fragment's game rebuilds the rows; the loop stops at the first
        // match.
        boolean foundGame = false;
        for (long id : modifiedGames) {
            if (id == gameId) {
                foundGame = true;

                break;
            }
        }
        if (foundGame) {
            // The rows are rebuilt on the calling thread, while the view refresh is posted so it
            // runs on the view's UI thread.
            rebuildChatItems();
            chatView.post(new RefreshItemsRunnable(this));
        }

        // Loaded users are handed on whenever any arrive and a user is signed in, whether or not
        // this game changed.
        if (!(!ManagerRegistry.getUserCenter().hasCurrentUser()) && loaded.size() > 0) {
            chatView.post(new ShowPlayersRunnable(this, loaded));
        }
    }

    @Override public final void onConnectionChanged() {
    }

    /**
     * ///// Other /////
     */

    private void rebuildChatItems() {

        // Build the data source from the chat manager's messages for this game
        List<WFChatMessage> messages = ManagerRegistry.getChatCenter()
                .getChatMessages(gameId);
        // Clearing in place keeps the same list instance that the data source methods read.
        chatItems.clear();

        // Holds the time of the message that opened the current group, not the previous message,
        // and starts null so the first message always gets a separator; messages at 0, 4 and 8
        // minutes get separators before the 0 and 8 minute ones.
        Date lastSentDate = null;
        for (WFChatMessage msg : messages) {
            if (lastSentDate == null
                    || msg.getCreatedAtDate().getTime() - lastSentDate.getTime() > ChatFragment.groupGapMs) {
                // insert a date separator entry
                ChatItem item = new ChatItem(ChatItemType.DateTime,
                        msg.getCreatedAtDate());
                chatItems.add(item);
                lastSentDate = msg.getCreatedAtDate();
            }

            ChatItem chatItem = null;
            // Anything not from the opponent, including the signed-in user's own messages, is
            // shown as YourChat.
            if (msg.getUserId() != opponentId) {
                chatItem = new ChatItem(ChatItemType.YourChat,
                        formatChatMessage(msg), msg.getCreatedAtDate());
            } else {
                chatItem = new ChatItem(ChatItemType.TheirChat,
                        formatChatMessage(msg), msg.getCreatedAtDate());
            }

            chatItems.add(chatItem);
        }
    }

    /**
     * ///// BackPressHandler /////
     */

    @Override public final boolean onBackPressed() {
        // Back always leads to the game screen, and returning true keeps the activity from also
        // handling it.
        if ((ChatNavigator) super.getActivity() != null) {
            ((ChatNavigator) super.getActivity()).openGameScreen();
        }
        return true;
    }

    @Override
    public void onChatUpdated() {
        // Posting makes the refresh run on the view's UI thread whatever thread reports the
        // update.
        chatView.post(new RefreshChatRunnable(this));
    }

    @Override
    public final void onCreatingGame() {
        showDialog(DialogId.CreatingGame.ordinal());
    }

    @Override
    public final void onCreateGameFailed() {
        // Both outcomes dismiss the creating-game progress dialog; on success, the new group chat
        // id is then posted to a runnable.
        removeDialog(DialogId.CreatingGame.ordinal());
    }

    @Override
    public final void onCreateGameSucceeded(String groupChatUuid) {
        removeDialog(DialogId.CreatingGame.ordinal());
        chatView.post(new ShowCreateErrorRunnable(this, groupChatUuid));
    }

    /** Takes the chat off the screen that shows it. */
    public final void closeChat() {
        // Removes only this fragment; the host activity stays open.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    public final void refreshState() {

        // Falls back to an empty name when there is no current user.
        userName = ManagerRegistry.getUserCenter().getCurrentUserSafe() != null ?
                    ManagerRegistry.getUserCenter().getCurrentUserSafe().getName() :
                        "";

        WFGame game = ManagerRegistry.getGameCenter().getCurrentGame();
        // With no current game both ids become -1, so messages are then requested for game id -1.
        opponentId = game != null ? game.getOpponentId() : -1;
        gameId = game != null ? game.getGameId() : -1;

        // Opponent id 4 uses the generic second-player label
        if(opponentId == 4L) {
            opponentName = getSafeString(R.string.txt_player2);          
        } else {

            // Try to pull opponent's name:
            final WFUser inviteMessage = ManagerRegistry.getUserCenter().getUser(opponentId);
            // An unknown user gets a placeholder label while signed in, and an empty name when
            // signed out.
            if (inviteMessage == null) {
                opponentName = (!ManagerRegistry.getUserCenter().hasCurrentUser()) ? "" : getSafeString(R.string.txt_unknown);
            } else {
                opponentName = inviteMessage.getName();
            }

        }

        rebuildChatItems();
        // Null when called from onCreate, before the view is inflated.
        if (chatView != null) {
            chatView.refresh();
        }
    }

    /**
     * Stores the texts first because createDialog reads them when it builds the error dialog.
     */
    public final void showError(String title, String message) {
        errorTitle = title;
        errorMessage = message;
        showDialog(DialogId.Error.ordinal());
    }
}
