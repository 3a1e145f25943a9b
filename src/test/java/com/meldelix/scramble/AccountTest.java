/*
 * Runs the app's account flows end to end under Robolectric. It covers sign-up and login through
 * LoginUtils, log-out from the game list, the login choice and its email forms, SSO sign-in, the
 * options screen, profiles, friends, profile editing and pictures. Each test starts signed out
 * with the user store emptied, then clicks real views and polls with waitFor until the
 * asynchronous work settles. Several tests first wait for the sign-up's token fetch or the list's
 * syncs to end, because work still running breaks the next step. Recorded service starts have to
 * be run by hand through runSyncs.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.laidOut;
import static com.meldelix.scramble.AppDriver.signUp;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleUserCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListFragment;
import com.meldelix.scramble.ui.login.UserLoginOptionsDialogFragment;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.settings.OptionsAdapter;
import com.meldelix.scramble.ui.settings.OptionsAdapter.OptionsItemType;
import com.meldelix.scramble.ui.userprofile.EditProfileActivity;
import com.meldelix.scramble.ui.userprofile.EditProfileFragment;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;
import com.meldelix.scramble.ui.userprofile.UserProfileBlockingReasonDialog;
import com.meldelix.zlive.ZLiveSSO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** Account jobs through the screens' calls (LoginUtils, the user center, the options and profile screens) against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerFixture {
    /**
     * The app's user center, fetched again from ManagerRegistry before each test.
     */
    private ScrambleUserCenter users;

    @Before
    public void signOutFormerUser() throws Exception {
        users = ManagerRegistry.getUserCenter();
        // A user an earlier test left signed in is logged out through the app's own call, and the
        // test waits for its result.
        if (users.hasCurrentUser()) {
            logOut();
        }
        // Each test's server numbers its users from the start again: forget the users of earlier tests.
        users.deleteAll();
        users.reset(true);
    }

    /** The game list's login listener: signed in, asked again for the password, or an error message. */
    static class LoginOutcome extends LoginUtils.OnLoginListener {
        /**
         * Each field records one kind of answer. The waitFor loops poll these fields, so an
         * attempt ends as soon as any one of them is set.
         */
        boolean completed;
        String prompt;
        int messageId;

        @Override public void onLoginCompleted() { completed = true; }
        /**
         * String.valueOf turns a null message into the text "null", so a non-null prompt still
         * shows that the prompt came back.
         */
        @Override public void onCredentialsPrompt(String message) { prompt = String.valueOf(message); }
        /**
         * A message id of 0 means no error has been reported, so any nonzero id ends the attempt.
         */
        @Override public void onLoginError(WFAppModelErrorCode code, int id) { messageId = id; }
    }

    /**
     * Builds the options screen through its full lifecycle; its first fragment is the one passed
     * to LoginUtils.
     */
    private static OptionsActivity options() {
        return Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    /**
     * Relies on the fragment at index 0 of the manager's list being a BaseFragment.
     */
    private static BaseFragment fragmentOf(OptionsActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private void logOut() throws Exception {
        // await blocks until the log-out fills its Result, so the next step sees no current user.
        await(resultOf(r -> users.logout(r)));
    }

    /**
     * Wraps an asynchronous call that reports into a Result, so the caller can pass the returned
     * object to await.
     */
    private static Result<Void> resultOf(Consumer<Result<Void>> call) {
        Result<Void> r = new Result<>();
        call.accept(r);
        return r;
    }

    /** Signs up and waits for the game token the account API calls carry (not the one a former user left cached). */
    private static void signUpWithGameToken(String login) throws Exception {
        // The cached token is read before the sign-up, so the wait below can tell the new user's
        // token apart from it.
        String former = Services.getSessionManager().getString("PRBVENTQUEST", null);
        signUp(login);
        awaitGameToken(former);
    }

    /** Waits until the app's token fetch for the signed-in user has brought a game token other than the former one. */
    private static void awaitGameToken(String former) throws InterruptedException {
        // Polls until a token exists and differs from the former one. When the former value is
        // null, equals returns false, so any token at all ends the wait.
        waitFor(() -> EosManager.getInstance().hasGameToken() && !EosManager.getInstance().getGameToken().equals(former));
    }

    private static void clickRow(ListView list, OptionsItemType type) {
        // Clicks every row whose type matches, not only the first. Each click goes through the
        // list's item click listener with a freshly built row view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OptionsAdapter.ItemViewType && ((OptionsAdapter.ItemViewType) item).mType == type) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        LoginOutcome out = new LoginOutcome();
        // The wait ends either on completion or on any error id, and the asserts then show which
        // of the two it was.
        LoginUtils.registerUser2(fragmentOf(options()), "ann@example.com", "secret", "ann", false, out);
        waitFor(() -> out.completed || out.messageId != 0);
        assertTrue(users.hasCurrentUser());
        assertEquals("ann", users.getCurrentUserSafe().getName());
    }

    @Test
    public void logInRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        signUpWithGameToken("bob"); // the sign-up's token fetch ends first: one still running fails the next login's
        logOut();
        BaseFragment fragment = fragmentOf(options());
        LoginOutcome wrong = new LoginOutcome();
        LoginUtils.loginWithGooglePlus(fragment, "bob@example.com", "nope", false, wrong);
        // A wrong password must bring back the credentials prompt without signing anyone in.
        waitFor(() -> wrong.prompt != null || wrong.messageId != 0);
        assertNotNull("the password prompt comes back", wrong.prompt);
        assertFalse(users.hasCurrentUser());

        LoginOutcome right = new LoginOutcome();
        // The same fragment is used again; the test relies on secret1 being the password the
        // sign-up helper set.
        LoginUtils.loginWithGooglePlus(fragment, "bob@example.com", "secret1", false, right);
        waitFor(() -> right.completed || right.messageId != 0);
        assertEquals("bob", users.getCurrentUserSafe().getName());
    }

    /** The game list screen's list fragment, which runs the login flow and its dialogs. */
    private static GameListFragment gameList() {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        // Scans every attached fragment, because the activity can hold others besides the list; if
        // there is no list, the test fails at once.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameListFragment) {
                return (GameListFragment) f;
            }
        }
        throw new AssertionError("no game list");
    }

    /** The game list at its login choice: past the error of the start's own SSO and Facebook attempts, or there at once after a log-out. */
    private static GameListFragment loginChoice() throws Exception {
        GameListFragment list = gameList();
        // Accepts whichever dialog appears first; a dialog with id 81 is answered below.
        waitFor(() -> list.getDialog(81) != null || list.getDialog(48) != null);
        if (list.getDialog(81) != null) {
            list.onPositiveButtonClicked(81, null); // the error's OK brings the login choice
        }
        // The dialog object can exist before its view does, so both are awaited before any views
        // are looked up in it.
        waitFor(() -> list.getDialog(48) != null && list.getDialog(48).getView() != null);
        return list;
    }

    /** Fills the login dialog's fields, presses its OK and answers the message the dialog shows then. */
    private static String submit(GameListFragment list, int dialogId, String... fields) throws Exception {
        waitFor(() -> list.getDialog(dialogId) != null && list.getDialog(dialogId).getView() != null);
        View form = list.getDialog(dialogId).getView();
        // Texts fill the fields in order. If only one text is given, the second field keeps
        // whatever it already held.
        int[] ids = {R.id.edit_text_dialog_first_field, R.id.edit_text_dialog_second_field};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) laidOut(form.findViewById(ids[i]))).setText(fields[i]);
        }
        laidOut(form.findViewById(R.id.edit_text_dialog_positive_button)).performClick();
        // The message is read from the same form right after the click, so it holds any error the
        // dialog set when OK was pressed.
        return String.valueOf(((TextView) form.findViewById(R.id.edit_text_dialog_message)).getText());
    }

    /** Runs the sync services the screen started (Robolectric only records them); always true. */
    static boolean runSyncs() {
        // Drains every recorded service start but runs only the sync service ones; the others are
        // simply dropped. Returning true lets this call sit at the start of a waitFor condition,
        // so it runs on every poll.
        Intent sync;
        while ((sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (sync.getComponent() != null && WFSyncService.class.getName().equals(sync.getComponent().getClassName())) {
                // The service is created and its command handled right here, with flags 0 and
                // start id 1.
                Robolectric.buildService(WFSyncService.class, sync).create().startCommand(0, 1);
            }
        }
        return true;
    }

    @Test
    public void logOutClearsTheSignedInUserAndBringsBackTheLoginChoice() throws Exception {
        signUpWithGameToken("cy");
        GameListFragment list = gameList();
        for (int settled = 0; settled < 2; settled++) { // the signed-in user's syncs end first (a sync still running drops the log-out's)
            waitFor(() -> runSyncs() && !ManagerRegistry.getGameCenter().isRefreshStateInProgress());
            // Checking twice with a pause in between catches a sync that starts just after the
            // first check found none running.
            Thread.sleep(300);
        }
        list.handleLogout();
        // runSyncs in the condition runs the syncs the log-out starts while the test polls. The
        // wait ends only once no user is signed in and the login choice dialog is showing.
        waitFor(() -> runSyncs() && !users.hasCurrentUser() && list.getDialog(48) instanceof UserLoginOptionsDialogFragment);
        assertNull(users.getCurrentUserSafe());
        assertNull("the game token goes too", Services.getSessionManager().getString("PRBVENTQUEST", null));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLoginChoiceOpensItsLinksAndTheLoginAndSignUpFormsRefuseAnEmptyField() throws Exception {
        GameListFragment list = loginChoice();
        View choice = list.getDialog(48).getView();
        // The more-info and terms links are only laid out; only the privacy link is clicked, and
        // it must start a view intent.
        laidOut(choice.findViewById(R.id.user_login_options_more_info));
        laidOut(choice.findViewById(R.id.user_login_options_terms_of_services_info));
        laidOut(choice.findViewById(R.id.user_login_options_privacy_policy_info)).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The email option opens form 200, where an empty address must give the invalid-email
        // message.
        laidOut(choice.findViewById(R.id.user_login_options_email_container)).performClick();
        assertEquals(list.getString(R.string.error_message_user_login_email_invalid), submit(list, 200, ""));
        submit(list, 200, "new@example.com"); // an unknown address goes on to the sign-up form
        // Form 201 asks for a user name and a password; an empty name with a valid password gives
        // the invalid user name message.
        assertEquals(list.getString(R.string.user_login_gwf_details_invalid_username), submit(list, 201, "", "secret1"));
        assertFalse(users.hasCurrentUser());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anAccountsEmailBringsThePasswordFormWithNoErrorYetAndItsPasswordSignsIn() throws Exception {
        signUpWithGameToken("lu"); // as in the wrong password test, no token fetch of the sign-up is left to fail the login
        logOut();
        GameListFragment list = loginChoice();
        list.getDialog(48).getView().findViewById(R.id.user_login_options_email_container).performClick();
        submit(list, 200, "lu@example.com");
        // An address that belongs to an existing account leads to form 202, the password form.
        waitFor(() -> list.getDialog(202) != null && list.getDialog(202).getView() != null);
        String reset = list.getString(R.string.user_login_gwf_create_password_reset_link, ScrambleApplication.getInstance().getPasswordsUrl());
        TextView message = (TextView) list.getDialog(202).getView().findViewById(R.id.edit_text_dialog_message);
        // Before any password is typed, the message is only the reset link text, compared as plain
        // text once its HTML is stripped.
        assertEquals("no error before a password is typed", Html.fromHtml(reset).toString(), message.getText().toString());
        assertFalse("the password form has one field", list.getDialog(202).getView().findViewById(R.id.edit_text_dialog_second_field).isShown());
        // Empties the queue of recorded service starts, so the wait below sees only the starts
        // made after the sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the syncs asked for before the sign-in
        }
        submit(list, 202, "secret1");
        waitFor(() -> { // signed in, the list syncs the user's games
            // Each poll takes one recorded start, and the wait ends on the first one whose
            // PollType extra is Force.
            Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return sync != null && "Force".equals(sync.getStringExtra("PollType"));
        });
        assertEquals("lu", users.getCurrentUserSafe().getName());
    }

    @Test
    public void theGameListSignsInTheAccountOfTheSharedSsoToken() throws Exception {
        // The returned object supplies the account id and the token that the SSO credentials below
        // carry.
        JsonObject kim = AppDriver.opponent(server, "kim");
        String former = Services.getSessionManager().getString("PRBVENTQUEST", null);
        // another of the maker's apps, signed in as kim, left the shared SSO account with kim's token
        ZLiveSSO.getInstance().setCredentials(new Credentials("kim", "kim@example.com", kim.get("meldelix_account_id").getAsString(),
                "3600", kim.get("token").getAsString()));
        GameListFragment list = gameList();
        // The list either signs in by itself or stops at the login choice, depending on the state
        // an earlier test left.
        waitFor(() -> users.hasCurrentUser() || list.getDialog(48) != null);
        if (!users.hasCurrentUser()) { // the list resumed at the login choice a former failed login left: pick SSO there
            list.onPositiveButtonClicked(48, "loginSSO");
        }
        waitFor(users::hasCurrentUser);
        assertEquals("kim", users.getCurrentUserSafe().getName());
        waitFor(() -> runSyncs() && !ManagerRegistry.getGameCenter().isRefreshStateInProgress()); // the signed-in list's first sync ends
        awaitGameToken(former); // and kim's token fetch
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void optionsScreenShowsItsRowsAndSavesASetting() throws Exception {
        signUp("dee");
        ListView list = (ListView) options().findViewById(R.id.options_list);
        // The row count check uses the second row's texts as its failure message, to show what the
        // list actually held.
        assertTrue(texts(list.getAdapter().getView(1, null, list)), list.getAdapter().getCount() > 8);
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) { // each row's title and summary take a fair share of its row
            View title = list.getChildAt(i).findViewById(R.id.title);
            // The parent of each title must be wider than one third of the list's measured width.
            assertTrue(texts(title), ((View) title.getParent()).getWidth() > list.getWidth() / 3);
        }
        // The setting is read before the click, so the test works with whatever value sign-up left
        // and expects that value flipped.
        boolean before = users.getUserPreferences().isNotificationVibrationEnabled();
        clickRow(list, OptionsItemType.ITEM_VIBRATION);
        assertEquals(!before, users.getUserPreferences().isNotificationVibrationEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void profileOfAnotherUserShowsTheirStatsAndBlockingFromItsMenuClosesIt() throws Exception {
        // Only the other user's id is needed, both to start the game and to open the profile.
        long eve = AppDriver.opponent(server, "eve").get("id").getAsLong();
        signUpWithGameToken("fay");
        // fay resigns a game against eve: eve has won one
        Result<WFGame> created = new Result<>();
        // Each asynchronous step is awaited before the next one, because setCurrentGame needs the
        // created game and the resign move needs its manager.
        ManagerRegistry.getGameCenter().createGameAgainstUser(eve, created, WFGame.WFGameCreationType.UserName);
        Result<GameManager> current = new Result<>();
        ManagerRegistry.getGameCenter().setCurrentGame(await(created).value, current);
        ManagerRegistry.getGameCenter().submitResignMove(await(current).value);
        // The resign counts only once the game reads as over, and the profile's stats below depend
        // on that.
        waitFor(() -> ManagerRegistry.getGameCenter().getGame(created.value.getGameId()).isGameOver());

        Intent intent = new Intent().putExtra("user_id", eve);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The profile loads asynchronously, so the test first waits for the name and then for the
        // won-games stat to read 1.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("eve"));
        waitFor(() -> activity.findViewById(R.id.user_profile_games_won_stat) != null
                && "1".equals(((TextView) activity.findViewById(R.id.user_profile_games_won_stat)).getText().toString()));
        TextView rivalWins = (TextView) activity.findViewById(R.id.stats_compare_player_two_score); // head to head: eve 1, fay 0
        waitFor(() -> "1".equals(rivalWins.getText().toString()));
        AppDriver.assertShown(laidOut(activity.findViewById(R.id.user_profile_games_won_stat)), rivalWins, activity.findViewById(R.id.stats_compare_right_value));

        View menu = activity.findViewById(R.id.user_profile_dropdown_button);
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        // Idling the main looper lets the blocking dialog fragment attach before the fragments are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates over a copy, so fragments added or removed by the clicks inside the loop cannot
        // upset the scan.
        for (Fragment f : new ArrayList<>(activity.getSupportFragmentManager().getFragments())) {
            if (f instanceof UserProfileBlockingReasonDialog) {
                ((Spinner) f.getView().findViewById(R.id.user_profile_block_popup_reasons_dropdown)).setSelection(1);
                shadowOf(Looper.getMainLooper()).idle();
                f.getView().findViewById(R.id.user_profile_block_popup_positive_button).performClick();
            }
        }
        // Confirming a block from the menu must finish the profile activity.
        waitFor(activity::isFinishing);
    }

    @Test
    public void addingAFriendFromTheirProfileShowsThemAsAFriendAndRemovingUndoesIt() throws Exception {
        long gus = AppDriver.opponent(server, "gus").get("id").getAsLong();
        signUpWithGameToken("hal");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, new Intent().putExtra("user_id", gus)).setup().get();
        // The first toggle adds the friend, so the button then offers removal; the second removes
        // them, and the button offers adding again. Each call confirms in its own tagged dialog.
        toggleFriend(profile, "dialog324225", R.string.user_profile_remove_friend);
        toggleFriend(profile, "dialog324222", R.string.user_profile_add_friend);
    }

    /** Taps the profile's friend button, confirms in its dialog, and waits for the button to offer the reverse. */
    private static void toggleFriend(UserProfileActivity profile, String dialog, int then) throws Exception {
        waitFor(() -> profile.findViewById(R.id.user_profile_friends_option) != null && profile.findViewById(R.id.user_profile_friends_option).isEnabled());
        profile.findViewById(R.id.user_profile_friends_option).performClick();
        // Idling lets the confirmation dialog attach, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v4.app.DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(dialog)).getDialog()
                .findViewById(R.id.AlertDialogFragment_positiveButton).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the list's frames rebind the button
            return profile.getString(then).equals(((TextView) profile.findViewById(R.id.user_profile_friends_option)).getText().toString());
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editingOwnNameFromTheProfileReachesTheServerAndShows() throws Exception {
        signUpWithGameToken("jo");
        // With no user id extra, the test treats this profile as the signed-in user's own, which
        // has the edit button.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        laidOut(profile.findViewById(R.id.user_profile_settings_button));
        laidOut(profile.findViewById(R.id.user_profile_help_button));
        laidOut(profile.findViewById(R.id.user_profile_edit_button)).performClick();
        // The edit button's start is only recorded, not run, so the test builds the edit activity
        // itself from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        ((TextView) laidOut(activity.findViewById(R.id.edit_profile_user_name_edit_view))).setText("joanna");
        activity.onBackPressed(); // asks to save the change; its OK saves
        ((EditProfileFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .onPositiveButtonClicked(EditProfileFragment.DIALOG_ID_PROMPT_SAVE, null);
        // Finishing shows the save went through; the name is then read back from the user center.
        waitFor(activity::isFinishing);
        // the name shown is the one the server now answers with
        assertEquals("joanna", users.getCurrentUserSafe().getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void savingTheProfileShowsThePleaseWaitOfTheStyledProgressText() throws Exception {
        // This options object is shared, so the custom text style set here is reset in finally to
        // keep later tests unaffected.
        WFNewAlertDialogFragment.Options options = WFNewAlertDialogFragment.getOptions();
        options.mCustomProgressDialogMessageAppearance = ScrambleUtilityCenter.CUSTOM_PROGRESS_DIALOG_TEXT_APPEARANCE_RES_ID;
        try {
            signUpWithGameToken("pat");
            UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
            laidOut(profile.findViewById(R.id.user_profile_edit_button)).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
            ((TextView) laidOut(activity.findViewById(R.id.edit_profile_user_name_edit_view))).setText("patty");
            activity.onBackPressed(); // asks to save the change; its OK saves behind the progress dialog
            EditProfileFragment edit = (EditProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
            edit.onPositiveButtonClicked(EditProfileFragment.DIALOG_ID_PROMPT_SAVE, null);
            // The progress dialog is read right after the save begins, before the save can finish
            // and close it.
            TextView text = ((DialogFragment) edit.getDialog(EditProfileFragment.DIALOG_ID_PROGRESS)).getDialog()
                    .findViewById(R.id.AlertDialogFragment_messageTextView);
            assertTrue(text.isShown());
            assertEquals(activity.getString(R.string.general_please_wait), text.getText().toString());
            waitFor(activity::isFinishing);
        } finally {
            options.mCustomProgressDialogMessageAppearance = 0;
        }
    }

    /** Taps the edit profile screen's picture and returns the list of the options it offers. */
    private static ListView pictureOptions(EditProfileActivity activity) throws Exception {
        laidOut(activity.findViewById(R.id.edit_profile_player_tile_view)).performClick();
        // The tap opens an alert dialog; the main looper is idled on each poll until the dialog
        // has been recorded.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void changingTheProfilePictureOffersTakingAPhoto() throws Exception {
        signUpWithGameToken("kit");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ListView options = pictureOptions(activity);
        // Taking a photo must be the first option offered.
        assertEquals(activity.getString(R.string.edit_profile_option_take_photo), options.getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the photo and its flip
    public void aPictureTaggedAsMirroredShowsTheRightWayRound() throws Exception {
        signUpWithGameToken("max");
        // The gallery's picture: red on its left and blue on its right, tagged as mirrored left to right.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        // Clipping to the right half makes drawColor fill only x 32 to 63 with blue, which leaves
        // the left half red.
        canvas.clipRect(32, 0, 64, 64);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG colours close to pure red and blue, which leaves the
            // pixel checks below some margin.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag marks the stored image as flipped horizontally, so a correct display
        // swaps the halves: blue on the left, red on the right.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() { // the picture's file path
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] { file.getPath() });
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });

        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ListView options = pictureOptions(activity);
        int existing = options.getAdapter().getCount() - 1; // the last option, with no Facebook account
        assertEquals(activity.getString(R.string.edit_profile_option_choose_existing), options.getAdapter().getItem(existing));
        options.performItemClick(options.getAdapter().getView(existing, null, options), existing, existing);
        // The gallery pick is recorded as an activity started for a result, and the test answers
        // it with the provider's URI.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageView tile = (ImageView) activity.findViewById(R.id.game_list_item_tile);
        // Keeping the previous drawable lets the wait see when the picked picture has replaced it.
        Drawable before = tile.getDrawable();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        waitFor(() -> tile.getDrawable() != before);
        // Draws the tile into a bitmap of the tile's own size, so the pixels it shows can be
        // sampled.
        Bitmap shown = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(shown));
        // Samples at a quarter and at three quarters of the width, at mid height, well inside each
        // half and away from the blur at the seam in the middle.
        int left = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        int right = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2);
        // Requiring over 200 on one channel and under 60 on the other allows for JPEG and scaling
        // drift while still telling red from blue.
        assertTrue("blue on the left", Color.blue(left) > 200 && Color.red(left) < 60);
        assertTrue("red on the right", Color.red(right) > 200 && Color.blue(right) < 60);
    }

    @Test
    public void facebookAndGoogleRowsFailWithoutCrashing() throws Exception {
        signUp("ivy");
        OptionsActivity activity = options();
        ListView list = (ListView) activity.findViewById(R.id.options_list);
        // Both rows are clicked in turn; afterwards no connection exists, the screen is still open
        // and the user is still signed in.
        clickRow(list, OptionsItemType.ITEM_FACEBOOK);
        clickRow(list, OptionsItemType.ITEM_GOOGLEPLUS);
        assertFalse(LoginUtils.isFacebookConnected());
        assertFalse(activity.isFinishing());
        assertTrue(users.hasCurrentUser());
    }

    @Test
    public void aFacebookFriendRemovedSinceTheLastSaveIsNotRestored() {
        FacebookManager facebook = Services.getProfileManager();
        SocialProfile me = new SocialProfile("1001", "Ann", "Lee", null, null, 0);
        me.setFriends(Arrays.asList(new FacebookFriend("2001", "Bob"), new FacebookFriend("2002", "Cid")));
        me.mergeFriendLists();
        // The profile is saved with two friends and then again with one, so restoring must bring
        // back only one.
        facebook.saveUser(RuntimeEnvironment.getApplication(), me);
        SocialProfile later = new SocialProfile("1001", "Ann", "Lee", null, null, 0);
        later.setFriends(Arrays.asList(new FacebookFriend("2001", "Bob")));
        later.mergeFriendLists();
        facebook.saveUser(RuntimeEnvironment.getApplication(), later);

        facebook.restoreUser(RuntimeEnvironment.getApplication());
        assertEquals(1, facebook.getCurrentUser().getFriendsCopy().size());
        // The total friend count must agree with the copied list.
        assertEquals(1, facebook.getCurrentUser().getAllFriendCount());
    }

    static String texts(View view) {
        // Collects the text of every TextView in the tree, depth first, one per line; it serves as
        // a failure message and to find a name on screen.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
