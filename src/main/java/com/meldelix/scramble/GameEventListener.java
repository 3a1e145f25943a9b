package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.datamodel.WFMove;

/**
 * Told of each move the game center submits: sent, failed, or started and not yet answered.
 */
public interface GameEventListener {
    void onGameEvent(WFMove move);

    void onGameEventFailed(WFMove move, WFAppModelErrorCode error);

    void onGameEventSkipped(WFMove move);
}
