package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.paid.R;

/**
 * The create-games menu's rows in order: random opponent, friends, search by name, pass and play,
 * the suggested friend (no row when there is none) and cancel, added by CreateGamesView.
 */
public class CreateGamesAdapter extends TitleMenuAdapter {
    private static final int[] TITLES = {
            R.string.game_list_option_smart_match_title,
            R.string.game_list_option_friends_title,
            R.string.game_list_option_username_title,
            R.string.txt_create_games_pass_and_play,
            R.string.txt_suggested_friend_title,
            R.string.txt_create_games_cancel
    };

    private CreateGamesDataSource mDataSource;

    public CreateGamesAdapter(Context context) {
        super(context, TITLES);
    }

    public void setDataSource(CreateGamesDataSource dataSource) {
        mDataSource = dataSource;
    }

    /** No rows until a data source is set, or while it is unavailable. */
    @Override
    public int getCount() {
        return (mDataSource == null || !mDataSource.isAvailable()) ? 0 : getTitleCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getFifthItemIndex() && !mDataSource.hasSuggestedFriend()) {
            return null;
        }
        return super.getView(position, convertView, parent);
    }

    public int getFirstItemIndex() {
        return 0;
    }

    public int getSecondItemIndex() {
        return 1;
    }

    public int getThirdItemIndex() {
        return 2;
    }

    public int getFourthItemIndex() {
        return 3;
    }

    public int getFifthItemIndex() {
        return 4;
    }

    public int getSixthItemIndex() {
        return 5;
    }
}
