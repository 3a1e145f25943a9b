/*
 * Fetches the experiment settings currently in effect, using a GET to a path built from the
 * session's API base URL. Identity, token and attributes are left empty, and its own headers
 * replace the token-based ones.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

/**
 * Get settings/experiments/tests currently in effect.
 */
public class ExperimentFetchRequest extends AbstractExperimentRequest {

    public ExperimentFetchRequest(Context context, String endpoint) {

        super(context, Services.getSessionManager().getConfigValue("MeldelixApiUrl", "http://localhost") + "/optimize/v3/experiments/" + endpoint, null, 0, 0, null, null, null);
    }

    @Override
    protected void addCustomHeaders(HttpURLConnection globalConnection) {

        // No Authorization header is added here, because this request identifies itself with an
        // "Auth-Type" of "app".
        globalConnection.addRequestProperty("Auth-Type", "app");
        globalConnection.addRequestProperty("Content-Type", "application/json");
    }

    @Override
    protected String buildBody() {

        return null;
    }

    @Override
    protected RemoteServiceRequest getParameters() {

        // This swaps in the GET parameters in place of the base class's POST parameters.
        return new ExperimentFetchParameters(this);
    }

    @Override
    protected JsonObject parseJson(JsonObject jsonObject) {

        return jsonObject;
    }

}
