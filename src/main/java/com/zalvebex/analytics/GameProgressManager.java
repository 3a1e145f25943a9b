/*
 * Reports game progress to the API as resources sent without a response callback: levels use type
 * 0 and currencies types 1 to 4. It also keeps the play number given at construction.
 */
package com.zalvebex.analytics;

import com.zalvebex.api.API;

public class GameProgressManager {
	private final int mPlayNumber;
	private final API mApi;
	private static final int RESOURCE_TYPE_LEVEL = 0;
	
	public GameProgressManager(int playNumber, API api) {
		mPlayNumber = playNumber;
		mApi = api;
	}
	
	public void registerLevel (int level_value) {
		mApi.registerResource(RESOURCE_TYPE_LEVEL, level_value, null);
	}
	
	public void registerCurrency(int currency_type, int currency_value) {
		// Types outside 1 to 4 are dropped silently, which keeps type 0 for levels.
		if (currency_type < 1 || currency_type > 4) return;
		
		mApi.registerResource(currency_type, currency_value, null);
	}
	
	public int getPlayNumber() {
		return mPlayNumber;
	}
}
