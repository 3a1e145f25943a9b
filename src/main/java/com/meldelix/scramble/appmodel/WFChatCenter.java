/*
 * Stores chat messages in a local table and sends them to the server. A new message is saved first
 * and then sent by a pooled background task. sendClientMessage marks the row, waits for the
 * friends manager's result, and then merges the server's copy or marks the row failed, posting a
 * ChatMessageUpdateEvent at each stage. A shared set of primary keys stops one row from being sent
 * twice at once. Reading a game's chat marks its messages read and trims it to 100.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import android.content.Context;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ChatMessageTable;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.events.ChatMessageUpdateEvent;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import de.greenrobot.event.EventBus;

public class WFChatCenter extends WFBaseAppModelCenter {
    /**
     * getChatMessages trims with a literal 100, so both values must change together.
     */
    public static final int MAX_CHAT_MESSAGES = 100;

    private static final String LOG_TAG = WFChatCenter.class.getSimpleName();

    /**
     * Primary keys of rows being sent right now, guarded by locking the set itself, because sends
     * can run from several background tasks at once.
     */
    private HashSet<Integer> mSendingMessages = new HashSet();

    ChatMessageTable mChatDataHome = new ChatMessageTable();

    /**
     * sendClientMessage waits for the remote result, so on the UI thread the scan moves to a
     * pooled task; other threads run it directly.
     */
    public void checkAndSubmitPendingMessages() {
        if (ThreadUtils.isCallingOnUiThread()) {
            new SubmitPendingMessagesTask(this).executePooled(new Void[0]);
        } else {
            checkAndSubmitPendingMessagesOnCurrentThread();
        }
    }

    /**
     * Passes false for asyncCallChecks, so a successful send does not start another full scan from
     * inside this loop.
     */
    final void checkAndSubmitPendingMessagesOnCurrentThread() {
        List unsentKeys = this.mChatDataHome.findUnsentPrimaryKeys();
        if (!CollectionUtils.isEmpty(unsentKeys)) {
            Iterator iterator = unsentKeys.iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                sendClientMessage(key, false);
            }
        }
    }

    public void createDatabase() {
        this.mChatDataHome.createTable();
    }

    public void dropDatabase() {
        this.mChatDataHome.dropTable();
    }

    public void upgradeDatabase(int oldVersion, int newVersion) {
        this.mChatDataHome.onUpgrade(oldVersion, newVersion);
    }

    public void initializeDataHomes(Context context, String dbName) {
        this.mChatDataHome.setDatabaseName(context, dbName);
    }

    public void sendChatMessage(final long userId, final String message, final long gameId, WFCallback<WFChatMessage> callback) {
        WFChatMessage chatMessage = new WFChatMessage(-1L, message,
                userId, IsoDateUtils.formatIsoDate(new Date()), 0,
                gameId);
        new SendChatMessageTask(this, callback).executePooled(new WFChatMessage[]{chatMessage});
    }

    /**
     * Returns null when the row can't be loaded, is already being sent, or fails to send. Returns
     * the stored row for offline games or when the row already has a non-negative chat id.
     * Otherwise it returns the server's message.
     */
    final WFChatMessage sendClientMessage(int chatId, boolean asyncCallChecks) {
        WFChatMessage savedChat = null;
        // Any lookup failure is treated like a missing row.
        try {
            savedChat = (WFChatMessage) this.mChatDataHome.findByPrimaryKey(chatId);
        } catch (Exception e) {
        }
        if (savedChat == null) {
            return null;
        }
        if (ScrambleGameCenter.isGameIdOffline(savedChat.getGameId())) {
            EventBus.getDefault().post(new ChatMessageUpdateEvent(savedChat));
            return savedChat;
        }
        if (savedChat.getChatMessageId() >= 0L)
            return savedChat;
        // The check and the add share one lock, so when two threads race on a key, only one goes
        // on to send.
        synchronized (this.mSendingMessages) {
            if (this.mSendingMessages.contains(savedChat.getPrimaryKey())) {
                return null;
            }
            this.mSendingMessages.add(savedChat.getPrimaryKey());
        }

        // The row's chat id is set to -1 and the change is posted before the request; a failed
        // send sets it to -2.
        this.mChatDataHome.updateChatMessageId(savedChat, -1L);
        EventBus.getDefault().post(new ChatMessageUpdateEvent(savedChat));

        WFChatMessage wfChatMessage = null;

        wfChatMessage = ManagerRegistry.getFriendsManager().sendChatMessage(getContext(), savedChat.getMessage(), 0, savedChat.getUserId(), savedChat.getGameId());


        if (wfChatMessage == null) {
            this.mChatDataHome.updateChatMessageId(savedChat, -2L);
            EventBus.getDefault().post(new ChatMessageUpdateEvent(savedChat));
        } else {
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtKingdom.CHATS_SENT);

            // The event carries the server's object, not savedChat.
            this.mChatDataHome.mergeFrom(savedChat, wfChatMessage);

            EventBus.getDefault().post(new ChatMessageUpdateEvent(wfChatMessage));

            if (asyncCallChecks) {
                checkAndSubmitPendingMessages();
            }
        }

        // The key is released after both success and failure, so a failed row can be retried
        // later.
        synchronized (this.mSendingMessages) {
            this.mSendingMessages.remove(savedChat.getPrimaryKey());
        }

        return wfChatMessage;
    }

    /**
     * Only messages whose code is 0 are marked read in place. Their keys are flagged in the table,
     * and their games' unread counts are updated in a single call.
     */
    private List<WFChatMessage> markChatMessagesRead(List<WFChatMessage> messages) {
        if (!CollectionUtils.isEmpty(messages)) {
            ArrayList readKeys = new ArrayList();
            HashSet gameIds = new HashSet();
            for (WFChatMessage message : messages) {
                if (message.getCode() == 0) {
                    message.setRead(true);
                    readKeys.add(Integer.valueOf(message.getPrimaryKey()));
                    gameIds.add(Long.valueOf(message.getGameId()));
                }
            }
            this.mChatDataHome.markProcessed((List) readKeys);
            ManagerRegistry.getGameCenter().updateUnreadMessageCount((Set) gameIds, true);
        }
        return messages;
    }

    public WFChatMessage getLastChatMessage(long gameId) {
        return this.mChatDataHome.findLatestByGameId(gameId);
    }

    /**
     * Messages are marked read before trimming. Trimming removes entries from the front of the
     * list and deletes each from the table; with 103 messages, the first three go from both.
     */
    public List<WFChatMessage> getChatMessages(long gameId) {
        List chatMessages = markChatMessagesRead(findChatMessages(gameId));
        if (!CollectionUtils.isEmpty(chatMessages)) {
            while (chatMessages.size() > 100) {
                WFChatMessage message = (WFChatMessage) chatMessages.remove(0);
                this.mChatDataHome.deleteByPrimaryKey(message.getPrimaryKey());
            }
        }
        return chatMessages;
    }

    public boolean createChatMessage(WFChatMessage message, boolean read) {
        try {
            this.mChatDataHome.saveMessage(message, read);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Existence is judged only by whether findByServerId throws IllegalArgumentException; any
     * other exception propagates.
     */
    public boolean hasChatMessage(long chatMessageId) {
        try {
            this.mChatDataHome.findByServerId(chatMessageId);
            return true;
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    public List<WFChatMessage> findChatMessages(long gameId) {
        return this.mChatDataHome.findByGameId(gameId);
    }

    public int getNumberOfUnreadChatMessages(long gameId) {
        return this.mChatDataHome.countUnread(gameId);
    }

    public void deleteAll() {
        this.mChatDataHome.clearTable();
    }

    public void deleteChatsForGame(long gameId) {
        this.mChatDataHome.deleteByGameId(gameId);
    }

    static class SubmitPendingMessagesTask extends BackgroundTask<Void, Void> {
        final WFChatCenter chatCenter;

        SubmitPendingMessagesTask(WFChatCenter chatCenter) {
            this.chatCenter = chatCenter;
        }

        @Override
        public Void doInBackground(Void... params) {
            this.chatCenter.checkAndSubmitPendingMessagesOnCurrentThread();
            return null;
        }
    }

    static class SendChatMessageTask extends BackgroundTask<WFChatMessage, WFChatMessage> {
        final WFChatCenter chatCenter;

        final WFCallback callback;

        SendChatMessageTask(WFChatCenter chatCenter, WFCallback callback) {
            this.chatCenter = chatCenter;
            this.callback = callback;
        }

        @Override
        public WFChatMessage doInBackground(WFChatMessage... params) {
            // Saving first gives the message the primary key that sendClientMessage looks up.
            this.chatCenter.mChatDataHome.saveMessage(params[0], true);
            return this.chatCenter.sendClientMessage(params[0].getPrimaryKey(), true);
        }

        @Override
        public void onPostExecute(WFChatMessage result) {
            // With no callback, the result is dropped. A null result (missing row, already
            // sending, or failed send) is reported as InvalidChatMessage with no message.
            if (this.callback != null)
                if (result != null) {
                    this.callback.onComplete(result);
                } else {
                    this.callback.onError(WFAppModelErrorCode.InvalidChatMessage, null);
                }  
        }
    }
}
