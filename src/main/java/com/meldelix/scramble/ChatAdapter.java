/*
 * Feeds a chat list from a ChatDataSource: row count, view type, text and date all come from the
 * source by position, and setDataSource swaps the source and refreshes the list. Date rows show
 * date and time in a single text view. Message rows use a right-hand layout for the user's own
 * messages and a left-hand one otherwise, each filled with the text and a short time.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The rows of the framework chat thread, read from its ChatDataSource: date separators, the
 * user's messages on one side and the opponent's on the other.
 */
public class ChatAdapter extends BaseAdapter {
    protected final Context context;
    private ChatDataSource dataSource;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(ChatDataSource dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no source set the list has no rows; the position methods below read the source
        // directly and rely on it being set.
        return dataSource == null ? 0 : dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ChatItemType, keyed by ordinal, so a recycled convertView always comes
        // from a row of the same type, and the cast and layout choice in getView hold.
        return ChatItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.getType(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItemType type = dataSource.getType(position);
        Date date = dataSource.getDate(position);
        if (type == ChatItemType.DateTime) {
            TextView row = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(R.layout.chat_view_list_item_date, parent, false);
            // A null date shows as empty text instead of reaching the formatter.
            row.setText(date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date));
            return row;
        }
        // The opponent's messages and any other non-date type take the left-hand layout.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                type == ChatItemType.YourChat ? R.layout.chat_view_list_item_right : R.layout.chat_view_list_item_left, parent, false);
        ((TextView) row.findViewById(R.id.chat_view_list_item_message)).setText(dataSource.getItemText(position));
        ((TextView) row.findViewById(R.id.chat_view_list_item_time)).setText(
                date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
        return row;
    }
}
