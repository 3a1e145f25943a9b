/*
 * Holds what one post-turn row needs: its type and, depending on that type, a game (YourTurnGame)
 * or an opponent (Rematch). PostTurnView.update reads only the field its type uses. Each type also
 * carries a tracking string, either a literal or taken from ScrambleAnalytics.ZtPhylum.
 */
package com.meldelix.scramble.ui.postturn;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;

public class PostTurnViewData {
    public PostTurnViewType mPostTurnViewType;
    public WFGame mGame;
    public WFUser mOpponent;

    public PostTurnViewData(PostTurnViewType postTurnViewType, WFGame game, WFUser opponent) {
        mPostTurnViewType = postTurnViewType;
        mGame = game;
        mOpponent = opponent;
    }

    public enum PostTurnViewType {
        YourTurnGame("moves"),
        Rematch(ScrambleAnalytics.ZtPhylum.CREATE_GAME.toString()),
        Motd("motd"),
        Rotd("rotd"),
        DailyChallenge("daily_challenge"),
        Tournaments(ScrambleAnalytics.ZtPhylum.TOURNAMENT.toString()),
        CrossPlay(ScrambleAnalytics.ZtPhylum.WWF.toString());

        private String mZTrackString;

        private PostTurnViewType(String zTrackString) {
            mZTrackString = zTrackString;
        }

        public String getZTrackString() {
            return mZTrackString;
        }
    }

}
