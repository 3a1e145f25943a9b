package com.meldelix.scramble.ui.gamelist;

import android.content.Context;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFGame$WFGameDisplayState;
import com.meldelix.scramble.paid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the flat row list the game list adapter shows. The order of rows in the returned list is
 * the order they are displayed in.
 */
public class GameListBuilder {

    /**
     * mGame is the first challenge game, or null when mChallengeGames is null or empty.
     */
    public static void addQuickGameSection(List<GameListBuilder$GameRowData> rowData, GameListBuilder$GameListBuckets buckets) {
        GameListBuilder$GameRowDataGame gameCell = new GameListBuilder$GameRowDataGame(GameListBuilder$ViewType.QUICK_GAME_CELL);
        gameCell.mGame = (buckets.mChallengeGames != null && buckets.mChallengeGames.size() > 0 ?
                buckets.mChallengeGames.get(0) :
                null);
        // The countdown is copied only for a game in progress. Otherwise minutes and seconds stay
        // 0.
        gameCell.mIsPausedGame = ManagerRegistry.getGameCenter().isGameInProgress(gameCell.mGame);
        if (gameCell.mIsPausedGame) {
            gameCell.setGameTimeRemaining(gameCell.mGame);
        }
        rowData.add(gameCell);
    }

    /**
     * Same as addQuickGameSection but with the DAILY_CHALLENGE view type. buildList calls it only
     * for the new games list.
     */
    public static void addDailyChallengeSection(List<GameListBuilder$GameRowData> rowData, GameListBuilder$GameListBuckets buckets) {
        GameListBuilder$GameRowDataGame dailyChallengeCell = new GameListBuilder$GameRowDataGame(GameListBuilder$ViewType.DAILY_CHALLENGE);
        dailyChallengeCell.mGame = (buckets.mChallengeGames != null && buckets.mChallengeGames.size() > 0 ?
                buckets.mChallengeGames.get(0) :
                null);
        dailyChallengeCell.mIsPausedGame = ManagerRegistry.getGameCenter().isGameInProgress(dailyChallengeCell.mGame);
        if (dailyChallengeCell.mIsPausedGame) {
            dailyChallengeCell.setGameTimeRemaining(dailyChallengeCell.mGame);
        }
        rowData.add(dailyChallengeCell);
    }

    /**
     * gameCellType records which section the fast play row sits in, because each section places it
     * differently.
     */
    private static void addFastPlayGameSection(List<GameListBuilder$GameRowData> rowData, GameListBuilder$FastPlayGameCellType gameCellType) {
        GameListBuilder$GameRowFastPlay FastPlayCell = new GameListBuilder$GameRowFastPlay(GameListBuilder$ViewType.FAST_PLAY);
        FastPlayCell.mGameCellType = gameCellType;
        rowData.add(FastPlayCell);
    }

