/*
 * Finishes a logout. The next login is set to prompt the user, the fragment leaves the login flow
 * at the login prompt, the app resumes, a standard sync refresh starts, and a
 * CurrentUserUpdatedEvent is posted on the default EventBus.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import de.greenrobot.event.EventBus;

class LogoutCompleteCallback implements WFCallback<Void> {

    LogoutCompleteCallback(GameListFragment fragment) { super(); this.fragment = fragment; }

    public void onComplete(Void unused) {
        ManagerRegistry.getNotificationManager().getUserPreferences().setPromptUserOnNextLogin(true);
        fragment.exitLoginFlow(LoginState.PROMPT_LOGIN);
        ScrambleApplication.resumeApp(false);
        fragment.doRefresh(WFSyncService.SyncServicePollType.Standard);
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
    }

    /**
     * Errors are handled the same as success, so the local logout steps run either way.
     */
    public void onError(WFAppModelErrorCode errorCode, java.lang.String errorMessage) { onComplete(null); }

    private final GameListFragment fragment;
}
