/*
 * Robolectric tests of the two home-screen widget kinds, run against the per-test server from
 * ServerFixture. Each test signs up a fresh user through AppDriver and sometimes creates a game
 * against an opponent, waiting for it to finish. It then has the shadow AppWidgetManager create
 * widgets and inspects or clicks the views they render. After each click the test reads the
 * application's next started activity intent, so a click must be checked before the next one is
 * made.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.ScrambleMainActivity;
import com.meldelix.scramble.widget.ScrambleBadgeWidget;
import com.meldelix.scramble.widget.ScrambleWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets of a signed-in user with a game waiting for their move. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends ServerFixture {
    /**
     * Without this, the badge count and the row numbering asserted below could include games left
     * over from an earlier test.
     */
    @Before
    public void forgetEarlierGames() throws Exception {
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
    }

    @Test
    public void widgetsShowTheYourMoveGame() throws Exception {
        AppDriver.signUp("widgeteer");
        // The opponent is created on the fixture's server, and its JSON carries the numeric id
        // used to invite it.
        JsonObject rival = AppDriver.opponent(server, "rival");
        Result<WFGame> created = new Result<>();
        // The game center reports through the Result, and await blocks until it is filled, so the
        // widgets below already see the new game.
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        await(created); // the user's move: the creator plays first

        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // createWidget runs the provider for one new widget id and keeps the views it produced;
        // getViewFor turns them into a real View that can be read and clicked.
        int badge = shadowOf(manager).createWidget(ScrambleBadgeWidget.class, R.layout.swf_badge_widget);
        View badgeView = shadowOf(manager).getViewFor(badge);
        // One game awaits the user's move, so the badge reads 1.
        assertEquals("1", ((TextView) badgeView.findViewById(R.id.badge_widget_badge_textview)).getText().toString());
        // The logo opens ScrambleMainActivity, which sends a signed-in user past the first round on to the game list.
        ManagerRegistry.getNotificationManager().getUserPreferences().setHasFinishedGameBoardFTUE(true);
        // The click fires the logo's pending intent; the shadow application records the started
        // activity instead of launching it.
        badgeView.findViewById(R.id.widget_scramble_logo).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScrambleMainActivity.class.getName(), tap.getComponent().getClassName());
        // setup drives ScrambleMainActivity through its lifecycle, so the intent it starts is
        // recorded for the next read.
        Robolectric.buildActivity(ScrambleMainActivity.class, tap).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());

        // The list widget has its own provider and layout; with a game waiting it shows the
        // details container and hides the start-new-game row, the reverse of the last test.
        int list = shadowOf(manager).createWidget(ScrambleWidgetProvider.class, R.layout.swf_widget);
        View listView = shadowOf(manager).getViewFor(list);
        assertEquals(View.VISIBLE, listView.findViewById(R.id.widget_game_details_container).getVisibility());
        assertEquals(View.GONE, listView.findViewById(R.id.widget_start_new_game_row).getVisibility());

        // onDataSetChanged loads the games before getViewAt reads a row from them.
        PackageRemoteViewsFactory rows = new PackageRemoteViewsFactory(context);
        rows.onDataSetChanged();
        // apply inflates the row into a throwaway FrameLayout parent so its TextViews can be read.
        View row = rows.getViewAt(0).apply(context, new FrameLayout(context));
        // The row shows its position over the total, so the only game reads "1 of 1".
        assertEquals("1 of 1", ((TextView) row.findViewById(R.id.text_game_number)).getText().toString());
        // The row names the opponent, so its text contains the user name given to
        // AppDriver.opponent.
        assertTrue(((TextView) row.findViewById(R.id.text_words_with)).getText().toString().contains("rival"));
    }

    @Test
    public void eachOfTwoBadgeWidgetsOpensTheGame() throws Exception {
        AppDriver.signUp("badges");
        Result<WFGame> created = new Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(AppDriver.opponent(server, "rival").get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        await(created); // with a game waiting, the badge's container opens the app
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Two badge widgets of the same provider are made at once, and the loop checks the click
        // target of each, not only the first.
        for (int badge : shadowOf(manager).createWidgets(ScrambleBadgeWidget.class, R.layout.swf_badge_widget, 2)) {
            // Each click records one started activity, which the next line consumes, so intents do
            // not pile up across iterations.
            shadowOf(manager).getViewFor(badge).findViewById(R.id.badge_widget_icon_container).performClick();
            Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ScrambleMainActivity.class.getName(), tap.getComponent().getClassName());
        }
    }

    @Test
    public void theDownButtonWithNoGameWaitingKeepsTheNewGameRowAndItsButton() throws Exception {
        // No game is created here, so the list widget starts with no game waiting.
        AppDriver.signUp("nogames");
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true); // as a home screen that lays the widget out again
        int list = shadowOf(manager).createWidget(ScrambleWidgetProvider.class, R.layout.swf_widget);
        // Idling the main looper runs whatever the click queued before the view is read again.
        shadowOf(manager).getViewFor(list).findViewById(R.id.widget_down_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The view is fetched again because the update may have replaced the one clicked above.
        View listView = shadowOf(manager).getViewFor(list);
        assertEquals(View.VISIBLE, listView.findViewById(R.id.widget_start_new_game_row).getVisibility());
        listView.findViewById(R.id.widget_start_new_game_button).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScrambleMainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
