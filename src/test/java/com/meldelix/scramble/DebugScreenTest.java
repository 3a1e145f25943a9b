/*
 * Drives the debug screen through its expandable menu, opened after signing up against the fixture
 * server. Group taps go through clickGroup, which finds a group's position by its name in the
 * fragment's group list. The effect of each tap is read back from the board type setting, the next
 * started activity, or the latest toast. The main looper is idled after the activity is built, so
 * posted work has run before the menu is used.
 */
package com.meldelix.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.test.DebugActivity;
import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.gamelist.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug screen opens with its menu; "Switch Board" swaps the board type, "Deep Link - Purchase" opens the game list,
 * and "Experiment Manager" sets an experiment to a variant the server defines.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest extends ServerFixture {
    @Test
    public void debugRowsAct() throws Exception {
        AppDriver.signUp("debugger");
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Runs the main looper's queued work so the fragment and its menu exist before clickGroup
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();

        BoardType before = BoardType.getCurrentType(activity);
        clickGroup(activity, "Switch Board");
        assertNotEquals(before, BoardType.getCurrentType(activity));

        clickGroup(activity, "Deep Link - Purchase");
        // Reads the next activity the debug screen started, so "Deep Link - Purchase" is expected
        // to have launched the game list.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void experimentManagerFetchesAVariantFromTheServer() throws Exception {
        AppDriver.signUp("tester");
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickGroup(activity, "Experiment Manager");
        // Idled again so the experiment list the group opens is populated before its items are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.experiment_list);
        int row = 0;
        // Walks the adapter until the row named wswf_ticket_reprice; the experiment list is
        // expected to contain it.
        while (!"wswf_ticket_reprice".equals(list.getItemAtPosition(row))) {
            row++;
        }
        list.setSelection(row);
        AppDriver.laidOut(list);
        // Child views are indexed from the first visible row, so with row 12 and first visible 10
        // the item is child 2.
        View item = list.getChildAt(row - list.getFirstVisiblePosition());
        assertEquals("wswf_ticket_reprice", ((TextView) item.findViewById(R.id.experiment_name)).getText().toString());
        ((EditText) item.findViewById(R.id.experiment_variant)).setText("0");
        item.findViewById(R.id.experiment_update).performClick();
        // The update is answered asynchronously, so the test waits for a toast about the EOS
        // experiment before checking its exact text.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("EOS experiment"));
        assertEquals("Updated EOS experiment wswf_ticket_reprice to variant 0", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the debug menu's group of that name, as a tap on its row does. */
    private static void clickGroup(DebugActivity activity, String name) {
        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.debug_menu_list);
        DebugFragment fragment = (DebugFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The group's position is its index in the fragment's name list; a null view and id 0 are
        // passed, as only the position selects the group.
        menu.performItemClick(null, DebugFragment.getGroupNames(fragment).indexOf(name), 0);
    }
}
