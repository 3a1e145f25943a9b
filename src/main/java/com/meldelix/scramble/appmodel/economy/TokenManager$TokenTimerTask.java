package com.meldelix.scramble.appmodel.economy;

import java.util.TimerTask;

/**
 * Scheduled every second. Each run advances the regeneration countdown on the Timer's thread.
 */
class TokenManager$TokenTimerTask extends TimerTask
{
    final TokenManager tokenManager;

    TokenManager$TokenTimerTask(final TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public void run() {
        this.tokenManager.tickTokenTimer();
    }
}
