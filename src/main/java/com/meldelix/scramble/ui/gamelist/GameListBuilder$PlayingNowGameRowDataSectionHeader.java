package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;

/**
 * Header for the playing now section, with settings on the left and refresh on the right.
 */
public class GameListBuilder$PlayingNowGameRowDataSectionHeader extends GameListBuilder$GameRowDataSectionHeader {
    public GameListBuilder$PlayingNowGameRowDataSectionHeader(Context context) {
        super(GameListBuilder$ViewType.HEADER);

        // Variants 3 to 6 pick alternate titles. Any other value keeps the default playing now
        // title.
        int sectionTitleId = R.string.game_list_playing_now_title;
        switch (ScrambleAppConfig.getPlayingNowVariant()) {
            case 3:
                sectionTitleId = R.string.game_list_recommended_title;
                break;
            case 4:
                sectionTitleId = R.string.game_list_challenge_new_title;
                break;
            case 5:
                sectionTitleId = R.string.game_list_play_new_title;
                break;
            case 6:
                sectionTitleId = R.string.game_list_match_new_title;
                break;
        }
        mSectionTitle = context.getResources().getString(sectionTitleId);
        mRightImageResourceId = R.drawable.section_header_refresh;
        mLeftImageResourceId = R.drawable.section_header_settings;
    }
    
    @Override
    public void onRightButtonClicked(final GameListAdapter gameListAdapter) {
        // Candidates are fetched only when needed. The page then advances and the list redraws,
        // and the refresh is logged on every tap.
        if (ManagerRegistry.getPlayingNowManager().needsToFetchCandidates(false)) {
            gameListAdapter.forceOptimizedRefresh();
        }
        ManagerRegistry.getPlayingNowManager().goToNextPage();
        gameListAdapter.notifyDataSetChanged();
        // Log refresh event
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.GAME_LIST,
                ScrambleAnalytics.ZtPhylum.REFRESH_PLAYING_NOW,
                ScrambleAnalytics.ZtClass.CLICK);
    }

    @Override
    public void onLeftButtonClicked(final GameListAdapter gameListAdapter) {
        gameListAdapter.showOptions();
    }
}
