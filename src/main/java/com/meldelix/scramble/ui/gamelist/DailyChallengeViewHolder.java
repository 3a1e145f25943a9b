/*
 * Holds the daily challenge cell views: its container, title, countdown and five achievement
 * images. It is built either by finding them by id in an inflated row, or by taking the same
 * widget references from a QuickGameViewHolder. In the second case both holders then point at the
 * same widgets.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.ImageView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class DailyChallengeViewHolder {

    public final View dcContainer;
    /**
     * Slots 0 to 4 match the achievement_1 to achievement_5 ids.
     */
    public final ImageView[] achievementList = new ImageView[5];
    public final TextView title;
    public final TextView countDown;
    final GameListAdapter gameListAdapter;

    public DailyChallengeViewHolder(GameListAdapter gameListAdapter, View view) {
        this.gameListAdapter = gameListAdapter;

        this.dcContainer = view.findViewById(R.id.game_list_item_dc_cell_container);
        this.title = (TextView) view.findViewById(R.id.game_list_item_dc_cell_title);
        this.countDown = (TextView) view.findViewById(R.id.game_list_item_dc_cell_time);
        this.achievementList[0] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_1);
        this.achievementList[1] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_2);
        this.achievementList[2] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_3);
        this.achievementList[3] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_4);
        this.achievementList[4] = (ImageView) view.findViewById(R.id.game_list_daily_challenge_achievement_5);
    }

    /**
     * Copies references and does not clone views. Any change made through either holder shows on
     * the same widgets. The status and tournament fields of the source holder are not carried
     * over.
     */
    public DailyChallengeViewHolder(GameListAdapter gameListAdapter, QuickGameViewHolder holder) {
        this.gameListAdapter = gameListAdapter;
        this.dcContainer = holder.dcContainer;
        this.title = holder.title;
        this.countDown = holder.countDown;

        // Reads five entries from holder.achievementList, which QuickGameViewHolder also sizes at
        // five.
        for (int i = 0; i < achievementList.length; i++) {
            this.achievementList[i] = holder.achievementList[i];
        }
    }
}
