package com.meldelix.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.test.DebugActivity;
import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.gamelist.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The debug screen opens with its menu; "Switch Board" swaps the board type and "Deep Link - Purchase" opens the game list. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest extends ServerFixture {
    @Test
    public void debugRowsAct() throws Exception {
        AppDriver.signUp("debugger");
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.debug_menu_list);
        DebugFragment fragment = (DebugFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        List<?> groups = DebugFragment.getGroupNames(fragment);

        BoardType before = BoardType.getCurrentType(activity);
        menu.performItemClick(null, groups.indexOf("Switch Board"), 0);
        assertNotEquals(before, BoardType.getCurrentType(activity));

        menu.performItemClick(null, groups.indexOf("Deep Link - Purchase"), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), started.getComponent().getClassName());
    }
}
