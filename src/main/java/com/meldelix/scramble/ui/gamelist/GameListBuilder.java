/*
 * Turns bucketed game lists into the ordered, flat list of row models that the game list adapter
 * renders, with one GameRowData per row. buildList is the entry point. It walks the sections in a
 * fixed order, reads feature switches from ScrambleAppConfig and state from the managers in
 * ManagerRegistry, and calls addGamePanels to turn each bucket of games into game cells with their
 * nudge, rematch and chat flags already settled. Each row carries a layout id and an item view
 * type: rows built from a ViewType share view types by ordinal, while rows built from a raw layout
 * id are shifted past them. Section header rows hold their own click handling for the header
 * buttons.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Context;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.LapserMatchManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.general.CompatPopupWindow;
import com.meldelix.sdk.mobileads.BannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds only static builders and nested row types, with no static fields, so each buildList call
 * depends only on its arguments and on what the managers and config report.
 */
public class GameListBuilder {

    /**
     * Builds the single quick-game cell from the first challenge game, or with no game when the
     * challenge bucket is null or empty. The paused flag comes from the game center. Only a paused
     * game has its remaining time split into minutes and seconds; otherwise those int fields stay
     * at 0.
     */
    public static void addQuickGameSection(List<GameRowData> rowData, GameListBuckets buckets) {
        GameRowDataGame gameCell = new GameRowDataGame(ViewType.QUICK_GAME_CELL);
        gameCell.mGame = (buckets.mChallengeGames != null && buckets.mChallengeGames.size() > 0 ?
                buckets.mChallengeGames.get(0) :
                null);
        gameCell.mIsPausedGame = ManagerRegistry.getGameCenter().isGameInProgress(gameCell.mGame);
        if (gameCell.mIsPausedGame) {
            gameCell.setGameTimeRemaining(gameCell.mGame);
        }
        rowData.add(gameCell);
    }

