/*
 * Sends an IncentivizedCredit to the server through IncentivizedCreditCommand and gives the
 * callback a Boolean telling whether the server reported an error.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

public class IncentivizedCreditRequest extends BaseRemoteServiceCommand
{
    private final String TAG = IncentivizedCreditRequest.class.getSimpleName();

    final IncentivizedCredit credit;

	/** Constructor */
	public IncentivizedCreditRequest(final Context context, final IncentivizedCredit credit, final RemoteCallback<Boolean> callback)
	{
        super(context, callback);
        this.credit = credit;
	}

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new IncentivizedCreditCommand( this );
    }

    /**
     * A response with an error object stores its code and description on the request and yields
     * false. Any response without one counts as success, whatever else it contains.
     */
    protected Boolean parseCreditResponse(JsonObject jsonObject)
    {
        JsonObject error = jsonObject.getAsJsonObject("error");
        if (error != null)
        {
            // The error object must carry both code and description, since each is read without a
            // presence check.
            final int code = error.get("code").getAsInt();
            final String description = error.get("description").getAsString();
            setError(code, description);
            return Boolean.FALSE;
        }
        else
        {
            return Boolean.TRUE;
        }
    }

    @Override
    protected Object parseJson(JsonObject jsonObject)
    {
        return parseCreditResponse(jsonObject);
    }
}
