/*
 * Adds the players' pictures to the chat rows. The setters store a bitmap and refresh the list.
 * getView lets the base adapter build and fill each row, then puts the user's or the opponent's
 * picture on message rows and hides their letter tile.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;

/**
 * The framework chat thread with the players' pictures beside their messages; a row keeps its
 * letter tile while its player has no picture.
 */
public class ChatAdapterImpl extends ChatAdapter {
    private Bitmap currentUserImage;
    private Bitmap opponentUserImage;

    public ChatAdapterImpl(Context context) {
        super(context);
    }

    public void setCurrentUserImage(Bitmap image) {
        currentUserImage = image;
        notifyDataSetChanged();
    }

    public void setOpponentUserImage(Bitmap image) {
        opponentUserImage = image;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The view type is the ChatItemType ordinal, so indexing values() recovers the row's type.
        ChatItemType type = ChatItemType.values()[getItemViewType(position)];
        if (type != ChatItemType.DateTime) {
            Bitmap image = type == ChatItemType.YourChat ? currentUserImage : opponentUserImage;
            // Without a picture nothing here is changed, so the row keeps the letter tile from its
            // layout.
            if (image != null) {
                ((ImageView) row.findViewById(R.id.chat_view_list_item_image)).setImageBitmap(image);
                row.findViewById(R.id.chat_view_list_item_letter).setVisibility(View.GONE);
            }
        }
        return row;
    }
}
