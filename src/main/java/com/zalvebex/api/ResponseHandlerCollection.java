/*
 * Passes each Response to the registered handlers in two passes: first every handler's
 * handleResponse runs in registration order, then onPostHandle runs, in that same order, only for
 * handlers that returned true. The elapsed time is logged in milliseconds.
 */
package com.zalvebex.api;

import com.zalvebex.log.FuseLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ResponseHandlerCollection {

    private static final String TAG = "ResponseHandlerCollection";
    //Registered handlers
    private final List<ResponseHandler> handlers;

    public ResponseHandlerCollection() {
        this.handlers = new ArrayList<ResponseHandler>();
    }

    /**
     * Appends in argument order; a handler added twice is called twice per response.
     */
    public void addHandlers(ResponseHandler... rh) {
        Collections.addAll(this.handlers, rh);
    }

    /** Passes a response to every handler.
     *
     * @param r response to be handled.
     */

    public void handleResponse(Response r) {
        long current = new Date().getTime();
        FuseLog.v(TAG, "Handling response");

        List<ResponseHandler> handleMethods = new ArrayList<ResponseHandler>();

        for (ResponseHandler rh : this.handlers) {
            if (rh.handleResponse(r)) {
                handleMethods.add(rh);
            }
        }
        for (ResponseHandler rh : handleMethods) {
            rh.onPostHandle(r);
        }

        FuseLog.v(TAG, "Response handled in " + (new Date().getTime() - current) + "ms");
    }
}
