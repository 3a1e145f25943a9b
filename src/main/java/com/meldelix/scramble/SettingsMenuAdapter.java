package com.meldelix.scramble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;

/**
 * The settings menu's rows in order: account, coin store, options, connected service and help.
 * SettingsView adds them as plain children and gives each index its click listener.
 */
public class SettingsMenuAdapter extends BaseAdapter {
    private static final int[] TITLES = {
            R.string.txt_settings_title_account,
            R.string.txt_settings_title_coin_store,
            R.string.txt_settings_title_options,
            R.string.txt_settings_title_connected_service,
            R.string.txt_settings_title_help
    };

    private final Context mContext;
    private SettingsDataSource mDataSource;

    public SettingsMenuAdapter(Context context) {
        mContext = context;
    }

    public void setDataSource(SettingsDataSource dataSource) {
        mDataSource = dataSource;
    }

    /** No rows until a data source is set. */
    @Override
    public int getCount() {
        return mDataSource == null ? 0 : TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return mContext.getString(TITLES[position]);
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
        ((TextView) view.findViewById(android.R.id.text1)).setText(TITLES[position]);
        return view;
    }

    public int getFirstIndex() {
        return 0;
    }

    public int getSecondIndex() {
        return 1;
    }

    public int getThirdIndex() {
        return 2;
    }

    public int getFourthIndex() {
        return 3;
    }

    public int getFifthIndex() {
        return 4;
    }
}
