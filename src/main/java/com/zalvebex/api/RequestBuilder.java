/*
 * Keeps the device, game and session fields and builds from them the URL-encoded form body for a
 * list of Actions. getEndpointUrl gives a per-endpoint override stored by setEndpointUrl, or else
 * a default URL built from scheme, server host and path. The session id and advertising id can
 * change at any time and are read afresh on each body build. handleResponse parses an answer,
 * attaches the actions and duration, and runs every registered handler before the caller notifies
 * listeners.
 */
package com.zalvebex.api;

import com.zalvebex.api.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the SDK server requests (endpoint URLs and form bodies carrying the device, game and
 * session fields plus each action) and turns the server's XML answers into handled Responses.
 */
public class RequestBuilder {

    /**
     * The SDK server hosts. Both point at the local host; a DNS block of a response moves each
     * endpoint elsewhere.
     */
    public enum Server {
        Production("127.0.0.1"),
        Staging("127.0.0.1");

        public final String host;

        Server(String host) {
            this.host = host;
        }
    }

    private final String mGameId;
    private final String mGameVersion;
    private String mSessionID;
    private final String mMacAddress;
    private final String mDeviceIdentifier;
    private final boolean mCompressed;
    private final String mSdkVersion;
    private final String mBuild;
    private final String mPlatform;
    private final String mUserAgent;
    private final String mScheme;
    private final Server mServer;
    private final ResponseParser mResponseParser;
    private final ResponseHandlerCollection mResponseHandlers;
    /**
     * Per-endpoint overrides; while this map is empty, every endpoint uses the default URL.
     */
    private final HashMap<Endpoint, String> mEndpointUrls = new HashMap<Endpoint, String>();
    private String mAdvertisingId;

    public RequestBuilder(String gameId, String gameVersion, String sessionID, String macAddress, String deviceIdentifier,
                          boolean compressed, String sdkVersion, String build, String platform, String userAgent,
                          String scheme, Server server, ResponseParser responseParser,
                          ResponseHandlerCollection responseHandlers) {
        mGameId = gameId;
        mGameVersion = gameVersion;
        mSessionID = sessionID;
        mMacAddress = macAddress;
        mDeviceIdentifier = deviceIdentifier;
        mCompressed = compressed;
        mSdkVersion = sdkVersion;
        mBuild = build;
        mPlatform = platform;
        mUserAgent = userAgent;
        mScheme = scheme;
        mServer = server;
        mResponseParser = responseParser;
        mResponseHandlers = responseHandlers;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }

    public void setAdvertisingId(String advertisingId) {
        mAdvertisingId = advertisingId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public synchronized void setEndpointUrl(Endpoint endpoint, String url) {
        mEndpointUrls.put(endpoint, url);
    }

    public synchronized String getEndpointUrl(Endpoint endpoint) {
        String url = mEndpointUrls.get(endpoint);
        return url != null ? url : mScheme + "://" + mServer.host + endpoint.defaultPath;
    }

    /**
     * Ad actions go to the ads endpoint, events to analytics, friends to social, the rest to api.
     */
    public Endpoint endpointFor(ActionType type) {
        // For example, REGISTER_IAP goes to ANALYTICS, while SESSION_START, REGISTER_USER_INFO,
        // SERVER_TIME, NOTIFICATION and UNKNOWN fall through to API.
        switch (type) {
            case GET_AD:
                return Endpoint.ADS;
            case REGISTER_EVENT:
            case REGISTER_IAP:
            case REGISTER_VG:
            case REPORT:
                return Endpoint.ANALYTICS;
            case GET_FRIENDS_LIST:
            case FRIEND_ACTION:
                return Endpoint.SOCIAL;
            default:
                return Endpoint.API;
        }
    }

    /**
     * Form body: the common fields, then each action i as a[i][type] and a[i][name] pairs.
     */
    public String buildRequestBody(List<Action> actions, boolean optedOut) {
        StringBuilder sb = new StringBuilder();
        append(sb, "game_id", mGameId);
        append(sb, "game_ver", mGameVersion);
        append(sb, "session_id", mSessionID);
        append(sb, "device_id", mDeviceIdentifier);
        // When opted out, mac and ad_id are passed as null, which append skips, so the keys are
        // absent rather than empty.
        append(sb, "mac", optedOut ? null : mMacAddress);
        append(sb, "ad_id", optedOut ? null : mAdvertisingId);
        append(sb, "sdk_ver", mSdkVersion);
        append(sb, "build", mBuild);
        append(sb, "platform", mPlatform);
        append(sb, "compressed", mCompressed ? "1" : "0");
        append(sb, "opt_out", optedOut ? "1" : "0");
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            // Example: one REGISTER_EVENT action with {name=lvl} at index 0 adds
            // "a%5B0%5D%5Btype%5D=5&a%5B0%5D%5Bname%5D=lvl". URLEncoder turns the square brackets
            // into %5B and %5D.
            append(sb, "a[" + i + "][type]", String.valueOf(action.actionType.value()));
            for (Map.Entry<String, String> e : action.params.entrySet()) {
                append(sb, "a[" + i + "][" + e.getKey() + "]", e.getValue());
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // A null value drops the field entirely, so a null session id leaves session_id out. An
        // empty string is still written as "key=".
        if (value == null) {
            return;
        }
        // The separator goes only between pairs, so the first non-null field starts the body
        // without a leading "&".
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses the server's answer and passes it through every response handler.
     */
    public Response handleResponse(String body, List<Action> actions, long duration) throws ResponseParser.ResponseParsingException {
        // The duration and the actions are attached before the handlers run, so each handler can
        // see which actions the response answers and how long the request took. A
        // ResponseParsingException escapes to APIBase, which fails the actions with BAD_DATA.
        Response response = mResponseParser.parseResponse(body);
        response.setRequestDuration(duration);
        response.setRequestActions(actions);
        mResponseHandlers.handleResponse(response);
        return response;
    }
}
