package com.meldelix.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.meldelix.scramble.AppDriver.assertShown;
import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.laidOut;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.AppDriver.Result;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeManager;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards.DailyChallengeReward;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.grants.GrantRequest;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRoundResultsActivity;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRulesActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayLeaderboardActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayLeaderboardFragment;
import com.meldelix.scramble.ui.fastplay.FastPlayLobbyActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayRewardDialog;
import com.meldelix.scramble.ui.fastplay.FastPlayRoundResultsActivity;
import com.meldelix.scramble.ui.tournaments.TournamentTablesFragment;
import com.meldelix.scramble.ui.tournaments.TournamentsLeaderboardActivity;
import com.meldelix.scramble.ui.tournaments.TournamentBracketActivity;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogRoundResults;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogSpinner;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogWinLose;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.WFGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The game modes against the game server's stand-in, signed in as a new user. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest extends ServerFixture {
    @Before
    public void signIn() throws Exception {
        AppDriver.signUp("modes");
    }

    /** Today's challenge on the server, as the app has it once it fetched the user's data. */
    private DailyChallenge todaysChallenge() throws InterruptedException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        long now = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        JsonObject dc = new JsonObject();
        dc.addProperty("id", 42);
        dc.addProperty("name", "Points");
        dc.addProperty("description", "Score *100* points");
        dc.addProperty("reveal", f.format(new Date(now - 3600_000)));
        dc.addProperty("expires", f.format(new Date(now + 3600_000)));
        dc.addProperty("goal_type", "points");
        dc.addProperty("goal_value", 100);
        dc.addProperty("time", 90);
        dc.addProperty("board", "TOMERIASALECEBOX");
        server.challenges.add(dc);
        Result<WFUserData> data = new Result<>(); // the user's data with the server's token balance, as the list's sync fetches it
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(data, ThreadMode.BackgroundThreadCallbackToUI, true);
        await(data);
        return ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(now);
    }

    @Test
    public void todaysDailyChallengeOpensItsRules() throws Exception {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        todaysChallenge();
        GameListFragment fragment = (GameListFragment) list.findFragmentByClass(GameListFragment.class);
        fragment.onDailyChallengeClicked();
        AtomicReference<Intent> rules = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            rules.set(next);
            return next != null && next.getComponent().getClassName().equals(DailyChallengeRulesActivity.class.getName());
        });
        assertEquals(42, rules.get().getIntExtra("daily_challenge_id", -1));
        Activity screen = Robolectric.buildActivity(DailyChallengeRulesActivity.class, rules.get()).setup().get();
        View play = laidOut(screen.findViewById(R.id.daily_challenge_rules_play));
        assertShown(screen.findViewById(R.id.daily_challenge_rules_description), screen.findViewById(R.id.daily_challenge_rules_energy_bar),
                play, screen.findViewById(R.id.daily_challenge_show_leaderboard));
        play.performClick(); // a token pulses over Play, then the round opens
        laidOut(screen.findViewById(R.id.pulsing_token));
        AppDriver.started(ScrambleGameActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void passedChallengeShowsItsWordsAndRewardBoxesToPick() throws Exception {
        DailyChallenge dc = todaysChallenge();
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        ((GameListFragment) list.findFragmentByClass(GameListFragment.class)).onDailyChallengeClicked();
        AppDriver.started(DailyChallengeRulesActivity.class); // the challenge's game is the current one
        GameManager round = ManagerRegistry.getGameCenter().getCurrentGameManager();
        round.setInitialBoosts(new ArrayList<>());
        for (int i = 0; round.getScore(0, 0) < dc.getGoalValue(); i++) {
            round.guessWord(round.getAllWords(0).get(i).mPath);
        }
        round.endCurrentTurn(true, false);

        FragmentActivity results = Robolectric.buildActivity(DailyChallengeRoundResultsActivity.class).setup().get();
        ViewGroup words = (ViewGroup) laidOut(results.findViewById(R.id.summary_word_list));
        assertTrue(words.getChildCount() > 1);
        waitFor(() -> results.getSupportFragmentManager().findFragmentByTag("dialog170") != null);
        View reward = ((DialogFragment) results.getSupportFragmentManager().findFragmentByTag("dialog170")).getDialog().getWindow().getDecorView();
        ShadowChoreographer.setPaused(true); // frames at their pace, so the boxes' animations end
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        View box = reward.findViewById(R.id.daily_challenge_reward_box2);
        AppDriver.runFrames(box::isShown); // the boxes come up one by one
        box.performClick();
        AppDriver.runFrames(() -> box.findViewById(R.id.reward_image).isShown()); // the box moves to the middle and opens
        assertShown(box, box.findViewById(R.id.reward_image));
    }

    @Test
    public void passedDailyChallengeKeepsStreakAndGrantsReward() throws Exception {
        DailyChallenge dc = todaysChallenge();
        DailyChallengeManager manager = ManagerRegistry.getDailyChallengeManager();
        manager.checkGoalAndUpdateStreak(dc, 120, 9);
        assertTrue(manager.isChallengeCompleted(dc));
        assertEquals(1, manager.getStreak());
        int tickets = ManagerRegistry.getTicketManager().getTicketBalance();
        manager.grantReward(new DailyChallengeReward(JsonParser.parseString(
                "{\"rewardType\":\"tickets\",\"quantity\":2,\"packageIdentifier\":\"swf_daily_challenge_reward_tickets_2\",\"probability\":133}").getAsJsonObject()), "dc_42");
        waitFor(() -> ManagerRegistry.getTicketManager().getTicketBalance() == tickets + 2);
    }

    @Test
    public void tournamentJoinSeatsUserAndSpinIsDaily() throws Exception {
        grantTickets();
        TournamentTable table = new TournamentTable("1", "classic", "Classic", "", 4, 0, 10, 1f, 1, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<Long> joined = new Result<>();
        ManagerRegistry.getTournamentCenter().joinTournament(activity, table, joined);
        long id = await(joined).value;
        // The bracket is seated from the join's data on the tournament's first heartbeat.
        waitFor(() -> ManagerRegistry.getTournamentCenter().getCurrentPlayer(id) != null);
        assertEquals(6, ManagerRegistry.getTicketManager().getTicketBalance());
        // Its live socket signs in with the player's account and joins the group the server made for it.
        waitFor(() -> server.chatLines.contains("4 ogrp g:tournament-" + id + " join"));
        assertTrue(server.chatLines.get(0).startsWith("4 session uid:acct-" + ManagerRegistry.getUserCenter().getCurrentUserId()));
        assertEquals(0, ManagerRegistry.getTournamentCenter().getCurrentRound(id));
        assertTrue(ManagerRegistry.getTournamentCenter().getMatchForCurrentUser(id, 0).isMatchFull());
        ManagerRegistry.getTournamentCenter().exitTournament(id, true, false);

        assertFalse(ManagerRegistry.getFriendsManager().reportSpinResult(activity, "1").isError());
        assertTrue(ManagerRegistry.getFriendsManager().reportSpinResult(activity, "2").isError());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the dialog wraps its content
    public void theDailySpinnerSpinsAPrize() throws Exception {
        ManagerRegistry.getUserCenter().updateLastSpinTime(1); // the last spin was long ago
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        list.showTournamentSpinner(null); // as the spinner's notification opens it
        View spinner = dialog(list, TournamentDialogSpinner.class);
        TextView prize = (TextView) spinner.findViewById(R.id.spinner_prize_amount);
        assertShown(laidOut(spinner.findViewById(R.id.slot_image_view)), spinner.findViewById(R.id.spinner_state_text));
        laidOut(spinner.findViewById(R.id.close_button)).performClick(); // collect
        waitFor(() -> prize.length() > 0);
        assertShown(laidOut(prize));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBracketRunsItsRoundsToTheWinThenPlayAgainToTheLoseDialog() throws Exception {
        ActivityController<GameListActivity> list = tournamentsTab();
        ActivityController<TournamentBracketActivity> first = joinClassic(list);
        FragmentActivity bracket = first.get();
        assertShown(laidOut(bracket.findViewById(R.id.round_one_player_one_view)), bracket.findViewById(R.id.round_two_player_one_view),
                bracket.findViewById(R.id.round_three_player_one_view), bracket.findViewById(R.id.tournament_payout_information));
        for (int round = 0; round < 3; round++) {
            playRound(bracket, true, round == 0); // every word of the board: more points than a bot scores
        }
        ShadowChoreographer.setPaused(true); // frames at their pace, so the win dialog's stars fly and end
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        View win = dialog(bracket, TournamentDialogWinLose.class);
        assertShown(laidOut(win.findViewById(R.id.title_panel)), win.findViewById(R.id.level_bar), win.findViewById(R.id.play_again_button_social),
                win.findViewById(R.id.share_button_social), win.findViewById(R.id.close_button_social));
        win.findViewById(R.id.play_again_button_social).performClick(); // back to the tables, which join the same table again
        ShadowChoreographer.setPaused(false);
        assertTrue(bracket.isFinishing());
        list.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the tables' page resumes and joins the table again
        ActivityController<TournamentBracketActivity> again = Robolectric.buildActivity(TournamentBracketActivity.class, AppDriver.started(TournamentBracketActivity.class)).setup();
        playRound(again.get(), false, true); // no word found: the round is lost
        View lose = dialog(again.get(), TournamentDialogWinLose.class);
        assertShown(laidOut(lose.findViewById(R.id.title_panel)), lose.findViewById(R.id.level_bar), lose.findViewById(R.id.play_again_button),
                lose.findViewById(R.id.close_button));
        ManagerRegistry.getTournamentCenter().exitTournament(ManagerRegistry.getTournamentCenter().getCurrentTournamentId(), true, false);
        first.pause().stop().destroy(); // leaving the brackets resumes the app (its syncs)
        again.pause().stop().destroy();
    }

    /** Ten tickets granted on the server (a small ticket pack), which the grant's sync then brings. */
    private static void grantTickets() throws InterruptedException {
        new GrantRequest().grantReward("scramble.android.ticketpack.small", null);
        waitFor(() -> ManagerRegistry.getTicketManager().getTicketBalance() == 10);
    }

    /** The game list on its tournaments tab, with the server's Classic table (4 tickets to enter, 10 to the winner) the player can pay for. */
    private static ActivityController<GameListActivity> tournamentsTab() throws InterruptedException {
        grantTickets();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class).putExtra(GameListActivity.TOURNAMENTS_FLAG, true);
        return Robolectric.buildActivity(GameListActivity.class, open).setup();
    }

    /** The Classic table joined and its three rounds won, every word of each board found. */
    private static ActivityController<TournamentBracketActivity> winClassic(ActivityController<GameListActivity> list) throws Exception {
        ActivityController<TournamentBracketActivity> bracket = joinClassic(list);
        for (int round = 0; round < 3; round++) {
            playRound(bracket.get(), true, round == 0);
        }
        return bracket;
    }

    /** The Classic table's row tapped: the tournament it joins opens its bracket, over the list. */
    private static ActivityController<TournamentBracketActivity> joinClassic(ActivityController<GameListActivity> list) throws InterruptedException {
        ListView tables = (ListView) laidOut(list.get().findViewById(R.id.tournament_list));
        View row = laidOut(tables.getChildAt(1)); // under the header: the table's row, with its title and entry fee
        assertShown(row.findViewById(R.id.tournament_title_text_view), row.findViewById(R.id.tournament_entry_fee_value));
        tables.performItemClick(row, 1, 0);
        ActivityController<TournamentBracketActivity> bracket = Robolectric.buildActivity(TournamentBracketActivity.class, AppDriver.started(TournamentBracketActivity.class)).setup();
        list.pause().stop();
        return bracket;
    }

    /**
     * Plays the bracket's current round on its board (finding all its words or none) and closes its results. A tournament's
     * first round shows the versus intro well inside the round's start (20 s on the real clock); a later round's intro comes
     * after the last results' hold and fade on the looper's clock, and when that runs slower the round goes on to its Play.
     */
    private static void playRound(FragmentActivity bracket, boolean findWords, boolean first) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown(bracket, R.id.game_start_stats_row_3) || !first && shown(bracket, R.id.play_button);
        });
        if (shown(bracket, R.id.game_start_stats_row_3)) { // the versus intro brings the players in
            assertShown(laidOut(bracket.findViewById(R.id.left_user_picture)), bracket.findViewById(R.id.right_user_picture),
                    bracket.findViewById(R.id.game_start_player_two_name), bracket.findViewById(R.id.stats_row_three_player_two));
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the round's clocks run
            return shown(bracket, R.id.play_button);
        });
        bracket.findViewById(R.id.play_button).performClick(); // no boosts: the round's board opens
        ActivityController<ScrambleGameActivity> game = Robolectric.buildActivity(ScrambleGameActivity.class,
                AppDriver.started(ScrambleGameActivity.class)).setup();
        GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        AppDriver.runFrames(manager::isTurnStarted);
        for (BoardWord word : findWords ? manager.getAllWords(0) : new ArrayList<BoardWord>()) {
            manager.guessWord(word.mPath);
        }
        manager.endCurrentTurn(true, false);
        View results = dialog(bracket, TournamentDialogRoundResults.class);
        game.pause().stop().destroy(); // the round's screen has finished
        assertShown(laidOut(results.findViewById(R.id.tournament_result_title)), results.findViewById(R.id.left_user_picture),
                results.findViewById(R.id.right_user_picture), results.findViewById(R.id.close_button));
        waitFor(() -> {
            results.findViewById(R.id.close_button).performClick(); // closes once the winner is revealed
            return results.getParent() == null || !results.isShown();
        });
    }

    private static boolean shown(FragmentActivity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterAWonTournamentThePlayersStatsFromTheTablesHeaderShowTheWins() throws Exception {
        ActivityController<GameListActivity> list = tournamentsTab();
        ActivityController<TournamentBracketActivity> bracket = winClassic(list);
        ShadowChoreographer.setPaused(true); // frames at their pace, so the win dialog's stars fly and end
        laidOut(dialog(bracket.get(), TournamentDialogWinLose.class).findViewById(R.id.close_button_social)).performClick();
        ShadowChoreographer.setPaused(false);
        bracket.get().onBackPressed(); // the tournament is over: back to the tables
        assertTrue(bracket.get().isFinishing());
        bracket.pause().stop().destroy();
        list.restart().resume();
        Result<WFUserData> data = new Result<>(); // the user's data, as the list's next sync fetches it
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(data, ThreadMode.BackgroundThreadCallbackToUI, true);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames pass, and the data comes
            return data.done;
        });
        laidOut(list.get().findViewById(R.id.user_details_container)).performClick();
        View stats = dialog(list.get(), TournamentDialogStatistics.class);
        assertEquals("modes", ((TextView) laidOut(stats.findViewById(R.id.user_name_text))).getText().toString());
        assertShown(stats.findViewById(R.id.level_bar), stats.findViewById(R.id.tournament_stats_games_won), stats.findViewById(R.id.close_button));
        assertEquals("3", ((TextView) stats.findViewById(R.id.tournament_stats_games_won)).getText().toString());
    }

    /** The window of the dialog of the given class once the screen shows it. */
    private static View dialog(FragmentActivity screen, Class<?> type) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the round's clocks run
            for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found.set(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void tournamentJoinRefusedWhenTicketsShort() throws Exception {
        Result<WFUserData> data = new Result<>(); // the user's data: no tickets, the server's Classic table
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(data, ThreadMode.BackgroundThreadCallbackToUI, true);
        await(data);
        shadowOf(Looper.getMainLooper()).idle();
        ManagerRegistry.getUserCenter().updateLastSpinTime(0); // today's free spin is used
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class).putExtra(GameListActivity.TOURNAMENTS_FLAG, true);
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, open).setup().get();
        ((TournamentTablesFragment) list.findFragmentByClass(TournamentTablesFragment.class)).playTableWithId("1");
        AtomicReference<Intent> store = new AtomicReference<>();
        waitFor(() -> {
            store.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return store.get() != null && store.get().getComponent().getClassName().equals(MiniTokenStoreActivity.class.getName());
        });
        assertEquals("the table's 4 tickets", 4, store.get().getIntExtra("amountNeeded", -1));
        assertFalse(ManagerRegistry.getTournamentCenter().isTournamentActive());
        long me = ManagerRegistry.getUserCenter().getCurrentUserId();
        JsonObject stats = AppDriver.call(server, "GET", "/users/user_tournament_stats?user_ids=" + me,
                AppDriver.opponent(server, "watcher").get("token").getAsString(), null);
        assertFalse(stats.getAsJsonObject(String.valueOf(me)).has("all_time")); // the server seated nobody
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fastPlayJoinSubmitAndStanding() throws Exception {
        TournamentFastPlayManager fastPlay = ManagerRegistry.getTournamentFastPlayManager();
        AtomicReference<Object> event = new AtomicReference<>();
        fastPlay.updateFastPlayActiveEvent(answer(event));
        waitFor(() -> event.get() != null);
        assertNotNull(fastPlay.getEventData());
        // While its experiment runs, the game list's lightning row opens the lobby.
        server.experimentVariants.addProperty("swf_fast_play", 1);
        ListView rows = (ListView) Robolectric.buildActivity(GameListActivity.class).setup().get().findViewById(R.id.game_list);
        ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Force); // the list (now resumed) syncs
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            laidOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).findViewById(R.id.fast_play_title) != null) {
                    row.set(rows.getChildAt(i));
                }
            }
            return row.get() != null;
        });
        assertShown(row.get().findViewById(R.id.fast_play_title), row.get().findViewById(R.id.entry_fee));
        rows.performItemClick(row.get(), rows.getPositionForView(row.get()), 0);
        AppDriver.started(FastPlayLobbyActivity.class);
        server.experimentVariants.addProperty("swf_fast_play", 0); // the experiment ends, for the later tests
        ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Force);
        waitFor(() -> !ScrambleAppConfig.isFastPlayEnabled());
        Activity lobby = Robolectric.buildActivity(FastPlayLobbyActivity.class).setup().get();
        assertShown(laidOut(lobby.findViewById(R.id.lightning_round_title_text)), lobby.findViewById(R.id.lightning_round_description_text),
                lobby.findViewById(R.id.ticket_bar), lobby.findViewById(R.id.enter_button));
        grantTickets(); // the entry fee's
        lobby.findViewById(R.id.enter_button).performClick(); // joins the round, which opens on its boost selection
        ScrambleGameActivity game = Robolectric.buildActivity(ScrambleGameActivity.class, AppDriver.started(ScrambleGameActivity.class)).setup().get();
        GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        laidOut(game.findViewById(R.id.play_button)).performClick(); // no boosts: the board's clock starts
        AppDriver.runFrames(manager::isTurnStarted);
        BoardWord word = manager.getAllWords(0).get(0);
        manager.guessWord(word.mPath);
        manager.endCurrentTurn(true, false); // the round ends: its move goes out after its 3 s delay, its results open
        Activity results = Robolectric.buildActivity(FastPlayRoundResultsActivity.class, AppDriver.started(FastPlayRoundResultsActivity.class)).setup().get();
        laidOut(results.findViewById(R.id.next_button)).performClick(); // See Results: the standings, which poll the round's status
        FastPlayLeaderboardActivity standings = Robolectric.buildActivity(FastPlayLeaderboardActivity.class,
                AppDriver.started(FastPlayLeaderboardActivity.class)).setup().get();
        FastPlayLeaderboardFragment board = (FastPlayLeaderboardFragment) standings.findFragmentByClass(FastPlayLeaderboardFragment.class);
        waitFor(() -> board.mAdapter != null && board.mAdapter.getCount() == 1);
        assertTrue(board.mAdapter.getItem(0).isCurrentUser);
        assertEquals(word.mWordScore.getTotalScore(), board.mAdapter.getItem(0).mLeaderboardEntry.mScore);
        assertShown(laidOut(standings.findViewById(R.id.list_leaderboard)));
        assertFalse("still loading", standings.findViewById(R.id.loading_textview).isShown());

        // The round fills: its standings are final and the winner collects the event's tickets.
        int tickets = ManagerRegistry.getTicketManager().getTicketBalance();
        server.quickRoundCapacity = 1;
        View reward = dialog(standings, FastPlayRewardDialog.class);
        assertShown(laidOut(reward.findViewById(R.id.fast_play_reward_title)), reward.findViewById(R.id.fast_play_reward_detail),
                reward.findViewById(R.id.fast_play_reward_button));
        assertEquals(tickets + fastPlay.getEventData().mWinnerReward, ManagerRegistry.getTicketManager().getTicketBalance());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tournamentLeaderboardListsTheServersRanks() throws Exception {
        ActivityController<TournamentBracketActivity> bracket = winClassic(tournamentsTab()); // a tournament won counts on the table's boards
        ShadowChoreographer.setPaused(true); // frames at their pace (the win dialog's stars fly and end)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TournamentsLeaderboardActivity.class).putExtra("TOURNAMENT_TABLE_NAME", "classic");
        Activity screen = Robolectric.buildActivity(TournamentsLeaderboardActivity.class, open).setup().get();
        assertShown(laidOut(screen.findViewById(R.id.tournaments_leaderboard_global_button)), screen.findViewById(R.id.tournaments_leaderboard_friends_button));
        ListView ranks = (ListView) screen.findViewById(R.id.list_leaderboard); // today's page, shown first
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames pass, and the fetched ranks come
            return ranks.getChildCount() > 0;
        });
        LeaderboardRow first = (LeaderboardRow) ranks.getItemAtPosition(0);
        assertTrue(first.isCurrentUser);
        assertEquals(1, first.mLeaderboardEntry.mScore); // one tournament won today
        assertEquals(0, first.mLeaderboardEntry.mGlobalRank); // the leader, counted from 0
        View row = ranks.getChildAt(0);
        assertShown(row.findViewById(R.id.image_rank), row.findViewById(R.id.text_name), row.findViewById(R.id.text_score));
        assertEquals(first.mUser.getName(), ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        ManagerRegistry.getTournamentCenter().exitTournament(ManagerRegistry.getTournamentCenter().getCurrentTournamentId(), true, false);
        bracket.pause().stop().destroy(); // leaving the bracket resumes the app (its syncs)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tournamentLeaderboardNobodyHasScoredOnListsThePlayer() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TournamentsLeaderboardActivity.class).putExtra("TOURNAMENT_TABLE_NAME", "classic");
        Activity screen = Robolectric.buildActivity(TournamentsLeaderboardActivity.class, open).setup().get();
        ListView ranks = (ListView) screen.findViewById(R.id.list_leaderboard); // today's global page: no tournament won yet
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ranks.getChildCount() > 0;
        });
        LeaderboardRow mine = (LeaderboardRow) ranks.getItemAtPosition(0);
        assertTrue(mine.isCurrentUser);
        assertEquals(0, mine.mLeaderboardEntry.mScore);
        assertEquals(0, mine.mLeaderboardEntry.mGlobalRank);
    }

    @Test
    public void weeklyLeaderboardListsTheServersRanks() throws Exception {
        // A round against a rival puts its points on the server's weekly boards.
        JsonObject rival = AppDriver.opponent(server, "rival");
        Result<WFGame> created = new Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        Result<GameManager> current = new Result<>();
        ManagerRegistry.getGameCenter().setCurrentGame(await(created).value, current);
        GameManager manager = await(current).value;
        manager.setInitialBoosts(new ArrayList<>());
        manager.guessWord(manager.getAllWords(0).get(0).mPath);
        manager.endCurrentTurn(true, false);
        int points = manager.getScore(0, 0);
        waitFor(() -> {
            try {
                return AppDriver.call(server, "GET", "/leaderboard/top.json?board=global_leaderboard", rival.get("token").getAsString(), null)
                        .getAsJsonArray("leaders").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // As GameListFragment.onWeeklyLeaderboardClicked opens it: this week's page fetches on creation.
        LeaderboardActivity screen = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        AtomicReference<LeaderboardRow> mine = new AtomicReference<>();
        waitFor(() -> {
            for (android.support.v4.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
                LeaderboardFragment board = page instanceof LeaderboardFragment ? (LeaderboardFragment) page : null;
                for (int i = 0; board != null && board.mAdapter != null && i < board.mAdapter.getCount(); i++) {
                    LeaderboardRow row = board.mAdapter.getItem(i);
                    if (row.isCurrentUser && row.mLeaderboardEntry != null) {
                        mine.set(row);
                    }
                }
            }
            return mine.get() != null;
        });
        assertEquals(points, mine.get().mLeaderboardEntry.mScore);
        assertEquals(0, mine.get().mLeaderboardEntry.mSocialRank); // first, counted from 0
    }

    /** A callback that keeps "done" or the error. */
    private static <T> RemoteCallback<T> answer(AtomicReference<Object> into) {
        return new RemoteCallback<T>() {
            public void onComplete(int requestId, T result) { into.set("done"); }
            public void onError(int requestId, WFRemoteServiceErrorCode code, String message) { into.set(code + " " + message); }
            public void onPostExecute(int requestId, int a, int b, boolean c, boolean d, T result) { }
        };
    }
}
