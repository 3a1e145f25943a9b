/*
 * Holds lookup tables that turn enum constants into small case numbers. There are four tables:
 * game display states, game-list header resources, fast-play tournament states and game-list view
 * types. Each array is indexed by a constant's ordinal() and is sized from values().length, so any
 * ordinal of that enum is in range. Listed constants get numbers counting up from 1 in the order
 * shown. Every other slot stays at Java's default 0. Each store sits in its own try block that
 * swallows NoSuchFieldError, so if a constant is missing at run time only its slot stays 0 and the
 * rest of the static initialiser still runs.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.ui.widget.ExpandableHeader;

class GameListAdapterSwitchMap {
   /**
    * Six display states map to 1 through 6; for example DRAW's slot holds 3, while any other
    * display state reads 0.
    */
   static final int[] GAME_DISPLAY_STATE = new int[WFGame.WFGameDisplayState.values().length];
   static final int[] GAME_LIST_HEADER_RESOURCE;
   static final int[] FAST_PLAY_TOURNAMENT_STATE;
   static final int[] VIEW_TYPE;

   static {
      // Catching NoSuchFieldError here keeps one missing constant from failing class
      // initialisation and leaving the whole table unusable.
      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.WON_OPPONENT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.WON_USER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.DRAW.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.INVITE_DECLINED_USER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.RESIGNED_OPPONENT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_DISPLAY_STATE[WFGame.WFGameDisplayState.RESIGNED_USER.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      // Four header resources map to 1 through 4, in the order FriendMatchOption,
      // SmartMatchOption, SoloModeOption, UsernameOption.
      GAME_LIST_HEADER_RESOURCE = new int[ExpandableHeader.GameListHeaderResource.values().length];

      try {
         GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.FriendMatchOption.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.SmartMatchOption.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.SoloModeOption.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         GAME_LIST_HEADER_RESOURCE[ExpandableHeader.GameListHeaderResource.UsernameOption.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      // Six tournament states map to 1 through 6; for example GAME_OVER reads 3 and GAME_BOARD
      // reads 6.
      FAST_PLAY_TOURNAMENT_STATE = new int[TournamentFastPlayManager.FastPlayTournamentState.values().length];

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.WAITING_FOR_RESULTS.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.READY_TO_VIEW_STANDINGS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.GAME_OVER.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.UNSTARTED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         FAST_PLAY_TOURNAMENT_STATE[TournamentFastPlayManager.FastPlayTournamentState.GAME_BOARD.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      // All seventeen listed view types get distinct numbers 1 through 17. For example
      // CROSS_PLAY's slot holds 15 and FAST_PLAY's holds 17, so no two listed types share a
      // number. Any view type not listed reads 0.
      VIEW_TYPE = new int[GameListBuilder.ViewType.values().length];

      try {
         VIEW_TYPE[GameListBuilder.ViewType.WEEKLY_LEADERBOARD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.SMART_MATCH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.GAME_ANNOUNCEMENT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.INLINE_XPROMO.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.GAME_CELL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.MOTD.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.LAPSER_MOTD.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.HEADER.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.LEGAL.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.GAME_CREATE_HEADER.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.QUICK_GAME_CELL.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.DAILY_CHALLENGE.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.TOURNAMENT.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.PLAYING_NOW.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.CROSS_PLAY.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.HIDDEN.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }

      try {
         VIEW_TYPE[GameListBuilder.ViewType.FAST_PLAY.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }

   }
}
