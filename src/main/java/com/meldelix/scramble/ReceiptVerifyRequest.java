/*
 * Sends a purchase receipt and its signature through ReceiptVerifyCommand and tells the callback
 * whether the server accepted them. HTTP 412 is given its own error code.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class ReceiptVerifyRequest extends BaseRemoteServiceCommand
{
    private final String TAG = ReceiptVerifyRequest.class.getSimpleName();

    @Override
    protected Object parseJson(JsonObject jsonObject)
    {
        return isValidResponse(jsonObject);
    }

    final String receiptData;
    final String signature;

    /** Constructor */
    public ReceiptVerifyRequest(final Context context, final String receiptData, final String signature, final RemoteCallback<Boolean> callback)
    {
        super(context, callback);
        this.receiptData = receiptData;
        this.signature = signature;
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new ReceiptVerifyCommand( this );
    }

    /**
     * Only a status of invalid, in any letter case, counts as a rejection. A missing status or a
     * null body is treated as valid.
     */
    protected Boolean isValidResponse(JsonObject jsonObject)
    {
        if (jsonObject != null)
        {
            return (!"invalid".equalsIgnoreCase(JsonUtils.getStringOrEmpty(jsonObject, "status")));
        }
        else
        {
            return true;
        }
    }

    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(final int httpErrorCode)
    {
        WFRemoteServiceErrorCode errorCode;

        // Codes other than 412 fall through to the shared mapping in the base class.
        switch (httpErrorCode){
            case 412:
                errorCode = WFRemoteServiceErrorCode.PreconditionFailed;
                break;
            default:
                errorCode = super.mapErrorCode(httpErrorCode);
        }

        return errorCode;
    }
}
