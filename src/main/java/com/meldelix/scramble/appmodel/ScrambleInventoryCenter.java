/*
 * Tracks consumable and purchased items for a user. Confirmed counts live in a per-user SQL table,
 * and deductions not yet confirmed by the server live in a map of product key to game ID to count,
 * mirrored as JSON in shared preferences. Using an item adds to that map and requests a sync. The
 * sync calls checkAndSendInventoryToDeduct, which sends one server call per unit; each confirmed
 * call subtracts one from the map and consumes one unit from the table. Visible counts are the
 * table count minus pending deductions, floored at zero, and freeze and inspire amounts also add
 * in-memory ghosted grants. init and reset load the table and then rebuild the map from
 * preferences.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.InventoryTable;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PackageProduct;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.datamodel.WFInventoryItem;
import com.meldelix.scramble.remoteservice.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScrambleInventoryCenter extends WFBaseAppModelCenter {

	private static final String DEDUCT_INVENTORY_FILE = "DeductInventory";

	public static final String INVENTORY_ITEM_KEY_MEGA_INSPIRE = "mega_inspire";
	public static final String INVENTORY_ITEM_KEY_SUPER_FREEZE = "super_freeze";
	public static final String INVENTORY_ITEM_KEY_TOKEN = "energy";
	public static final String INVENTORY_ITEM_KEY_TOURNAMENT_TICKET = "tickets";
	public static final String INVENTORY_ITEM_KEY_UNLIMITED_MEGA_INSPIRE = "unlimited_mega_inspire";

	
	/**
	 * Ghosted counts are added only to the visible amounts, are set by the setters, shrink on use
	 * and are never persisted.
	 */
	private int mGhostedSuperFreeze = 0;
	private int mGhostedMegaInspire = 0;

	InventoryTable mInventoryDataHome; // SQL DB connector
	
	// maps Inventory item key to a list of game IDs and counts we to deduct from server
	// e.g., map["super_freeze"] = { { 123456, 1 }, { 234567, 3 } }, this means, 123456 game needs minus 1 item, 234567 game needs minus 3 items
	private HashMap<String, LongSparseArray<Integer>> mItemsToDeduct; 
	
	// constructor
	public ScrambleInventoryCenter() {
		super();
		mInventoryDataHome = new InventoryTable();
		mItemsToDeduct= new HashMap<String, LongSparseArray<Integer>>();
	}
	
	public void initializeDataHomes(Context context, String userIDString) {
		// Points the table at a database named after the user, so each user's inventory is stored
		// apart.
		mInventoryDataHome.setDatabaseName(context, userIDString);
	}

	public void deleteAll() {
		mInventoryDataHome.clearTable();
		
	}

	public void createDatabase() {
		mInventoryDataHome.createTable();
	}

	public void dropDatabase() {
		mInventoryDataHome.dropTable();
	}

	public void upgradeDatabase(int oldDBVersion, int newDBVersion) {
		mInventoryDataHome.onUpgrade(oldDBVersion, newDBVersion);
	}
	
	@Override
	public void init(Context appContext) {
		super.init(appContext);
		
		// load inventory data from the local SQL DB
		mInventoryDataHome.findAll();		
		// load local items to deduct
		loadLocalItemsToDeduct();
	}
	
	public void reset() {
		// clear cached inventory data
		mInventoryDataHome.clearCache();
		
		// reload inventory data
		mInventoryDataHome.findAll();	
		// reload local items to deduct
		loadLocalItemsToDeduct();
	}
	
	public boolean hasPremiumEdition() {
		int quantity = 0;

		// Sums the effective counts across all premium product IDs, so one positive count is
		// enough; pending deductions can pull a bought item down to zero here.
		for (String adProduct : ScrambleAppConfig.getPremiumEditionProductIds()) {
			int adProductAmount = getInventoryItemCount(adProduct);
			quantity += adProductAmount;
		}
		return quantity>0;
	}
	
	public boolean hasNoAds() {
		final String adRemovalProductId = ScrambleAppConfig.getAdRemovalProductId();
		
		// As long as a no ads product was bought.
		return (adRemovalProductId != null && getInventoryItemCount(adRemovalProductId) > 0);
	}
	
	public void grantNoAds() {
		
	}
	
	public void revokeNoAds() {

	}
	
	
	
	/*-----------------------------------------------------------------------------------------
      Mega Freeze
	  -----------------------------------------------------------------------------------------*/
	
	public void useMegaFreeze(int amount, long gameId) {
		// Zero or negative amounts change nothing and notify no one.
		if (amount > 0) {
			// decrease ghosted super freeze
			if (mGhostedSuperFreeze > 0) {
				// Only the ghost count is floored here; the full amount is still recorded against
				// the real item. For example, with a ghost of 1 and amount 3, the ghost becomes 0
				// and 3 units are queued for deduction.
				mGhostedSuperFreeze = Math.max(0, mGhostedSuperFreeze - amount);
			}
			
			// use it
			useInventoryItem(INVENTORY_ITEM_KEY_SUPER_FREEZE, amount, gameId);
			
			// notify observers
			ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, false, false, true);
		}
	}
	
	public void grantMegaFreeze(int amount) {
		if (amount > 0) {
			// grant it
			mInventoryDataHome.addItem(INVENTORY_ITEM_KEY_SUPER_FREEZE, amount);
			
			// notify observers
			ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, false, false, true);
		}
	}

	
	
	/*-----------------------------------------------------------------------------------------
      Mega Inspire
	  -----------------------------------------------------------------------------------------*/
 
	public void useMegaInspire(int amount, long gameId) {
		// While any unlimited mega inspire is owned, nothing is recorded or deducted.
		if (amount > 0 && getUnlimitedMegaInspireCount() <= 0) {
			// decrease ghosted mega inspire
			if (mGhostedMegaInspire > 0) {
				mGhostedMegaInspire = Math.max(0, mGhostedMegaInspire - amount);
			}
			
			// use it
			useInventoryItem(INVENTORY_ITEM_KEY_MEGA_INSPIRE, amount, gameId);
			
			// notify observers
			ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, false, true, false);
		}
	}
	
	public void grantMegaInspire(int amount) {
		if (amount > 0) {
			// grant it
			mInventoryDataHome.addItem(INVENTORY_ITEM_KEY_MEGA_INSPIRE, amount);
			
			// notify observers
			ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(false, false, true, false);
		}
	}


	
	/*-----------------------------------------------------------------------------------------
      Private: Inventory
	  -----------------------------------------------------------------------------------------*/
	
	// check and send ALL inventory items to deduct
	public boolean checkAndSendInventoryToDeduct(ThreadMode threadMode) {
		boolean mContinue = false;
		// The call is placed before the || so it always runs; otherwise a true result for mega
		// inspire would skip sending super freeze.
		mContinue = checkAndSendInventoryToDeduct(INVENTORY_ITEM_KEY_MEGA_INSPIRE, threadMode) || mContinue;
		mContinue = checkAndSendInventoryToDeduct(INVENTORY_ITEM_KEY_SUPER_FREEZE, threadMode) || mContinue;
		return mContinue;
	}
	
	// return true if we have deducting things to send
	private boolean checkAndSendInventoryToDeduct(String productID, ThreadMode threadMode) {
		boolean result = false;
		ArrayList<InventoryCenterItemDeductionRemoteServiceCallback> callbacks = new ArrayList<InventoryCenterItemDeductionRemoteServiceCallback>();
		
		// ready to build a list of deduct-calls.
		synchronized (this) {
			// The lock covers only building the callback list, because each callback's onComplete
			// calls the synchronized updateLocalDeductionTotal while the network calls run outside
			// the lock.
			LongSparseArray<Integer> gameToCount = mItemsToDeduct.get(productID);

			// nothing to deduct
			if (gameToCount == null || gameToCount.size() == 0) {
				return false;
			}
			
			// retrieve iterator
			int index = gameToCount.size() - 1;
			while (index >= 0) {
				// game id and its deduct count
				final long existingGameId = gameToCount.keyAt(index);
				final Integer existingGameCount = gameToCount.valueAt(index);
				
				// built callback
				if (existingGameCount != null) {
					// One callback is created per unit. A game with a pending count of 3 gets
					// three calls, each lowering the count by 1 when it completes.
					for (int i = existingGameCount - 1; i >= 0; --i) {
						callbacks.add(new InventoryCenterItemDeductionRemoteServiceCallback(this, getContext(), productID, existingGameId));
					}
				}
				
				index--;
			}
		}
		
		// deduct it
		for (InventoryCenterItemDeductionRemoteServiceCallback callback : callbacks) {
			// friendManager handles calling the server to deduct item
			ManagerRegistry.getFriendsManager().deductInventoryItem(getContext(), callback.mProductId, callback.mGameId, callback, threadMode);
			
			// mark deduction OK
			result = result | callback.mOk;
		}
		
		return result;

	}
	
	// remember game to deduct inventory items when sending next result.
	private void useInventoryItem(String productID, int amount, long gameID) {
		// A null product or a non-positive amount is ignored, so no deduction is booked and no
		// sync is requested.
		if (productID != null && amount > 0) {
			// book local inventory items count until next sync.
			updateLocalDeductionTotal(productID, gameID, amount, true); 
			
			// sync it
			WFSyncServiceManager.getInstance().doSync(getContext(), SyncServicePollType.Optimized);
			
		}
	}
	
	// does the real recording of items to deduct.
	// product ID: the item deducted from scene 
	// gameID: the game completed scene;
	// amount: deduct amount
	final synchronized void updateLocalDeductionTotal(String productID, long gameID, int amount, boolean persist) {
		
		// create a gameID to count sparse array if necessary
		LongSparseArray<Integer> gameToCount = mItemsToDeduct.get(productID);
		// A per-product array is created on first use and is not removed when it later becomes
		// empty.
		if (gameToCount == null) {
			gameToCount = new LongSparseArray<Integer>();
			mItemsToDeduct.put(productID, gameToCount);
		}
		
		// modify deduction count
		Integer existingCount = gameToCount.get(gameID);
		if (existingCount != null) {
			// A negative amount confirms deductions. For an existing count of 3 and amount -1, the
			// sum is 2 and is stored; for an existing count of 1, the sum is 0 and the entry is
			// removed.
			amount += existingCount;
		}
		
		// Only positive counts are stored, so a -1 for a game with no entry just removes nothing.
		if (amount > 0) {
			gameToCount.put(gameID, amount);
		} else {
			gameToCount.remove(gameID);
		}
		
		// persists everything in shared preferences
		if (persist) {
			// Loading passes false so that preferences are not rewritten for each entry while they
			// are being read back.
			persistLocalItemsToDeduct();
		}
	}
	
	// actual inventory amount = inventoryTable count - deducting count
	private synchronized int getInventoryItemCount(String productId) {
		// 1. read local deducting quantity
		int deductQuant = 0;
		// Adds up the pending deductions across every game for this product.
		LongSparseArray<Integer> gameToCount = mItemsToDeduct.get(productId);
		if (gameToCount != null) {
			for (int index = gameToCount.size() - 1; index >= 0; --index) {
				// retrieve game id and its deducting count.
				Integer existingCount = gameToCount.valueAt(index);
				deductQuant += (existingCount == null) ? 0 : existingCount;
			}
		}
		
		// 2. read inventory table quantity
		int restoredQuant = 0;
		
		// A missing table row counts as 0. The final result is floored at zero; for example, 2 in
		// the table with 3 pending yields 0.
		WFInventoryItem inventoryItem = mInventoryDataHome.getItem(productId);
		if (inventoryItem != null) {
			restoredQuant = inventoryItem.getCount();
		}
		
		// 3. apply deducting amount to table amount
		return Math.max(0, restoredQuant - deductQuant);
	}
	
	private synchronized void loadLocalItemsToDeduct() {
		// Clearing first makes the load replace the map rather than add to stale counts.
		mItemsToDeduct.clear();
		
		// read from shared preferences
		String inventoryString = getContext().getSharedPreferences(
				DEDUCT_INVENTORY_FILE, Context.MODE_PRIVATE)
				.getString("json", null);
		
		// fill cache
		if (inventoryString != null && inventoryString.length() != 0) { 
			try {
				// read gameId to deduct amount dict
				JsonObject inventoriesToDeduct = JsonUtils.parseJsonObject(inventoryString); 
				Iterator<Map.Entry<String, JsonElement>> itworker = inventoriesToDeduct.entrySet().iterator();
				while (itworker.hasNext()) {
					Map.Entry<String, JsonElement> nextInventory = itworker.next();
					String inventoryID = nextInventory.getKey();
					JsonElement inventoryToDeduct = nextInventory.getValue();
					if (inventoryToDeduct != null) {
						Iterator<Map.Entry<String, JsonElement>> iterator = inventoryToDeduct.getAsJsonObject().entrySet().iterator(); 
						while (iterator.hasNext()) {
							Map.Entry<String, JsonElement> nextEntry = iterator .next();
							// Keys are parsed as longs, and counts go through the same merge rule,
							// so non-positive values are dropped.
							updateLocalDeductionTotal(inventoryID, Long.valueOf(nextEntry.getKey()), nextEntry.getValue().getAsInt(), false);
						}
					}
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	private synchronized void persistLocalItemsToDeduct() {
		try {
			JsonObject inventories = new JsonObject();
			// Products whose arrays are empty are still written, as empty objects.
			for (String productId : mItemsToDeduct.keySet()) {
				JsonObject inventory = new JsonObject();
				LongSparseArray<Integer> gameToCount = mItemsToDeduct.get(productId);
				if (gameToCount != null) {
					int index = gameToCount.size() - 1;
					while (index >= 0) {
						final Integer existingCount = gameToCount.valueAt(index);
						if (existingCount != null) {
							inventory.addProperty(String.valueOf(gameToCount.keyAt(index)), existingCount);
						}
						index--;
					}
				}
				inventories.add(productId, inventory);
			}
			SharedPreferences prefs = getContext().getSharedPreferences(DEDUCT_INVENTORY_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("json", inventories.toString());
			// commit writes synchronously, so the JSON is stored before this method returns.
			edit.commit();
		} catch (Exception e) {
			
		}
	}
	
	public boolean didBuyItem(String productId){
		if (TextUtils.isEmpty(productId))
			return false;
		
		// Matches any table row whose key equals the product ID, ignoring case, regardless of its
		// count or of pending deductions.
		List<WFInventoryItem> inventoryList = mInventoryDataHome.findAll();
		if (inventoryList != null) {
			Iterator<WFInventoryItem> iterator = inventoryList.iterator();
			while (iterator.hasNext()) {
				WFInventoryItem item = iterator.next();
				if (item != null && productId.equalsIgnoreCase(item.getKey()))
					return true;
			}
		}
		
		return false;
	}

	public void replaceInventory(List<WFInventoryItem> items) {
		// Only the table is replaced; pending deductions still apply to the new counts.
		mInventoryDataHome.replaceAll(items);
	}
	
	
	/*-----------------------------------------------------------------------------------------
      Public Getters
	  -----------------------------------------------------------------------------------------*/
	
	public int getMegaFreezeAmount() {
		// The ghost is added after the floor, so it shows even when the real count is zero.
		return getInventoryItemCount(INVENTORY_ITEM_KEY_SUPER_FREEZE) + mGhostedSuperFreeze;
	}
	
	public int getMegaInspireAmount() {
		return getInventoryItemCount(INVENTORY_ITEM_KEY_MEGA_INSPIRE) + mGhostedMegaInspire;
	}
	
	public int getUnlimitedMegaInspireCount() {
		return getInventoryItemCount(INVENTORY_ITEM_KEY_UNLIMITED_MEGA_INSPIRE);
	}
	
	public static boolean isMegaInspireItem(PackageProduct item){
		// Compares the product identifier ignoring case; a null product returns false.
		return item != null && INVENTORY_ITEM_KEY_MEGA_INSPIRE.equalsIgnoreCase(item.productIdentifier);
	}
	
	public static boolean isMegaFreezeItem(PackageProduct item){
		return item != null && INVENTORY_ITEM_KEY_SUPER_FREEZE.equalsIgnoreCase(item.productIdentifier);
	}
	
	public static boolean isTokenItem(PackageProduct item){
		return item != null && INVENTORY_ITEM_KEY_TOKEN.equalsIgnoreCase(item.productIdentifier);
	}
	
	public static boolean isTournamentTicketItem(PackageProduct item){
		return item != null && INVENTORY_ITEM_KEY_TOURNAMENT_TICKET.equalsIgnoreCase(item.productIdentifier);
	}
	
	/*-----------------------------------------------------------------------------------------
      Public Setters
	  -----------------------------------------------------------------------------------------*/
	
	public void setGhostedMegaFreezeGrant(int megaFreezeGrant) {
		// Replaces the ghost count rather than adding to it.
		mGhostedSuperFreeze = megaFreezeGrant;;
	}
	
	public void setGhostedMegaInspireGrant(int megaInspireGrant) {
		mGhostedMegaInspire = megaInspireGrant;;
	}

}
