package com.meldelix.wfframework.ui.chat;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.Callback;
import com.meldelix.scramble.ChatDataSource;
import com.meldelix.scramble.ChatDelegate;
import com.meldelix.scramble.ChatItem;
import com.meldelix.scramble.ChatItemType;
import com.meldelix.scramble.ChatMessage;
import com.meldelix.scramble.ChatNavigator;
import com.meldelix.scramble.ChatPoller;
import com.meldelix.scramble.ChatSendCallback;
import com.meldelix.scramble.ChangeReason;
import com.meldelix.scramble.ClientInfo;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.CreateGameResponse;
import com.meldelix.scramble.DialogHost;
import com.meldelix.scramble.DialogId;
import com.meldelix.scramble.Game;
import com.meldelix.scramble.GameListAdapter;
import com.meldelix.scramble.GameListener;
import com.meldelix.scramble.GameManager2;
import com.meldelix.scramble.GameInfo;
import com.meldelix.scramble.InviteMessage;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.PlayerInfo;
import com.meldelix.scramble.RefreshChatRunnable;
import com.meldelix.scramble.RefreshItemsRunnable;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ShowCreateErrorRunnable;
import com.meldelix.scramble.ShowPlayersRunnable;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class ChatFragment extends BaseFragment implements GameListener,
        BackPressHandler, ChatDataSource, ChatDelegate, DialogHost {

    private static final String TAG = ChatActivity.class.toString();
    private final Callback<ChatMessage> sendCallback = new ChatSendCallback(this);
    public ChatView chatView;
    private GameListAdapter gameListAdapter;
    private Timer pollTimer;
    private String userName;
    private long opponentId;
    private String opponentName;
    private long gameId;
    private long screenOpenedAt;
    private long lastSentAt;
    private String errorTitle;
    private String errorMessage;
    private static long groupGapMs = 1000 * 60 * 5;

    private List<ChatItem> chatItems = new ArrayList<ChatItem>();
    private long loadStartTime = -1;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!GameManager2.getUserManager().isLoggedIn() && !GameManager2.isGuest()) {
            throw new IllegalStateException(
                    "Must have current user to show Chat Activity");
        }

        if (!GameManager2.getGameManager().hasCurrentGame() && !GameManager2.isGuest()) {
            Logger.warn(TAG, "No current game is set.  Taking user back to game activity.");
            if ((ChatNavigator) super.getHostActivity() != null) {
                ((ChatNavigator) super.getHostActivity()).close();
            }

        } else {
            loadStartTime = System.currentTimeMillis();
            gameListAdapter = new GameListAdapter(this, false);
            refreshState();

        }
    }

    protected int getLayoutResId() {
        return R.layout.wffwk_chat_fragment;
    }

    protected String formatChatMessage(ChatMessage message) {
        return (message.senderId != opponentId ? userName : opponentName) + ": "
                + message.text;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        chatView = (ChatView) v.findViewById(R.id.chat_view);
        chatView.setDataSource(this);
        chatView.setDelegate(this);
        return v;
    }

    @Override public void onResume() {
        super.onResume();
        GameManager2.getGameManager().addListener(this);

        if (!GameManager2.isGuest() ) {
            Game game = GameManager2.getGameManager().getGameById(gameId);
            if (game != null && !game.isOver() && pollTimer == null) {
                pollTimer = ChatPoller.getInstance().startPolling(getContext(),
                        gameId);
            }
        }

        if (loadStartTime != -1) {
            long loadEndTime = System.currentTimeMillis();
            long seconds = (loadEndTime - loadStartTime) / 1000;

            Analytics
                    .getInstance()
                    .trackEvent("client_performance_tracking", "open_chat_screen", "time_to_load",
                            ClientInfo.getNetworkName(getContext()), ClientInfo.getRegion(getContext()), String.valueOf(seconds));
            loadStartTime = -1;
        }

        Analytics.getInstance().trackCounter("chats_opened");
        screenOpenedAt = System.currentTimeMillis();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chatView.refresh();
    }

    @Override public void onPause() {
        super.onPause();
        GameManager2.getGameManager().removeListener(this);

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        Analytics.getInstance().trackEvent("time_in_chat_screen", System.currentTimeMillis() - screenOpenedAt);
    }

    @Override public final DialogFragment createDialog(int dialogId) {

        if (dialogId == DialogId.Sending.ordinal()) {

            return WFProgressDialogFragment.newInstance(dialogId,
                    getStringRes(R.string.txt_sending));

        } else if (dialogId == DialogId.CreatingGame.ordinal()) {

            return WFProgressDialogFragment.newInstance(dialogId,
                    getStringRes(R.string.txt_creating_game));

        } else if (dialogId == DialogId.CreateGamePrompt.ordinal()) {

            return gameListAdapter.createDialog(getActivity(), dialogId);

        } else if (dialogId == DialogId.Error.ordinal()) {

            return ConfirmDialogFragment.newInstance(dialogId, errorTitle,
                    errorMessage, false);

        }
        return null;
    }

    @Override public final void onDialogShown(int dialogId) {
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

    @Override public final Date getDate(int index) {
        return chatItems.get(index).date;
    }

    @Override public final String getText(int index) {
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
        if (GameManager2.isGuest() ) {
            return "";
        }

        if (GameManager2.getGameManager().getCurrentCreateGameResponse() == null) {
            return "";
        }

        CreateGameResponse response = GameManager2.getGameManager().getCurrentCreateGameResponse();
        getContext();
        return response.getStatusText();
    }

    /**
     * ///// ChatDelegate /////
     */

    @Override public final void sendMessage(String message) {
        lastSentAt = System.currentTimeMillis();
        Analytics.getInstance().trackEvent("game_actions", "chatted", null, null, null, "1");

        showDialog(DialogId.Sending.ordinal());
        GameManager2.getChatManager().sendChatMessage(message, gameId, sendCallback);
    }

    /**
     * ///// GameListener /////
     */

    @Override public final void onGameLoaded() {
    }

    @Override public final void onGameUpdated(GameInfo game) {
    }

    @Override public final void onGameUpdated(GameInfo game, ChangeReason reason) {
    }

    @Override public final void onGameRemoved(GameInfo game) {
    }

    @Override public final void onGamesRefreshed() {
    }

    @Override public final void onPlayersChanged(Set<Long> modifiedGames,
            Set<Long> guestUpsell, Set<Long> added, Set<Long> removed, Map<Long, PlayerInfo> loaded,
            Set<Long> userUpdated, boolean hasBlockUpdate) {

        boolean foundGame = false;
        for (long id : modifiedGames) {
            if (id == gameId) {
                foundGame = true;

                break;
            }
        }
        if (foundGame) {
            rebuildChatItems();
            chatView.post(new RefreshItemsRunnable(this));
        }

        if (!GameManager2.isGuest() && loaded.size() > 0) {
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
        List<ChatMessage> messages = GameManager2.getChatManager()
                .getChatMessages(gameId);
        chatItems.clear();

        Date lastSentDate = null;
        for (ChatMessage msg : messages) {
            if (lastSentDate == null
                    || msg.timestamp.getTime() - lastSentDate.getTime() > ChatFragment.groupGapMs) {
                // insert a date separator entry
                ChatItem item = new ChatItem(ChatItemType.DateTime,
                        msg.timestamp);
                chatItems.add(item);
                lastSentDate = msg.timestamp;
            }

            ChatItem chatItem = null;
            if (msg.senderId != opponentId) {
                chatItem = new ChatItem(ChatItemType.YourChat,
                        formatChatMessage(msg), msg.timestamp);
            } else {
                chatItem = new ChatItem(ChatItemType.TheirChat,
                        formatChatMessage(msg), msg.timestamp);
            }

            chatItems.add(chatItem);
        }
    }

    /**
     * ///// BackPressHandler /////
     */

    @Override public final void onBackPressed() {
        if ((ChatNavigator) super.getHostActivity() != null) {
            ((ChatNavigator) super.getHostActivity()).openGameScreen();
        }
    }

    @Override
    public void onChatUpdated() {
        chatView.post(new RefreshChatRunnable(this));
    }

    @Override
    public final void onCreatingGame() {
        showDialog(DialogId.CreatingGame.ordinal());
    }

    @Override
    public final void onCreateGameFailed() {
        dismissDialog(DialogId.CreatingGame.ordinal());
    }

    @Override
    public final void onCreateGameSucceeded(String groupChatUuid) {
        dismissDialog(DialogId.CreatingGame.ordinal());
        chatView.post(new ShowCreateErrorRunnable(this, groupChatUuid));
    }

    public final void refreshState() {

        userName = GameManager2.getUserManager().getCurrentUser() != null ?
                    GameManager2.getUserManager().getCurrentUser().getName() :
                        "";

        opponentId = GameManager2.getGameManager().hasCurrentGame() ? GameManager2
                .getGameManager().getCurrentCreateGameResponse().getOpponent()
                .getId() : -1;
        gameId = GameManager2.getGameManager().hasCurrentGame() ? GameManager2
                .getGameManager().getCurrentCreateGameResponse().getGameId()
                : -1;

        // Opponent id 4 uses the generic second-player label
        if(opponentId == 4L) {
            opponentName = getStringRes(R.string.txt_player2);          
        } else {

            // Try to pull opponent's name:
            final InviteMessage inviteMessage = GameManager2.getUserManager().getUser(opponentId);
            if (inviteMessage == null) {
                opponentName = (GameManager2.isGuest()) ? "" : getStringRes(R.string.txt_unknown);
            } else {
                opponentName = inviteMessage.getName();
            }

        }

        rebuildChatItems();
        if (chatView != null) {
            chatView.refresh();
        }
    }

    public final void showError(String title, String message) {
        errorTitle = title;
        errorMessage = message;
        showDialog(DialogId.Error.ordinal());
    }
}
