/*
 * Builds token store rows from a StoreViewContract set after construction; with no data source or
 * a null list, the store shows no rows. A row's free-tokens label shows only when the source
 * reports more than zero for that position.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

import java.util.List;

/**
 * Rows of the token store: each package's description and price, and its free tokens when it
 * adds any.
 */
public class TokenPackageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Null until setDataSource is called; getCount treats that as an empty store.
     */
    private StoreViewContract mDataSource;

    public TokenPackageAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(StoreViewContract dataSource) {
        mDataSource = dataSource;
    }

    private List<StoreToken> getTokens() {
        return mDataSource == null ? null : mDataSource.getTokens();
    }

    @Override
    public int getCount() {
        List<StoreToken> tokens = getTokens();
        return tokens == null ? 0 : tokens.size();
    }

    @Override
    public Object getItem(int position) {
        // Relies on a data source and list existing, which a nonzero getCount implies.
        return getTokens().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused, and every field is set again below, so no old values
            // remain.
            view = LayoutInflater.from(mContext).inflate(R.layout.swf_store_list_element, parent, false);
        }
        StoreToken token = getTokens().get(position);
        ((TextView) view.findViewById(R.id.swf_token_store_element_description)).setText(token.getDescription());
        ((TextView) view.findViewById(R.id.swf_token_store_element_price)).setText(token.getPrice());
        int free = mDataSource.getFreeTokenAmount(position);
        TextView freeText = (TextView) view.findViewById(R.id.swf_token_store_element_free);
        // For example, 5 shows "+5" and 0 hides the label; the text is set even while the label is
        // hidden.
        freeText.setVisibility(free > 0 ? View.VISIBLE : View.GONE);
        freeText.setText("+" + free);
        return view;
    }
}