    /**
     * Rows run top to bottom: banners, your-turn section, cross play, daily challenge and
     * tournament, smart match, their-turn section, game-over section, then legal.
     * isUsingNewGamesList switches several of these, so both layouts come from this one method.
     */
    public static List<GameListBuilder$GameRowData> buildList(Context context, GameListBuilder$GameListBuckets buckets) {
        List<GameListBuilder$GameRowData> rowData = new ArrayList<GameListBuilder$GameRowData>();
        
        // Old list only: the quick game cell comes first and the create header follows any
        // announcement banner.
        if (!ScrambleAppConfig.isUsingNewGamesList()) {
            addQuickGameSection(rowData, buckets);
        }
        // Add game announcement banner if exists
        if ((buckets.mGameAnnouncementAdView != null) && (ScrambleApplication.getAdManager().areGameAnnouncementsEnabled())) {
            GameListBuilder$GameRowDataInlineAd bannerAdData = new GameListBuilder$GameRowDataInlineAd(GameListBuilder$ViewType.GAME_ANNOUNCEMENT, buckets.mGameAnnouncementAdView);
            rowData.add(bannerAdData);
        }
        if (!ScrambleAppConfig.isUsingNewGamesList()){
            rowData.add(new GameListBuilder$GameRowData(GameListBuilder$ViewType.GAME_CREATE_HEADER));
        }
        // Build Playing Now data for game list
        if (ManagerRegistry.getPlayingNowManager().isPlayingNowActive()
            && ManagerRegistry.getPlayingNowManager().hasPlayingNowCandidates()) {
            rowData.add(new GameListBuilder$PlayingNowGameRowDataSectionHeader(context));
            rowData.add(new GameListBuilder$GameRowPlayingNow(GameListBuilder$ViewType.PLAYING_NOW));
        }

        // The your-turn header is added even when there are no your-turn games.
        GameListBuilder$GameRowDataSectionHeader userTurnHeaderRowData =
                new GameListBuilder$GameRowDataSectionHeader(GameListBuilder$ViewType.HEADER);
        userTurnHeaderRowData.mSectionTitle =
                context.getResources().getString(R.string.game_list_section_move_user);
        rowData.add(userTurnHeaderRowData);

        // Inline cross promo ad banner
        if (buckets.mInlineXPromoAdView != null && ScrambleApplication.getAdManager().areXPromoAdsEnabled()) {
            GameListBuilder$GameRowDataInlineAd bannerAdData = new GameListBuilder$GameRowDataInlineAd(GameListBuilder$ViewType.INLINE_XPROMO, buckets.mInlineXPromoAdView);
            rowData.add(bannerAdData);
        }

        //Build Lapser or Match of the Day cell
        if (!LapserMatchManager.getInstance().seenToday()) {
            if (AndroidUtils.isNetworkAvailable(context) && LapserMatchManager.getInstance().shouldShowGameCell()) {
                rowData.add(buildLapserCell());
            } else if (AndroidUtils.isNetworkAvailable(context) && ManagerRegistry.getMatchOfTheDayManager().shouldShow()) {
                rowData.add(new GameListBuilder$GameRowMotd(GameListBuilder$ViewType.MOTD));
                // Remove the match of the day game from mYourTurnGames so that its game cell isn't duplicated.
                buckets.mYourTurnGames.remove(ManagerRegistry.getGameCenter().getGame(ManagerRegistry.getMatchOfTheDayManager().getGameId()));
            }
        }

        // Built once and reused below by the cross play barrier and the divider flags, so it must
        // come before them. It is never null and is empty when there are no your-turn games.
        List<GameListBuilder$GameRowData> yourTurnGamePanels = addGamePanels(buckets.mYourTurnGames, buckets.mGameIdsWithPendingUserMoves, false);
        // If it's the new games list,
        //   1) Separate out the Instabot games from the realtime games.
        //   2) Insert the realtime games.
        //   3) Insert Fast Play.
        //   4) Insert the Instabot games at the end.
        // Else
        //   1) Insert the games, then Fast Play.
        if (ScrambleAppConfig.isUsingNewGamesList() && yourTurnGamePanels != null && yourTurnGamePanels.size() > 0) {
            List<GameListBuilder$GameRowData> instabotYourTurnGamePanels = new ArrayList<GameListBuilder$GameRowData>();
            List<GameListBuilder$GameRowData> realtimeYourTurnGamePanels = new ArrayList<GameListBuilder$GameRowData>();

            // Separate out the instabot games
            for (GameListBuilder$GameRowData gameData : yourTurnGamePanels) {
                // Only game rows with a game are kept in the new layout. addGamePanels produces
                // nothing else, so no row is dropped here.
                if (gameData instanceof GameListBuilder$GameRowDataGame) {
                    WFGame game = ((GameListBuilder$GameRowDataGame)gameData).mGame;
                    if (game != null) {
                        // Add games to the instabot table type or the realtime table type
                        if (game.isInstabotCreateType()) {
                            instabotYourTurnGamePanels.add(gameData);
                        } else {
                            realtimeYourTurnGamePanels.add(gameData);
                        }
                    }
                }
            }

            // realtime turn games
            rowData.addAll(realtimeYourTurnGamePanels);

            // Insert fast play cell
            if (ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isYourMoveInGameList()) {
                addFastPlayGameSection(rowData, GameListBuilder$FastPlayGameCellType.YOUR_MOVE);
            }
            // Instabot turn games
            rowData.addAll(instabotYourTurnGamePanels);
        } else if(!ScrambleAppConfig.isUsingNewGamesList() && yourTurnGamePanels != null && yourTurnGamePanels.size() > 0) {
            rowData.addAll(yourTurnGamePanels);
            if (ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isYourMoveInGameList()) {
                addFastPlayGameSection(rowData, GameListBuilder$FastPlayGameCellType.YOUR_MOVE);
            }
        } else if(ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isYourMoveInGameList()) {
            addFastPlayGameSection(rowData, GameListBuilder$FastPlayGameCellType.YOUR_MOVE);
        }
        
        CrossPlayManager ctplayManager = ManagerRegistry.getCrossPlayManager();
        CrossPlayManager.CrossPromoApp wwfApp = ctplayManager.getApps(ScrambleAppConfig.getCrossPlayAppName());

        //The cross play game cell should be added if:
        //1) The post turn cell order contains "wwf"
        //2) # of your turn games or the user's tokens are below the cross play barriers
        //3) The cross play app and its first game exist

        if (ScrambleAppConfig.getPostTurnUXCellOrder().contains("wwf") &&
                (yourTurnGamePanels.size() < ctplayManager.getGamesPendingBarrier() || ManagerRegistry.getTokenManager().getAvailableTokens() < ctplayManager.getTokensRemainingBarrier()) &&
                wwfApp != null && wwfApp.getFirstGame() != null)
        {
            // Example: with a pending-games barrier of 3, two your-turn rows pass the barrier test
            // whatever the token count. Instabot rows count toward it too.
            rowData.add(new GameListBuilder$GameRowData(GameListBuilder$ViewType.CROSS_PLAY));
        }

        // New list only: daily challenge and tournament come after cross play.
        if (ScrambleAppConfig.isUsingNewGamesList()) {
            addDailyChallengeSection(rowData, buckets);
            //add tournament section
            rowData.add(new GameListBuilder$GameRowDataGame(GameListBuilder$ViewType.TOURNAMENT));
        }

        // Add the leaderboard row if the feature is enabled
        if (ScrambleAppConfig.areSocialLeaderboardsEnabled() && !ScrambleAppConfig.isUsingNewGamesList()) {
            // This hides the divider if there are no your turn games
            rowData.add(new GameListBuilder$GameRowDataWeeklyLeaderboard(GameListBuilder$ViewType.WEEKLY_LEADERBOARD, yourTurnGamePanels.size() > 0 ? false : true));
        }
        // The smart match divider is hidden only when leaderboards are off and there are no
        // your-turn rows. With leaderboards on it always shows.
        boolean hideDivider = ScrambleAppConfig.areSocialLeaderboardsEnabled() ? false : (yourTurnGamePanels.size() > 0 ? false : true);
        rowData.add(new GameListBuilder$GameRowDataSmartMatch(GameListBuilder$ViewType.SMART_MATCH, buckets.mMatchMakingGames, hideDivider));

        // Display weekly leaderboard under Smart Match if New Games List
        if (ScrambleAppConfig.areSocialLeaderboardsEnabled() && ScrambleAppConfig.isUsingNewGamesList()) {
            rowData.add(new GameListBuilder$GameRowDataWeeklyLeaderboard(GameListBuilder$ViewType.WEEKLY_LEADERBOARD, false));
        }

        // Their-turn rows get no rematch and cannot be deleted, because isGameOverSection is
        // false.
        List<GameListBuilder$GameRowData> theirMoveGamePanels = addGamePanels(buckets.mTheirTurnGames, buckets.mGameIdsWithPendingUserMoves, false);
        boolean theirMoveSectionFastPlayExists = ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isTheirMoveInGameList();
        boolean theirMoveSectionGamesExists = theirMoveGamePanels.size() > 0;

        // Only show section header if there are cells or fast play cross promo exists
        if (theirMoveSectionFastPlayExists || theirMoveSectionGamesExists) {
            GameListBuilder$GameRowDataSectionHeader waitingOnHeaderRowData =
                    new GameListBuilder$GameRowDataSectionHeader(GameListBuilder$ViewType.HEADER);
            waitingOnHeaderRowData.mSectionTitle =
                    context.getResources().getString(R.string.game_list_section_move_opponent);
            rowData.add(waitingOnHeaderRowData);
        }
        // Then add the non-fast play cells
        if (theirMoveSectionGamesExists) {
            // The other player waiting list
            rowData.addAll(theirMoveGamePanels);
        }
        // Then add the fast play cross promo if exists
        if (theirMoveSectionFastPlayExists) {
            // Here fast play goes after the games. In the game-over section it goes before them.
            addFastPlayGameSection(rowData, GameListBuilder$FastPlayGameCellType.THEIR_MOVE);
        }

        // Game-over rows are built as deletable and may offer a rematch.
        List<GameListBuilder$GameRowData> gameOverGamePanels = addGamePanels(buckets.mGameOverGames, buckets.mGameIdsWithPendingUserMoves, true);
        boolean fastPlayGameOverExists = ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isGameOverMoveInGameList();
        boolean gameOverGamesExists = gameOverGamePanels.size() > 0;
                
        // Only show the game over header if there are cells or the fast play cross promo exists
        if (fastPlayGameOverExists || gameOverGamesExists) {
            rowData.add(new GameListBuilder$GameOverGameRowDataSectionHeader(context));
        }
        // First add the fast play cross promo for game over if exists
        if (fastPlayGameOverExists) {
            addFastPlayGameSection(rowData, GameListBuilder$FastPlayGameCellType.GAME_OVER);
        }
        // Then add the non-fast play cells
        if (gameOverGamesExists) {
            // The game over list
            rowData.addAll(gameOverGamePanels);
        }
        // The legal row is always added last
        rowData.add(new GameListBuilder$GameRowData(GameListBuilder$ViewType.LEGAL));

        return rowData;
    }

    
    /**
     * Turns games into game cell rows, one per game, keeping their order. A null games list gives
     * an empty list. gameIdsWithPendingUserMoves must be non-null whenever games is non-empty.
     */
    private static List<GameListBuilder$GameRowData> addGamePanels(List<WFGame> games, Set<Long> gameIdsWithPendingUserMoves, boolean isGameOverSection) {
        List<GameListBuilder$GameRowData> gameRowData = new ArrayList<GameListBuilder$GameRowData>();
        // This counts whatever list is passed in, not only your-turn games.
        int numberOfYourTurnGames = 0;

        if (games != null) {
            numberOfYourTurnGames = games.size();
        }

        boolean soloModeGameOverGamesExist = false;
        // Solo games get a rematch only when no solo game is active (a new one can start) and the
        // game-over list is non-empty.
        if (isGameOverSection && numberOfYourTurnGames > 0 && ManagerRegistry.getSoloModeHelper().hasNoActiveSoloGames()) {
            soloModeGameOverGamesExist = true;
        }

        for (int i = 0; i < numberOfYourTurnGames; i++) {
            WFGame game = games.get(i);
            
            boolean showNudge = false;
            boolean showRematch = false;
            GameListBuilder$GameCellType cellType = GameListBuilder$GameCellType.MOVE_USER;

            WFGame$WFGameDisplayState state = game.getDisplayState();
            int unreadChatCount = game.getNumberOfUnreadChatMessages();
            
            // Unlisted states keep the MOVE_USER default. RESIGNED_OPPONENT counts as a user win
            // and RESIGNED_USER as an opponent win.
            switch(state) {
                case MOVE_USER:
                    cellType = GameListBuilder$GameCellType.MOVE_USER;
                    break;
                case MOVE_OPPONENT:
                    cellType = GameListBuilder$GameCellType.MOVE_OPPONENT;
                    if (ManagerRegistry.getGameCenter().shouldOfferNudge(game)) {
                        showNudge = true;
                    }
                    break;
                case RESIGNED_OPPONENT:
                case WON_USER:
                    cellType = GameListBuilder$GameCellType.WON_USER;                    
                    break;
                case RESIGNED_USER:
                    cellType = GameListBuilder$GameCellType.WON_OPPONENT;
                    break;
                case WON_OPPONENT:
                    cellType = GameListBuilder$GameCellType.WON_OPPONENT;
                    break;
                // One display state covers both directions, and isDeclinedByOpponent picks the
                // side.
                case INVITE_DECLINED_USER:
                    if (game.isDeclinedByOpponent()) {
                        cellType = GameListBuilder$GameCellType.INVITE_DECLINED_OPPONENT;
                    } else {
                        cellType = GameListBuilder$GameCellType.INVITE_DECLINED_USER;
                    }
                    break;
                case OUT_OF_SYNC:
                    cellType = GameListBuilder$GameCellType.OUT_OF_SYNC;
                    break;
                case DRAW:
                    cellType = GameListBuilder$GameCellType.DRAW;
                    break;
            }

            if (isGameOverSection && game.isGameOver() && (!game.isSoloModeCreateType() || soloModeGameOverGamesExist)) {
                showRematch = true;
            }

            GameListBuilder$GameRowDataGame cell = new GameListBuilder$GameRowDataGame(GameListBuilder$ViewType.GAME_CELL);
            cell.mGameCellType = cellType;
            cell.mGame = game;
            cell.mOpponent = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());
            cell.mHasPendingMove = gameIdsWithPendingUserMoves.contains(game.getGameId()) ? true : false;
            cell.mIsPausedGame = ManagerRegistry.getGameCenter().isGameInProgress(game);
            cell.mShowNudge = showNudge;
            cell.mGameOverSection = isGameOverSection;
            // Only the last row of each list hides its divider.
            cell.mHideDivider = (i == numberOfYourTurnGames - 1);
            if (!game.isGameOver()) {
                if (cell.mIsPausedGame) {
                    cell.setGameTimeRemaining(game);
                }
                // Two moves make one round, using integer division. 0 or 1 moves is round 1, and 2
                // or 3 moves is round 2. Finished games keep round 0.
                cell.mRoundNumber = (ManagerRegistry.getGameCenter().getNumberOfMoves(cell.mGame.getGameId()) / 2) + 1;
            }
            cell.mDeletable = isGameOverSection;
            cell.mShowRematch = showRematch;
            cell.mUnreadChatCount = unreadChatCount;
            
            // Each chat flag below reads the ones set before it, so their order matters. Solo
            // games show none of them.
            boolean isNotSoloCreateType = !game.isSoloModeCreateType();

            //FullChat is shown when Nudge and Rematch is hidden
            cell.mLastChatMessage = ManagerRegistry.getChatCenter().getLastChatMessage(game.getGameId());
            cell.mShowFullChat = isNotSoloCreateType && !cell.mShowNudge && !cell.mShowRematch &&
                    cell.mLastChatMessage != null;

            //Chat bubble is shown if there are unread chat message in WF game cell and FullChat is hidden
            cell.mShowChatBubble = isNotSoloCreateType && !cell.mShowFullChat &&
                    cell.mUnreadChatCount > 0;

            // if Nudge is shown FullChatCenter is hidden
            cell.mShowFullChatCenter = isNotSoloCreateType && !cell.mShowNudge && !cell.mShowRematch &&
                    cell.mLastChatMessage == null;

            //if FullChatCenter and FullChat are hidden and there are no unread chat messages show Chat Center bubble
            cell.mShowChatCenterBubble = isNotSoloCreateType && !cell.mShowFullChatCenter &&
                    !cell.mShowFullChat && cell.mUnreadChatCount == 0;

            //right container is hidden for solo mode games without nudge, rematch or FullChatCenter
            cell.mHideRightContainer = !cell.mShowNudge && !cell.mShowRematch &&
                    !isNotSoloCreateType && !cell.mShowFullChatCenter;

            gameRowData.add(cell);
        }

        return gameRowData;
    }

    /**
     * The lapser row uses the game cell layout but has no game. mGame stays null and the opponent
     * comes from the stored lapser candidate.
     */
    private static GameListBuilder$GameRowData buildLapserCell() {
        GameListBuilder$GameRowDataGame lapserCell = new GameListBuilder$GameRowDataGame(GameListBuilder$ViewType.LAPSER_MOTD);
        lapserCell.mGameCellType = GameListBuilder$GameCellType.LAPSER;
        lapserCell.mOpponent = ManagerRegistry.getUserCenter().getUser(LapserMatchManager.getInstance().getStoredCandidate());
        lapserCell.mRoundNumber = 1;
        lapserCell.mDeletable = false;
        lapserCell.mShowNudge = false;
        lapserCell.mShowRematch = false;
        lapserCell.mHideRightContainer = true;
        return lapserCell;
    }
}
