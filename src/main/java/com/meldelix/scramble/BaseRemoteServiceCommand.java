/*
 * Shared base for the game's remote commands. It builds request URLs that carry a device token,
 * attaches the saved session cookie and the auth headers, and on each response reads the
 * Client-Version header and any Set-Cookie values. Subclasses supply the request parameters and
 * the parsing. mapErrorCode turns an HTTP status into a WFRemoteServiceErrorCode, and subclasses
 * override it per status. After execution the callback gets onError or onComplete on the callback
 * thread, and onPostExecute with the parsed version fields on the current thread. The
 * pending-request count is decreased every time, and postExecute drops the callback.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

public abstract class BaseRemoteServiceCommand<Result> extends RemoteServiceCommand<Result> {
    private static final String TAG = BaseRemoteServiceCommand.class.getSimpleName();

    /**
     * Set by setGameType and returned by getGameType. The request builders send it as the
     * game_type query value, and the spin request hashes it into its encryption key.
     */
    protected String encryptionKey;
    protected RemoteCallback<Result> callback;
    protected WFGame.WFGameCreationType creationType;

    /**
     * Filled by parseVersionHeader from the Client-Version response header. Without that header
     * they stay 0 and false, and are still passed to onPostExecute.
     */
    protected int versionMajor;
    protected int versionMinor;
    protected boolean flagOne;
    protected boolean flagTwo;

    /**
     * Set from the HTTP status in convertServerErrorCode, by applyErrorCode, or by a subclass.
     * postExecuteOnCallbackThread passes it to onError and checks it for UnauthorizedAccess.
     */
    protected WFRemoteServiceErrorCode remoteErrorCode;

    /**
     * Each step cuts the text up to the next comma. For example "3, 12, 1, 0" gives 3, 12, true,
     * false. A flag counts as set only when it is exactly "1" after trimming. With fewer than
     * three commas, indexOf returns -1 and substring throws; a non-numeric version makes
     * Integer.valueOf throw.
     */
    protected void parseVersionHeader( String clientVersion) {

        if ( clientVersion != null ) {
            // major, minor, flagOne, flagTwo
            int pos = clientVersion.indexOf(",");
            String majorVersion = clientVersion.substring(0, pos).trim();
            clientVersion = clientVersion.substring( pos + 1, clientVersion.length());

            pos = clientVersion.indexOf(",");
            String minorVersion = clientVersion.substring(0, pos).trim();
            clientVersion = clientVersion.substring( pos + 1, clientVersion.length());

            pos = clientVersion.indexOf(",");
            String flagOneStr = clientVersion.substring(0, pos).trim();
            clientVersion = clientVersion.substring( pos + 1, clientVersion.length());

            String flagTwoStr = clientVersion.substring(0, clientVersion.length()).trim();

            versionMajor = Integer.valueOf( majorVersion );
            versionMinor = Integer.valueOf( minorVersion );
            flagOne = flagOneStr.equals( "1" );
            flagTwo = flagTwoStr.equals( "1" );
        }
    }

    /**
     * Parses one Set-Cookie value and saves the last cookie in it named _CWFServer_session, in its
     * toString form, to the user preferences. The loop runs backwards and stops at the first
     * match. Returns true only when such a cookie was saved; null input, an empty list and any
     * exception give false.
     */
    protected boolean storeSessionCookie( String cookieStr ) {
        boolean success = false;

        if (cookieStr == null) {
            return false;
        }

        // Locks on the class object, the same monitor addCookieHeader holds while it sets the
        // Cookie header.
        synchronized ( BaseRemoteServiceCommand.class ) {
            try {
                List<HttpCookie> cookies = HttpCookie.parse( cookieStr );

                if  ( cookies != null ) {
                    if ( cookies.size() > 0 ) {
                        for (int i = cookies.size() - 1; i >= 0; i--) {
                            HttpCookie cookie = cookies.get(i);

                            if ("_CWFServer_session".equals(cookie.getName())) {
                                // store this cookie
                                ManagerRegistry.getUserCenter().getUserPreferences().setUserSessionCookie(mContext, cookie.toString());

                                success = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e){}
        }
        return success;
    }

    public BaseRemoteServiceCommand(Context context, RemoteCallback<Result> callback) {
        super(context);

        this.callback = callback;
    }

    public void setGameType(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getGameType() {
        return this.encryptionKey;
    }

    @Override
    protected void addCustomHeaders(HttpURLConnection request) {
        ManagerRegistry.getFriendsManager().applyRequestHeaders(mContext, request, null);
    }

    @Override
    protected void addCookieHeader(HttpURLConnection request) {

        // The saved cookie string is sent unchanged as the Cookie header. When none is saved, no
        // header is added.
        String cookie = ManagerRegistry.getNotificationManager().getUserPreferences().getUserSessionCookie();

        synchronized ( BaseRemoteServiceCommand.class ) {
            if (cookie != null) {
                request.setRequestProperty("Cookie", cookie);
            }
        }
    }

    @Override
    protected void addAuthHeaders(HttpURLConnection request) {
        ManagerRegistry.getFriendsManager().applyAuthHeaders(request);
    }

    /*
     * Some commands store session cookie or/and version
     */
    @Override
    protected void readCustomHeaders(HttpURLConnection conn) {
        String clientVersionStr = conn.getHeaderField("Client-Version");

        if (clientVersionStr != null) {
            parseVersionHeader( clientVersionStr );
        }

        // The last header entry whose name matches Set-Cookie in any letter case supplies the
        // list. Its values are tried in order, and the first one that stores a session cookie ends
        // the loop.
        Map<String, List<String>> headers = conn.getHeaderFields();
        List<String> cookies = null;
        // A null header map is replaced by an empty entry set, so the loop does nothing. An entry
        // with a null key fails equalsIgnoreCase.
        for (Map.Entry<String, List<String>> header : headers == null ? new HashMap<String, List<String>>().entrySet() : headers.entrySet()) {
            // Header names are case-insensitive: a server may send it as "Set-cookie".
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies = header.getValue();
            }
        }
        int cookieCount = cookies == null ? 0 : cookies.size();

        // Get cookies from server response
        for (int i = 0; i < cookieCount; i++) {
            String cookieStr = cookies.get(i);
            if ( this.storeSessionCookie( cookieStr ) == true ) {
                break;
            }
        }
    }

    protected String buildUrl(String baseUrl, String apiMethod, Map<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }

        addDeviceToken(extraParams);

        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append('/').append(apiMethod);
        if (!extraParams.isEmpty()) {
            builder.append('?');
            builder.append(URLEncodedUtils.format(MapUtils.toNameValuePairs(extraParams), "UTF-8"));
        }

        return builder.toString();
    }

    @Override
    public void preExecute() {}

    @Override
    public void postExecute() {
        // Once this is cleared, both post-execute hooks below skip the callback.
        this.callback = null;
    }

    @Override
    public void postExecuteOnCallbackThread() {
        if (callback != null) {
            if (mErrorCode != 0) {
                // An UnauthorizedAccess error clears the authenticated user before onError runs,
                // unless shouldClearSessionOnUnauthorized returns false.
                if ( remoteErrorCode == WFRemoteServiceErrorCode.UnauthorizedAccess ) {
                    if (shouldClearSessionOnUnauthorized()) {
                        ManagerRegistry.getUserCenter().clearAuthenticatedUser(true);
                    }
                }
                // The first argument is 0 on both paths. On error the callback receives
                // remoteErrorCode and the message, not mErrorCode.
                callback.onError(0, remoteErrorCode, mErrorMessage);
            } else {
                callback.onComplete(0, mResult);
            }
        }

        ManagerRegistry.getFriendsManager().decrementPendingRequests();
    }

    @Override
    public void postExecuteOnCurrentThread() {
        if (callback != null) {
            // Only a successful result reaches onPostExecute, together with the version fields
            // read from the response headers.
            if (mErrorCode == 0) {
                callback.onPostExecute( 0, versionMajor, versionMinor, flagOne, flagTwo, mResult);
            }
        }
    }

    /**
     * Builds the query parameters that identify the device. The hash input is the app name joined
     * to the SKU qualifier, then ", ", the client version, ", " and the lowercased action; for
     * action "Login" it ends ", <client version>, login". If hashing throws, hash stays empty and
     * is still sent. device_identifier and udid both carry the same instance id.
     */
    protected Map<String, String> buildDeviceParams(Context context, String action) {
        StringBuilder hashSource = new StringBuilder();
        hashSource.append(Services.getSessionManager().getAppName() + ScrambleApplication.getInstance().getAppSku().getAppSkuQualifierString());
        hashSource.append(", ").append(Services.getSessionManager().getClientVersion()).append(", ").append(action.toLowerCase());

        String hash = "";
        try {
            hash = CryptoUtils.sha1Hex(hashSource.toString());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("device_identifier", AndroidUtils.getInstanceId(context));
        extraParams.put("device_model", AndroidUtils.getModel());
        extraParams.put("client_version", String.valueOf(Services.getSessionManager().getClientVersion()));
        extraParams.put("hash", hash);
        extraParams.put("udid", AndroidUtils.getInstanceId(context));

        return extraParams;
    }

    protected void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    protected WFRemoteServiceErrorCode mapErrorCode( int httpStatusCode ) {
        WFRemoteServiceErrorCode errorCode = RemoteServiceManager.mapHttpStatusToErrorCode(httpStatusCode);
        return errorCode;
    }

    /**
     * The enum ordinal becomes the numeric error, which postExecuteOnCallbackThread compares with
     * 0 to choose between onError and onComplete.
     */
    protected void applyErrorCode( WFRemoteServiceErrorCode errorCode, String message ) {
        remoteErrorCode = errorCode;
        setError( errorCode.ordinal(), message );
    }

    @Override
    protected int convertServerErrorCode( int httpStatusCode ) {
        // Subclass overrides of mapErrorCode take effect here. The returned number still comes
        // from the superclass conversion.
        remoteErrorCode = mapErrorCode(httpStatusCode);
        return super.convertServerErrorCode( httpStatusCode );
    }

    /**
     * Hook checked after an UnauthorizedAccess error; returning false keeps the authenticated
     * user.
     */
    protected boolean shouldClearSessionOnUnauthorized() {
        return true;
    }


    public void setCreationType(WFGame.WFGameCreationType gameCreationType) {
        this.creationType = gameCreationType;
    }

    public WFGame.WFGameCreationType getCreationType() {
        return this.creationType;
    }

    /**
     * Adds device_token only when a push registration id exists, so URLs built before registration
     * carry no token.
     */
    protected void addDeviceToken(Map<String, String> params) {
        ScrambleApplication app = ScrambleApplication.getInstance();
        String registrationId = app.getPushRegistrationId();
        if (registrationId != null) {
            params.put("device_token", registrationId);
        }
    }
}
