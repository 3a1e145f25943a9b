package com.meldelix.scramble;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * What the framework's chat views read from their owner. The chat screen (ChatView and its
 * adapter) reads the thread's rows and the players; the chat bar of the score and round screens
 * reads the unread count and the players' pictures. A source implements the members of the view
 * it feeds; the others answer empty.
 */
public interface ChatDataSource {
    default String getUserName() {
        return "";
    }

    /** -1 when there is no opponent to write to. */
    default long getOpponentId() {
        return -1;
    }

    default String getOpponentName() {
        return "";
    }

    default int getCount() {
        return 0;
    }

    default Date getDate(int index) {
        return null;
    }

    default String getItemText(int index) {
        return null;
    }

    default ChatItemType getType(int index) {
        return null;
    }

    default String getStatusText() {
        return "";
    }

    default int getUnreadCount() {
        return 0;
    }

    default Bitmap getCurrentPlayerImage() {
        return null;
    }

    default Bitmap getOpponentImage() {
        return null;
    }
}
