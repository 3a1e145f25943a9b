/*
 * Runnable that starts the stored Facebook Request with executeAsync when run, so the start of a
 * request can be posted like any other Runnable.
 */
package com.meldelix.scramble;

import com.facebook.Request;

class AsyncRequestRunner
    implements Runnable
{

    final FacebookManager manager;
    final Request request;

    AsyncRequestRunner(FacebookManager facebookmanager, Request request1)
    {
        manager = facebookmanager;
        request = request1;
    }

    @Override
    public void run()
    {
        request.executeAsync();
    }
}
