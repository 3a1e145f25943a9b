package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of a game creation started from the create-games screen: the progress dialog goes, and
 * the screen closes onto the game list, which now holds the new game; a failure shows the error.
 */
public class GameCreationListener implements WFCallback<WFGame> {
    protected final CreateGamesFragment mFragment;

    public GameCreationListener(CreateGamesFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        mFragment.removeDialog(CreateGamesState.CreateGame.ordinal());
        if (mFragment.getPresenter() != null) {
            mFragment.getPresenter().onCancel();
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        mFragment.removeDialog(CreateGamesState.CreateGame.ordinal());
        mFragment.showError(mFragment.getSafeString(R.string.error_message_general_title), errorMessage);
    }
}
