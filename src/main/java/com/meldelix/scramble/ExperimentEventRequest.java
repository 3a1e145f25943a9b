/*
 * Reports one user interaction with an experiment to the experiment service over the inherited
 * POST path. The body always carries the app, client, social-network and user ids. An events array
 * with a single event is added only when both a payload and an experiment name were given. That
 * event nests its own copy of the attributes, including the app version name. The response is
 * passed through unchanged.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Send information on how user interacted/responded to a test.
 */
public class ExperimentEventRequest extends AbstractExperimentRequest {

    private final String eventType;
    private final String eventPayload;
    private final String experimentName;

    public ExperimentEventRequest(
            Context context, String url, String authToken, int appId, int clientId,
            String socialNetworkId, String userId, String eventType,
            Map<String, String> attributes, String eventPayload, String experimentName) {

        // The attribute map goes to the base class. `eventType`, `eventPayload` and
        // `experimentName` are kept here for the single event.
        super(context, url, authToken, appId, clientId, socialNetworkId, userId, attributes);
        this.eventType = eventType;
        this.eventPayload = eventPayload;
        this.experimentName = experimentName;
    }

    @Override
    protected String buildBody() {

        JsonObject object = new JsonObject();

        object.addProperty("appId", this.appId);
        object.addProperty("clientId", this.clientId);
        object.addProperty("snId", this.socialNetworkId);
        object.addProperty("userId", this.userId);

        JsonObject attributes = new JsonObject();
        if (!CollectionUtils.isEmpty(this.attributes)) {
            for (String key : this.attributes.keySet()) {
                attributes.addProperty(key, this.attributes.get(key));
            }
        }

        // Set after the caller's entries, so a caller key with this name is replaced.
        attributes.addProperty(
                "request.custom.app_version",
                ScrambleApplication.getInstance().getVersionName());

        // Both values must be non-null. Otherwise the body holds only the four ids, and the
        // attributes built above are not sent at all. `eventType` is not checked, so a null type
        // goes out as a JSON null.
        if (this.eventPayload != null && this.experimentName != null) {
            JsonObject events = new JsonObject();
            events.addProperty("experiment", this.experimentName);
            events.addProperty("type", this.eventType);
            events.addProperty("eventPayload", this.eventPayload);

            // Unlike the assignments request, the attributes go inside the event object, not at
            // the top level.
            events.add("attributes", attributes);

            JsonArray array = new JsonArray();
            array.add(events);

            object.add("events", array);

        }

        return object.toString();
    }

    @Override
    protected JsonObject parseJson(JsonObject jsonObject) {

        return jsonObject;
    }

}
