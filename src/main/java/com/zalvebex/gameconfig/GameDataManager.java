package com.zalvebex.gameconfig;

import com.zalvebex.FuseError;
import com.zalvebex.GameDataListener;
import com.zalvebex.api.API;
import com.zalvebex.api.Action;
import com.zalvebex.api.Response;
import com.zalvebex.login.Account;
import com.zalvebex.login.AccountType;
import com.zalvebex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class can access the "game data" feature in the server by
 * providing a way to retrieve saved values by user or to 
 * set or update key value pairs.
 * 
 */
public class GameDataManager {

	private final API mApi;
	final GameDataListener mListener;
	/**
	 * Counter for request ids. It only advances when a request is actually sent, so ids start at 0
	 * with no gaps.
	 */
	private int gameDataRequestId;

	public GameDataManager(API api, GameDataListener listener) {
		mApi = api;
		mListener = listener;
		gameDataRequestId = 0;
	}

	/**
	 * This call will retrieve game data for the specified keys. If a fuse id
	 * is given the data is looked up for that fuse user, otherwise for the
	 * given account.
	 * 
	 * @param account the account to retrieve the data for
	 * @param fuseId the fuse id of the user, or null/empty to use the account
	 * @param storeListUuid the store list id, null is sent as an empty string
	 * @param keys the keys to retrieve, null is sent as an empty string
	 * @return the request id, or -1 if the request could not be made
	 */
	public int getGameData(Account account, String fuseId, String storeListUuid, ArrayList<String> keys) {
		int requestId = -1;
		boolean isFuseId = false;
		if( null!=fuseId && fuseId.length()>0 ) {
			isFuseId = true;
		}
		// A non-empty fuse id takes precedence over the account. An account id of "" or "0" counts
		// as no account.
		if( isFuseId || (account!=null && account.accountId.length() > 0 && !account.accountId.equals("0")) ) {
			// Request ids go 0, 1, 2... Rejected calls never use one.
			requestId = gameDataRequestId;
			gameDataRequestId++;
			AccountType actType;
			String actId ; 
			if( isFuseId ) {
				actType = AccountType.FUSE_USER;
				actId = fuseId;
			} else {
				actType = account.accountType;
				actId = account.accountId;
			}
			if (storeListUuid == null) {
				storeListUuid = "";
			}
			String keyString = "";
			if( keys!= null ) {
				keyString = StringUtil.join(keys, ",");
			}
			final int reqId = requestId;
			mApi.getGameData(requestId, actId, actType.value(), isFuseId, storeListUuid, 
					keyString, 
					new Action.ActionListener<GameDataManager>(this) {

						@Override
						public void onActionRequestCompleted(GameDataManager manager, Response response) {
							if( response.gameData!=null ) {
								// This reports the id the lookup used: the fuse id if given,
								// otherwise the account's id.
								manager.mListener.gameDataReceived(actId, response.gameData, reqId);
							} else {
								// A response without game data is reported as a server error under
								// the same request id.
								manager.mListener.gameDataError(FuseError.SERVER_ERROR, reqId);
							}
						}

						@Override
						public void onActionRequestFailed(GameDataManager manager, FuseError error) {
							manager.mListener.gameDataError(error, reqId);
						}
				
			});
		} else {
			// Rejected calls report BAD_DATA with id -1, the same value the method returns.
			mListener.gameDataError(FuseError.BAD_DATA, -1);
		}
		return requestId;
	}
	
	/**
	 * This call will set game data for the given key-value pairs. If a fuse id
	 * is given the data is saved for that fuse user, otherwise for the given account.
	 * 
	 * @param account the account to save the data for
	 * @param fuseId the fuse id of the user, or null/empty to use the account
	 * @param storeListUuid the store list id, null is sent as an empty string
	 * @param dataValues the key-value pairs to save; empty keys and null values are skipped
	 * @return the request id, or -1 if the request could not be made
	 */
	
	public int setGameData(Account account, String fuseId, String storeListUuid, HashMap<String, String> dataValues) {
		boolean isFuseId = false;
		JSONArray valList = new JSONArray();
		// Entries with an empty or null key or a null value are skipped. An empty payload is still
		// sent.
		try {
			for (Map.Entry<String, String> entry : dataValues.entrySet()) {
				JSONObject obj = new JSONObject();
				String key = entry.getKey();
				String value = entry.getValue();
				if(!StringUtil.isNullOrEmpty(key) && value != null) {
					obj.put("k",key);
					obj.put("v", value);
					obj.put("b", "0"); // All values are saved as text in the server
					valList.put(obj);
				}
			}
		} catch( JSONException e ) {
			// The payload is built before the id check, so a failure here returns -1 without using
			// a request id.
			mListener.gameDataError(FuseError.BAD_DATA, -1);
			return -1;
		}
		if( null!=fuseId && fuseId.length()>0 ) {
			isFuseId = true;
		}
		int requestId = -1;
		// Same account rule as getGameData: a fuse id wins, and an account id of "" or "0" is
		// rejected.
		if( isFuseId || (account!=null && account.accountId.length() > 0 && !account.accountId.equals("0")) ) {
			requestId = gameDataRequestId;
			gameDataRequestId++;
			AccountType actType;
			String actId ; 
			if( isFuseId ) {
				actType = AccountType.FUSE_USER;
				actId = fuseId;
			} else {
				actType = account.accountType;
				actId = account.accountId;
			}
			if (storeListUuid == null) {
				storeListUuid = "";
			}
			final int reqId = requestId;
			mApi.sendGameData(requestId, actId, actType.value(), isFuseId, storeListUuid, 
					valList, 
					new Action.ActionListener<GameDataManager>(this) {

						@Override
						public void onActionRequestCompleted(GameDataManager manager, Response response) {
								// Any completed response counts as acknowledged; its contents are
								// not checked.
								manager.mListener.gameDataSetAcknowledged(reqId);
						}

						@Override
						public void onActionRequestFailed(GameDataManager manager, FuseError error) {
							manager.mListener.gameDataError(error, reqId);
						}
				
			});
		} else {
			mListener.gameDataError(FuseError.BAD_DATA, -1);
		}
		return requestId;
	}
}
