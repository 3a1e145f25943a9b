package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.paid.R;

/**
 * The settings menu's rows in order: account, coin store, options, connected service and help,
 * added by SettingsView.
 */
public class SettingsMenuAdapter extends TitleMenuAdapter {
    private static final int[] TITLES = {
            R.string.txt_settings_title_account,
            R.string.txt_settings_title_coin_store,
            R.string.txt_settings_title_options,
            R.string.txt_settings_title_connected_service,
            R.string.txt_settings_title_help
    };

    private SettingsDataSource mDataSource;

    public SettingsMenuAdapter(Context context) {
        super(context, TITLES);
    }

    public void setDataSource(SettingsDataSource dataSource) {
        mDataSource = dataSource;
    }

    /** No rows until a data source is set. */
    @Override
    public int getCount() {
        return mDataSource == null ? 0 : getTitleCount();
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
