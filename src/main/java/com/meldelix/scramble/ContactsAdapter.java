/*
 * Backs a list with a ContactsDataSource and passes the current mode to each data source call as a
 * playing flag: Play selects the playing list and any other mode selects the invite list. Rows use
 * the platform's single-line layout and show either a friend's name or a section title. Profile
 * replies arrive through profileCallback, which redraws the list and notifies the observer unless
 * a scroll is in progress.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

/**
 * Rows of the Facebook contacts list in the current mode: a letter header, or a friend's name.
 */
public class ContactsAdapter extends BaseAdapter {
    private final Context context;
    private final AdapterObserver observer;
    private ContactsDataSource dataSource;
    /**
     * Starts on the playing list; setMode switches lists and redraws.
     */
    private ListMode mode = ListMode.Play;
    /**
     * Set by the owner through setScrolling. While it is true, profile arrivals skip the redraw,
     * and setScrolling itself never redraws.
     */
    private boolean scrolling;

    /** A visible friend's profile arrived: the rows are redrawn. */
    private final WFCallback<WFUser> profileCallback = new WFCallback<WFUser>() {
        @Override
        public void onComplete(WFUser result) {
            if (!scrolling) {
                notifyDataSetChanged();
                observer.onReloaded();
            }
        }

        // A failed profile load leaves the list unchanged.
        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        }
    };

    public ContactsAdapter(Context context, AdapterObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    public void setDataSource(ContactsDataSource dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public ContactsDataSource getDataSource() {
        return dataSource;
    }

    public void setMode(ListMode mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public ListMode getMode() {
        return mode;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public WFCallback<WFUser> getProfileCallback() {
        return profileCallback;
    }

    private boolean isPlaying() {
        return mode == ListMode.Play;
    }

    @Override
    public int getCount() {
        // There are no rows until a data source is set.
        return dataSource == null ? 0 : dataSource.getCount(isPlaying());
    }

    @Override
    public Object getItem(int position) {
        return dataSource.isSection(position, isPlaying()) ? dataSource.getSectionName(position, isPlaying())
                : dataSource.getProfileAt(position, isPlaying());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its text is always reset below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView text = (TextView) row.findViewById(android.R.id.text1);
        Object item = getItem(position);
        // A header item is the section name String; any item that is not a FacebookFriend is cast
        // to String.
        text.setText(item instanceof FacebookFriend ? ((FacebookFriend) item).getName() : (String) item);
        return row;
    }
}
