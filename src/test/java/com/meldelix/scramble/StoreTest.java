package com.meldelix.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleInventoryCenter;
import com.meldelix.scramble.appmodel.grants.GrantRequest;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.appmodel.economy.TokenManager;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.notifications.TokenRegenerationAlarmReceiver;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.ads.SWFAdManager;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.starterpack.StarterPackActivity;
import com.meldelix.scramble.ui.starterpack.StarterPackManager;
import com.meldelix.scramble.ui.store.MarketingPopupActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.store.SWFStoreAdapter;
import com.meldelix.scramble.ui.store.StorePackageRowData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;

/** Store part: tokens, tickets, the store screen, purchases, mini store and starter pack, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ServerFixture {
    private Context app;

    @Before
    public void signUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test's server numbers users and games from the start again: forget earlier tests' games.
        ManagerRegistry.getNotificationManager().deleteAllData();
        // The nanoTime suffix gives each test a login not used before in this process.
        AppDriver.signUp("store" + System.nanoTime());
        // Resetting and then loading from the server makes each test start from the server's
        // count, not a count left over from an earlier test.
        ManagerRegistry.getTokenManager().reset(false, true);
        refreshTokens();
    }

    @Test
    public void tokensComeFromTheServerAndAGameSpendsThem() throws Exception {
        TokenManager tokens = ManagerRegistry.getTokenManager();
        int start = tokens.getAvailableTokens();
        // Must be above 3, so spending 3 below still leaves a balance to compare after the server
        // round trip.
        assertTrue("no balance from the server", start > 3);

        // The local count drops at once, but the spent tokens wait in a queue until sent. The test
        // waits for that queue to empty before asking the server, which must then report the same
        // lowered count.
        tokens.consumeTokensForOfflineGame(3);
        assertEquals(start - 3, tokens.getAvailableTokens());
        AppDriver.waitFor(() -> tokens.getUnsentTokensForOfflineGames() == 0);
        refreshTokens();
        assertEquals(start - 3, tokens.getAvailableTokens());
    }

    @Test
    public void tokenRefillNotificationIsCappedPerDay() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(app, TokenRegenerationAlarmReceiver.class);
        app.sendBroadcast(alarm);
        // Idling runs the receiver, which is reached through an explicit broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());

        // cancelAll empties the notification list, so a size of 0 after the second broadcast means
        // nothing new was posted. A left-over first notification cannot account for it.
        notifications.cancelAll();
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a second refill notification on the same day", 0, shadowOf(notifications).size());
    }

    @Test
    public void ticketBalanceAdjustsAndIsKept() {
        int before = ManagerRegistry.getTicketManager().getTicketBalance();
        ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.TicketPurchase, 5);
        assertEquals(before + 5, ManagerRegistry.getTicketManager().getTicketBalance());
        // The new balance must also be in the stored user preferences, so adjusting persists it as
        // well as updating the manager.
        assertEquals(before + 5, ManagerRegistry.getNotificationManager().getUserPreferences().getTicketBalance());
    }

    @Test
    public void aTicketAdWithoutARewardValueTakesNoTicket() throws Exception {
        Activity store = openStore();
        // Tickets are added first, so any deduction from the ad would show as a lower balance.
        ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.TicketPurchase, 5);
        int tickets = ManagerRegistry.getTicketManager().getTicketBalance();
        // The ad as the ads SDK hands it back; it names no reward quantity.
        IncentivizedAd ad = MeldelixAdsManager.createIncentivizedAd(store, ScrambleApplication.getAdManager().getAdColonyW2ETicketsSlotName());
        SWFAdManager.showRewardGrantedDialog(fragment(store), ad, SWFAdManager.REWARD_TYPE_TICKET); // as the store does once the ad is watched
        assertEquals(tickets, ManagerRegistry.getTicketManager().getTicketBalance());
    }

    @Test
    public void storeListsTheServersPackagesAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        Activity store = openStore();
        // Every ListView in the window is collected. The row counts come from the adapters, so
        // rows that are not laid out still count.
        List<ListView> lists = findLists(store.getWindow().getDecorView(), new ArrayList<>());
        int rows = 0;
        for (ListView list : lists) {
            rows += list.getAdapter().getCount();
        }
        assertEquals("rows for the server's token, ticket and mega packs", 8, rows);
        AppDriver.assertShown(AppDriver.laidOut(store.findViewById(R.id.inventory_bar_view)), store.findViewById(R.id.tabs));
        // Only the lists inside the pager are checked for a shown first row.
        for (ListView list : findLists(store.findViewById(R.id.pager), new ArrayList<>())) {
            AppDriver.assertShown(list, list.getChildAt(0)); // each tab's first package
        }
        TextView price = (TextView) lists.get(0).getChildAt(0).findViewById(R.id.swf_token_store_element_price);
        assertTrue(price.getText().toString(), price.getText().toString().contains("1.99")); // the server's price of the pack

        int tokens = ManagerRegistry.getTokenManager().getAvailableTokens();
        ListView tokenList = lists.get(0);
        // The pack is clicked without its sku marked paid. The test waits for dialog 110 of the
        // payment fragment, then requires that no purchase is running, the store is still open and
        // the token count is unchanged.
        tokenList.performItemClick(tokenList.getChildAt(0), 0, 0);
        AppDriver.waitFor(() -> fragment(store).isDialogShown(110));
        assertFalse(fragment(store).isPurchasing());
        assertFalse("an unpaid purchase closed the store", store.isFinishing());
        assertEquals(tokens, ManagerRegistry.getTokenManager().getAvailableTokens());
    }

    @Test
    public void paidPurchaseIsVerifiedAndGranted() throws Exception {
        Activity store = openStore();
        // The pack is found by its type among the packages openStore loaded, so the store must be
        // opened first.
        StorePackage pack = ManagerRegistry.getGameStateManager().findItemByType("scramble.android.paid.tokenpack.36tokens");
        assertNotNull(pack);
        int tokens = ManagerRegistry.getTokenManager().getAvailableTokens();
        // The supplier runs inside payAtAmazon, after the sku setting has been switched.
        payAtAmazon(() -> pack, store);
        // The store finishes once the purchase is verified and granted, so waiting for that puts
        // the balance check after the grant.
        AppDriver.waitFor(store::isFinishing);
        assertEquals("the pack's 36 tokens", tokens + 36, ManagerRegistry.getTokenManager().getAvailableTokens());
    }

    @Test
    public void aPaidTicketPackAddsTheTicketsTheServersPricingGives() throws Exception {
        // Config and a forced sync load the server's experiments, and the medium ticket pack's
        // quantity depends on them. The test waits until the adapter reports 25 before buying.
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI); // as the program's start
        AppDriver.waitFor(ScrambleAppConfig::isEOSEnabled);
        WFSyncServiceManager.getInstance().doSync(app, SyncServicePollType.Force); // as the list's pull to refresh: the experiments
        AccountTest.runSyncs();
        Activity store = openStore();
        StorePackage pack = ManagerRegistry.getGameStateManager().findItemByType("scramble.android.ticketpack.medium");
        AppDriver.waitFor(() -> SWFStoreAdapter.getCurrentTicketQuantity(pack) == 25);
        // A new user's bar shows 0, so a balance of 25 afterwards comes only from this pack.
        assertEquals("a new user's tickets on the store bar", "0", ((TextView) store.findViewById(R.id.ticket_counter)).getText().toString());
        payAtAmazon(() -> pack, store);
        AppDriver.waitFor(store::isFinishing);
        assertEquals(25, ManagerRegistry.getTicketManager().getTicketBalance());
        // Checked again after loading from the server, so the grant must have been recorded there
        // too.
        refreshTokens(); // as the next sync: the server's balance
        assertEquals(25, ManagerRegistry.getTicketManager().getTicketBalance());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theListsMarketingPopupShowsItsTicketPacksAndAPaidOneAddsItsTickets() throws Exception {
        // the server's ticket pricing switches the popup on
        server.experiments.getAsJsonArray("wswf_ticket_reprice").get(0).getAsJsonObject().getAsJsonObject("variables").addProperty("marketing_popup", true);
        ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI); // as the program's start
        AppDriver.waitFor(ScrambleAppConfig::isEOSEnabled);
        // Building the game list is what starts the popup, which is then built from the intent the
        // list started for it.
        Robolectric.buildActivity(GameListActivity.class).setup(); // as the launcher opens it for a signed-in user
        Activity popup = Robolectric.buildActivity(MarketingPopupActivity.class, AppDriver.started(MarketingPopupActivity.class)).setup().get();
        ListView packs = (ListView) popup.findViewById(R.id.marketing_popup_package_list);
        // The adapter fills asynchronously, so the test waits for the three packs before laying
        // out the list and reading its rows.
        AppDriver.waitFor(() -> packs.getAdapter().getCount() == 3);
        AppDriver.laidOut(packs);
        TextView title = (TextView) popup.findViewById(R.id.txt_marketing_popup_title);
        View subtitle = popup.findViewById(R.id.txt_marketing_popup_subtitle);
        AppDriver.assertShown(title, subtitle);
        assertEquals(popup.getString(R.string.ticket_marketing_popup_title), title.getText().toString());
        // Compares view edges in pixels: the title must end above the subtitle's top, and the
        // subtitle above the list's top, so none overlap.
        assertTrue("the title, the subtitle, then the packs", title.getBottom() <= subtitle.getTop() && subtitle.getBottom() <= packs.getTop());
        String[] prices = {"19.99", "9.99", "4.99"}; // ultra deluxe, deluxe and x large, the server's priority first
        for (int i = 0; i < prices.length; i++) {
            TextView price = (TextView) packs.getChildAt(i).findViewById(R.id.swf_marketing_popup_element_price);
            AppDriver.assertShown(price);
            assertTrue(price.getText().toString(), price.getText().toString().contains(prices[i]));
        }
        // Row 2 is the last of the three, the 4.99 pack. Its StorePackage is taken from the row
        // data the adapter holds.
        StorePackage pack = ((StorePackageRowData) packs.getAdapter().getItem(2)).mStorePackage;
        payAtAmazon(() -> pack, popup);
        AppDriver.waitFor(() -> ManagerRegistry.getTicketManager().getTicketBalance() == 70); // the x large pack's tickets
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPaidStarterPackGrantsItsItemsAndPlayThenStartsTheRound() throws Exception {
        TokenManager tokens = ManagerRegistry.getTokenManager();
        // Spending the whole balance leaves zero, so after the purchase the balance must equal
        // exactly the pack's token count.
        tokens.consumeTokensForOfflineGame(tokens.getAvailableTokens()); // every token played away
        AppDriver.waitFor(() -> tokens.getUnsentTokensForOfflineGames() == 0);
        openStore().finish(); // the store fetches the packages, the value pack among them
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(list, StarterPackManager.DisplayReason.OUT_OF_ENERGY, true); // as the debug screen's button
        Intent shown;
        // The list may start other screens first, so intents are taken off the queue until the
        // starter pack's comes up.
        do {
            shown = shadowOf(list).getNextStartedActivity();
        } while (!shown.getComponent().getClassName().equals(StarterPackActivity.class.getName()));
        Activity offer = Robolectric.buildActivity(StarterPackActivity.class, shown).setup().get();
        // The values are read from the last StarterPack posted as a sticky event, and each
        // on-screen text must contain them.
        StarterPackManager.StarterPack pack = EventBus.getDefault().getStickyEvent(StarterPackManager.StarterPack.class);
        TextView description = (TextView) AppDriver.laidOut(offer.findViewById(R.id.starter_pack_description_text));
        assertTrue(description.getText().toString(), description.getText().toString().contains(String.valueOf(pack.mTokens)));
        // %.2f formats the discounted price to two decimals in the default locale, and the price
        // text must contain that string.
        assertTrue(((TextView) offer.findViewById(R.id.starter_pack_discounted_price_text)).getText().toString().contains(String.format("%.2f", pack.mDiscountedPrice)));
        ScrambleInventoryCenter inventory = ManagerRegistry.getInventoryCenter();
        int inspires = inventory.getMegaInspireAmount();
        int freezes = inventory.getMegaFreezeAmount();
        // The purchasable is built from the pack, as the offer screen buys it.
        payAtAmazon(pack::buildPurchaseable, offer);
        AppDriver.waitFor(offer::isFinishing);
        // Tokens started at zero, so they must equal the pack's count. The mega items are added to
        // what the inventory held before.
        assertEquals(pack.mTokens, tokens.getAvailableTokens());
        assertEquals(inspires + pack.mMegaInspire, inventory.getMegaInspireAmount());
        assertEquals(freezes + pack.mMegaFreeze, inventory.getMegaFreezeAmount());
        // A current game must exist before pressPlay, so that Play opens the round screen.
        newGame();
        assertEquals(ScrambleGameActivity.class.getName(), GameMovesTest.pressPlay().getComponent().getClassName());
    }

    @Test
    public void aGrantedPackageAddsItsItemsAndAMegaUsedInARoundIsTakenOff() throws Exception {
        // Grants the package type directly, without a purchase. The inventory reaches three mega
        // inspires asynchronously, so the test waits for it.
        new GrantRequest().grantReward("scramble.android.megainspire.3", null);
        ScrambleInventoryCenter inventory = ManagerRegistry.getInventoryCenter();
        AppDriver.waitFor(() -> inventory.getMegaInspireAmount() == 3);
        ActivityController<ScrambleGameActivity> game = startRound();
        // Choosing mega inspire and pressing Play takes one item off the local count at once.
        game.get().findViewById(R.id.megainspire).performClick();
        game.get().findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, inventory.getMegaInspireAmount());
        game.pause().stop().destroy(); // the game screen closed, the sync the use asked for runs
        AccountTest.runSyncs();
        // The server's copy is polled until its comma-separated inventory_items holds two
        // mega_inspire entries, which shows the use reached the server. A failed call becomes an
        // AssertionError.
        AppDriver.waitFor(() -> {
            try {
                // the server's balance: the item is taken off there
                return AppDriver.call(server, "GET", "/user_data", EosManager.getInstance().getGameToken(), null)
                        .get("inventory_items").getAsString().equals("mega_inspire,mega_inspire");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Buys at the Amazon store, whose stand-in answers unpaid unless the test's own call marks the sku paid. */
    private void payAtAmazon(Supplier<PurchasableItem> item, Activity screen) {
        // The global sku setting is saved, switched only for this call and restored in finally,
        // even if buying throws, so later tests see the earlier sku.
        ScrambleApplication.AppSku sku = ScrambleSettings.appSku;
        ScrambleSettings.appSku = ScrambleApplication.AppSku.AmazonAppstorePaid;
        try {
            PurchasableItem bought = item.get();
            // The receipt id is unique per call through nanoTime. It is marked paid before
            // purchaseItem asks for verification.
            PurchasingManager.setPaid(bought.getItemSku(), "receipt-" + System.nanoTime());
            new PurchaseManager(app).purchaseItem(bought, screen, fragment(screen));
        } finally {
            ScrambleSettings.appSku = sku;
        }
    }

    @Test
    public void outOfTokensOpensStarterPackOrMiniStore() throws Exception {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list's own first started intent is discarded, so the next one read is the one
        // showMiniTokenStore opens.
        shadowOf(list).getNextStartedActivity();
        list.showMiniTokenStore(null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        String name = next.getComponent().getClassName();
        // Either screen is accepted. The one that opened is then built and must not finish at
        // once.
        assertTrue(name, name.equals(MiniTokenStoreActivity.class.getName()) || name.equals(StarterPackActivity.class.getName()));
        Activity offer = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isFinishing());
    }

    @Test
    public void boostsChosenBeforeARoundSpendTokens() throws Exception {
        Activity game = startRound().get();
        int before = ManagerRegistry.getTokenManager().getAvailableTokens();

        game.findViewById(R.id.freeze).performClick();
        game.findViewById(R.id.hint).performClick();
        game.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The spend is the balance drop from before the boosts were chosen to after Play. With
        // freeze and hint chosen, it must exceed the energy cost of a move alone.
        int spent = before - ManagerRegistry.getTokenManager().getAvailableTokens();
        assertTrue("spent " + spent + " for a round with two boosts", spent > ScrambleAppConfig.getEnergyCostPerMove());
    }

    /** A new game against a new rival, made the current game (as the game list opens it). */
    private void newGame() throws Exception {
        // Each call makes a new rival through nanoTime, so calls within one test never share an
        // opponent.
        JsonObject rival = AppDriver.opponent(server, "rival" + System.nanoTime());
        AppDriver.Result<WFGame> created = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().createGameAgainstUser(rival.get("id").getAsLong(), created, WFGame.WFGameCreationType.UserName);
        AppDriver.Result<GameManager> failed = new AppDriver.Result<>();
        ManagerRegistry.getGameCenter().setCurrentGame(AppDriver.await(created).value, failed);
        // Waits until setCurrentGame has reported back, through the holder the test named failed,
        // or until a current manager exists. The holder's value is not used.
        AppDriver.waitFor(() -> failed.done || ManagerRegistry.getGameCenter().getCurrentGameManager() != null);
    }

    /** A round against a new rival, on the game screen at its boost selection. */
    private ActivityController<ScrambleGameActivity> startRound() throws Exception {
        newGame();
        // Built without an intent. Idling lets the screen reach the boost selection that callers
        // click on.
        ActivityController<ScrambleGameActivity> game = Robolectric.buildActivity(ScrambleGameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private Activity openStore() throws Exception {
        Intent intent = SWFStoreActivity.getStoreIntent(app, 0, SWFStoreActivity.StoreSource.GamesList, null);
        Activity store = Robolectric.buildActivity(SWFStoreActivity.class, intent).setup().get();
        // The packages are listed once the store's own fetch is done (an earlier test's items may still be cached).
        AppDriver.waitFor(() -> store.findViewById(R.id.store_listcontainer).getVisibility() == View.VISIBLE);
        // Idling once the list container shows lets the lists bind their rows, so tests can read
        // child views.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    private static BasePaymentFragment fragment(Activity screen) {
        // The first fragment of the support manager is taken as the payment fragment, and the cast
        // throws if it is another type.
        return (BasePaymentFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Searches depth first in child order, so lists come back in layout order. The children of a
     * ListView are not searched.
     */
    private static List<ListView> findLists(View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void refreshTokens() throws InterruptedException {
        AppDriver.Result<WFUserData> done = new AppDriver.Result<>();
        ManagerRegistry.getTokenManager().refreshTokenCountFromServer(done, ThreadMode.BackgroundThreadCallbackToUI, true);
        // Blocks until the callback fires, so balances read afterwards reflect the server's count.
        AppDriver.await(done);
    }
}
