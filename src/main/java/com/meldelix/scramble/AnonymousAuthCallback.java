/*
 * Completion handler for the anonymous sign-in started by AuthSession.authenticate. It stores the
 * resulting user id and network id in the session, resets the recorded user identity, then runs
 * the caller's continuation if one was given.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.sdk.mobileads.auth.AnonymousSessionResult;
import com.meldelix.sdk.mobileads.execution.CompletionBlock;

class AnonymousAuthCallback implements CompletionBlock {
  final AuthSession session;
  final Runnable onAuthenticated;

  AnonymousAuthCallback(AuthSession session, Runnable onAuthenticated) {
    this.session = session;
    this.onAuthenticated = onAuthenticated;
  }

  @Override
  public void onComplete(Object object) {
    // The cast fails if the SDK passes another type, while a null object goes through to
    // handleResult and takes the fallback path.
    handleResult((AnonymousSessionResult) object);
  }

  public void handleResult(AnonymousSessionResult result) {
    // fall back to the default zid when no session was returned
    long userId = ManagerRegistry.getAuthSession().getDefaultZid();
    int snId = SocialUtil.SNID.Anonymous.ordinal();

    // Without a session, the default zid and the Anonymous network ordinal are still stored, which
    // also clears the session's pending-sign-in flag.
    if ((result != null) && (result.getSession() != null)) {
      userId = Long.valueOf(result.getSession().getZid());
      snId = result.getSession().getSnid();
    }

    session.updateSession(userId, snId);

    StatsEventManager.getExistingInstance().recordUserIdentity((WFUser) null);

    if (onAuthenticated != null) {
      onAuthenticated.run();
    }
  }
}
