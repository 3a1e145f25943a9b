/*
 * Opens a connection to a URL and reads its status: any 2xx counts as success, while any other
 * status or any exception counts as failure. The outcome goes to an optional wrapped callback.
 * Each outcome is posted to the game list view, so the wrapped callback runs from that view's
 * queue rather than on the thread that sent the request.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request the game list sends to a URL a server dialog gave it: the answer reaches the given
 * callback, when there is one, on the list's thread.
 */
public class RequestCallback implements WFCallback<Void> {
    private final GameListFragment fragment;
    private final WFCallback<Void> callback;

    public RequestCallback(GameListFragment fragment, Context context, WFCallback<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** Requests url on the calling thread (CurrentThread) or on a new one. */
    public void request(final String url, ThreadMode mode) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        // Only 200 to 299 count as success. A 404, for example, goes to onError as
                        // UnknownServerFailure with the text "HTTP 404".
                        if (code >= 200 && code < 300) {
                            onComplete(null);
                        } else {
                            onError(WFAppModelErrorCode.UnknownServerFailure, "HTTP " + code);
                        }
                    } finally {
                        // Disconnects in finally, so the connection is released whether reading
                        // the status succeeds or throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any exception lands here, from a malformed URL to an I/O failure while
                    // reading the status. It is reported as NoConnection with the exception's
                    // message.
                    onError(WFAppModelErrorCode.NoConnection, e.getMessage());
                }
            }
        };
        // With CurrentThread, the caller blocks until the status is read. Any other mode starts a
        // new thread for the request.
        if (mode == ThreadMode.CurrentThread) {
            send.run();
        } else {
            new Thread(send).start();
        }
    }

    @Override
    public void onComplete(final Void result) {
        // With a null callback, the result is dropped.
        if (callback != null) {
            fragment.gameListView.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result);
                }
            });
        }
    }

    @Override
    public void onError(final WFAppModelErrorCode errorCode, final String errorMessage) {
        if (callback != null) {
            fragment.gameListView.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }
    }
}
