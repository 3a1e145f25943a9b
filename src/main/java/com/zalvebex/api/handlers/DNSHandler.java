/*
 * Points request endpoints at server-supplied URLs: each Endpoint constant's name is looked up in
 * the response's DNS map and, when a URL is found, it is set on the request builder.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.api.Endpoint;
import com.zalvebex.api.RequestBuilder;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

public class DNSHandler implements ResponseHandler {
    private final RequestBuilder mRequestBuilder;

    public DNSHandler(RequestBuilder requestBuilder) {
        this.mRequestBuilder = requestBuilder;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean updated = false;
        if (response.dnsEntries != null) {
            // Endpoints missing from the map keep their current URL, and map keys that match no
            // Endpoint name are ignored.
            for (Endpoint endpoint : Endpoint.values()) {
                String url = response.dnsEntries.get(endpoint.name);
                if (url != null) {
                    mRequestBuilder.setEndpointUrl(endpoint, url);
                }
            }
            // True whenever the map exists, even if none of its keys matched.
            updated = true;
        }

        return updated;
    }


    @Override
    public void onPostHandle(Response response) {

    }
}
