/*
 * One tick of a game's clock, run by a java.util.Timer. It runs only while the game state exists,
 * no vision boost is active and boosts may resume. A running mega freeze is counted down first,
 * else a freeze, else the game clock itself. The game-clock branch counts ticks since the last
 * word, updates the listener and ends the turn at zero. It also fires boost hints, FTUE checks,
 * tracking every 15 ticks and the board rules' tick. Tournament games send a heartbeat on each
 * tick that gets past the first check, except the one that ends the turn.
 */
package com.meldelix.scramble.appmodel;

import android.os.SystemClock;

import com.meldelix.scramble.ManagerRegistry;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask {
    final GameManager gameManager;

    GameTimerTask(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        // While a vision boost is active or boosts cannot resume, nothing counts down and no
        // heartbeat is sent; the tick is simply skipped.
        if (this.gameManager.mGameState != null && !this.gameManager.mGameState.mVisionActive && this.gameManager.mScrambleBoostCanResume) {
            if (this.gameManager.mGameState.mMegaFreezeActive) {
                // The decrement stops at zero, so the listener never sees a negative value.
                if (this.gameManager.mGameState.mMegaFreezeTimeRemaining > 0) {
                    this.gameManager.mGameState.mMegaFreezeTimeRemaining--;
                }
                if (this.gameManager.mGameManagerListener != null) {
                    // The mega freeze's display total is a fixed 60, unlike the freeze's stored
                    // duration.
                    this.gameManager.mGameManagerListener.updateFreezeTimeRemaining(this.gameManager.mGameState.mMegaFreezeTimeRemaining, 60);
                }
                if (this.gameManager.mGameState.mMegaFreezeTimeRemaining <= 0) {
                    this.gameManager.endMegaFreezeOnUIThread();
                }
            } else if (this.gameManager.mGameState.mFreezeActive) {
                if (this.gameManager.mGameState.mFreezeTimeRemaining > 0) {
                    this.gameManager.mGameState.mFreezeTimeRemaining--;
                }
                if (this.gameManager.mGameManagerListener != null) {
                    this.gameManager.mGameManagerListener.updateFreezeTimeRemaining(this.gameManager.mGameState.mFreezeTimeRemaining, this.gameManager.mGameState.mFreezeTimeDuration);
                }
                if (this.gameManager.mGameState.mFreezeTimeRemaining <= 0) {
                    this.gameManager.endFreezeOnUIThread();
                }
            } else {
                this.gameManager.mTimeSinceLastWord = this.gameManager.mTimeSinceLastWord + 1;
                if (this.gameManager.mGameState.mTimeRemaining > 0) {
                    this.gameManager.mGameState.mTimeRemaining--;
                }
                // No timer update is sent while the timer value is animating an increase.
                if (this.gameManager.mGameManagerListener != null && !this.gameManager.mTimerValueAnimatingIncrease) {
                    this.gameManager.mGameManagerListener.updateTimer(this.gameManager.mPlayEndSound, this.gameManager.mGameState.mTimeRemaining);
                }
                if (this.gameManager.mGameState.mTimeRemaining <= 0) {
                    // A timeout in a game with no moves counts as the finished reward round of the
                    // match of the day, or else of a lapser game.
                    if (ManagerRegistry.getGameCenter().getNumberOfMoves(this.gameManager.mGame.getGameId()) == 0) {
                        if (this.gameManager.mGame.getGameId() == ManagerRegistry.getMatchOfTheDayManager().getGameId()) {
                            ManagerRegistry.getMatchOfTheDayManager().setFinishedRewardRound();
                        } else if (this.gameManager.mGame.isLapserGame()) {
                            LapserMatchManager.getInstance().setFinishedRewardRound();
                        }
                    }
                    this.gameManager.endCurrentTurnOnUIThread(false, true);
                    // Returning here skips the hints, tracking, board rules and tournament
                    // heartbeat for the final tick.
                    return;
                } else if (this.gameManager.mGameState.mTimeRemaining == 1) {
                    // With one tick left, a freeze is used if the manager has one or no listener
                    // is set; otherwise the listener disables the watch-to-earn boost.
                    if (this.gameManager.mGameManagerListener == null || this.gameManager.haveFreezeLeft()) {
                        this.gameManager.useFreezeBoostIfAvailableOnUIThread();
                    } else {
                        this.gameManager.mGameManagerListener.disableWatchToEarnBoost();
                    }
                } else if (this.gameManager.mGameState.mTimeRemaining == 10) {
                    this.gameManager.animateUnusedBoostsOnUIThread();
                } else if (this.gameManager.mTimeSinceLastWord >= 10 && SystemClock.elapsedRealtime() - this.gameManager.mTimeOfLastBoostJump > 10000) {
                    this.gameManager.animateUnusedBoostsOnUIThread();
                }
                if (this.gameManager.mGame.isFtueGame()) {
                    this.gameManager.checkAndDoFTUEThings(this.gameManager.mGame);
                }
                // Elapsed is total minus remaining. With a total of 120 and 75 left, elapsed 45 is
                // a multiple of 15 and gets tracked; elapsed equal to the total is excluded.
                int totalGameTime = this.gameManager.mGameData.getTotalGameTime() - this.gameManager.mGameState.mTimeRemaining;
                if (totalGameTime % 15 == 0 && totalGameTime != this.gameManager.mGameData.getTotalGameTime()) {
                    this.gameManager.sendTrackerAnalytics(totalGameTime);
                }
                this.gameManager.mCurrentGameBoardRules.onGameTimerTick(this.gameManager.mGameState.mTimeRemaining);
            }
            if (this.gameManager.isTournamentGame()) {
                this.gameManager.sendTournamentHeartBeat();
            }
        }
    }
}
