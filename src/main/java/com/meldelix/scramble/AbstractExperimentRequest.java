/*
 * Builds and sends signed POST requests to the experiment service, keeping the connection and
 * identity values each subclass needs. The constructor stores the service URL, auth token, app and
 * client ids, social-network and user ids, and an attribute map. When the command runs,
 * `getParameters` supplies `ExperimentRequestParameters`, which POSTs to `url` with the body from
 * the subclass's `buildBody`. `addCustomHeaders` attaches the token and a JSON content type.
 * Subclasses supply `buildBody` and `parseJson`.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Base class for RemoteServiceCommands that talk to the experiment service.
 */
public abstract class AbstractExperimentRequest extends RemoteServiceCommand<JsonObject> {
    protected final String url;
    protected final String authToken;
    protected final int appId;
    protected final int clientId;
    protected final String socialNetworkId;
    protected final String userId;
    protected final Map<String, String> attributes;

    public AbstractExperimentRequest(
            Context context, String url, String authToken, int appId, int clientId,
            String socialNetworkId, String userId, Map<String, String> attributes) {

        super(context);
        this.url = url;
        this.authToken = authToken;
        this.appId = appId;
        this.clientId = clientId;
        this.socialNetworkId = socialNetworkId;
        this.userId = userId;
        this.attributes = attributes;

    }

    @Override
    protected void addCustomHeaders(HttpURLConnection globalConnection) {

        // The token is sent as the whole Authorization value, with no scheme prefix added here.
        globalConnection.addRequestProperty("Authorization", this.authToken);
        globalConnection.addRequestProperty("Content-Type", "application/json");

    }

    @Override
    protected RemoteServiceRequest getParameters() {

        // A fresh parameters object wraps this command, so the body is rebuilt from the current
        // field values each time it is asked for.
        return new ExperimentRequestParameters(this);
    }

    /**
     * Build the body of the request.
     *
     * @return the request body as a JSON string
     */
    protected abstract String buildBody();
}
