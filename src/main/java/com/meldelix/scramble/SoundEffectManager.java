package com.meldelix.scramble;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * A SoundPool of short effects with one volume for all of them.
 */
public class SoundEffectManager {
    private final SoundPool mSoundPool;
    private float mVolume = 1.0f;

    public SoundEffectManager(int maxSimultaneousStreams) {
        mSoundPool = new SoundPool(maxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public SoundPool getSoundPool() {
        return mSoundPool;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }
}
