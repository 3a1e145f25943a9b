/*
 * Bridges board events to the scene. It builds the word in progress from the tiles' letters and
 * shows it right away. Completed and cancelled words and the board-ready events are each wrapped
 * in a small runnable and posted to mMainThreadHandler; those runnables reach the scene listener
 * through this object's scene field.
 */
package com.meldelix.scramble.ui.game.sprites;

import java.util.ArrayList;
import java.util.List;

class SceneBoardListener implements ScrambleBoard.ScrambleBoardListener {
    final ScrambleScene scene;
    /**
     * One builder is reused for every update to avoid new allocations; it starts with room for 16
     * characters and grows if needed.
     */
    private StringBuilder mWordBuilder = new StringBuilder(16);

    SceneBoardListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onWordInProgress(List<Integer> tileIndexes, boolean isPeck) {
        int size = tileIndexes.size();
        // The builder is emptied first, so each update rebuilds the whole word from the current
        // index list.
        this.mWordBuilder.setLength(0);
        for (int i = 0; i < size; i++) {
            this.mWordBuilder.append(this.scene.mPlayableBoardEntity.mScrambleBoard.getTileEntityAtIndex(tileIndexes.get(i).intValue()).getLetterText().getText());
        }
        // The word is shown with -1 and null for the other two arguments. The state depends on
        // isPeck: true gives IN_PROGRESS_PECK, false gives IN_PROGRESS_DRAG.
        this.scene.setWord(this.mWordBuilder.toString(), -1, isPeck ? ScrambleWordEntity.WordState.IN_PROGRESS_PECK : ScrambleWordEntity.WordState.IN_PROGRESS_DRAG, null);
    }

    @Override
    public void onWordCompleted(List<Integer> tileIndexes) {
        // The copy keeps the indexes as they were when the word completed, even if the caller's
        // list changes before the posted runnable runs.
        List<Integer> tileIndexesCopy = new ArrayList<>(tileIndexes);
        this.scene.mMainThreadHandler.post(new BoardWordCompletedRunnable(this, tileIndexesCopy));
    }

    @Override
    public void onWordCancelled() {
        // The shown word is cleared at once, while the listener is notified later through the
        // post.
        this.scene.setWord(null, -1, ScrambleWordEntity.WordState.NO_WORD, null);
        this.scene.mMainThreadHandler.post(new BoardWordCancelledRunnable(this));
    }

    @Override
    public void onGameBoardReadyToStartTurn() {
        // The forwarded call is made only if mIsGameBeingResumed is true when the posted runnable
        // runs.
        this.scene.mMainThreadHandler.post(new BoardReadyToStartTurnRunnable(this));
    }

    @Override
    public void onGameBoardReadyUnpaused() {
        this.scene.mMainThreadHandler.post(new BoardReadyUnpausedRunnable(this));
    }

    @Override
    public void onGameBoardReadyPaused() {
        this.scene.mMainThreadHandler.post(new BoardReadyPausedRunnable(this));
    }
}
