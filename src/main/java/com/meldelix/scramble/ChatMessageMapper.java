/*
 * Turns the first row of a cursor into one chat message through the table's cursorToMessage, and
 * returns null when the cursor has no rows.
 */
package com.meldelix.scramble;

import android.database.Cursor;

import com.meldelix.scramble.datamodel.WFChatMessage;

class ChatMessageMapper implements CursorMapper<WFChatMessage> {
    final ChatMessageTable table;

    ChatMessageMapper(ChatMessageTable table) {
        this.table = table;
    }

    @Override
    public WFChatMessage mapCursor(Cursor cursor) {
        WFChatMessage message = null;
        if (cursor.moveToFirst()) {
            message = table.cursorToMessage(cursor);
        }
        return message;
    }
}
