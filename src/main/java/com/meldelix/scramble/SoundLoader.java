package com.meldelix.scramble;

import android.content.Context;

/**
 * Loads a raw sound resource into a SoundEffectManager's pool.
 */
public final class SoundLoader {
    private SoundLoader() {
    }

    public static SoundHandle load(SoundEffectManager soundManager, Context context, int resId) {
        int soundId = soundManager.getSoundPool().load(context, resId, 1);
        return new SoundHandle(soundManager, soundId);
    }
}
