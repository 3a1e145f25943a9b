/*
 * Carries caller-supplied query parameters and a ready-made JSON game body to
 * UpdateGameParameters, which sends them as a PUT to "update" and expects no response body.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.util.Map;

public class UpdateGameCommand extends BaseRemoteServiceCommand<Void> {
    Map<String, String> params;
    String body;

    public UpdateGameCommand(Context context, Map<String, String> extraParams,
                             String gameJson, RemoteCallback<Void> callback) {
        super(context, callback);

        this.params = extraParams;
        this.body = gameJson;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new UpdateGameParameters(this);
    }
}
