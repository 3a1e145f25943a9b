package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.wfframework.ui.gameslist.GameListView;

/**
 * Handles what the user does on the framework game list view.
 */
public interface GameListDelegate {
    void onCreateGameClicked();

    void onGameDeleted(long gameId);

    void onHelpClicked();

    void onBuildDetailsClicked();

    void onNewsPanelClosed();

    /** The list's rows are being rebuilt; the game list has nothing to do then. */
    default void onLoadingStarted() {
    }

    void onRefreshFinished();

    void onPullToRefresh();

    void onViewAllGames();

    void onCellClicked(GameListView view, int position);

    boolean onGameLongClicked(WFGame game);

    void onXPromoClicked(XPromoItem item);

    /** The dashboard is shown only when FrameworkFeatureFlags.dashboardEnabled; this build shows none. */
    default void onDashboardButtonClicked(int action) {
    }

    void onGameSelected(long gameId);

    void onGameDeleteRequested(long gameId);

    void onGamesReloaded();

    void onCreatingGame();

    void onGameCreated();

    void onGameCreateRequested(String gameType);

    void onAccountSettingsClicked();

    void onLoginClicked();

    void onFacebookMessage(String message);

    void onTwitterMessage(String message);

    void onFacebookInvite();

    void onTwitterClicked();

    void onNetworkCheck();

    void onCustomServerRequested();

    void onSuggestedFriendSelected(SuggestedFriend suggestedFriend);
}
