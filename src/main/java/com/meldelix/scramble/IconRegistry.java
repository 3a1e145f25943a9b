package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

/** The game's drawable for each IconType; -1 for a type the game has no drawable for. */
public class IconRegistry {
    private static final IconRegistry sInstance = new IconRegistry();

    public static IconRegistry getInstance() {
        return sInstance;
    }

    public int getResourceId(IconType type) {
        switch (type) {
            case ObserverEyeball:
                return R.drawable.observer_eyeball;
            case ObserverPupil:
                return R.drawable.observer_pupil;
            default:
                return -1;
        }
    }
}
