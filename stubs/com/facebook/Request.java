// Stand-in for the Facebook Android SDK 3.x Request (graph requests of the sign-in service; not rebuilt).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** The graph service is not reached: every request completes with an error. */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.session = session;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        final Callback cb = callback;
        final Response response = new Response(null,
                new FacebookRequestError("Facebook service not available"));
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onCompleted(response);
                }
            });
        }
    }
}
