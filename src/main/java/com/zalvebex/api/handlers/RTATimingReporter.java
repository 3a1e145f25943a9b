/*
 * Reports response times to the API for chosen action types. handleResponse may replace the
 * watched action types with a server-provided list. onPostHandle reports the request duration and
 * server time once for each pairing of a request action with a matching watched type.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.api.API;
import com.zalvebex.api.Action;
import com.zalvebex.api.ActionType;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

public class RTATimingReporter implements ResponseHandler {
    /**
     * Defaults to session start and get-ad until a response supplies rtaActions; a replacement
     * list stays in effect for later responses.
     */
    ActionType [] mActionIds = { ActionType.SESSION_START, ActionType.GET_AD };
    private final API mApi;

    public RTATimingReporter(API mApi) {
        this.mApi = mApi;
    }

    @Override
    public boolean handleResponse(Response response) {
        // Set the action type ids that we wait for from the server response
        if (response.rtaActions != null) {
            mActionIds = response.rtaActions;
        }

        // Always true, whether or not a list arrived.
        return true;
    }

    @Override
    public void onPostHandle(Response response) {
        if (response.requestActions != null) {
            for (Action action : response.requestActions) {
                // A request action whose type appears twice in the watched list is reported twice.
                for (ActionType actionId : mActionIds) {
                    if (action.actionType == actionId) {
                        // A missing server response time is reported as 0.
                        mApi.reportResponseTime(actionId.value(),
                                response.requestDuration,
                                (response.serverResponseTime != null) ? response.serverResponseTime.floatValue() : 0f,
                                null);
                    }
                }
            }
        }
    }
}
