/*
 * Fetches the advertising id off the main thread through Google Play services. It hands the id and
 * opt-out flag to the install tracker, then reports them to the callback. On any caught failure it
 * logs to Crashlytics and instead reports a null id with tracking not limited.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.meldelix.scramble.analytics.ScrambleInstallTracker;

import java.io.IOException;

/*
 * Used for Getting the Advertising id in background thread
 */
public class AdvertisingIdTask extends BackgroundTask<Void, Void> {

  final ScrambleInstallTracker tracker;
  final AdIdCallback callback;

  public AdvertisingIdTask(ScrambleInstallTracker tracker, AdIdCallback callback) {
    this.tracker = tracker;
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
          ScrambleApplication.getInstance().getApplicationContext());

      String idString = adInfo.getId();
      // The opt-out flag travels with the id both to the tracker and to the callback.
      boolean optout = adInfo.isLimitAdTrackingEnabled();
      tracker.setRegistrar(idString, optout);
      callback.onAdIdResult(idString, optout);
      // Returning here keeps the failure report below from running after a successful lookup.
      return null;
    } catch (IOException e) {
      Crashlytics.log("Unrecoverable error connecting to Google Play services");
    } catch (GooglePlayServicesNotAvailableException e) {
      Crashlytics.log("Google Play services is not available entirely.");
    } catch (GooglePlayServicesRepairableException e) {
      Crashlytics.log("Encountered a recoverable error connecting to Google Play services.");
    } catch (NullPointerException e) {
      Crashlytics.log("adInfo is null");
    } catch (SecurityException e) {
      Crashlytics.logException(e);
    }

    // Reached only after a caught exception, so callers can tell that no id was obtained from the
    // null first argument.
    callback.onAdIdResult(null, false);
    return null;
  }
}
