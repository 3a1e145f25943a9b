/*
 * Android service that creates one ZAuthAuthenticator in onCreate and returns that authenticator's
 * binder to every client that binds to the service.
 */
package com.meldelix.zlive.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meldelix.scramble.ZAuthAuthenticator;

public class ZAuthAuthenticationService extends Service {
    private ZAuthAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new ZAuthAuthenticator(this);
    }

    @Override
    public void onDestroy() { }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
