/*
 * Runs chat and help flows against the fixture's server in Robolectric. Chat tests sign up through
 * AppDriver, make the opponent directly on the server, and create a game with it. They then check
 * each message both in the server's game answer and in the chat screen's list. Help tests switch
 * the HelpshiftEnabled config and check where showHelp leads: a view intent to the server's
 * support page, the facade's recorded activity and metadata, or the support screen fed with FAQs
 * added to the server. The chat table and the config outlive a test, so one is cleared before each
 * test and the other restored after it.
 */
package com.meldelix.scramble;

import static com.meldelix.scramble.AppDriver.await;
import static com.meldelix.scramble.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.helpshift.HelpshiftSdk;
import com.helpshift.support.Faq;
import com.helpshift.support.HelpshiftFacade;
import com.helpshift.support.SupportActivity;
import com.meldelix.scramble.AppDriver.Result;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.chat.ChatFragment;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.toybox.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/** Chat with the opponent, and help: the support screen, or the support page when the support SDK is off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatSupportTest extends ServerFixture {
    /**
     * get() blocks until the deletion has run on the pool and rethrows any failure, so no test
     * starts with another test's messages under a reused game id.
     */
    @Before
    public void clearChats() throws Exception {
        // The chat table outlives a test (its database manager is static) and each server numbers games from the start.
        ThreadUtils.getPooledExecutorService().submit(() -> ManagerRegistry.getChatCenter().deleteAll()).get();
    }

    /**
     * Runs even after a failed test, so support stays on for the tests that expect the support
     * SDK.
     */
    @After
    public void restoreSupportConfig() {
        WFAppConfig.saveConfig(Collections.singletonMap("HelpshiftEnabled", (Object) true)); // the config outlives the test (ConfigManager is static)
    }

    @Test
    public void chatReachesTheServerShowsInTheThreadAndOpensAfterTheUsersResign() throws Exception {
        WFUser me = AppDriver.signUp("chatter");
        JsonObject friend = AppDriver.opponent(server, "friend");
        Result<WFGame> created = new Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(friend.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        // The server's game id keys the chat and the friend's read of the game below.
        long gameId = await(created).value.getGameId();

        Result<WFChatMessage> sent = new Result<>();
        ManagerRegistry.getChatCenter().sendChatMessage(me.getUserId(), "good game", gameId, sent);
        assertTrue(await(sent).value.getChatMessageId() > 0);
        // Reading the game with the friend's token shows the message reached the server and not
        // only the local chat table.
        JsonObject seen = AppDriver.call(server, "GET", "/games/" + gameId, friend.get("token").getAsString(), null);
        assertTrue(seen.toString(), seen.toString().contains("good game"));

        Activity chat = openChat(gameId);
        ListView thread = (ListView) chat.findViewById(R.id.chat_view_list);
        // The thread shows the sent message at index 1. waitFor runs the main looper until the
        // adapter holds both rows.
        waitFor(() -> thread.getAdapter().getCount() == 2);
        assertEquals("good game", ((ChatFragment.ChatPanelData) thread.getAdapter().getItem(1)).mChatMessage.getMessage());
        AppDriver.assertShown(thread, chat.findViewById(R.id.chat_view_edit_text), chat.findViewById(R.id.chat_view_send));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_view_footer).getVisibility());

        // The player resigns on the game score screen (Yes), then opens the chat from the game end's action bar.
        Result<GameManager> current = new Result<>();
        // The score screen is built with no intent, so the current game must be set first.
        ManagerRegistry.getGameCenter().setCurrentGame(created.value, current);
        await(current);
        GameScoreActivity score = Robolectric.buildActivity(GameScoreActivity.class).setup().get();
        // Two seconds of looper time let the screen's delayed work run before resign is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        score.findViewById(R.id.resign_button).performClick();
        // Idling commits the confirm dialog so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) score.getSupportFragmentManager().findFragmentByTag("dialog19")).getDialog()
                .findViewById(R.id.AlertDialogFragment_positiveButton).performClick();
        // Resigning ends the game asynchronously, so the test waits for the stored game to report
        // it.
        waitFor(() -> ManagerRegistry.getGameCenter().getGame(gameId).isGameOver());
        RoundScreensTest.gameEnd().findViewById(R.id.action_bar_chat_button).performClick();
        // The chat is built from the intent the end screen actually started, as the app would open
        // it.
        Activity ended = Robolectric.buildActivity(ChatActivity.class, AppDriver.started(ChatActivity.class)).setup().get();
        assertEquals(View.VISIBLE, ended.findViewById(R.id.chat_view_footer).getVisibility()); // within the hour after the end
    }

    @Test
    public void opponentsChatArrivesBySyncWithItsUnreadCountAndAnEmptyMessageIsNotSent() throws Exception {
        AppDriver.signUp("reader");
        JsonObject friend = AppDriver.opponent(server, "pal");
        Result<WFGame> created = new Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(friend.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        long gameId = await(created).value.getGameId();
        String token = friend.get("token").getAsString();
        // The friend's message goes straight to the server, so the app can learn of it only
        // through a sync.
        AppDriver.call(server, "POST", "/chat_messages", token, "{\"chat_message\":{\"message\":\"your turn\",\"code\":0,\"game_id\":" + gameId + "}}");

        ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Force); // as the game list's pull to refresh
        // Asserting without waiting shows the forced refresh has stored the message by the time it
        // returns.
        assertEquals(1, ManagerRegistry.getChatCenter().getNumberOfUnreadChatMessages(gameId));
        assertEquals(1, ManagerRegistry.getGameCenter().getGame(gameId).getNumberOfUnreadChatMessages()); // the list's chat badge

        Activity chat = openChat(gameId);
        ListView thread = (ListView) chat.findViewById(R.id.chat_view_list);
        waitFor(() -> thread.getAdapter().getCount() == 2);
        ChatFragment.ChatPanelData row = (ChatFragment.ChatPanelData) thread.getAdapter().getItem(1);
        // The row is marked as theirs because the friend wrote it.
        assertEquals(ChatFragment.ChatPanelType.TheirChat, row.mChatPanelType);
        assertEquals("your turn", row.mChatMessage.getMessage());
        // Opening the thread marks the message read, so the game's badge count drops from 1 to 0.
        assertEquals(0, ManagerRegistry.getGameCenter().getGame(gameId).getNumberOfUnreadChatMessages());

        ((EditText) chat.findViewById(R.id.chat_view_edit_text)).setText("   ");
        chat.findViewById(R.id.chat_view_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing new appears locally, the thread keeps its 2 rows, and the server's game still
        // holds the friend's single message.
        assertEquals(1, ManagerRegistry.getChatCenter().findChatMessages(gameId).size());
        assertEquals(2, thread.getAdapter().getCount());
        JsonObject seen = AppDriver.call(server, "GET", "/games/" + gameId, token, null);
        assertEquals(1, seen.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("chat_messages").size());
    }

    @Test
    public void helpOpensTheSupportPageWhenTheSupportSdkIsOff() {
        WFAppConfig.saveConfig(Collections.singletonMap("HelpshiftEnabled", (Object) false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With support off, showHelp still reports true and starts a browser view instead of the
        // SDK.
        assertTrue(ManagerRegistry.getSettingsManager().showHelp(activity));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.getBaseUrl() + "/support", page.getDataString());
    }

    @Test
    public void helpOpensTheSupportConversationWithThePlayersDetails() throws Exception {
        WFUser me = AppDriver.signUp("asker");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Support is on here, so showHelp hands the activity to the facade and passes the player's
        // name in the conversation metadata.
        assertTrue(ManagerRegistry.getSettingsManager().showHelp(activity));
        assertSame(activity, HelpshiftFacade.lastActivity);
        assertEquals(me.getName(), HelpshiftFacade.lastConversationConfig.customMetadata.values.get("Username"));
    }

    @Test
    public void helpScreenListsTheFaqSectionsFromTheSupportServer() throws Exception {
        SupportActivity support = openSupport();
        // Rows appear before their text loads, so the wait also needs the second row to have text.
        waitFor(() -> support.sectionList.getChildCount() == 2 && ((TextView) support.sectionList.getChildAt(1)).length() > 0);
        assertEquals("Coins", ((TextView) support.sectionList.getChildAt(0)).getText().toString());
        assertEquals("Playing", ((TextView) support.sectionList.getChildAt(1)).getText().toString());
    }

    @Test
    public void helpScreenSearchFindsAQuestion() throws Exception {
        SupportActivity support = openSupport();
        waitFor(() -> support.sectionList.getChildCount() == 2);
        // Only the first section's question contains refund, so exactly one result is expected.
        support.searchField.setText("refund");
        ListView results = support.searchFragment.getResultList();
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("How do I get a refund?", ((Faq) results.getAdapter().getItem(0)).title);
    }

    @Test
    public void helpScreenSendsAConversationMessageToTheSupportServer() throws Exception {
        SupportActivity support = openSupport();
        support.replyField.setText("My coins are gone");
        // The click sends the presenter's draft, so the typed text must reach the draft first.
        waitFor(() -> "My coins are gone".equals(support.presenter.draftSource.getText()));
        support.sendButton.performClick();
        // Waits for both sides, the screen's message list and the server's received messages,
        // before checking either.
        waitFor(() -> support.messageList.getAdapter().getCount() == 1 && server.supportMessages.size() == 1);
        assertEquals("My coins are gone", server.supportMessages.get(0).get("message-text"));
        assertEquals("My coins are gone", support.messageList.getAdapter().getItem(0));
        // Sending clears the reply field.
        assertEquals("", support.replyField.getText().toString());
    }

    /** Opens help as the game does, with the support SDK on and the support server's FAQs. */
    private SupportActivity openSupport() {
        // Two FAQ sections with one question each; they load in the order added, Coins then
        // Playing.
        server.supportFaqs.add(JsonParser.parseString("{\"publish_id\":\"1\",\"title\":\"Coins\",\"faqs\":[{\"publish_id\":\"11\","
                + "\"title\":\"How do I get a refund?\",\"body\":\"Write to us.\"}]}"));
        server.supportFaqs.add(JsonParser.parseString("{\"publish_id\":\"2\",\"title\":\"Playing\",\"faqs\":[{\"publish_id\":\"21\","
                + "\"title\":\"How do I play?\",\"body\":\"Make words.\"}]}"));
        // The SDK must point at the fixture server before showHelp opens the support screen.
        HelpshiftSdk.serverUrl = server.getBaseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ManagerRegistry.getSettingsManager().showHelp(activity));
        // The intent that showHelp started from this activity is used to build the support screen.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SupportActivity.class, screen).setup().get();
    }

    private static Activity openChat(long gameId) {
        // The chat screen learns its game from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("launched_chat_with_gameid", gameId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }
}
