/*
 * Turns a list of ChatPanelData into list rows of three kinds: your messages, the opponent's
 * messages and date separators. Each kind inflates its own layout, and the view type is the panel
 * type's ordinal, so ListView recycles rows only within the same kind. Message rows keep a
 * ChatViewHolder in the view tag and show an avatar only on the first message of a block from one
 * side. setData swaps the list without calling notifyDataSetChanged.
 */
package com.meldelix.scramble.ui.chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ChatFragment.ChatPanelData;
import com.meldelix.scramble.ui.chat.ChatFragment.ChatPanelType;
import com.meldelix.scramble.ui.widget.FacebookImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter {

    public interface ChatAdapterListener {
        public void onRematchClicked();
    }

    private static final String LOG_TAG = ChatAdapter.class.getSimpleName();

    /**
     * Both formats are shared by all instances and fixed to the default locale when the class
     * loads; for example the day format gives "March 5" and the time format gives "3:07 PM".
     */
    private static final DateFormat sDayFormat = new SimpleDateFormat("MMMM d", Locale.getDefault());
    private static final DateFormat sTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

    protected final Context mContext;
    private List<ChatFragment.ChatPanelData> mChatPanels = new ArrayList<ChatFragment.ChatPanelData>();

    public ChatAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ChatFragment.ChatPanelData> chatPanels) {
        mChatPanels = chatPanels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mChatPanels == null ? 0 : mChatPanels.size(); 
    }

    @Override
    public int getItemViewType(int position) {
        // Null items or panel types map to view type 0; every ordinal stays below
        // getViewTypeCount, which equals the number of ChatPanelType constants.
        return (getItem(position) == null || getItem(position).mChatPanelType == null) ? 0 :
                getItem(position).mChatPanelType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ChatPanelType.values().length;
    }

    @Override
    public ChatPanelData getItem(int position) {
        return mChatPanels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't identify a message across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatPanelData chatPanel = getItem(position);
        ChatPanelType chatPanelType = chatPanel.mChatPanelType;

        View chatPanelView = convertView;
        // Inflation happens only for new rows; a reused convertView matches the panel type because
        // getItemViewType separates the kinds, and any type other than the three listed throws.
        if (convertView == null) {
            switch (chatPanelType) {
                case YourChat:
                    chatPanelView = LayoutInflater.from(mContext).inflate(R.layout.chat_view_list_item_left, parent, false);
                    break;
                case TheirChat:
                    chatPanelView = LayoutInflater.from(mContext).inflate(R.layout.chat_view_list_item_right, parent, false);
                    break;
                case DateTime:
                    chatPanelView = LayoutInflater.from(mContext).inflate(R.layout.chat_view_list_item_date, parent, false);
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected " + ChatPanelType.class.getSimpleName() +
                            " '" + chatPanelType + "'.");
            }
        }

        switch (chatPanelType) {
            case YourChat:
                configureChatMessagePanel(chatPanelView, position, true);
                break;
            case TheirChat:
                configureChatMessagePanel(chatPanelView, position, false);
                break;
            case DateTime:
                // A date row's view is itself the TextView, and it uses the day format rather than
                // the time format.
                addDateToTextView(chatPanel, (TextView) chatPanelView, sDayFormat, false);
            default:
                break;

        }

        return chatPanelView;
    }

    protected void configureChatMessagePanel(View chatPanelView, int position, boolean isYourChat) {
        // The holder is created once per inflated view and reused whenever that view is recycled.
        if (chatPanelView.getTag() == null) {
            chatPanelView.setTag(new ChatViewHolder(chatPanelView));
        }

        ChatViewHolder viewHolder = (ChatViewHolder) chatPanelView.getTag();
        ChatPanelData chatPanel = getItem(position);

        viewHolder.mImageView.setShouldRound(true);

        int spacerVisibility, imageVisibility, letterVisibility;

        if (chatPanel.mChatMessage != null) {
            viewHolder.mMessage.setText(chatPanel.mChatMessage.getMessage());
            // The time turns red only for your own failed messages; an error on the opponent's
            // message keeps the normal color.
            addDateToTextView(chatPanel, viewHolder.mTime, sTimeFormat, isYourChat && chatPanel.mChatMessage.isError());
        } else {
            // Clear the text so we aren't showing the text which used to be here.
            viewHolder.mMessage.setText("");
        }

        // Display the image for the first in each block of chat while they are grouped
        final boolean needsImage = position <= 0 ||
                getItem(position - 1).mChatPanelType != chatPanel.mChatPanelType;

        // For panel types Your, Your, Their, rows 0 and 2 show an avatar and row 1 shows a spacer.
        if (needsImage) {
            spacerVisibility = View.GONE;
            // Tries the game user image first; if that returns false, it tries the Facebook id and
            // then falls back to the initial letter.
            if (viewHolder.mImageView.setupForGwfUserImage(chatPanel.mGwfId, chatPanel.mGwfImageUrl)) {
                imageVisibility = View.VISIBLE;
                letterVisibility = View.GONE;
            } else {
                if (WFUser.isValidFacebookId(chatPanel.mFacebookUserId)) {
                    viewHolder.mImageView.setupForFacebookId(chatPanel.mFacebookUserId);
                    imageVisibility = View.VISIBLE;
                    letterVisibility = View.GONE;
                } else {
                    // No picture available, so show the user's initial instead.
                    viewHolder.mImageView.setImageDrawable(null);
                    viewHolder.mLetter.setText(chatPanel.mUserInitial);
                    imageVisibility = View.GONE;
                    letterVisibility = View.VISIBLE;
                }
            }
        } else {
            // Following messages of the same block show a spacer instead of the image.
            spacerVisibility = View.VISIBLE;
            imageVisibility = View.GONE;
            letterVisibility = View.GONE;
        }

        // All three visibilities are set on every bind, because a recycled view may still hold
        // another row's state.
        viewHolder.mSpacer.setVisibility(spacerVisibility);
        viewHolder.mImageView.setVisibility(imageVisibility);
        viewHolder.mLetter.setVisibility(letterVisibility);

        // Render emotipokes in the message text.
        ((EmotipokeTextView) viewHolder.mMessage).setEmotipokeText(viewHolder.mMessage.getText().toString(), false);
    }

    /**
     * Adds the date to the specified text view.
     */
    private void addDateToTextView(ChatPanelData chatPanel, TextView textView, DateFormat dateFormat, boolean isError) {
        // Any exception, such as a panel without a chat message, is logged, and the view keeps its
        // previous text or color.
        try {
            textView.setText(dateFormat.format(chatPanel.mChatMessage.getCreatedAtDate()));

            // The date color changes based on the side.
            int dateTextColor = chatPanel.mChatPanelType == ChatPanelType.TheirChat ?
                    R.color.white : R.color.action_bar_background;

            // Errors take precedence.
            if (isError) {
                dateTextColor = R.color.red;
            }

            // The chosen color resource id is resolved to a color value only here, after any error
            // override.
            textView.setTextColor(textView.getResources().getColor(dateTextColor));
        } catch (Exception caught) {
            Log.e(LOG_TAG, "Could not set date text in chat list");
        }
    }

    /**
     * A view holder pattern for ListViews, for quicker item lookup.
     */
    public class ChatViewHolder {
        public final FacebookImageView mImageView;
        public final TextView mLetter, mMessage, mTime;
        public final View mSpacer;

        public ChatViewHolder(View view) {
            // These lookups run once per view, so binding a recycled row avoids repeated
            // findViewById calls.
            mImageView = (FacebookImageView) view.findViewById(R.id.chat_view_list_item_image);
            mLetter = (TextView) view.findViewById(R.id.chat_view_list_item_letter);
            mSpacer = view.findViewById(R.id.chat_view_list_item_spacer);
            mMessage = (TextView) view.findViewById(R.id.chat_view_list_item_message);
            mTime = (TextView) view.findViewById(R.id.chat_view_list_item_time);
        }
    }
}
