package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.wfframework.ui.game.WFGameView;

/**
 * The framework's game screen for the current game: it is the delegate and the data source of its
 * game view. Chat opens the host's chat, resign submits the resign move and closes the game, and
 * rematch starts a new game against the same opponent.
 */
public abstract class GameDelegateFragment extends RematchFragment implements GameDelegate, GameDataSource {

    protected abstract WFGameView getGameView();

    /** Told when the game screen closes because the player resigned. */
    protected abstract void onGameClosed();

    private static GameManager getCurrentGame() {
        return ManagerRegistry.getGameCenter().getCurrentGameManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getGameView() != null && getGameView().getDataSource() != null) {
            getGameView().updateButtons();
        }
    }

    @Override
    public void onChatClicked() {
        if (getActivity() instanceof GameActivityHost) {
            ((GameActivityHost) getActivity()).openChatScreen();
        }
    }

    @Override
    public void onResignClicked() {
        GameManager game = getCurrentGame();
        if (game != null) {
            ManagerRegistry.getGameCenter().submitResignMove(game);
            onGameClosed();
            if (getActivity() instanceof GameActivityHost) {
                ((GameActivityHost) getActivity()).closeScreen();
            }
        }
    }

    @Override
    public void onRematchClicked() {
        GameManager game = getCurrentGame();
        if (game != null) {
            rematch(game.getGame());
        }
    }

    @Override
    public boolean isGameOver() {
        GameManager game = getCurrentGame();
        return game != null && game.isGameOver();
    }

    @Override
    public boolean isMyTurn() {
        GameManager game = getCurrentGame();
        return game != null && game.isYourTurn();
    }

    @Override
    public boolean isOpponentTurn() {
        GameManager game = getCurrentGame();
        return game != null && game.isTheirTurn();
    }
}
