/*
 * Builds one lookup table per enum, each mapping a constant's ordinal to a case number counted
 * from 1 in listing order. Each table is sized by values().length, so every ordinal is a valid
 * index, and any constant not assigned below reads 0. The tables are filled once, in a static
 * initializer, when the class is first used; final fixes only the array references, not their
 * contents.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.ui.widget.ExpandableHeader;

/**
 * Static tables only, with no instance state; a caller indexes a table with a constant's ordinal()
 * and reads 0 for any constant that has no case.
 */
class GameListFragmentSwitchMap {
    /**
     * Created at declaration, before the static block runs, so the first try blocks below can fill
     * it. Its six entries are the codes that EmailAccountCreateCallback and EmailLoginCallback
     * name in their switches, UsernameAlreadyExists as 1 through NoConnection as 6.
     */
    static final int[] APP_MODEL_ERROR_CODE = new int[WFAppModelErrorCode.values().length];
    /**
     * Blank finals, each assigned exactly once in the static block, in the order they are declared
     * here.
     */
    static final int[] LOGIN_STATE;
    static final int[] GAME_LIST_HEADER_RESOURCE;
    static final int[] GAME_DISPLAY_STATE;
    static final int[] FAST_PLAY_TOURNAMENT_STATE;
    static final int[] VIEW_TYPE;
    static final int[] GAME_CELL_TYPE;

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError for one missing constant
        // leaves only that entry at 0 while the later entries are still filled.
        try {
            // For an ordinal k of UsernameAlreadyExists, APP_MODEL_ERROR_CODE[k] is 1; the number
            // follows this listing, not the enum's own order.
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.UsernameAlreadyExists.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.UserNotFound.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.IncorrectPassword.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.PasswordNotSet.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.UnactivatedAccount.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            APP_MODEL_ERROR_CODE[WFAppModelErrorCode.NoConnection.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // A LoginState not listed below reads 0, which matches none of the case numbers 1 to 10.
        LOGIN_STATE = new int[LoginState.values().length];
        try {
            // Ten login states, numbered 1 to 10 in the order listed; ERROR_MELDELIX_SSO is 8 however
            // the enum itself orders it.
            LOGIN_STATE[LoginState.MELDELIX_SSO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // ExitLoginFlowCallback chooses only between this state, numbered 2, and the one
            // numbered 1.
            LOGIN_STATE[LoginState.PROMPT_LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.PROMPT_EMAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.PROMPT_USERNAME_PASSWORD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.PROMPT_PASSWORD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.FACEBOOK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.GOOGLE_PLUS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // The three error states take 8 to 10, after the seven prompt and provider states.
            LOGIN_STATE[LoginState.ERROR_MELDELIX_SSO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.ERROR_FACEBOOK.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE[LoginState.ERROR_GOOGLE_PLUS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Four header options, matching the four cases handled by
        // ExpandableHeaderOptionListener.onItemClicked.
        GAME_LIST_HEADER_RESOURCE = new int[ExpandableHeader.GameListHeaderResource.values().length];
        // FriendMatchOption is 1 through UsernameOption 4; any other header resource reads 0.
        try {
            GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.FriendMatchOption.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.SmartMatchOption.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.SoloModeOption.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.UsernameOption.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Eleven display states, numbered 1 to 11 in listing order.
        GAME_DISPLAY_STATE = new int[WFGame.WFGameDisplayState.values().length];
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.MOVE_USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.MATCHMAKING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.MOVE_OPPONENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.OUT_OF_SYNC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.WON_OPPONENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.WON_USER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.RESIGNED_OPPONENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.RESIGNED_USER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.INVITE_DECLINED_USER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN gets its own number, 10, so it stays distinct from an unmapped state, which
            // reads 0.
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.UNKNOWN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.HIDDEN.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Six fast-play tournament states, UNSTARTED as 1 through GAME_OVER as 6, in listing
        // order.
        FAST_PLAY_TOURNAMENT_STATE = new int[TournamentFastPlayManager.FastPlayTournamentState.values().length];
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.UNSTARTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.GAME_BOARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.WAITING_FOR_RESULTS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.READY_TO_VIEW_STANDINGS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.GAME_OVER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Sixteen view types; the numbers form a dense 1 to 16 range however
        // GameListBuilder.ViewType orders its constants or how many it has.
        VIEW_TYPE = new int[GameListBuilder.ViewType.values().length];
        try {
            VIEW_TYPE[GameListBuilder.ViewType.QUICK_GAME_CELL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.DAILY_CHALLENGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.TOURNAMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.GAME_CREATE_HEADER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.WEEKLY_LEADERBOARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.SMART_MATCH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.GAME_ANNOUNCEMENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.INLINE_XPROMO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // GAME_CELL is a single view type here, while the per-game cell kinds are numbered on
            // their own in GAME_CELL_TYPE.
            VIEW_TYPE[GameListBuilder.ViewType.GAME_CELL.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.MOTD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.LAPSER_MOTD.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.CROSS_PLAY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.FAST_PLAY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // ViewType.HIDDEN is 14 here while WFGameDisplayState.HIDDEN is 11 in
            // GAME_DISPLAY_STATE; the tables are independent, so equal names need not share
            // numbers.
            VIEW_TYPE[GameListBuilder.ViewType.HIDDEN.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.LEGAL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            VIEW_TYPE[GameListBuilder.ViewType.HEADER.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // Nine game cell types, 1 to 9. DRAW, INVITE_DECLINED_OPPONENT and MOVE_SEARCHING have no
        // same-named entry in GAME_DISPLAY_STATE.
        GAME_CELL_TYPE = new int[GameListBuilder.GameCellType.values().length];
        try {
            // OUT_OF_SYNC is 1 here but 4 in GAME_DISPLAY_STATE, and MOVE_USER is 5 here but 1
            // there, so a number read from one table means nothing in another.
            GAME_CELL_TYPE[GameListBuilder.GameCellType.OUT_OF_SYNC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.INVITE_DECLINED_USER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.INVITE_DECLINED_OPPONENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.DRAW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.MOVE_USER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.MOVE_OPPONENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.WON_USER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            GAME_CELL_TYPE[GameListBuilder.GameCellType.WON_OPPONENT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // MOVE_SEARCHING is the last entry, 9; any GameCellType beyond these nine reads 0.
            GAME_CELL_TYPE[GameListBuilder.GameCellType.MOVE_SEARCHING.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
