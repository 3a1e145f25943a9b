// Stand-in for AndEngine's SoundOptions (game engine; not rebuilt): whether sound is needed and how many sounds may play at once.
package org.andengine.engine.options;

public class SoundOptions {
    private boolean mNeedsSound;
    private int mMaxSimultaneousStreams;

    public SoundOptions setNeedsSound(boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }

    public SoundOptions setMaxSimultaneousStreams(int pMaxSimultaneousStreams) {
        mMaxSimultaneousStreams = pMaxSimultaneousStreams;
        return this;
    }
}
