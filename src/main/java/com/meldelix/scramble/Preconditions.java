package com.meldelix.scramble;

/**
 * Argument checks of the measurement code.
 */
final class Preconditions {
    private Preconditions() {
    }

    /** Throws NullPointerException when the object is null. */
    static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can't be null");
        }
    }
}
