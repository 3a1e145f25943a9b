/*
 * Flattens a list of FriendsSection objects into list items: one header for each named, non-empty
 * section, followed by rows of up to three friends each. Each item knows its layout, its view type
 * and how to bind itself, so getView inflates only when no recycled view is supplied and otherwise
 * just delegates binding. Row items use their friend count as the view type, which keeps rows of
 * different widths in separate recycling pools.
 */
package com.meldelix.scramble.ui.friendsnavigator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.general.SectionHeader;

import java.util.ArrayList;
import java.util.List;

public class FriendsNavigatorAdapter extends BaseAdapter {

    private static final int COLUMNS = 3;
    private final List<ItemViewType> mList = new ArrayList<ItemViewType>(0);
    private final Context mContext;
    private final View.OnClickListener mListener;

    public FriendsNavigatorAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setRowData(List<FriendsSection> input) {
        mList.clear();
        if (!CollectionUtils.isEmpty(input)) {
            // One buffer collects the current row and is cleared after each row, which is why the
            // RowViewType constructor copies it.
            List<FriendsListRowData> players = new ArrayList<FriendsListRowData>(COLUMNS);
            for (FriendsSection rowData : input) {

                // Handle the case where we have no users.
                if (!TextUtils.isEmpty(rowData.getName()) && rowData.getFriendsCount() != 0) {
                    mList.add(new HeaderViewType(rowData.getName()));
                }

                for (int i = 0; i < rowData.getFriendsCount(); i++) {
                    players.add(rowData.getItem(i));
                    // A row closes after every third friend or at the section's last friend, so
                    // rows never span sections; e.g. 7 friends give rows of 3, 3 and 1.
                    final boolean patternDone = (i % COLUMNS) == COLUMNS - 1;
                    final boolean listDone = i + 1 == rowData.getFriendsCount();
                    if (patternDone || listDone) {
                        mList.add(new RowViewType(players, mListener));
                        players.clear();
                    }
                }
            }
        }
        // Runs even when the input is null or empty, so the displayed list is cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the header and types 1 to 3 are the possible row widths, which makes four
        // types.
        return 4;
    }

    @Override
    public ItemViewType getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewType item = getItem(position);
        if (convertView == null) {
            // Only freshly inflated views get postInflate; recycled views skip it and rely on
            // having the same view type.
            convertView = LayoutInflater.from(mContext).inflate(item.getLayoutId(), parent, false);
            item.postInflate(convertView);
        }
        item.populate(convertView);
        return convertView;
    }

    public static abstract class ItemViewType {
        public abstract int getViewType();
        public void postInflate(View view) {}
        public abstract int getLayoutId();
        public abstract void populate(View view);
    }

    public static class HeaderViewType extends ItemViewType {

        private final String mTitle;

        public HeaderViewType(String title) {
            this.mTitle = title;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public int getLayoutId() {
            return R.layout.game_list_item_section_header;
        }

        @Override
        public void populate(View view) {
            ((SectionHeader) view).setTitle(mTitle);
        }
    }

    public static class RowViewType extends ItemViewType {

        private final List<FriendsListRowData> mFriends;
        private final View.OnClickListener mListener;

        public RowViewType(List<FriendsListRowData> friends, View.OnClickListener listener) {
            mFriends = new ArrayList<FriendsListRowData>(friends.size());
            mFriends.addAll(friends);
            mListener = listener;
        }

        @Override
        public int getViewType() {
            // The friend count doubles as the view type, so a recycled row already has the right
            // number of visible slots.
            return mFriends.size();
        }

        @Override
        public void postInflate(View view) {
            ((FriendsListRow) view).setNumberOfVisibleViews(mFriends.size());
        }

        @Override
        public int getLayoutId() {
            return R.layout.friends_list_row;
        }

        @Override
        public void populate(View view) {
            ((FriendsListRow) view).populate(mFriends, mListener);
        }
    }
}