    /**
     * Works like the quick-game cell, but with the DAILY_CHALLENGE view type. It also takes the
     * first challenge game. buildList uses this only in the new list and the quick-game cell only
     * in the old list, so the two never appear together.
     */
    public static void addDailyChallengeSection(List<GameRowData> rowData, GameListBuckets buckets) {
        GameRowDataGame dailyChallengeCell = new GameRowDataGame(ViewType.DAILY_CHALLENGE);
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
     * Appends one fast-play row tagged with its placement, so each row records which of the three
     * spots in buildList produced it.
     */
    private static void addFastPlayGameSection(List<GameRowData> rowData, FastPlayGameCellType gameCellType) {
        GameRowFastPlay FastPlayCell = new GameRowFastPlay(ViewType.FAST_PLAY);
        FastPlayCell.mGameCellType = gameCellType;
        rowData.add(FastPlayCell);
    }

    /**
     * Appends rows in this order: quick game (old list only), game announcement ad, create header
     * (old list only), Playing Now header and row, your-turn header, cross-promo ad, a lapser or
     * match-of-the-day cell, your-turn games with fast play, cross play, daily challenge and
     * tournament (new list only), leaderboard and Smart Match, the their-turn section, the
     * game-over section, and legal. Each call returns a new list, and it may remove the
     * match-of-the-day game from buckets.mYourTurnGames.
     */
    public static List<GameRowData> buildList(Context context, GameListBuckets buckets) {
        List<GameRowData> rowData = new ArrayList<GameRowData>();
        
        if (!ScrambleAppConfig.isUsingNewGamesList()) {
            addQuickGameSection(rowData, buckets);
        }
        // Add game announcement banner if exists
        if ((buckets.mGameAnnouncementAdView != null) && (ScrambleApplication.getAdManager().areGameAnnouncementsEnabled())) {
            GameRowDataInlineAd bannerAdData = new GameRowDataInlineAd(ViewType.GAME_ANNOUNCEMENT, buckets.mGameAnnouncementAdView);
            rowData.add(bannerAdData);
        }
        if (!ScrambleAppConfig.isUsingNewGamesList()){
            rowData.add(new GameRowData(ViewType.GAME_CREATE_HEADER));
        }
        // Build Playing Now data for game list
        if (ManagerRegistry.getPlayingNowManager().isPlayingNowActive()
            && ManagerRegistry.getPlayingNowManager().hasPlayingNowCandidates()) {
            // The Playing Now header and its content row are added as a pair, and only when the
            // feature is active and has candidates, so the header never appears without its row.
            rowData.add(new PlayingNowGameRowDataSectionHeader(context));
            rowData.add(new GameRowPlayingNow(ViewType.PLAYING_NOW));
        }

        // The your-turn header is added unconditionally, even with no your-turn games; rows
        // further down, such as Smart Match and the leaderboard, adjust their dividers instead.
        GameRowDataSectionHeader userTurnHeaderRowData =
                new GameRowDataSectionHeader(ViewType.HEADER);
        userTurnHeaderRowData.mSectionTitle =
                context.getResources().getString(R.string.game_list_section_move_user);
        rowData.add(userTurnHeaderRowData);

        // Inline cross promo ad banner
        if (buckets.mInlineXPromoAdView != null && ScrambleApplication.getAdManager().areXPromoAdsEnabled()) {
            GameRowDataInlineAd bannerAdData = new GameRowDataInlineAd(ViewType.INLINE_XPROMO, buckets.mInlineXPromoAdView);
            rowData.add(bannerAdData);
        }

        //Build Lapser or Match of the Day cell
        if (!LapserMatchManager.getInstance().seenToday()) {
            // The lapser cell takes priority over match of the day. Both need the network, and
            // neither is considered once LapserMatchManager reports it was seen today. With the
            // network down, neither cell is added.
            if (AndroidUtils.isNetworkAvailable(context) && LapserMatchManager.getInstance().shouldShowGameCell()) {
                rowData.add(buildLapserCell());
            } else if (AndroidUtils.isNetworkAvailable(context) && ManagerRegistry.getMatchOfTheDayManager().shouldShow()) {
                // The removal below must run before addGamePanels reads mYourTurnGames. It changes
                // the caller's bucket directly, so the match-of-the-day game is also missing from
                // the your-turn count used later for cross play and dividers.
                rowData.add(new GameRowMotd(ViewType.MOTD));
                // Remove the match of the day game from mYourTurnGames so that its game cell isn't duplicated.
                buckets.mYourTurnGames.remove(ManagerRegistry.getGameCenter().getGame(ManagerRegistry.getMatchOfTheDayManager().getGameId()));
            }
        }

        // isGameOverSection is false here, so no your-turn cell is deletable or offered a rematch;
        // nudges can still appear for games in an opponent-move state.
        List<GameRowData> yourTurnGamePanels = addGamePanels(buckets.mYourTurnGames, buckets.mGameIdsWithPendingUserMoves, false);
        // If it's the new games list,
        //   1) Separate out the Instabot games from the realtime games.
        //   2) Insert the realtime games.
        //   3) Insert Fast Play.
        //   4) Insert the Instabot games at the end.
        // Else
        //   1) Insert the games, then Fast Play.
        if (ScrambleAppConfig.isUsingNewGamesList() && yourTurnGamePanels != null && yourTurnGamePanels.size() > 0) {
            // The split keeps bucket order within each group. For example, panels R1, I1, R2
            // (realtime, instabot, realtime) come out as R1, R2, then fast play, then I1.
            List<GameRowData> instabotYourTurnGamePanels = new ArrayList<GameRowData>();
            List<GameRowData> realtimeYourTurnGamePanels = new ArrayList<GameRowData>();

            // Separate out the instabot games
            for (GameRowData gameData : yourTurnGamePanels) {
                // Every panel from addGamePanels is a game cell whose game was already
                // dereferenced there, so each lands in exactly one of the two groups.
                if (gameData instanceof GameRowDataGame) {
                    WFGame game = ((GameRowDataGame)gameData).mGame;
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
                addFastPlayGameSection(rowData, FastPlayGameCellType.YOUR_MOVE);
            }
            // Instabot turn games
            rowData.addAll(instabotYourTurnGamePanels);
        } else if(!ScrambleAppConfig.isUsingNewGamesList() && yourTurnGamePanels != null && yourTurnGamePanels.size() > 0) {
            rowData.addAll(yourTurnGamePanels);
            if (ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isYourMoveInGameList()) {
                addFastPlayGameSection(rowData, FastPlayGameCellType.YOUR_MOVE);
            }
        } else if(ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isYourMoveInGameList()) {
            addFastPlayGameSection(rowData, FastPlayGameCellType.YOUR_MOVE);
        }
        
        // The cross-play app is looked up by the configured name. A null result, or an app without
        // a first game, keeps the cross-play row out.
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
            // This is reached, for example, with 1 your-turn panel against a pending-games barrier
            // of 3, whatever the token count, because either barrier alone satisfies the middle
            // condition.
            rowData.add(new GameRowData(ViewType.CROSS_PLAY));
        }

        // In the new list only, the daily challenge row is added, then a tournament row whose
        // game-cell fields all keep their defaults.
        if (ScrambleAppConfig.isUsingNewGamesList()) {
            addDailyChallengeSection(rowData, buckets);
            //add tournament section
            rowData.add(new GameRowDataGame(ViewType.TOURNAMENT));
        }

        // Add the leaderboard row if the feature is enabled
        if (ScrambleAppConfig.areSocialLeaderboardsEnabled() && !ScrambleAppConfig.isUsingNewGamesList()) {
            // This hides the divider if there are no your turn games
            rowData.add(new GameRowDataWeeklyLeaderboard(ViewType.WEEKLY_LEADERBOARD, yourTurnGamePanels.size() > 0 ? false : true));
        }
        // Smart Match hides its divider only when leaderboards are off and there are no your-turn
        // panels. For example, leaderboards off with 0 panels gives true, and with 2 panels gives
        // false; with leaderboards on, it is always false.
        boolean hideDivider = ScrambleAppConfig.areSocialLeaderboardsEnabled() ? false : (yourTurnGamePanels.size() > 0 ? false : true);
        // Smart Match receives the matchmaking bucket only to record whether it is non-empty.
        rowData.add(new GameRowDataSmartMatch(ViewType.SMART_MATCH, buckets.mMatchMakingGames, hideDivider));

        // Display weekly leaderboard under Smart Match if New Games List
        if (ScrambleAppConfig.areSocialLeaderboardsEnabled() && ScrambleAppConfig.isUsingNewGamesList()) {
            // In the new list, the leaderboard follows Smart Match and always keeps its divider.
            rowData.add(new GameRowDataWeeklyLeaderboard(ViewType.WEEKLY_LEADERBOARD, false));
        }

        // Their-turn cells can carry nudges. The section header is added whenever games or a
        // their-move fast-play row will follow it, and the games come before fast play.
        List<GameRowData> theirMoveGamePanels = addGamePanels(buckets.mTheirTurnGames, buckets.mGameIdsWithPendingUserMoves, false);
        boolean theirMoveSectionFastPlayExists = ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isTheirMoveInGameList();
        boolean theirMoveSectionGamesExists = theirMoveGamePanels.size() > 0;

        // Only show section header if there are cells or fast play cross promo exists
        if (theirMoveSectionFastPlayExists || theirMoveSectionGamesExists) {
            GameRowDataSectionHeader waitingOnHeaderRowData =
                    new GameRowDataSectionHeader(ViewType.HEADER);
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
            addFastPlayGameSection(rowData, FastPlayGameCellType.THEIR_MOVE);
        }

        // Game-over cells are built with isGameOverSection true, which makes them deletable and
        // eligible for rematch. Unlike the their-turn section, the fast-play row goes before the
        // games here.
        List<GameRowData> gameOverGamePanels = addGamePanels(buckets.mGameOverGames, buckets.mGameIdsWithPendingUserMoves, true);
        boolean fastPlayGameOverExists = ScrambleAppConfig.isFastPlayEnabled() && ManagerRegistry.getTournamentFastPlayManager().isGameOverMoveInGameList();
        boolean gameOverGamesExists = gameOverGamePanels.size() > 0;
                
        // Only show the game over header if there are cells or the fast play cross promo exists
        if (fastPlayGameOverExists || gameOverGamesExists) {
            rowData.add(new GameOverGameRowDataSectionHeader(context));
        }
        // First add the fast play cross promo for game over if exists
        if (fastPlayGameOverExists) {
            addFastPlayGameSection(rowData, FastPlayGameCellType.GAME_OVER);
        }
        // Then add the non-fast play cells
        if (gameOverGamesExists) {
            // The game over list
            rowData.addAll(gameOverGamePanels);
        }
        // The legal row is always added last
        rowData.add(new GameRowData(ViewType.LEGAL));

        return rowData;
    }

    
    /**
     * Builds one game cell per game in list order and returns a new list, which is empty when
     * games is null or empty. Each cell's type comes from the game's display state, and its button
     * and chat flags are derived together, so full chat and full chat center are never both on.
     * gameIdsWithPendingUserMoves must be non-null whenever games is non-empty, because contains
     * is called on it for each cell.
     */
    private static List<GameRowData> addGamePanels(List<WFGame> games, Set<Long> gameIdsWithPendingUserMoves, boolean isGameOverSection) {
        List<GameRowData> gameRowData = new ArrayList<GameRowData>();
        // Counts the games in whichever bucket was passed, not only your-turn games.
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
            // MOVE_USER is the default, so any display state not named in the switch yields a
            // your-move cell.
            GameCellType cellType = GameCellType.MOVE_USER;

            WFGame.WFGameDisplayState state = game.getDisplayState();
            int unreadChatCount = game.getNumberOfUnreadChatMessages();
            
            switch(state) {
                case MOVE_USER:
                    cellType = GameCellType.MOVE_USER;
                    break;
                case MOVE_OPPONENT:
                    cellType = GameCellType.MOVE_OPPONENT;
                    // A nudge is possible only for games waiting on the opponent, and the game
                    // center decides this per game.
                    if (ManagerRegistry.getGameCenter().shouldOfferNudge(game)) {
                        showNudge = true;
                    }
                    break;
                // A resignation maps to a result for the other side: the opponent resigning shows
                // as the user winning, and the user resigning shows as the opponent winning.
                case RESIGNED_OPPONENT:
                case WON_USER:
                    cellType = GameCellType.WON_USER;                    
                    break;
                case RESIGNED_USER:
                    cellType = GameCellType.WON_OPPONENT;
                    break;
                case WON_OPPONENT:
                    cellType = GameCellType.WON_OPPONENT;
                    break;
                case INVITE_DECLINED_USER:
                    // One display state covers both kinds of decline; isDeclinedByOpponent picks
                    // which side declined.
                    if (game.isDeclinedByOpponent()) {
                        cellType = GameCellType.INVITE_DECLINED_OPPONENT;
                    } else {
                        cellType = GameCellType.INVITE_DECLINED_USER;
                    }
                    break;
                case OUT_OF_SYNC:
                    cellType = GameCellType.OUT_OF_SYNC;
                    break;
                case DRAW:
                    cellType = GameCellType.DRAW;
                    break;
            }

            // A rematch needs the game-over section and a finished game, and a solo game also
            // needs no active solo game, which is checked once before the loop. For example, while
            // a solo game is running, a finished solo game in this list gets no rematch, but a
            // finished two-player game does.
            if (isGameOverSection && game.isGameOver() && (!game.isSoloModeCreateType() || soloModeGameOverGamesExist)) {
                showRematch = true;
            }

            GameRowDataGame cell = new GameRowDataGame(ViewType.GAME_CELL);
            cell.mGameCellType = cellType;
            cell.mGame = game;
            cell.mOpponent = ManagerRegistry.getUserCenter().getUser(game.getOpponentId());
            cell.mHasPendingMove = gameIdsWithPendingUserMoves.contains(game.getGameId()) ? true : false;
            cell.mIsPausedGame = ManagerRegistry.getGameCenter().isGameInProgress(game);
            cell.mShowNudge = showNudge;
            cell.mGameOverSection = isGameOverSection;
            // Only the last cell in the list hides its divider; with 3 games, the cell at index 2
            // does.
            cell.mHideDivider = (i == numberOfYourTurnGames - 1);
            // Finished games keep round 0 and no remaining time. Otherwise the round is moves
            // halved plus one: 0 or 1 moves give round 1, and 5 moves give round 3.
            if (!game.isGameOver()) {
                if (cell.mIsPausedGame) {
                    cell.setGameTimeRemaining(game);
                }
                cell.mRoundNumber = (ManagerRegistry.getGameCenter().getNumberOfMoves(cell.mGame.getGameId()) / 2) + 1;
            }
            // A cell is deletable exactly when it was built for the game-over section.
            cell.mDeletable = isGameOverSection;
            cell.mShowRematch = showRematch;
            cell.mUnreadChatCount = unreadChatCount;
            
            // Solo games never show any of the four chat elements, since each chat flag below
            // requires isNotSoloCreateType.
            boolean isNotSoloCreateType = !game.isSoloModeCreateType();

            //FullChat is shown when Nudge and Rematch is hidden
            cell.mLastChatMessage = ManagerRegistry.getChatCenter().getLastChatMessage(game.getGameId());
            // Worked cases for a two-player cell. With no nudge or rematch and a last message,
            // only full chat shows. With no nudge or rematch and no message, full chat center
            // shows, plus the chat bubble if unread > 0. With a nudge or rematch, both full views
            // are off and exactly one bubble shows: the chat bubble if unread > 0, else the chat
            // center bubble. For solo cells all four are off, and the right container hides unless
            // a nudge or rematch shows.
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
     * The lapser cell has no game, only the opponent looked up from the stored candidate id, a
     * fixed round of 1 and a hidden right container. buildList adds it only when the lapser check
     * passes.
     */
    private static GameRowData buildLapserCell() {
        GameRowDataGame lapserCell = new GameRowDataGame(ViewType.LAPSER_MOTD);
        lapserCell.mGameCellType = GameCellType.LAPSER;
        lapserCell.mOpponent = ManagerRegistry.getUserCenter().getUser(LapserMatchManager.getInstance().getStoredCandidate());
        lapserCell.mRoundNumber = 1;
        lapserCell.mDeletable = false;
        lapserCell.mShowNudge = false;
        lapserCell.mShowRematch = false;
        lapserCell.mHideRightContainer = true;
        return lapserCell;
    }

    /**
     * Marks where a fast-play row sits: after your-turn games, in the their-turn section, or in
     * the game-over section.
     */
    public enum FastPlayGameCellType {
        YOUR_MOVE,
        THEIR_MOVE,
        GAME_OVER
    }

    /**
     * Variant of a game row. addGamePanels sets it from the display state, and buildLapserCell
     * uses LAPSER.
     */
    public enum GameCellType {
        MOVE_USER,
        MOVE_SEARCHING,
        MOVE_OPPONENT,
        WON_OPPONENT,
        WON_USER,
        INVITE_DECLINED_USER,
        INVITE_DECLINED_OPPONENT,
        DRAW,
        OUT_OF_SYNC,
        LAPSER
    }

    /**
     * Input to buildList, filled by the caller. The game lists start empty, so an untouched bucket
     * yields no rows. The pending-move set starts null and must be set before any non-empty bucket
     * is built. A null ad view leaves its ad row out.
     */
    public static class GameListBuckets {
        public ArrayList<WFGame> mYourTurnGames = new ArrayList<WFGame>();
        public ArrayList<WFGame> mTheirTurnGames = new ArrayList<WFGame>();
        public ArrayList<WFGame> mGameOverGames = new ArrayList<WFGame>();
        public ArrayList<WFGame> mChallengeGames = new ArrayList<WFGame>();
        public ArrayList<WFGame> mMatchMakingGames = new ArrayList<WFGame>();

        public Set<Long> mGameIdsWithPendingUserMoves;

        public BannerView mGameAnnouncementAdView;
        public BannerView mInlineXPromoAdView;
    }

    /**
     * Game-over header with a delete-all image on its right; tapping it toggles the adapter's
     * delete-all mode.
     */
    public static class GameOverGameRowDataSectionHeader extends GameRowDataSectionHeader {
        public GameOverGameRowDataSectionHeader(Context context) {
            super(ViewType.HEADER);
            mSectionTitle = context.getResources().getString(R.string.game_list_section_game_over);
            mRightImageResourceId = R.drawable.section_header_delete_all;
        }

        @Override
        public void onRightButtonClicked(final GameListAdapter gameListAdapter) {
            gameListAdapter.toggleDeleteAllMode();
        }
    }

    /**
     * Base row model. Rows built from a ViewType take its ordinal as item view type, along with
     * its layout and enabled flag. Rows built from a raw layout id have no ViewType and get an
     * item view type past the last ordinal.
     */
    public static class GameRowData {
        public ViewType mViewType;

        //background resource id for item cell
        public int mBackgroundResource = -1;
        private final int mLayoutId;
        private final int mItemViewType;
        private final boolean mIsEnabled;
    
        public GameRowData(int layoutId, int itemViewType) {
            this(layoutId, itemViewType, true);
        }
    
        public GameRowData(int layoutId, int itemViewType, boolean isEnabled) {
            mLayoutId = layoutId;
            // The offset keeps custom view types clear of ViewType ordinals: with 17 constants,
            // itemViewType 0 becomes 17 and 2 becomes 19.
            mItemViewType = ViewType.values().length + itemViewType;
            mIsEnabled = isEnabled;
        }

        public GameRowData(ViewType viewType) {
            this(viewType, -1);
        }

        /**
         * The one-argument constructor passes -1, the same value as the field default, so rows
         * built without a background keep -1.
         */
        public GameRowData(ViewType viewType, int backgroundResource) {
            mViewType = viewType;
            mLayoutId = viewType.mLayoutId;
            mItemViewType = viewType.ordinal();
            mIsEnabled = viewType.mIsEnabled;
            mBackgroundResource = backgroundResource;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        public int getItemViewType() {
            return mItemViewType;
        }

        public boolean isEnabled() {
            return mIsEnabled;
        }

        @Override
        public String toString() {
            // Rows built from a layout id have no ViewType, so they fall back to Object's default
            // string.
            if (mViewType != null) {
                return mViewType.toString();
            } else {
                return super.toString();
            }
        }
    }

    /**
     * Row model for game-like cells: regular game cells and the quick-game, daily challenge,
     * tournament and lapser cells. Fields are public and written directly by the builders. Any
     * field left unset keeps its Java default, such as round 0 or a null game and opponent.
     */
    public static class GameRowDataGame extends GameRowData {
        public boolean mShowRematch = false;
        public boolean mHasPendingMove = false;
        public boolean mIsPausedGame = false;
        public boolean mHideDivider = false;
        public boolean mDeletable;
        public boolean mShowNudge;
        public boolean mGameOverSection;
        public GameCellType mGameCellType;
        public boolean mHideRightContainer;
        public boolean mShowFullChat;
        public boolean mShowChatBubble;
        public boolean mShowFullChatCenter;
        public boolean mShowChatCenterBubble;
        public int mUnreadChatCount;
        public WFChatMessage mLastChatMessage;
        public WFGame mGame;
        public WFUser mOpponent;
        public int mRoundNumber = 0;
        public int mMinutesRemaining;
        public int mSecondsRemaining;

        public GameRowDataGame(int layoutId, int itemViewType) {
            super(layoutId, itemViewType);
        }

        public GameRowDataGame(int layoutId, int itemViewType, boolean isEnabled) {
            super(layoutId, itemViewType, isEnabled);
        }
    
        public GameRowDataGame(ViewType viewType) {
            super(viewType);            
        }

        /**
         * Splits the remaining seconds, so 125 gives 2 minutes 5 seconds. A missing value (negative)
         * leaves earlier values unchanged.
         */
        public void setGameTimeRemaining(WFGame game) {
            int gameSecondsRemaining = game.getGameTimeRemaining();

            if (gameSecondsRemaining >= 0) {
                mSecondsRemaining = gameSecondsRemaining % 60;
                mMinutesRemaining = gameSecondsRemaining / 60;
            }
        }
    }

    /**
     * Carries a banner view into the list. It serves both the game announcement and inline
     * cross-promo rows, which are told apart only by view type.
     */
    public static class GameRowDataInlineAd extends GameRowData {
        public BannerView mInlineAdView;
        public GameRowDataInlineAd(ViewType type, BannerView bannerAdView) {
            super(type);
            mInlineAdView = bannerAdView;
        }
    }

    /**
     * Header row with a title and optional left and right images; the click hooks do nothing here
     * and are overridden by subclasses that need them.
     */
    public static class GameRowDataSectionHeader extends GameRowData {
        public String mSectionTitle;
        public int mLeftImageResourceId;
        public int mRightImageResourceId;
        // Dropdown of the right image, refreshed when the right listener is asked for its count.
        public CompatPopupWindow mPopup;

        public GameRowDataSectionHeader(int layoutId, int itemViewType, boolean isEnabled) {
            super(layoutId, itemViewType, isEnabled);
        }

        public GameRowDataSectionHeader(int layoutId, int itemViewType) {
            super(layoutId, itemViewType);
        }

        /**
         * The int argument is forwarded to GameRowData's background-resource constructor, so it
         * sets mBackgroundResource; the item view type stays the ordinal.
         */
        public GameRowDataSectionHeader(ViewType type, int itemViewType) {
            super(type, itemViewType);
        }

        public GameRowDataSectionHeader(ViewType type) {
            super(type);
        }        
    
        public void onRightButtonClicked(final GameListAdapter gameListAdapter) {
            // Do nothing by default
        }
    
        public void onLeftButtonClicked(final GameListAdapter gameListAdapter) {
            // Do nothing by default
        }
    }

    public static class GameRowDataSmartMatch extends GameRowData {
        public boolean mHasGames = false;
        public boolean mHideDivider = false;

        /**
         * The matchmaking list is read once here, so later changes to that bucket do not change
         * mHasGames.
         */
        public GameRowDataSmartMatch(ViewType type, ArrayList<WFGame> mMatchMakingGames, boolean hideDivider) {
            super(type);
            mHasGames = (mMatchMakingGames != null && mMatchMakingGames.size() > 0);
            mHideDivider = hideDivider;
        }
    }

    /**
     * Weekly leaderboard row. In the old list it hides its divider when there are no your-turn
     * panels; in the new list it never does.
     */
    public static class GameRowDataWeeklyLeaderboard extends GameRowData {
        public boolean mHideDivider = false;

        public GameRowDataWeeklyLeaderboard (ViewType type, boolean hideDivider) {
            super(type);
            mHideDivider = hideDivider;
        }
    }

    /**
     * Fast-play row; addFastPlayGameSection sets its placement right after construction.
     */
    public static class GameRowFastPlay extends GameRowData {
        public FastPlayGameCellType mGameCellType;

        public GameRowFastPlay (ViewType type) {
            super(type);
        }
    }

    public static class GameRowMotd extends GameRowData {
        public WFUser mOpponent;

        public GameRowMotd(ViewType type) {
            super(type);
        }
    }

    public static class GameRowPlayingNow extends GameRowData {
        public GameRowPlayingNow(ViewType type) {
            super(type);
        }
    }

    /**
     * Playing Now header. Its title depends on the configured variant: values 3 to 6 pick
     * alternate titles, and any other value keeps the default. The right image is refresh and the
     * left is settings.
     */
    public static class PlayingNowGameRowDataSectionHeader extends GameRowDataSectionHeader {
        public PlayingNowGameRowDataSectionHeader(Context context) {
            super(ViewType.HEADER);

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
            // A forced refresh is requested only when candidates need fetching. The page is
            // advanced and the adapter notified either way, and then the click is counted.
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

    /**
     * Each row kind with its layout and enabled flag. The ordinal is the item view type, so
     * reordering constants changes the view type numbers and the offset for layout-id rows.
     * HEADER, LEGAL and HIDDEN are disabled, and HIDDEN has layout 0. Kinds can share a layout, as
     * GAME_CELL and LAPSER_MOTD do, yet remain separate view types.
     */
    public enum ViewType {
        GAME_CREATE_HEADER(R.layout.game_list_item_expandable_view),
        HEADER(R.layout.game_list_item_section_header, false),
        GAME_CELL(R.layout.game_list_item_game_cell),
        MOTD(R.layout.game_list_item_motd),
        LAPSER_MOTD(R.layout.game_list_item_game_cell),
        LEGAL(R.layout.game_list_item_legal, false),
        INLINE_XPROMO(R.layout.game_list_item_inline_ad),
        QUICK_GAME_CELL(R.layout.game_list_item_dc_and_tournament_cell),
        DAILY_CHALLENGE(R.layout.game_list_item_daily_challenge),
        TOURNAMENT(R.layout.game_list_item_tournament),
        WEEKLY_LEADERBOARD(R.layout.game_list_item_weekly_leaderboard),
        SMART_MATCH(R.layout.game_list_item_smart_match),
        GAME_ANNOUNCEMENT(R.layout.game_list_item_inline_ad),
        PLAYING_NOW(R.layout.game_list_item_playing_now),
        CROSS_PLAY(R.layout.game_list_item_cross_play_wwf),
        FAST_PLAY(R.layout.game_list_item_fast_play),
        HIDDEN(0, false);


        final int mLayoutId;
        public final boolean mIsEnabled;

        private ViewType(int layoutId, boolean isEnabled) {
            mLayoutId = layoutId;
            mIsEnabled = isEnabled;
        }
    
        private ViewType(int layoutId) {
            mLayoutId = layoutId;
            mIsEnabled = true;
        }
    
        public int getLayoutId() {
            return mLayoutId;
        }
    }
}
