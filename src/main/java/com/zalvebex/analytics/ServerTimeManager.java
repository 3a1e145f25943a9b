/*
 * Requests the server's UTC time and, as a response handler, passes any server time found in a
 * response to the SDK listener as a Date.
 */
package com.zalvebex.analytics;

import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.API;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

import java.util.Date;

public class ServerTimeManager implements ResponseHandler {
	private final FuseSDKListener mListener;
	private final API mApi;

	public ServerTimeManager(API api, FuseSDKListener listener) {
		mApi = api;
		mListener = listener;
	}

	public void requestUTCTime() {
		mApi.updateServerUTCTime(null);
	}

	@Override
	public boolean handleResponse(Response response) {
		boolean handled = false;
		// A value of -1 marks a response without server time. Date expects milliseconds, so the
		// value, in seconds, is multiplied by 1000.
		if (response.serverTime != -1) {
			mListener.timeUpdated(new Date(response.serverTime * 1000));
			handled = true;
		}
		return handled;
	}

	@Override
	public void onPostHandle(Response response) {

	}
}
