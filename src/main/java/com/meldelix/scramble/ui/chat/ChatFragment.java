/*
 * Shows the chat thread for one game and lets the current user send messages, pick emotipokes or,
 * once chat has closed, request a rematch. onCreate reads the game id from the fragment arguments
 * and asks the listener to close when there is no current user or no valid id. onCreateView wires
 * the views and decides whether chat is enabled from the game's state. Between onResume and
 * onPause the fragment listens for game-center refreshes and EventBus chat updates, and both
 * rebuild the list on a background task. refreshUI then applies the enabled flag and opponent id
 * to the input, footer and rematch controls.
 */
package com.meldelix.scramble.ui.chat;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.events.ChatMessageUpdateEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.widget.Button;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import de.greenrobot.event.EventBus;

public class ChatFragment extends RematchFragment implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, WFGameCenterObserver, ChatAdapter.ChatAdapterListener {
    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000). Once a finished game's last move is
     * older than this, chat is closed and the rematch controls show instead.
     */
    private final static long DISABLE_CHAT_GAME_OVER_LENGTH = 1000 * 60 * 60;
    ChatAdapter mAdapter;
    private TextView mSendButton;
    private View mChatFooter;
    EmotipokeEditText mTypedMessage;
    long mGameId;
    protected long mOpponentId;
    protected String mOpponentName;
    private ListView mListView;
    private WFCallback<WFChatMessage> mSendChatMessageCallback;
    private Button mRematchButton;
    private TextView mRematchMessage;
    private Timer mRefreshTimer;
    /**
     * True only when the game is found and is either still running or ended less than
     * DISABLE_CHAT_GAME_OVER_LENGTH ago. It is set in onCreateView and read by refreshUI.
     */
    private boolean mIsChatEnabled;
    String mLaunchedFrom;
    /**
     * Set in onCreate and reset to -1 after onResume reports the load time, so the load time is
     * reported once per creation.
     */
    private long mZTrackChatLoad = -1;
    private long mZTrackTimeStartTimeInChat;
    private GridView mEmotipokesGridView;
    private ImageView mEmotipokesIndicator;
    ImageButton mEmotipokesButton;

    public enum ChatPanelType {
        YourChat,
        TheirChat,
        DateTime,
    }

    /**
     * One row of the chat list: either a DateTime header or a message panel, with the sender's
     * profile fields filled in by buildList.
     */
    public static class ChatPanelData {
        public final ChatPanelType mChatPanelType;
        public final WFChatMessage mChatMessage;
        public String mFacebookUserId;
        public String mUserInitial;
        public long mGwfId;
        public String mGwfImageUrl;

        public ChatPanelData(ChatPanelType type) {
            this(type, null);
        }

        public ChatPanelData(ChatPanelType type, WFChatMessage message) {
            mChatPanelType = type;
            mChatMessage = message;
        }
    }

    public interface ChatFragmentListener extends WFBaseFragmentListener {
        void showGame(ChatFragment fragment);

        void onClose(ChatFragment chatFragment);
    }

    /**
     * EventBus delivers this on the main thread only while the fragment is registered, between
     * onResume and onPause. It rebuilds the whole list from the chat center.
     */
    public void onEventMainThread(ChatMessageUpdateEvent event) {
        buildList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No chat can be loaded without a signed-in user, so the fragment asks to close and skips
        // argument loading.
        if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
            finishFragment();
            return;
        }

        mZTrackChatLoad = System.currentTimeMillis();
        if (getActivity() != null && getActivity().getIntent() != null) {
            loadArguments();
        }

        // A missing argument leaves mGameId at 0, which also closes the fragment.
        if (mGameId <= 0) {
            finishFragment();
        }
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mLaunchedFrom = args.getString("launched_chat_from");
            mGameId = args.getLong("launched_chat_with_gameid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        // Root taps reach onClick, which hides the keyboard when the clicked view's id is
        // chat_view.
        view.setOnClickListener(this);
        mSendButton = (TextView) view.findViewById(R.id.chat_view_send);
        mSendButton.setText(getString(R.string.chat_view_send).toUpperCase(Locale.getDefault()));
        mSendButton.setOnClickListener(this);
        mChatFooter = view.findViewById(R.id.chat_view_footer);

        mTypedMessage = (EmotipokeEditText) view.findViewById(R.id.chat_view_edit_text);
        mTypedMessage.setOnClickListener(this);
        mTypedMessage.setOnEditorActionListener(this);

        mAdapter = new ChatAdapter(getContext());

        mListView = (ListView) view.findViewById(R.id.chat_view_list);
        mListView.setFocusable(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A row tap hides the keyboard and, for any row carrying a message, retries pending
        // submission. DateTime rows are also built with a message, so tapping a date header over a
        // pending message retries too.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                hideSoftKeyboard(mTypedMessage);
                ChatPanelData data = mAdapter.getItem(position);
                // Messages with a negative id are still pending, so try to submit them again
                if (data.mChatMessage != null && data.mChatMessage.getChatMessageId() < 0) {
                    ManagerRegistry.getChatCenter().checkAndSubmitPendingMessages();
                }
            }
        });

        // The edit text box always starts focused so focus
        mTypedMessage.requestFocus();

        mRematchButton = (Button) view.findViewById(R.id.chat_view_rematch);
        mRematchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRematchClicked();
            }
        });
        mRematchMessage = (TextView) view.findViewById(R.id.chat_view_rematch_msg);

        // Chat starts disabled, so a game that cannot be found shows the rematch controls.
        mIsChatEnabled = false;
        if (mGameId > 0) {
            WFGame game = ManagerRegistry.getGameCenter().getGame(mGameId);
            if (game != null) {
                mIsChatEnabled = true;
                if (game.isGameOver()) {
                    // For example, a game that ended 30 minutes ago gives 1,800,000 < 3,600,000,
                    // so chat stays enabled; after 2 hours it is disabled.
                    long timeSinceLastMove = System.currentTimeMillis() - game.getTimeOfLastMove().getTime();
                    mIsChatEnabled = timeSinceLastMove < DISABLE_CHAT_GAME_OVER_LENGTH;
                }

                mOpponentId = game.getOpponentId();
                mOpponentName = game.getOpponentName();
            }
            // The rows load asynchronously and appear only when onPostExecute hands them to the
            // adapter.
            buildList();
        }

        mEmotipokesGridView = (GridView) view.findViewById(R.id.emotipokes_grid_view);

        // Picking an emotipoke closes the grid through the button's click, which also records the
        // close counter, then appends the emotipoke to the text box.
        mEmotipokesGridView.setAdapter(new EmotipokesAdapter(new EmotipokeDelegate() {
            @Override
            public void clickedEmotipoke(Emotipoke emotipoke) {
                mEmotipokesButton.performClick();
                mTypedMessage.appendEmotipokeText(emotipoke);
            }
        }));

        mEmotipokesIndicator = (ImageView) view.findViewById(R.id.emotipokes_indicator);

        mEmotipokesButton = (ImageButton) view.findViewById(R.id.emotipokes_button_chat_view);
        mEmotipokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEmotipokesGridView();
            }
        });

        return view;
    }

    /**
     * Flips the grid, the button's selected state and the indicator together, then records an
     * opened or closed counter tagged with the launching screen. The tag is null when chat was
     * launched from any other screen.
     */
    final void toggleEmotipokesGridView() {
        ZtClass ztrackChampionKingdom = null;

        // mLaunchedFrom holds the launching activity's class name, so screens are matched by
        // comparing names.
        if(GameScoreActivity.class.getName().equals(mLaunchedFrom)
                || GameStartActivity.class.getName().equals(mLaunchedFrom)
                || GameEndActivity.class.getName().equals(mLaunchedFrom)) {
            ztrackChampionKingdom = ZtClass.GAME_SCORE;
        } else if (RoundResultsActivity.class.getName().equals(mLaunchedFrom)) {
            ztrackChampionKingdom = ZtClass.ROUND_RESULTS;
        }

        if (mEmotipokesGridView.getVisibility() == View.VISIBLE) {
            mEmotipokesGridView.setVisibility(View.GONE);
            mEmotipokesButton.setSelected(false);
            mEmotipokesIndicator.setVisibility(View.GONE);

            Services.getAnalytics()
                    .recordCounter(ZtCounter.FLOWS, ZtKingdom.EMOTI_KB, ZtPhylum.CLOSED, ztrackChampionKingdom);
        } else {
            mEmotipokesGridView.setVisibility(View.VISIBLE);
            mEmotipokesButton.setSelected(true);
            mEmotipokesIndicator.setVisibility(View.VISIBLE);

            Services.getAnalytics()
                    .recordCounter(ZtCounter.FLOWS, ZtKingdom.EMOTI_KB, ZtPhylum.OPENED, ztrackChampionKingdom);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ManagerRegistry.getGameCenter().addObserver(this);

        // A delayed sync is scheduled only when isStoreReferrerAvailable returns false.
        if (!ScrambleApplication.getInstance().isStoreReferrerAvailable()) {
            doDelayedRefresh();
        }

        if (mZTrackChatLoad != -1) {
            // Integer division truncates to whole seconds, so a 2,700 ms load is reported as 2.
            long chatLoadTime = (System.currentTimeMillis() - mZTrackChatLoad) / 1000;
            Services.getAnalytics().recordCounter(ZtCounter.CLIENT_PERFORMANCE_TRACKING,
                    ZtKingdom.OPEN_CHAT_SCREEN,
                    ZtPhylum.TIME_TO_LOAD,
                    AppInfoHelper.getNetworkType(getContext()),
                    null, null, chatLoadTime, null);

            mZTrackChatLoad = -1;
        }

        Services.getAnalytics().recordSessionStat(ZtKingdom.CHATS_OPENED);
        mZTrackTimeStartTimeInChat = System.currentTimeMillis();

        refreshUI();

        // Keeps the keyboard hidden on entry, even though the text box requested focus in
        // onCreateView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Paired with unregister in onPause, so chat updates only rebuild the list while the
        // fragment is resumed.
        EventBus.getDefault().register(this);

        // Retries any messages still pending from earlier sends each time the screen resumes.
        ManagerRegistry.getChatCenter().checkAndSubmitPendingMessages();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
        ManagerRegistry.getGameCenter().removeObserver(this);

        // Cancelling and clearing the timer lets doDelayedRefresh schedule a fresh one on the next
        // resume, because it only starts a timer when the field is null.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
        // The duration runs from the timestamp taken in onResume to this pause.
        Services.getAnalytics().recordSessionLength(ZtKingdom.TIME_IN_CHAT_SCREEN, System.currentTimeMillis() - mZTrackTimeStartTimeInChat);
    }

    /**
     * Subclasses may override this to inflate another layout, which must still contain every view
     * id looked up in onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.chat_view;
    }

    @Override
    public ChatFragmentListener getFragmentListener() {
        return (ChatFragmentListener) super.getFragmentListener();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.chat_view_send) {
            sendChat();
        } else if (id == R.id.chat_view) {
            hideSoftKeyboard(mTypedMessage);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int id = textView.getId();
        if (id == R.id.chat_view_edit_text) {
            boolean handled = false;
            if (keyEvent != null) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0)) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        handled = true;
                        sendChat();
                    }
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                handled = true;
                sendChat();
            }
            return handled;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKey(View view, int actionId, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && actionId == KeyEvent.KEYCODE_ENTER) {
            sendChat();
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideSoftKeyboard(mTypedMessage);
    }

    @Override
    public void onSubmittedMove(WFMove move) {

    }

    @Override
    public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorcode, String message, boolean willRetry) {

    }

    @Override
    public void onSubmitMoveStarted(WFMove move) {

    }

    @Override
    public void onRefreshError(WFAppModelErrorCode errorcode, String message) {

    }

    /**
     * Rebuilds only when the sync result lists this fragment's game. A null result or a null id
     * list is ignored.
     */
    @Override
    public void onRefresh(WFSyncResult updated) {
        boolean refreshThisPage = false;

        if (updated != null && updated.mGameIds != null) {
            for (long gameId : updated.mGameIds) {
                if (gameId == mGameId) {
                    refreshThisPage = true;
                    break;
                }
            }
        }

        if (refreshThisPage) {
            buildList();
        }
    }

    @Override
    protected void refreshUI() {
        // Selecting the position equal to the item count moves the list to its end, so the newest
        // message shows.
        mListView.setSelection(mAdapter.getCount());
        // An opponent id of -1 disables both the send button and the text box.
        if (mOpponentId == -1) {
            mSendButton.setEnabled(false);
            mTypedMessage.setEnabled(false);
        } else {
            mSendButton.setEnabled(true);
            mTypedMessage.setEnabled(true);
        }
        // The chat footer and the rematch controls are mutually exclusive, both driven by
        // mIsChatEnabled.
        mChatFooter.setVisibility(mIsChatEnabled ? View.VISIBLE : View.GONE);
        mRematchButton.setVisibility(mIsChatEnabled ? View.GONE : View.VISIBLE);
        mRematchMessage.setVisibility(mIsChatEnabled ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Starts at most one sync timer, and only for a game the game center knows.
     */
    private void doDelayedRefresh() {
        if (ManagerRegistry.getGameCenter().getGame(mGameId) != null && mRefreshTimer == null) {
            mRefreshTimer = WFSyncServiceManager.getInstance().doSyncAfterDelay(getContext(), mGameId);
        }
    }

    /**
     * Builds the rows on a pooled thread. A DateTime row goes before each message whose day
     * differs from the last header's day, then a TheirChat or YourChat panel follows, depending on
     * whether the sender is the opponent. For example, messages on Mon 9:00, Mon 18:00 and Tue
     * 8:00 give: date, msg, msg, date, msg. A message whose sender the user center cannot find
     * loses its panel, but its date row may still be added.
     */
    protected void buildList() {
        new BackgroundTask<Void, List<ChatPanelData>>() {
            @Override
            public List<ChatPanelData> doInBackground(Void... voids) {
                List<ChatPanelData> chatPanelData = new ArrayList<>();
                List<WFChatMessage> chatMessages = ManagerRegistry.getChatCenter().getChatMessages(mGameId);
                Date date = null;
                // A null message list counts as empty and yields no rows.
                int totalMessages = chatMessages == null ? 0 : chatMessages.size();
                for (int idx = 0; idx < totalMessages; idx++) {
                    WFChatMessage chatMessage = chatMessages.get(idx);

                    // A date panel precedes the first message of each day
                    if ((date == null) || !IsoDateUtils.isSameDay(date, chatMessage.getCreatedAtDate())) {
                        chatPanelData.add(new ChatPanelData(ChatPanelType.DateTime, chatMessage));
                        date = chatMessage.getCreatedAtDate();
                    }

                    ChatPanelData entry = new ChatPanelData(chatMessage.getUserId() == mOpponentId ? ChatPanelType.TheirChat : ChatPanelType.YourChat, chatMessage);
                    WFUser user = ManagerRegistry.getUserCenter().getUser(chatMessage.getUserId());
                    if (user != null) {
                        entry.mFacebookUserId = user.getFacebookId();
                        entry.mUserInitial = UiUtils.capitalize(user.getShortDisplayName());
                        entry.mGwfId = user.getUserId();
                        entry.mGwfImageUrl = user.getGwfImageUrl();

                        chatPanelData.add(entry);
                    }
                }
                return chatPanelData;
            }

            @Override
            public void onPostExecute(List<ChatPanelData> chatPanelData) {
                // The result is dropped once the fragment is no longer live, so a late task does
                // not touch its views.
                if (isFragmentLive()) {
                    mAdapter.setData(chatPanelData);
                    refreshUI();
                }
            }
        }.executePooled();
    }

    /**
     * Closing is left to the listener; with no listener attached nothing happens.
     */
    protected void finishFragment() {
        if (getFragmentListener() != null) {
            getFragmentListener().onClose(this);
        }
    }

    /**
     * Trims the text first. Non-empty text is counted, sent under the current user id with the
     * shared callback, and the box is cleared. Empty or whitespace-only text instead hides the
     * keyboard and retries pending messages.
     */
    private void sendChat() {
        String message = mTypedMessage.getText().toString().trim();

        if (message.length() > 0) {
            Services.getAnalytics().count(ZtCounter.GAME_ACTIONS, ZtKingdom.CHATTED);
            ManagerRegistry.getChatCenter().sendChatMessage(ManagerRegistry.getUserCenter().getCurrentUserId(), message, mGameId, getSendChatMessageCallback());
            mTypedMessage.setText("");
        } else {
            hideSoftKeyboard(mTypedMessage);
            ManagerRegistry.getChatCenter().checkAndSubmitPendingMessages();
        }
    }

    @Override
    public void onRematchClicked() {
        ZtKingdom z = ZtKingdom.VIEW_CHAT;
        Services.getAnalytics().recordCounter(
                ZtCounter.FLOWS,
                z,
                ZtPhylum.REMATCH,
                String.valueOf(mGameId),
                null, null, 0,
                String.valueOf(ScrambleApplication.getInstance().getVersionCode()));

        WFGame game = ManagerRegistry.getGameCenter().getGame(mGameId);
        rematch(game);

    }

    /**
     * Created lazily and reused for every send from this fragment.
     */
    protected WFCallback<WFChatMessage> getSendChatMessageCallback() {
        if (mSendChatMessageCallback == null) {
            mSendChatMessageCallback = new SendChatMessageCallback();
        }
        return mSendChatMessageCallback;
    }

    /**
     * On success it records a sent-chat session stat, then a counter tagged as emoticon-plus-text
     * or plain text and with the launching screen, and then a Leanplum event with the opponent and
     * the game. Errors trigger no action here.
     */
    class SendChatMessageCallback implements WFCallback<WFChatMessage> {
        @Override
        public void onComplete(WFChatMessage message) {
            Services.getAnalytics().recordSessionStat(ZtKingdom.CHATS_SENT);
            ZtClass championKingdom = null;

            if (GameScoreActivity.class.getName().equals(mLaunchedFrom)
                    || GameStartActivity.class.getName().equals(mLaunchedFrom)
                    || GameEndActivity.class.getName().equals(mLaunchedFrom)) {
                championKingdom = ZtClass.GAME_SCORE;
            } else if (RoundResultsActivity.class.getName().equals(mLaunchedFrom)) {
                championKingdom = ZtClass.ROUND_RESULTS;
            }

            ZtPhylum eventAction = EmotipokesManager.doesMessageContainEmoticon(message.getMessage())
                    ? ZtPhylum.EMOTICON_AND_TEXT : ZtPhylum.TEXT;

            Services.getAnalytics().recordCounter(ZtCounter.FLOWS, ZtKingdom.SEND_CHAT, eventAction, championKingdom);

            LeanplumManager.getInstance().trackChatSent(String.valueOf(mOpponentId),
                    mOpponentName, String.valueOf(mGameId));
        }

        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mEmotipokesGridView != null  &&
                mEmotipokesButton != null &&
                mEmotipokesGridView.getVisibility() == View.VISIBLE) {
            mEmotipokesButton.performClick();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected ZtPhylum getZtrackDefendingChampStatsPhylum() {
        return ZtPhylum.CHAT;
    }
}
