// Stand-in for AndEngine's AudioOptions (game engine; not rebuilt): holds the sound options the engine is asked for.
package org.andengine.engine.options;

public class AudioOptions {
    private final SoundOptions mSoundOptions = new SoundOptions();

    public SoundOptions getSoundOptions() { return mSoundOptions; }
}
