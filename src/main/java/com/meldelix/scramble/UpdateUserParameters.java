/*
 * Builds the PUT request for UpdateUserCommand. The user id forms the path, and the non-null
 * fields are form-encoded into the body under user[...] keys.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * PUT: users/:user_id with form-encoded user fields
 */
class UpdateUserParameters extends RemoteServiceRequest {
    final UpdateUserCommand command;

    UpdateUserParameters(UpdateUserCommand command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getUrl() {
        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // userId 17 gives the path "users/17". With null parameters, the query can hold only
        // device_token.
        String methodPath = "users/" + command.userId;
        return command.buildUrl(baseUrl, methodPath, null);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType() {
        return RemoteServiceCommand.BodyType.FormEncoded;
    }

    @Override
    public String getRequestBody() {
        // Only non-null fields are added. If all are null, the body is an empty string.
        Map<String, String> params = new HashMap<String, String>();
        if (command.name != null) {
            params.put("user[name]", command.name);
        }

        if (command.phoneNumber != null) {
            params.put("user[phone_number]", command.phoneNumber);
        }

        if (command.login != null) {
            params.put("user[login]", command.login);
        }

        if (command.password != null) {
            params.put("user[password]", command.password);
        }

        if (command.locale != null) {
            params.put("user[locale]", command.locale);
        }

        // URLEncodedUtils percent-encodes the brackets, so name "Ann" becomes user%5Bname%5D=Ann.
        // Field order follows the HashMap.
        return URLEncodedUtils.format( MapUtils.toNameValuePairs(params), "UTF-8");
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }
}
