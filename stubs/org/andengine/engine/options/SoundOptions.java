// Stand-in for AndEngine's SoundOptions (game engine; not rebuilt): takes whether sound is needed and how many sounds may play at once (keeps neither).
package org.andengine.engine.options;

public class SoundOptions {
    public SoundOptions setNeedsSound(boolean pNeedsSound) {
        return this;
    }

    public SoundOptions setMaxSimultaneousStreams(int pMaxSimultaneousStreams) {
        return this;
    }
}
