package com.zalvebex.data;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvebex.log.FuseLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Asynchronously retrieves the ADId using Google Play Services.
 */
public class PlayServicesAdvertisingIdTask extends AsyncTask<Void, Void, String> {

    private final static String TAG = "PlayServicesAdvertisingIdTask";

    private final Context context;

    /**
     * Creates a new task with the given context. Must be executed, as with any other task returning
     * a result, by calling {@link #execute(Object[])} or
     * {@link #executeOnExecutor(java.util.concurrent.Executor, Object[])}.
     *
     * @param context the context used to query Google Play Services.
     */
    public PlayServicesAdvertisingIdTask(final Context context) {
        this.context = context;
    }

    /**
     * Executed in the background thread.
     *
     * Using the Google Play Services API, attempts to retrieve the current advertising id. If the
     * lookup fails, returns null.
     *
     * @param params a list of runtime parameters (currently ignored).
     * @return the ADId, or null, if it couldn't be retrieved.
     */
    @Override
    protected String doInBackground(Void... params) {
        // Stays null on every failure path, so each catch branch returns it as the "no id" result.
        String result = null;
        FuseLog.d(TAG, "Getting Advertising ID");
        AdvertisingIdClient.Info adInfo;
        try {
            // This call blocks while it queries Google Play Services, which is why it runs in
            // doInBackground rather than on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            FuseLog.e(TAG, "Could not get ad id (ioexception)", e);
            return result;
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available.
            FuseLog.e(TAG, "Could not get ad id (not available)", e);
            return result;
        } catch (GooglePlayServicesRepairableException e) {
            FuseLog.e(TAG, "Could not get ad id (repairable)", e);
            return result;
        } catch (Exception e) {
            // Any other failure, including runtime exceptions, also yields null instead of ending
            // the task with an exception.
            FuseLog.e(TAG, "Could not get ad id for unknown reason", e);
            return result;
        }
        // adInfo is always set here, because every catch branch returns before this line.
        result = adInfo.getId();
        adInfo.isLimitAdTrackingEnabled();
        FuseLog.d(TAG, "Got advertising id: "+ result);

        return result;
    }
}
