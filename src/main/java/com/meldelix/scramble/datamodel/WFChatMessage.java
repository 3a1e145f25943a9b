package com.meldelix.scramble.datamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meldelix.scramble.IsoDateUtils;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Encapsulates all the information to chat message + read/unread state.
 */
public class WFChatMessage extends WFModelObject {

    @SerializedName("id")
    private long mChatMessageId;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("code")
    private int mCode;

    @SerializedName("user_id")
    private long mUserId;

    @SerializedName("game_id")
    private long mGameId;

    /**
     * Transient, so Gson neither reads nor writes it. It caches the parse of mCreatedAt.
     */
    private transient Date mCreatedAtDate;

    /**
     * Stored in mCode. setRead replaces whatever code the server sent with one of these two
     * values.
     */
    public static final int UNREAD = 0;
    public static final int READ = 1;

    public WFChatMessage(long chatId, String message, long userId, String createdAt, int code, long gameId) {
        mChatMessageId = chatId;
        mMessage = message;
        mUserId = userId;
        mCreatedAt = createdAt;
        mCode = code;
        mGameId = gameId;
    }

    public void setChatMessageId(long mChatMessageId) {
        this.mChatMessageId = mChatMessageId;
    }

    /**
     * The cached mCreatedAtDate is not cleared, so after an earlier getCreatedAtDate call the old
     * parsed date is still returned.
     */
    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public WFChatMessage(int primaryKey, long chatId, String message, long userId,
                         Date createdAt, int code, long gameId) {
        super(primaryKey);
        mChatMessageId = chatId;
        mMessage = message;
        mUserId = userId;
        mCreatedAt = IsoDateUtils.formatIsoDate(createdAt);
        mCode = code;
        mGameId = gameId;
    }

    /**
     * The ids -1 (sending) and -2 (error) are sentinels for messages that have no server id yet.
     */
    public boolean isSending() {
        return mChatMessageId == -1;
    }

    public boolean isError() {
        return mChatMessageId == -2;
    }

    public long getChatMessageId() {
        return mChatMessageId;
    }

    public String getMessage() {
        // A null message is returned as an empty string, so callers never see null.
        return mMessage == null ? "" : mMessage;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public Date getCreatedAtDate() {
        // The date is parsed once and cached. While mCreatedAt is null the result stays null and
        // is tried again on every call.
        if (mCreatedAtDate == null) {
            mCreatedAtDate = mCreatedAt != null ? IsoDateUtils.parseIsoDate(mCreatedAt) : null;
        }
        return mCreatedAtDate;
    }

    public int getCode() {
        return mCode;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setRead(boolean read) {
        mCode = read ? READ : UNREAD;
    }

    public long getGameId() {
        return mGameId;
    }

    @Override
    public long getServerId() {
        // The server id is the chat message id, so the -1 and -2 sentinels show up here as well.
        return mChatMessageId;
    }

    public void setGameId(long mGameId) {
        this.mGameId = mGameId;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CHAT MESSAGE").append(' ');
        strBuilder.append("PK = ").append(getPrimaryKey()).append(' ');
        strBuilder.append("ID = ").append(mChatMessageId).append(' ');
        strBuilder.append("Created At = ").append(mCreatedAt).append(' ');
        strBuilder.append("Message = ").append(mMessage).append(' ');
        strBuilder.append("Code = ").append(mCode).append(' ');
        strBuilder.append("User Id = ").append(mUserId).append(' ');
        strBuilder.append("Game Id = ").append(mGameId).append(' ');
        return strBuilder.toString();
    }

    /**
     * Parse a single chat message from the JSON element given.
     */
    public static WFChatMessage parseChatMessage(final JsonObject o) {
        return (WFChatMessage) JsonUtils.fromJsonElement(o, WFChatMessage.class);
    }

    /**
     * Parse a list of chat messages; with isAPIV2 each message is read from its "json" member.
     */
    public static List<WFChatMessage> parseChatMessages(final JsonArray jsonChats, boolean isAPIV2) {
        // A null array produces an empty list.
        final int numChats = jsonChats == null ? 0 : jsonChats.size();
        final List<WFChatMessage> chats = new ArrayList<WFChatMessage>(numChats);
        for (int i = 0; i < numChats; i++) {
            final JsonObject chatObject = jsonChats.get(i).getAsJsonObject();
            // In V2 each array element wraps the actual message in its "json" member.
            JsonObject innerMessageObject = isAPIV2 ? chatObject.getAsJsonObject("json") : chatObject;
            chats.add(parseChatMessage(innerMessageObject));
        }
        return chats;
    }
}
