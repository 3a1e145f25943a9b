/*
 * Holds a quick-game row that combines a tournament section, its container plus the active player
 * count, with a daily challenge section made of container, title, status, countdown and five
 * achievement images. DailyChallengeViewHolder can be built from this holder and then shares the
 * daily challenge widgets. The tournament and status fields stay only here.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class QuickGameViewHolder {

    public final View tournamentContainer;
    public final TextView currentPlayers;
    public final View dcContainer;
    public final TextView title;
    public final TextView status;
    public final TextView countDown;
    /**
     * Five slots in achievement_1 to achievement_5 order. DailyChallengeViewHolder copies all five
     * by index, so the length must stay at least five.
     */
    public final ImageView[] achievementList = new ImageView[5];
    final GameListAdapter gameListAdapter;

    public QuickGameViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        this.tournamentContainer = view.findViewById(R.id.game_list_item_tournament_cell_container);
        // The active player count text belongs to the tournament section, not the daily challenge
        // one.
        this.currentPlayers = (TextView) view.findViewById(R.id.game_list_item_active_player);
        this.dcContainer = view.findViewById(R.id.game_list_item_dc_cell_container);
        this.title = (TextView) view.findViewById(R.id.game_list_item_dc_cell_title);
        this.status = (TextView) view.findViewById(R.id.game_list_item_dc_cell_status);
        this.countDown = (TextView) view.findViewById(R.id.game_list_item_dc_cell_time);
        this.achievementList[0] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_1);
        this.achievementList[1] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_2);
        this.achievementList[2] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_3);
        this.achievementList[3] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_4);
        this.achievementList[4] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_5);
    }
}
