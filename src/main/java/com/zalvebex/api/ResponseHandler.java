package com.zalvebex.api;

/**
 * Two-phase contract: every handler's handleResponse runs before any handler's onPostHandle.
 */
public interface ResponseHandler {
    /**
     * Handle a response
     *
     * @param response the response to handle
     * @return true if onPostHandle should be called, false if not
     */
    public boolean handleResponse(Response response);

    /**
     * Respond to the handling of a response, called when all handlers have handled their responses.
     *
     * @param response the handled response
     */
    public void onPostHandle(Response response);
}
