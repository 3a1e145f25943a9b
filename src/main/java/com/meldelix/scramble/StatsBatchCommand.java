/*
 * Sends a JSON batch of stats to the given base URL as a compressed POST. Request and auth headers
 * come from the friends manager. isSuccess means the command ended with error code 0.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

public class StatsBatchCommand extends RemoteServiceCommand<Void>
{
    JsonObject body;
    String baseUrl;

    protected StatsBatchCommand(Context context, String baseUrl, JsonObject body )
    {
        super( context );

        this.body = body;
        this.baseUrl = baseUrl;
    }

    @Override
    protected void addCustomHeaders(HttpURLConnection connection)
    {
        ManagerRegistry.getFriendsManager().applyRequestHeaders(mContext, connection, null);
    }

    @Override
    protected void addAuthHeaders(HttpURLConnection connection)
    {
        ManagerRegistry.getFriendsManager().applyAuthHeaders(connection);
    }

    /**
     * Joins base, slash and method, then adds an optional UTF-8 form-encoded query. For example,
     * base "b", method "m" and params {k="v w"} give "b/m?k=v+w". A base ending in a slash yields
     * a double slash.
     */
    protected static String buildUrl( String baseUrl, String method, Map<String, String> params )
    {
        StringBuilder url = new StringBuilder( baseUrl );

        url.append( '/' ).append( method );

        if ( params != null )
            url.append( '?' ).append( URLEncodedUtils.format(MapUtils.toNameValuePairs(params), "UTF-8") );

        return url.toString( );
    }

    public boolean isSuccess( )
    {
        return mErrorCode == 0;
    }

    /**
     * Tells the base command to compress the request body it sends.
     */
    @Override
    public boolean compressRequestBody() {
        return true;
    }

    @Override
    protected RemoteServiceRequest getParameters( )
    {
        return new StatsBatchParameters(this);
    }
}
