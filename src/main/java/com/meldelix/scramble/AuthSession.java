/*
 * Holds the app's anonymous user identity and persists it in a private SharedPreferences file.
 * Construction loads the stored ids and counts one more session, and every load or update writes
 * all fields back. authenticate starts at most one anonymous sign-in at a time, and
 * AnonymousAuthCallback returns the result through updateSession. getPair reports the identity,
 * preferring a logged-in user.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.sdk.mobileads.auth.ZapAnonymousAuthorization;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AuthSession implements PairProvider {
  private static final String TAG = AuthSession.class.getSimpleName();

  /**
   * Sentinel for "no user id", taken from the analytics session seed; isAuthenticated and
   * loadSession compare against it, so a stored id equal to it counts as unauthenticated.
   */
  private static final long UNSET_ID = Services.getAnalytics().getSessionSeed();

  /**
   * Static, so all instances share it; loadSession reads it from preferences only while it still
   * equals the sentinel, and saveSession writes it back.
   */
  private static long defaultZid = UNSET_ID;

  protected int sessionId = 0;
  protected long sessionDate = 0;
  protected AtomicLong userId = null;
  protected AtomicInteger snId = null;
  private AtomicBoolean authStarted = new AtomicBoolean(false);

  public AuthSession() {
    userId = new AtomicLong(UNSET_ID);
    snId = new AtomicInteger(-1);
    loadSession();
  }

  public long getUserId() {
    return userId.get();
  }

  public long getSnId() {
    return snId.get();
  }

  public boolean isAuthenticated() {
    return userId.get() != UNSET_ID;
  }

  public static long getStoredUserId() {
    return ScrambleApplication.getInstance().getSharedPreferences("scramble_auth_session", Context.MODE_PRIVATE)
      .getLong("scramble_auth_user_id", defaultZid);
  }

  public void loadSession() {
    SharedPreferences preferences = ScrambleApplication.getInstance()
      .getSharedPreferences("scramble_auth_session", Context.MODE_PRIVATE);

    sessionId = preferences.getInt("scramble_auth_session_id", 0);
    // Each load counts a new session: a stored 4 becomes 5, is stamped with the current time and
    // is written back by saveSession below.
    ++sessionId;
    sessionDate = System.currentTimeMillis();

    if (defaultZid == UNSET_ID) {
      defaultZid = preferences.getLong("scramble_auth_default_zid", UNSET_ID);
    }

    // Preferences only fill an unset id, so an id already held in memory is kept and the stored
    // one is ignored.
    if (userId.get() == UNSET_ID) {
      userId.set(preferences.getLong("scramble_auth_user_id", defaultZid));
      snId.set(preferences.getInt("scramble_auth_sn_id", -1));
    }

    saveSession();
  }

  /**
   * Synchronized so that saves from different threads do not interleave their edits.
   */
  private synchronized void saveSession() {
    SharedPreferences.Editor editor = ScrambleApplication.getInstance()
      .getSharedPreferences("scramble_auth_session", Context.MODE_PRIVATE).edit();

    editor.putInt("scramble_auth_session_id", sessionId);
    editor.putLong("scramble_auth_session_date", sessionDate);
    editor.putLong("scramble_auth_user_id", userId.get());
    editor.putInt("scramble_auth_sn_id", snId.get());

    editor.putLong("scramble_auth_default_zid", defaultZid);

    if (!editor.commit()) {
    }
  }

  public long getDefaultZid() {
    return defaultZid;
  }

  /**
   * Called by AnonymousAuthCallback with the sign-in result; saving at once lets getStoredUserId
   * and the next launch see the new ids.
   */
  public void updateSession(long userId, int snId) {
    this.userId.set(userId);
    this.snId.set(snId);
    // The result of a started authentication is in: a later call may start another.
    authStarted.set(false);

    saveSession();
  }

  /**
   * Keeps the current ids: when authenticated it does nothing, otherwise it starts an anonymous
   * sign-in with no continuation.
   */
  public void clearSession() {
    authenticate(null);
  }

  /**
   * When already authenticated, the callback runs at once on the calling thread. Otherwise a call
   * starts the request unless one is still pending (until updateSession stores its result); the
   * callback of a call made while one is pending is not run.
   */
  public void authenticate(Runnable onAuthenticated) {
    if (this.isAuthenticated()) {
      if (onAuthenticated != null) {
        onAuthenticated.run();
      }
    } else if (!authStarted.getAndSet(true)) {
      ScrambleApplication application = ScrambleApplication.getInstance();

      ZapAnonymousAuthorization.getSharedInstance(Integer.toString(application.getMeldelixAppId()))
        .authenticateAnonymousUser(application.getApplicationContext(),
          new AnonymousAuthCallback(this, onAuthenticated));

      /*
       * as new userid is generated, reset the user Identity
       */
      StatsEventManager.getExistingInstance().recordUserIdentity((WFUser) null);
    }
  }

  @Override
  public Pair<String, String> getPair() {
    // User is logged in.
    if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
      return new Pair<String, String>(SocialUtil.SNID.GamesWithFriends.toString(),
        String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId()));
    }

    // User is not logged in, but was assigned an anonymous user id.
    if (isAuthenticated()) {
      return new Pair<String, String>(SocialUtil.SNID.Anonymous.toString(),
        String.valueOf(userId.get()));
    }

    // No logged-in user and the id still equals the sentinel, so there is no pair to report.
    return null;
  }
}
