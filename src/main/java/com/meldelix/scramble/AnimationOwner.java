package com.meldelix.scramble;

/**
 * The object whose animator a ViewAnimatorListener listens to.
 */
interface AnimationOwner {
}
