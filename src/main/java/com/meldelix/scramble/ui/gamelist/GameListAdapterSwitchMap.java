package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.datamodel.WFGame$WFGameDisplayState;
import com.meldelix.scramble.ui.widget.ExpandableHeader$GameListHeaderResource;

/* synthetic */ class GameListAdapterSwitchMap {
   /**
    * Each table maps an enum constant's ordinal to a case number counted from 1. Slots for
    * constants not listed here stay 0, so a lookup for them matches none of the numbered cases.
    * This first table is sized where it is declared; the other three are sized in the static
    * block, right before their entries are filled.
    */
   static final int[] $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState = new int[WFGame$WFGameDisplayState.values().length];
   static final int[] $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource;
   static final int[] $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState;
   static final int[] $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType;

   static {
      // Every entry has its own try so that a constant missing from its enum throws
      // NoSuchFieldError only for that entry. The remaining entries still load and the class still
      // initialises.
      try {
         // Case numbers follow the order of this list, not the enum's declaration order.
         // WON_OPPONENT gets 1 whatever its ordinal is.
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.WON_OPPONENT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.WON_USER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.DRAW.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.INVITE_DECLINED_USER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.RESIGNED_OPPONENT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$datamodel$WFGame$WFGameDisplayState[WFGame$WFGameDisplayState.RESIGNED_USER.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      // Sized from values().length, so a constant added to the enum later gets a slot that stays 0
      // until it is mapped here.
      $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource = new int[ExpandableHeader$GameListHeaderResource.values().length];

      try {
         $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource[ExpandableHeader$GameListHeaderResource.FriendMatchOption.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource[ExpandableHeader$GameListHeaderResource.SmartMatchOption.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource[ExpandableHeader$GameListHeaderResource.SoloModeOption.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$widget$ExpandableHeader$GameListHeaderResource[ExpandableHeader$GameListHeaderResource.UsernameOption.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      // Six tournament states map to 1 through 6. The numbers must stay unique within a table, or
      // two states would share one case.
      $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState = new int[TournamentFastPlayManager.FastPlayTournamentState.values().length];

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.WAITING_FOR_RESULTS.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.READY_TO_VIEW_STANDINGS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.GAME_OVER.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.UNSTARTED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$appmodel$fastplay$TournamentFastPlayManager$FastPlayTournamentState[TournamentFastPlayManager.FastPlayTournamentState.GAME_BOARD.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      // The view-type table holds 17 cases, numbered 1 through 17 in list order. Numbers are only
      // compared within this table, so they may repeat those used by the other three tables.
      $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType = new int[GameListBuilder.ViewType.values().length];

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.WEEKLY_LEADERBOARD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.SMART_MATCH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.GAME_ANNOUNCEMENT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.INLINE_XPROMO.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.GAME_CELL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.MOTD.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.LAPSER_MOTD.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.HEADER.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.LEGAL.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.GAME_CREATE_HEADER.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.QUICK_GAME_CELL.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.DAILY_CHALLENGE.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.TOURNAMENT.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.PLAYING_NOW.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.CROSS_PLAY.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.HIDDEN.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$meldelix$scramble$ui$gamelist$GameListBuilder$ViewType[GameListBuilder.ViewType.FAST_PLAY.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }

   }
}
