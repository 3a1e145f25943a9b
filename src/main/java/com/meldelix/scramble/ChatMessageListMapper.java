package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * mapCursor receives the cursor already on its first row. An empty cursor yields a new empty
 * list rather than null.
 */
class ChatMessageListMapper implements CursorMapper<List<WFChatMessage>> {
    final ChatMessageTable table;

    ChatMessageListMapper(ChatMessageTable table) {
        this.table = table;
    }

    @Override
    public List<WFChatMessage> mapCursor(Cursor cursor) {
        List<WFChatMessage> messages;
        if (!cursor.moveToFirst()) {
            messages = new ArrayList<WFChatMessage>();
        } else {
            messages = table.mapCursor(cursor);
        }
        return messages;
    }
}
