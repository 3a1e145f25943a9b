/*
 * Describes a body-less GET to the fetch command's URL, expecting a JSON response.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

/**
 * Parameters for a GET request that fetches current experiment/test settings.
 */
class ExperimentFetchParameters extends RemoteServiceRequest {
    final ExperimentFetchRequest command;

    ExperimentFetchParameters(ExperimentFetchRequest command) {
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
        return BodyType.None;
    }

    @Override
    public String getRequestBody() {
        // A null body pairs with `BodyType.None`, so nothing is written for the GET.
        return null;
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
