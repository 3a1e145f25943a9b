package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * Detaches entities from their parents on the next frame, so that a modifier's listener can
 * remove its own entity while the tree is being stepped.
 */
public class DetachPoolUpdateHandler implements UpdateHandler {
    private final List<ModifierTarget> mScheduled = new ArrayList<ModifierTarget>();

    /** Detaches pEntity on the next frame. */
    public void recycle(ModifierTarget pEntity) {
        synchronized (mScheduled) {
            mScheduled.add(pEntity);
        }
    }

    public void detachEntity(ModifierTarget pEntity) {
        recycle(pEntity);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        List<ModifierTarget> scheduled;
        synchronized (mScheduled) {
            scheduled = new ArrayList<ModifierTarget>(mScheduled);
            mScheduled.clear();
        }
        for (ModifierTarget entity : scheduled) {
            entity.detachSelf();
        }
    }

    @Override
    public void reset() {
        synchronized (mScheduled) {
            mScheduled.clear();
        }
    }
}
