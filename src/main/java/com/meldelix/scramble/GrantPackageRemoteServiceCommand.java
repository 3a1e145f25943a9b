/*
 * Asks the server to grant a package, optionally under a throttle id, and returns the reward
 * package string from the reply. GrantPackageParameters builds the encrypted POST from the two
 * fields. This class maps HTTP 412 to its own error code and reports errors by their numeric code.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class GrantPackageRemoteServiceCommand extends BaseRemoteServiceCommand
{
    String packageId;
    String throttleId;

    @Override
    protected Object parseJson(JsonObject json) 
    {
        return parseRewardPackage(json);
    }

    public GrantPackageRemoteServiceCommand(Context appContext, RemoteCallback<String> callback,
                                                                String packageId, String throttleId)
    {
        super (appContext, callback);
        this.packageId = packageId;
        this.throttleId = throttleId;
    }
    
    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new GrantPackageParameters(this);
    }
    
    /**
     * A null reply or a missing reward_package key gives an empty string.
     */
    protected String parseRewardPackage(JsonObject json)
    {
        String result = "";
        
        if (json != null)
        {
            result = JsonUtils.getStringOrEmpty(json, "reward_package");
        }
        
        return result;
    }

    @Override
    public void setError(int errorCode, String errorMessage)
    {
        super.setError(errorCode, errorMessage);
        // Replaces the message set by the base class with the numeric code as text, so 412 becomes
        // "412".
        mErrorMessage = String.valueOf(errorCode);
    }

    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(int errorCode)
    {
        // HTTP 412 Precondition Failed
        if (412 == errorCode)
        {
            return WFRemoteServiceErrorCode.PreconditionFailed;
        }
        else
        {
            return super.mapErrorCode(errorCode);
        }
    }
}
