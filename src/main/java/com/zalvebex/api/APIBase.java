/*
 * Each Action is sent as its own POST. submit first checks the ActionBlocker, then builds the body
 * and endpoint URL through RequestBuilder and queues a Volley StringRequest. On an answer,
 * onServerResponse parses it and runs the response handlers through RequestBuilder.handleResponse
 * on Volley's delivery thread, then posts listener notification to mHandler. Network and parse
 * failures are also posted to mHandler, so those outcomes reach listeners on the handler's thread.
 * Without a UserInfoManager, requests are built as not opted out.
 */
package com.zalvebex.api;

import android.content.Context;
import android.os.Handler;

import com.zalvebex.FuseError;
import com.zalvebex.analytics.UserInfoManager;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;
import com.mopub.volley.AuthFailureError;
import com.mopub.volley.DefaultRetryPolicy;
import com.mopub.volley.Request;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.Response.ErrorListener;
import com.mopub.volley.Response.Listener;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends actions to the SDK server: one POST per action to the action's endpoint, the answer
 * parsed and handled before the action's listener hears of it.
 */
public abstract class APIBase {
    private static final String TAG = "FuseAPI";
    /**
     * Twenty seconds for the single attempt the retry policy allows.
     */
    private static final int TIMEOUT_MS = 20000;

    protected final Context mContext;
    private final RequestQueue mRequestQueue;
    protected final RequestBuilder mRequestBuilder;
    private final Handler mHandler;
    private final ActionBlocker mActionBlocker;
    protected UserInfoManager mUserInfoManager;

    protected APIBase(Context context, RequestQueue requestQueue, RequestBuilder requestBuilder, Handler handler, ActionBlocker actionBlocker) {
        mContext = context;
        mRequestQueue = requestQueue;
        mRequestBuilder = requestBuilder;
        mHandler = handler;
        mActionBlocker = actionBlocker;
    }

    public void setUserInfoManager(UserInfoManager userInfoManager) {
        mUserInfoManager = userInfoManager;
    }

    public void setActionEnabled(ActionType actionType, boolean enabled) {
        mActionBlocker.setEnabled(actionType, enabled);
    }

    protected void submit(final Action action) {
        // A blocked action is failed at once with INVALID_REQUEST on the caller's thread, not
        // through mHandler, and nothing is sent.
        if (!mActionBlocker.isEnabled(action.actionType)) {
            FuseLog.d(TAG, "Action blocked by the server: " + action.actionType);
            action.notifyFailed(FuseError.INVALID_REQUEST);
            return;
        }
        // RequestBuilder and the response path work on lists of actions; here the list always
        // holds exactly one.
        final List<Action> actions = Collections.singletonList(action);
        boolean optedOut = mUserInfoManager != null && mUserInfoManager.getOptOut();
        final String body = mRequestBuilder.buildRequestBody(actions, optedOut);
        final String url = mRequestBuilder.getEndpointUrl(mRequestBuilder.endpointFor(action.actionType));
        // Wall-clock start of the round trip, passed as the request duration when the answer
        // arrives.
        final long start = System.currentTimeMillis();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String responseBody) {
                onServerResponse(actions, responseBody, System.currentTimeMillis() - start);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FuseLog.w(TAG, "Request to " + url + " failed", error);
                notifyFailed(actions, FuseError.REQUEST_FAILED);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The encoding matches the declared content type; the fallback to the platform
                    // charset is not reached in practice, because every Java platform must support
                    // UTF-8.
                    return body.getBytes("UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    return body.getBytes();
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (mRequestBuilder.getUserAgent() != null) {
                    headers.put("User-Agent", mRequestBuilder.getUserAgent());
                }
                return headers;
            }
        };
        // DefaultRetryPolicy with a 20 s timeout and zero retries, so the backoff multiplier of 1
        // never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Caching is turned off so that every POST reaches the server.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * A parse failure fails every action in the list with BAD_DATA. handleResponse is given a copy
     * of the list, so changes made by handlers cannot alter the list the posted loop walks.
     */
    void onServerResponse(final List<Action> actions, String responseBody, long duration) {
        final Response response;
        try {
            response = mRequestBuilder.handleResponse(responseBody, new ArrayList<Action>(actions), duration);
        } catch (ResponseParser.ResponseParsingException e) {
            FuseLog.e(TAG, "Could not parse the server response", e);
            notifyFailed(actions, FuseError.BAD_DATA);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Action action : actions) {
                    // Errors are looked up by ActionType. A missing map, a missing entry or NONE
                    // all count as success, and the action then receives the whole Response.
                    FuseError error = response.errors != null ? response.errors.get(action.actionType) : null;
                    if (error != null && error != FuseError.NONE) {
                        action.notifyFailed(error);
                    } else {
                        action.notifyCompleted(response);
                    }
                }
            }
        });
    }

    private void notifyFailed(final List<Action> actions, final FuseError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Action action : actions) {
                    action.notifyFailed(error);
                }
            }
        });
    }

    /**
     * Action types the server switched off through an action block.
     */
    public static class ActionBlocker {
        /**
         * Holds only the disabled types, so any type never set is enabled. The methods are
         * synchronized so that setEnabled and isEnabled can be called from different threads.
         */
        private final Set<ActionType> mBlocked = new HashSet<ActionType>();

        public synchronized boolean isEnabled(ActionType actionType) {
            return !mBlocked.contains(actionType);
        }

        public synchronized void setEnabled(ActionType actionType, boolean enabled) {
            if (enabled) {
                mBlocked.remove(actionType);
            } else {
                mBlocked.add(actionType);
            }
        }
    }
}
