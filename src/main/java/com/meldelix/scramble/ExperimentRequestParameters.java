/*
 * Describes a JSON POST for any experiment request: it targets the command's URL and takes the
 * command's generated body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

/**
 * Parameters for a POST request that sends a JSON body to the experiment service.
 */
class ExperimentRequestParameters extends RemoteServiceRequest {
    final AbstractExperimentRequest command;

    ExperimentRequestParameters(AbstractExperimentRequest command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getUrl() {
        return this.command.url;
    }

    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSON;
    }

    @Override
    public BodyType getRequestBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // The body is generated by the command each time it is requested, not stored here.
        return this.command.buildBody();
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
