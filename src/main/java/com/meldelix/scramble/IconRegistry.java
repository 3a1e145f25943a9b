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

    /** The drawable of a bar button icon; -1, as the game draws its bar buttons without one. */
    public int getButtonIcon(ButtonIcon icon) {
        return -1;
    }

    /** The drawable of a list cell icon; -1, as the game's list cells have none. */
    public int getGeneralIcon(GeneralIcon icon) {
        return -1;
    }
}
