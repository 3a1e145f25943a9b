/*
 * Builds the POST that asks the server to grant a package to the signed-in user. The body is a
 * JSON object whose single data field holds the encrypted JSON of the package id, the optional
 * throttle id and the current user id. The URL is the packages/grant path on the session's server.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class GrantPackageParameters extends RemoteServiceRequest
{
    final GrantPackageRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "POST";
    }

    GrantPackageParameters(GrantPackageRemoteServiceCommand command)
    {
        super(command);
        this.command = command;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType()
    {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        String url = null;
        // throttle_id is left out when the command has none, so the map holds two or three
        // entries.
        Map<String, String> data = new HashMap<String, String>(2);
        data.put("package_id", command.packageId);
        if (command.throttleId != null)
        {
            data.put("throttle_id", command.throttleId);
        }
        String userId = Long.toString(ManagerRegistry.getUserCenter().getCurrentUserId());
        data.put("user_id", userId);
        // Gson writes the map as a flat JSON object of strings, with keys in HashMap iteration
        // order.
        String dataString = new Gson().toJson(data);

        // The payload is encrypted with a key derived from the game type.
        String encryptedData = null;
        // Exceptions from key derivation, UTF-8 encoding or encryption are logged to Crashlytics
        // rather than thrown.
        try
        {
            encryptedData = CryptoUtil.encrypt(CryptoUtil.deriveKey(command.getGameType()),
                                               dataString.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
        
        // The ciphertext is wrapped as the value of a single data field.
        url = "{\"data\":\"" + encryptedData + "\"}";
        return url;
    }

    @Override
    public String getUrl()
    {
        String baseUrl = Services.getSessionManager().getString(
        "ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "packages/grant", null);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.JSON;
    }
}
