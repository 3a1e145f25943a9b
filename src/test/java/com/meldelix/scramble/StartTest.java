/*
 * Tests the launch paths: each starts an entry activity under Robolectric, takes the next intent
 * it started from the application's shadow, builds that activity and checks or records what it
 * shows. The first test signs nobody up and accepts either the game screen or the game list; the
 * others sign up, and one then signs out. show idles the main looper, prints every visible
 * non-empty text in the window's view tree and draws the decor view into a PNG. The native
 * graphics mode is what lets that drawing hold real pixels.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ftue.FtueActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.launch.ScrambleMainActivity;
import com.meldelix.scramble.ui.login.ScrambleUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity with the real application class against
 * the game server's stand-in on 127.0.0.1, follows it to the next screen, prints what each screen
 * shows and saves a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends ServerFixture {
    @Test
    public void launcherReachesTheFirstRoundOrTheGameList() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The screen the launcher opens is read from the application's queue of started
        // activities.
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        show(launcher, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        String name = next.getComponent().getClassName();
        assertTrue(name, name.equals(ScrambleGameActivity.class.getName()) || name.equals(GameListActivity.class.getName()));
        // The class is loaded from the started intent's name, so the same line builds whichever of
        // the two screens was chosen; asSubclass throws if the name is not an Activity.
        Class<? extends Activity> nextClass = Class.forName(name).asSubclass(Activity.class);
        show(Robolectric.buildActivity(nextClass, next).setup().get(), 2);
    }

    @Test
    public void signedInUsersLaunchReachesTheGameList() throws Exception {
        AppDriver.signUp("starter");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(GameListActivity.class, next).setup().get(), 3);
    }

    /** The widget's launch hub: a signed-in user new to the game steps through the first-time pages to the game list. */
    @Test
    public void firstTimePagesStepToTheirEndAndOnToTheGameList() throws Exception {
        AppDriver.signUp("newcomer");
        // Built without an intent. For a signed-in user who is new to the game, it must start
        // FtueActivity.
        Robolectric.buildActivity(ScrambleMainActivity.class).setup();
        Intent ftue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FtueActivity.class.getName(), ftue.getComponent().getClassName());
        Activity pages = Robolectric.buildActivity(FtueActivity.class, ftue).setup().get();
        // Five Next presses step through the pages. The last press must finish the activity and
        // start the game list.
        for (int page = 0; page < 5; page++) {
            laidOut(pages.findViewById(R.id.ftue_middle));
            laidOut(pages.findViewById(R.id.btn_next)).performClick();
        }
        assertTrue(pages.isFinishing());
        assertEquals(GameListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The widget's launch hub sends a signed-out user to the framework's login screen: its choices, the email box, then a password field that masks what is typed. */
    @Test
    public void signedOutWidgetLaunchAsksForTheEmailThenAMaskedPassword() throws Exception {
        AppDriver.signUp("wes"); // a known user, who then signs out
        // The logout is awaited, so the stored session is gone before the hub reads it.
        AppDriver.await(AppDriver.logout());
        Robolectric.buildActivity(ScrambleMainActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScrambleUserLoginActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity login = Robolectric.buildActivity(ScrambleUserLoginActivity.class, next).setup().get();
        // Kept so the test can check later that this button hides once the email route is chosen.
        View facebook = laidOut(login.findViewById(R.id.button_login_facebook));
        assertFalse(login.findViewById(R.id.edit_login).isShown()); // the email box waits behind the choices
        laidOut(login.findViewById(R.id.button_login_gwf)).performClick();
        ((TextView) laidOut(login.findViewById(R.id.edit_login))).setText("wes@example.com");
        assertFalse(facebook.isShown());
        laidOut(login.findViewById(R.id.button_connect)).performClick();
        // The tag is built the same way as the tags of the app's dialog fragments: "dialog"
        // followed by the ordinal of their DialogId.
        String tag = "dialog" + DialogId.Password.ordinal();
        // The dialog appears only after connect has been handled, so the test polls until the
        // fragment exists and its dialog has been created.
        AppDriver.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        Dialog dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        TextView password = (TextView) laidOut(dialog.findViewById(R.id.edit_text_password));
        // The dialog's plain text box stays hidden while its password box is shown.
        assertFalse(dialog.findViewById(R.id.edit_text).isShown());
        password.setText("secret1");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * n is used both in the printed header and in the file name target/screen-n.png, which each
     * run overwrites.
     */
    private static void show(Activity activity, int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== screen " + n + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // A decor view that was never measured has a width or height of 0, which createBitmap
        // rejects, so each side is at least 1 pixel.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // try-with-resources closes the stream even if compress throws. The target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so only texts on screen
        // are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
