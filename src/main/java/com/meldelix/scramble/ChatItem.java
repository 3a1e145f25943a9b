package com.meldelix.scramble;

import java.util.Date;

/**
 * One row of the framework chat thread.
 */
public class ChatItem {
    public final ChatItemType type;
    public final String text;
    public final Date date;

    /** A row without text: the date separator. */
    public ChatItem(ChatItemType type, Date date) {
        this(type, null, date);
    }

    public ChatItem(ChatItemType type, String text, Date date) {
        this.type = type;
        this.text = text;
        this.date = date;
    }
}
