/*
 * Holds one sample id from a SoundEffectManager's pool and the stream id of its latest play. The
 * volume is read from the manager at each play, and a looping change also reaches a stream that
 * play started and stop has not ended.
 */
package com.meldelix.scramble;

/**
 * One sample loaded into a SoundEffectManager's pool; plays at the manager's volume.
 */
public class SoundHandle {
    private final SoundEffectManager mSoundManager;
    private final int mSoundId;
    private int mStreamId;
    private boolean mLoaded;
    private boolean mLooping;

    SoundHandle(SoundEffectManager soundManager, int soundId) {
        mSoundManager = soundManager;
        mSoundId = soundId;
    }

    public int getSoundId() {
        return mSoundId;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mStreamId != 0) {
            mSoundManager.getSoundPool().setLoop(mStreamId, looping ? -1 : 0);
        }
    }

    public void play() {
        float volume = mSoundManager.getVolume();
        // A loop value of -1 repeats until stopped and 0 plays once. A failed play yields stream
        // id 0, which stop then skips.
        mStreamId = mSoundManager.getSoundPool().play(mSoundId, volume, volume, 1, mLooping ? -1 : 0, 1.0f);
    }

    public void stop() {
        if (mStreamId != 0) {
            mSoundManager.getSoundPool().stop(mStreamId);
            mStreamId = 0;
        }
    }
}
