package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A menu of fixed rows, one string each, shown as plain text rows. The menus' views add the rows
 * as plain children and give each index its click listener.
 */
public abstract class TitleMenuAdapter extends BaseAdapter {
    protected final Context mContext;
    private final int[] mTitles;

    protected TitleMenuAdapter(Context context, int[] titles) {
        mContext = context;
        mTitles = titles;
    }

    protected int getTitleCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mContext.getString(mTitles[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(mTitles[position]);
        return view;
    }
}
