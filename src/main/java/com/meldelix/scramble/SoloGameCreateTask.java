/*
 * Finds or creates the local solo game in the background and reports it through the given
 * WFCallback. createSoloGame reuses an active solo game if the helper has one. Otherwise it builds
 * a new game against the coach user and registers it with the game center. For a losing result it
 * also submits a solo move through the helper with the stored intent. onPostExecute hands the game
 * to notifyResult, which turns a null game into an error.
 */
package com.meldelix.scramble;

import android.content.Intent;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.util.SoloModeHelper;

import java.util.Date;

public class SoloGameCreateTask extends BackgroundTask
{

    public SoloGameCreateTask(SoloModeHelper helper, boolean isWinner, Intent intent, WFCallback callback)
    {
        super();
        this.helper = helper;
        this.isWinner = isWinner;
        this.intent = intent;
        this.callback = callback;
    }

    protected WFGame createSoloGame(Object params[])
    {
        WFGame game;
        // An active solo game that already exists is returned as it is, with no analytics call and
        // no move submitted.
        if (!helper.hasNoActiveSoloGames())
        {
            game = helper.getActiveSoloGame();
        } else
        {
            WFUser player;
            // A winner plays as the current user. Otherwise the coach user also takes the player
            // slot, so the coach sits on both sides of the game.
            if (isWinner)
            {
                player = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            } else
            {
                player = ManagerRegistry.getUserCenter().getScrambleCoachUser();
            }
            WFUser coach = ManagerRegistry.getUserCenter().getScrambleCoachUser();
            if (coach != null)
            {
                // The same id serves as the game id and the last move id of the local solo game
                long gameId = SoloModeHelper.negativeCurrentTimeMillis();
                // A missing player is stored as player id -1.
                game = new WFGame(gameId, new Date(), player == null ? -1L : player.getUserId(), coach.getUserId(), coach.getShortDisplayName(), false, false, gameId, 0, SoloModeHelper.getSoloGameData(helper), null, 0, WFGame.WFGameCreationType.SoloMode.name(), -1);
                ManagerRegistry.getGameCenter().finishGameInitializationAndGameCreate(game, WFGame.WFGameCreationType.SoloMode);
                // The solo-create event is tracked only for the winner path, after the game has
                // been registered.
                if (isWinner)
                {
                    LeanplumManager.getInstance().trackGameCreateSolo();
                }
            } else
            {
                // Without a coach user no game can be built, and the null result reaches
                // notifyResult as an error.
                game = null;
            }
            if (!isWinner)
            {
                SoloModeHelper.submitSoloMoveFor(helper, intent, game, true);
            }
        }
        return game;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return createSoloGame(params);
    }

    protected void notifyResult(WFGame game)
    {
        // When there is no callback, the result is dropped without any notice.
        if (callback != null)
        {
            if (game == null)
            {
                callback.onError(WFAppModelErrorCode.UnexpectedFailure, ScrambleApplication.getInstance().getString(R.string.error_message_remote_service_command_unknown_error));
                return;
            } else
            {
                callback.onComplete(game);
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        notifyResult((WFGame)result);
    }

    final WFCallback callback;
    final Intent intent;
    final boolean isWinner;
    final SoloModeHelper helper;
}
