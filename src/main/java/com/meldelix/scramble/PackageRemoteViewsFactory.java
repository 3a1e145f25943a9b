package com.meldelix.scramble;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.widget.ScrambleWidgetProvider;

import java.util.List;

/**
 * Rows of the home-screen widget's game list: the your-move game the widget's up and down buttons
 * have paged to, filled in by ScrambleWidgetProvider.populateGameDetails.
 */
public class PackageRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context mContext;
    private WFGame mGame;

    public PackageRemoteViewsFactory(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
    }

    /** Runs on each notifyAppWidgetViewDataChanged; past the end of the list, the last game is shown. */
    @Override
    public void onDataSetChanged() {
        List<WFGame> games = ScrambleWidgetProvider.yourMoveGames;
        if (games == null || games.isEmpty()) {
            mGame = null;
        } else {
            mGame = games.get(Math.min(ScrambleWidgetProvider.gameIndex, games.size() - 1));
        }
    }

    @Override
    public void onDestroy() {
        mGame = null;
    }

    @Override
    public int getCount() {
        return mGame == null ? 0 : 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.swf_widget_game_row);
        if (mGame != null) {
            ScrambleWidgetProvider.populateGameDetails(mContext, mGame, rv);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return mGame == null ? position : mGame.getGameId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
