/*
 * Applies a server-sent map of action type numbers to enabled flags onto the API, and reports
 * whether the response carried that map at all.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.api.API;
import com.zalvebex.api.ActionType;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

public class ActionBlockHandler implements ResponseHandler {
    private final API mApi;

    public ActionBlockHandler(API api) {
        this.mApi = api;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean disableActions = false;
        if (response.actions != null) {
            // Each key is converted with ActionType.fromValue and its flag is passed to
            // setActionEnabled, in the map's key order.
            for (Integer actionTypeAsInt : response.actions.keySet()) {
                boolean enabled = response.actions.get(actionTypeAsInt);
                mApi.setActionEnabled(ActionType.fromValue(actionTypeAsInt), enabled);
            }

            // True whenever the map is present, even when it is empty, so an empty map still
            // counts as handled.
            disableActions = true;
        }

        return disableActions;
    }

    @Override
    public void onPostHandle(Response response) {
    }
}
