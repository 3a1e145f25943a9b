/*
 * Logs a user in with a network token. getParameters supplies the POST description, and
 * addCustomHeaders puts the token on the connection after the base headers. mapErrorCode turns
 * HTTP failure codes into login-specific error codes. The outcome goes to the
 * RemoteCallback<WFUser> passed to the base class.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;

public class NetworkTokenLoginRequest extends UserRequest
{

    private final String networkToken;

	/** Constructor */
	public NetworkTokenLoginRequest(final Context context, final String networkToken, final RemoteCallback<WFUser> callback)
	{
        super(context, callback);
        this.networkToken = networkToken;
	}

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new NetworkTokenLoginParameters( this );
    }

    @Override
    protected void addCustomHeaders(HttpURLConnection conn)
    {
        // Base headers go on first, and the token is then added alongside them.
        super.addCustomHeaders(conn);
        conn.addRequestProperty("X-Access-Network-Token", this.networkToken);
    }

    @Override
	protected WFRemoteServiceErrorCode mapErrorCode(final int httpErrorCode)
	{
		WFRemoteServiceErrorCode errorCode;

		// Example: 401 gives IncorrectPassword and 409 gives UnactivatedAccount. 417 is written as
		// a number because HttpURLConnection has no named constant for it. Any code not listed,
		// such as 500, falls through to the base mapping.
		switch (httpErrorCode)
        {
			case HttpURLConnection.HTTP_BAD_REQUEST:
				errorCode = WFRemoteServiceErrorCode.LoginFailed;
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				errorCode = WFRemoteServiceErrorCode.IncorrectPassword;
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				errorCode = WFRemoteServiceErrorCode.UserNotFound;
				break;
            case HttpURLConnection.HTTP_CONFLICT:
                errorCode = WFRemoteServiceErrorCode.UnactivatedAccount;
                break;
            case HttpURLConnection.HTTP_PRECON_FAILED:
                errorCode = WFRemoteServiceErrorCode.UsernameAlreadyExists;
                break;
            case 417:
                errorCode = WFRemoteServiceErrorCode.PasswordNotSet;
                break;
			default:
				errorCode = super.mapErrorCode(httpErrorCode);
		}

		return errorCode;
	}
}
