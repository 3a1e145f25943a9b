/*
 * Robolectric tests that deliver a move push and fire the day-1 alarm, then check that each leaves
 * exactly one posted notification whose content intent opens the game list. Neither test uses the
 * server fixture. The push reaches the app as a C2DM receive broadcast, and the alarm's
 * PendingIntent is sent directly. Both results are read from the shadow NotificationManager.
 */
package com.meldelix.scramble.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ui.gamelist.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push for a move, and the scheduled day-1 alarm, each post a notification opening the game list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Robolectric gives each test a fresh application, so notifications from one test do not reach
     * the other.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void movePushPostsANotificationOpeningTheGameList() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("ztrack_key", "your_turn").putExtra("alert", "Your move")
                .putExtra("action_params[game_id]", "42");
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opens = openedBy(onlyNotification());
        assertTrue(opens.getBooleanExtra("FROM_MOVE_NOTIFICATION", false));
        // The game id arrives as the string "42" and must come out as the long 42.
        assertEquals(42L, opens.getLongExtra("GAME_ID", -1));
    }

    @Test
    public void day1AlarmPostsItsNotification() throws Exception {
        ManagerRegistry.getGameCenter().scheduleDay1LocalNotification(true, false);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm is not waited for: its PendingIntent is sent at once.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        openedBy(onlyNotification());
    }

    private Notification onlyNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification must exist, so a second post from the same event fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent openedBy(Notification notification) {
        // getSavedIntent gives the Intent the PendingIntent was built from.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameListActivity.class.getName(), opens.getComponent().getClassName());
        return opens;
    }
}
