/*
 * POSTs to "spins" through SpinCommandParameters, which encrypts the seed given to the
 * constructor. The JSON reply is passed to the callback unchanged. A 412 status is reported as
 * PreconditionFailed.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class ServerResponse extends BaseRemoteServiceCommand  {
    final String spinSeed;

    @Override
    protected Object parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    public ServerResponse(Context context, String seed, RemoteCallback<JsonObject> callback) {
        super(context, callback);
        this.spinSeed = seed;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new SpinCommandParameters(this);
    }

    protected JsonObject parseResponse(final JsonObject json) {
        return json;
    }

    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(int httpStatusCode) {
        // HTTP_PRECON_FAILED is 412. convertServerErrorCode in the base class calls this override,
        // so remoteErrorCode becomes PreconditionFailed for that status and follows the shared
        // mapping otherwise.
        if ( HttpURLConnection.HTTP_PRECON_FAILED == httpStatusCode ) {
            return WFRemoteServiceErrorCode.PreconditionFailed;
        } else {
            return super.mapErrorCode(httpStatusCode);
        }
    }
}
