/*
 * Decides in the background whether a new random-opponent game may be requested, and requests it
 * if so. doInBackground counts the player's non-hidden games in matchmaking, returning -1 as soon
 * as one has no opponent yet. When the count is below the configured maximum, it starts the create
 * request on the current thread. onPostExecute reads the same returned number to report why no
 * request was made.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;

import java.util.Iterator;
import java.util.List;

class CreateRandomOpponentGameTask extends BackgroundTask<Void, Integer> {
  final ScrambleGameCenter gameCenter;
  final WFCallback pCallback;

  CreateRandomOpponentGameTask(final ScrambleGameCenter gameCenter, final WFCallback pCallback) {
    super();
    this.gameCenter = gameCenter;
    this.pCallback = pCallback;
  }

  @Override
  protected Integer doInBackground(final Void... array) {
    final List<WFGame> findNonHiddenUnsortedGames = this.gameCenter.findNonHiddenUnsortedGames();
    // Stays 0 when the list is null or empty, so a player with no games passes the limit check
    // whenever the maximum is above zero.
    int n = 0;
    if (!CollectionUtils.isEmpty((List)findNonHiddenUnsortedGames)) {
      final Iterator<WFGame> iterator = findNonHiddenUnsortedGames.iterator();
      int n2 = 0;
      while (iterator.hasNext()) {
        final WFGame wfGame = iterator.next();
        if (wfGame.getDisplayState() == WFGame.WFGameDisplayState.MATCHMAKING) {
          // A matchmaking game without an opponent means a search is already running
          if (wfGame.getOpponentId() == -1L) {
            // -1 marks a search already in progress; the loop stops because no later game can
            // change that outcome.
            n2 = -1;
            break;
          }
          ++n2;
        }
      }
      n = n2;
    }
    // Example: with a maximum of 3 and two matched matchmaking games, n is 2 and the request is
    // sent; with three, n is 3 and nothing is sent.
    if (n >= 0 && n < WFAppConfig.getMaxRandomGames()) {
      this.gameCenter.zTrackStartGameCreateTime();
      // The caller's callback is handed to CreateRandomOpponentGameCallback, and
      // ThreadMode.CurrentThread keeps the request on this background thread.
      ManagerRegistry.getFriendsManager().createRandomGame(this.gameCenter.getContext(), this.gameCenter.buildNewGameData(-1L), WFGame.WFGameCreationType.Random, new CreateRandomOpponentGameCallback(this.gameCenter, this.gameCenter.getContext(), this.pCallback), ThreadMode.CurrentThread);
    }
    return n;
  }

  protected void onPostExecute(final Integer n) {
    int intValue;
    // A null result is treated like a pending search, so it reports the already-searching error.
    if (n == null) {
      intValue = -1;
    } else {
      intValue = n;
    }
    if (intValue < 0) {
      this.pCallback.onError(WFAppModelErrorCode.RandomGameAlreadyPending, this.gameCenter.getContext().getString(R.string.error_message_game_create_matchmaking_game_already_searching));
      return;
    }
    // Both refusals reuse RandomGameAlreadyPending, and only the message tells them apart. A count
    // under the maximum calls nothing here, because the request's own callback reports the
    // outcome.
    if (intValue >= WFAppConfig.getMaxRandomGames()) {
      this.pCallback.onError(WFAppModelErrorCode.RandomGameAlreadyPending, this.gameCenter.getContext().getString(R.string.error_message_game_create_matchmaking_game_count_maximum_reached));
    }
  }
}
