/*
 * Callback for one server call that removes a single unit of a product for one game. When the call
 * completes, it lowers the owner's pending deduction for that product and game by one, removes one
 * unit from the local inventory table, and sets mOk; on error it clears mOk.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class InventoryCenterItemDeductionRemoteServiceCallback extends
		WFDefaultRemoteServiceCallback<Boolean, Boolean> {

	public String mProductId;
	public long mGameId;
	/**
	 * The sending loop reads this flag right after each deduct call returns; it is true only if
	 * onComplete ran before that read.
	 */
	public boolean mOk;
	ScrambleInventoryCenter owner;

	public InventoryCenterItemDeductionRemoteServiceCallback(ScrambleInventoryCenter owner0, Context context, String productId, long gameId) {
		super(context, null);
		owner = owner0;

		mProductId = productId;
		mGameId = gameId;
	}

	@Override
	public void onPostExecute(int method, Boolean resultObject) {
	}

	@Override
	public void onError(int method, WFRemoteServiceErrorCode error, String errorString) {
		mOk = false;
	}

	@Override
	public void onComplete(int method, Boolean confirm) {
		// Passing -1 takes one unit off the pending count. For a pending count of 1, the sum is 0,
		// so the game entry is removed and the change is persisted.
		owner.updateLocalDeductionTotal(mProductId, mGameId, -1, true);
		
		// consume the item from the local inventory table
		owner.mInventoryDataHome.consumeItem(mProductId, 1);

		mOk = true;
	}

}
