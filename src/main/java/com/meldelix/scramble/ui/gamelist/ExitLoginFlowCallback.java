/*
 * Once a call finishes, leaves the login flow and starts a standard refresh. It picks PROMPT_LOGIN
 * if user preferences ask for a prompt on the next login, and the single-sign-on state otherwise.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
class ExitLoginFlowCallback implements WFCallback<Void> {

    ExitLoginFlowCallback(GameListFragment fragment) { super(); this.fragment = fragment; }

    public void onComplete(Void unused) {
        fragment.exitLoginFlow(ManagerRegistry.getNotificationManager().getUserPreferences().mustPromptUserOnNextLogin() ? LoginState.PROMPT_LOGIN : LoginState.MELDELIX_SSO);
        fragment.doRefresh(WFSyncService.SyncServicePollType.Standard);
    }

    /**
     * An error is handled exactly like success with a null result, so the flow is exited either
     * way.
     */
    public void onError(WFAppModelErrorCode errorCode, java.lang.String errorMessage) { onComplete(null); }

    private final GameListFragment fragment;
}
